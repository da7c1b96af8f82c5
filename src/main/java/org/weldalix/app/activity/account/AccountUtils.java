/*
 * Keeps one boolean flag in the app's preferences that is set once and read later.
 */
package org.weldalix.app.activity.account;

import org.weldalix.app.MyApp;

/**
 * Whether playback has started at least once on this device; the detail screens record viewing
 * pairs only after that.
 */
public class AccountUtils {
    /**
     * Fixed preference key; a different key would no longer find a flag already stored under this
     * one.
     */
    private static final String KEY_PLAY_STARTED = "_key_play_startedorg.weldalix.app1.8.1113";

    public static boolean isPlayStarted() {
        return MyApp.getPrefs().getBoolean(KEY_PLAY_STARTED);
    }

    public static void markPlayStarted() {
        // Only true is ever written here, so once set the flag stays set.
        MyApp.getPrefs().putBoolean(KEY_PLAY_STARTED, true);
    }
}
