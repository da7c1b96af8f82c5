/*
 * Asks the package manager about an installed package by name.
 */
package org.weldalix.app.util;

import android.content.pm.PackageManager;

import org.weldalix.app.MyApp;

public class PackageUtil {

    /**
     * True when the app is installed and enabled; false when it is not installed.
     */
    public static boolean isAppEnabled(String packageName) {
        try {
            // Flags 0 request no extra data; enabled is false for an app that is installed but has
            // been disabled.
            return MyApp.getContext().getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
