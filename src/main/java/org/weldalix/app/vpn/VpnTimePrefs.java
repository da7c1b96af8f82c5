/*
 * Stores one non-negative long under a fixed key in private SharedPreferences, and reads it back
 * as 0 when nothing has been stored.
 */
package org.weldalix.app.vpn;

import android.content.Context;
import android.content.SharedPreferences;

public class VpnTimePrefs {
    private static String prefsName = "secugenvpntimeprefs";
    private static String timeKey = "pref_time";

    public static long getTime(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(timeKey, 0);
    }


    public static void setTime(Context context, long time) {
        // Negative values are clamped, so −5 is stored as 0.
        if (time < 0)
            time = 0;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(timeKey, time);
        // commit writes synchronously, blocking the caller until the write finishes.
        editor.commit();
    }
}
