package org.weldalix.app.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.R;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {
    private final MockWebServer proxy = new MockWebServer();
    private ProxySelector defaultSelector;

    /**
     * The country look-ups name outside hosts; a proxy on 127.0.0.1 answers them instead, with no
     * country in the body.
     */
    @Before
    public void setUp() throws IOException {
        proxy.start();
        defaultSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        proxy.enqueue(new MockResponse().setBody("{}"));
        proxy.enqueue(new MockResponse().setBody("{}"));
    }

    @After
    public void tearDown() throws IOException {
        ProxySelector.setDefault(defaultSelector);
        proxy.shutdown();
    }

    private String nextRequestLine() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = proxy.takeRequest(200, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request.getRequestLine();
            }
        }
        return "";
    }

    @Test
    public void showsTheLogoAndRowsWhileLookingUpTheCountry() throws Exception {
        NewSplashActivity activity = Robolectric.buildActivity(NewSplashActivity.class).setup().get();

        View logo = activity.findViewById(R.id.activity_config_logo_iv);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getAnimation());
        ViewGroup rows = activity.findViewById(R.id.activity_config_animation_ll);
        assertNotNull(rows.getLayoutAnimation());
        assertEquals(activity.getString(R.string.app_name), ((TextView) rows.getChildAt(0)).getText().toString());

        // No country in the first answer, so the second look-up follows; the server-info request
        // after it stops at the hidden strings, off the main thread.
        assertTrue(nextRequestLine().startsWith("GET http://www.geoplugin.net/json.gp"));
        assertTrue(nextRequestLine().startsWith("GET http://ip-api.com/json"));
        assertFalse(activity.isFinishing());
    }
}
