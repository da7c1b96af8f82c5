/*
 * Robolectric tests of DisconnectVPN against a real OpenVPNService binder that the activity and
 * the tests share. Before each test the VPN status is set to connected and the service's binder is
 * registered for binding. After each test the VPN is stopped through that binder. Started with the
 * "param" extra, the activity should stop the VPN and finish without asking. Started without it, a
 * dialog appears, and yes or no decide the VPN state and the "result" extra before the activity
 * finishes.
 */
package org.weldalix.app.vpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DisconnectVPNTest {
    private Application app;
    private IBinder binder;
    /**
     * Set by each test, either directly or through showDialog, and then read by the assertions.
     */
    private DisconnectVPN activity;

    @Before
    public void connectVpn() {
        app = RuntimeEnvironment.getApplication();
        VpnStatus.connected(app);
        binder = Robolectric.buildService(OpenVPNService.class).create().get().onBind(null);
        // From here on, any bindService to the OpenVPNService component name gets this binder, so
        // the activity and the teardown act on one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), binder);
    }

    @After
    public void stopVpn() throws Exception {
        // Stops through the same binder so that the "no" case, which leaves the VPN connected,
        // does not carry a running VPN into the next test.
        IOpenVPNServiceInternal.Stub.asInterface(binder).stopVPN(false);
    }

    @Test
    public void paramStopsTheVpnAndFinishes() {
        activity = Robolectric.buildActivity(DisconnectVPN.class,
                DisconnectVPN.createIntent(app).putExtra("param", true)).setup().get();
        // Runs main-looper work posted up to 301 ms of virtual time ahead, so delayed work up to
        // that long has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(301));

        assertFalse(VpnStatus.isVPNActive());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogYesStopsTheVpn() {
        showDialog().getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(VpnStatus.isVPNActive());
        // The default is true, so this passes only if the activity explicitly put false in the
        // "result" extra.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("result", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogNoKeepsTheVpn() {
        showDialog().getActionButton(DialogAction.NEGATIVE).performClick();

        assertTrue(VpnStatus.isVPNActive());
        // The default is false, so this passes only if "result" was explicitly set to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("result", false));
        assertTrue(activity.isFinishing());
    }

    private MaterialDialog showDialog() {
        activity = Robolectric.buildActivity(DisconnectVPN.class, DisconnectVPN.createIntent(app)).setup().get();
        // lets the bound service connect
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no dialog was shown, and throws ClassCastException if the latest dialog is
        // not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
