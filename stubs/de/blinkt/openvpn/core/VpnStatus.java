/*
 * Stand-in for OpenVPN's VpnStatus (a VPN device, not rebuilt here): keeps whether the VPN is up
 * and reports changes as the app's broadcasts: "s99.BROADCAST_ACTION" with "status", and
 * "s99.BROADCAST_TIME" with "uptime" each second from the app's UptimeTimer while it is up.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.weldalix.app.vpn.UptimeTimer;

public class VpnStatus {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final UptimeTimer timer = new UptimeTimer(0);
    private static volatile boolean active;

    public static boolean isVPNActive() {
        return active;
    }

    public static void logException(Exception e) {
        // Only logs to Logcat, where the library keeps the exception in its own log buffer for its
        // log listeners.
        Log.e("VpnStatus", "VPN error", e);
    }

    /** Marks the VPN up, reports LEVEL_STARTING then LEVEL_CONNECTED, and starts the uptime reports. */
    public static synchronized void connected(Context context) {
        final Context app = context.getApplicationContext();
        active = true;
        // Goes straight to connected, with none of the connecting levels a real tunnel passes
        // through.
        sendStatus(app, ConnectionStatus.LEVEL_STARTING);
        sendStatus(app, ConnectionStatus.LEVEL_CONNECTED);
        timer.setListener(seconds -> mainHandler.post(() -> {
            if (active) app.sendBroadcast(new Intent("s99.BROADCAST_TIME").putExtra("uptime", seconds.longValue()));
        }));
        timer.start();
    }

    /** Marks the VPN down, stops the uptime reports and reports LEVEL_DISCONNECTING; false when it was not up. */
    static synchronized boolean disconnected(Context context) {
        boolean wasActive = active;
        active = false;
        timer.stop();
        sendStatus(context.getApplicationContext(), ConnectionStatus.LEVEL_DISCONNECTING);
        return wasActive;
    }

    private static void sendStatus(Context context, ConnectionStatus status) {
        context.sendBroadcast(new Intent("s99.BROADCAST_ACTION").putExtra("status", status.name()));
    }
}
