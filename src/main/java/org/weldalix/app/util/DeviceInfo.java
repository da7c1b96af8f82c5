/*
 * Joins android.os.Build fields into one line of text, using whatever values the device's build
 * reports.
 */
package org.weldalix.app.util;

import android.os.Build;

public class DeviceInfo {

    /**
     * The maker, model and Android version, e.g. "Google Pixel 4, Android 10 (29)".
     */
    public static String get() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")";
    }
}
