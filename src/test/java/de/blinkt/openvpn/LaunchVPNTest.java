package de.blinkt.openvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchVPNTest {

    @After
    public void stopVpn() throws Exception {
        IOpenVPNServiceInternal.Stub.asInterface(
                Robolectric.buildService(OpenVPNService.class).create().get().onBind(null)).stopVPN(false);
    }

    @Test
    public void profileExtrasConnectAndReportConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // the extras HomeScreen.launchVpn puts
        Intent intent = new Intent(app, LaunchVPN.class)
                .putExtra("de.blinkt.openvpn.profileName", "France")
                .putExtra("de.blinkt.openvpn.profileData", "client")
                .putExtra("de.blinkt.openvpn.profileIP", "127.0.0.1")
                .setAction("android.intent.action.MAIN");
        Robolectric.buildActivity(LaunchVPN.class, intent).setup();

        assertTrue(VpnStatus.isVPNActive());
        // uptime reports may follow it
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                "s99.BROADCAST_ACTION".equals(sent.getAction())
                        && "LEVEL_CONNECTED".equals(sent.getStringExtra("status"))));
    }
}
