/* Stand-in for OpenVPN's OpenVPNService (a VPN device, not rebuilt here): bound to stop the connection VpnStatus keeps. */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return VpnStatus.disconnected(OpenVPNService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Given for any intent, where the library returns it only for START_SERVICE.
        return binder;
    }
}
