/*
 * Runs the splash activities under Robolectric with every outbound HTTP request sent through a
 * local MockWebServer proxy, so the tests see which look-ups run without reaching the network.
 * Requests wait on the answer latch until a test releases them, which lets it check the splash
 * before any look-up returns. assertBothLookUpsRunThenTheStop releases them, pumps the main looper
 * until the server-info step fails, then checks the order of the two recorded requests.
 */
package org.weldalix.app.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.afollestad.materialdialogs.MaterialDialog;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.weldalix.app.R;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.store.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {
    private final MockWebServer proxy = new MockWebServer();
    /**
     * Counted down once to let every held request through; tearDown counts it down too, so a
     * request still held in dispatch returns before the server shuts down.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    /**
     * Written on the test thread and read on the server's dispatch thread, hence volatile.
     */
    private volatile int status = 200;
    private ProxySelector defaultSelector;

    /**
     * The country look-ups name outside hosts; a proxy on 127.0.0.1 takes them instead and, once
     * the test lets it, answers with no country and the test's status.
     */
    @Before
    public void setUp() throws IOException {
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setResponseCode(status).setBody("{}");
            }
        });
        proxy.start();
        defaultSelector = ProxySelector.getDefault();
        // Sends every URI through the local proxy; as an HTTP proxy it receives request lines
        // carrying the full address, which is what the look-up checks match.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        answer.countDown();
        // Puts back the selector saved in setUp so later tests use the original one.
        ProxySelector.setDefault(defaultSelector);
        proxy.shutdown();
    }

    @Test
    public void showsTheLogoAndRowsThenStopsAtTheHiddenStrings() throws Exception {
        NewSplashActivity activity = Robolectric.buildActivity(NewSplashActivity.class).setup().get();

        ImageView logo = activity.findViewById(R.id.activity_config_logo_iv);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.drawable.logo_splash, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ViewGroup rows = activity.findViewById(R.id.activity_config_animation_ll);
        assertNotNull(rows.getLayoutAnimation());
        assertEquals(activity.getString(R.string.app_name), ((TextView) rows.getChildAt(0)).getText().toString());

        // No country in either answer, so both look-ups run; the server-info request after them
        // cannot be built (AppConstants cannot initialise) and the splash stays.
        assertBothLookUpsRunThenTheStop();
        assertFalse(activity.isFinishing());
    }

    private void assertBothLookUpsRunThenTheStop() throws Exception {
        answer.countDown();
        LinkageError stop = null;
        // Up to 100 rounds 50 ms apart, about five seconds, for the look-ups to finish on other
        // threads and for the error to surface while the main looper is idled.
        for (int i = 0; i < 100 && stop == null; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (LinkageError e) {
                stop = e;
            }
            Thread.sleep(50);
        }
        // takeRequest returns requests in arrival order, so the first look-up must be sent before
        // the second.
        assertNotNull(stop);
        assertTrue(proxy.takeRequest().getRequestLine().startsWith("GET http://www.geoplugin.net/json.gp"));
        assertTrue(proxy.takeRequest().getRequestLine().startsWith("GET http://ip-api.com/json"));
    }

    @Test
    public void failedLookUpStatusesFallThroughToTheServerInfoRequest() throws Exception {
        status = 500;
        // SplashActivity rather than NewSplashActivity is built here; with status 500 both
        // look-ups still run and the same stop follows.
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertBothLookUpsRunThenTheStop();
    }

    @Test
    public void splashEndingAtOnceReportsNoServer() throws Exception {
        ServerInfo info = new ServerInfo();
        info.control = new StartupControl();
        info.control.netOrder = new ArrayList<>(Arrays.asList(4));
        AppConfig.setServerInfo(info);
        // With the VPN up the country look-ups are skipped, and no server is left to ask.
        VpnStatus.connected(RuntimeEnvironment.getApplication());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();

            // The error dialog with the server connection message is already showing after setup,
            // with no idling.
            MaterialDialog viewer = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_connect_server),
                    viewer.getContentView().getText().toString());
        } finally {
            AppConfig.setServerInfo(new ServerInfo());
            IOpenVPNServiceInternal.Stub.asInterface(Robolectric.buildService(OpenVPNService.class).create().get().onBind(null)).stopVPN(false);
        }
    }
}
