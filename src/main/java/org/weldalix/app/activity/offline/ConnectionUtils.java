/*
 * Small checks for network access and WebView support that screens make before going online or
 * opening a web page.
 */
package org.weldalix.app.activity.offline;

import android.content.Context;

import org.weldalix.app.util.AppUtils;

public class ConnectionUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected(Context context) {
        // Passes the check on to AppUtils unchanged.
        return AppUtils.isNetworkConnected(context);
    }

    /**
     * True when the device has a WebView to play pages in.
     */
    public static boolean supportsWebView(Context context) {
        // Asks the package manager for the WebView system feature by its feature name.
        return context.getPackageManager().hasSystemFeature("android.software.webview");
    }
}
