/*
 * Stand-in for OpenVPN's LaunchVPN (a VPN device, not rebuilt here): takes the profile extras,
 * brings the VPN up through VpnStatus (which broadcasts the status and uptime) and finishes.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {
    public static final String EXTRA_NAME = "de.blinkt.openvpn.profileName";
    public static final String EXTRA_DATA = "de.blinkt.openvpn.profileData";
    public static final String EXTRA_IP = "de.blinkt.openvpn.profileIP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String data = intent.getStringExtra(EXTRA_DATA);
        Log.i("LaunchVPN", "Connecting to " + intent.getStringExtra(EXTRA_NAME) + " ("
                + intent.getStringExtra(EXTRA_IP) + "), profile of " + (data == null ? 0 : data.length()) + " chars");
        // Marks the VPN up at once, with no VpnService permission prompt and no tunnel.
        VpnStatus.connected(this);
        finish();
    }
}
