/*
 * Stateless formatting and a network check. Both formatters fix Locale.US, so numbers keep ASCII
 * digits and a dot as the decimal mark.
 */
package org.weldalix.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class AppUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * 3725 seconds give "01:02:05".
     */
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24, so 90000 seconds give "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Both counts in megabytes with one decimal: 1572864 of 4194304 bytes give "1.5 MB / 4.0 MB".
     */
    public static String formatProgress(long bytes, long total) {
        return String.format(Locale.US, "%.1f MB / %.1f MB", bytes / 1048576.0, total / 1048576.0);
    }
}
