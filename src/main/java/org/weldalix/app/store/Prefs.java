/*
 * Typed getters and setters over the preferences store reached through MyApp.getPrefs, each bound
 * to a fixed key made of a feature name plus a shared suffix. The counter methods and
 * shouldShowInterstitial read a cycling index and write the next one back, so AppConfig's message
 * and rating checks rely on every call advancing state. Download keys append the download id, so
 * each download keeps its own progress object and timestamp, and clearDownload removes both.
 */
package org.weldalix.app.store;

import com.download.DownloadProgress;

import org.weldalix.app.MyApp;

public class Prefs {

    /**
     * Returns the stored index and stores the next one modulo interval; from a stored 0 with
     * interval 4, successive calls give 0, 1, 2, 3, 0. A non-positive interval returns the index
     * without advancing it.
     */
    public static int nextMessageIndex(int interval) {
        String key = "_key_message_counterorg.weldalix.app1.8.1113";
        int index = MyApp.getPrefs().getInt(key);
        if (interval > 0) {
            MyApp.getPrefs().putInt(key, (index + 1) % interval);
        }
        return index;
    }

    /**
     * Same cycling scheme as nextMessageIndex but on its own key, so message and rating cycles
     * advance independently.
     */
    public static int nextRatingIndex(int interval) {
        String key = "_key_rating_counterorg.weldalix.app1.8.1113";
        int index = MyApp.getPrefs().getInt(key);
        if (interval > 0) {
            MyApp.getPrefs().putInt(key, (index + 1) % interval);
        }
        return index;
    }

    public static boolean isRated() {
        String key = "_key_ratedorg.weldalix.app1.8.1113";
        return MyApp.getPrefs().getBoolean(key);
    }

    public static void setRated(boolean rated) {
        String key = "_key_ratedorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putBoolean(key, rated);
    }

    public static int getTheme() {
        String key = "_key_themeorg.weldalix.app1.8.1113";
        // Defaults to 6 (Red in ThemeHelper's names) when no theme was saved; ThemeHelper only
        // acts on values 0 to 8.
        return MyApp.getPrefs().getInt(key, 6);
    }

    public static void setTheme(int theme) {
        String key = "_key_themeorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putInt(key, theme);
    }

    public static int getLastMovieId() {
        String key = "_key_last_movie_idorg.weldalix.app1.8.1113";
        return MyApp.getPrefs().getInt(key, 0);
    }

    public static void setLastMovieId(int movieId) {
        String key = "_key_last_movie_idorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putInt(key, movieId);
    }

    public static boolean isFirstRun() {
        String key = "_key_play_first_runorg.weldalix.app1.8.1113";
        // Defaults to true, so a fresh install reports a first run until setFirstRun(false) is
        // stored.
        return MyApp.getPrefs().getBoolean(key, true);
    }

    public static void setFirstRun(boolean firstRun) {
        String key = "_key_play_first_runorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putBoolean(key, firstRun);
    }

    public static String getLastLang() {
        String key = "_key_last_langorg.weldalix.app1.8.1113";
        return MyApp.getPrefs().getString(key);
    }

    public static void setLastLang(String lang) {
        String key = "_key_last_langorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putString(key, lang);
    }

    public static long getDownloadProgressTime(int id) {
        // The download id is appended to the key, giving each download its own timestamp entry.
        String key = "_key_download_progress_timeorg.weldalix.app1.8.1113" + id;
        return MyApp.getPrefs().getLong(key, 0L);
    }

    public static void setDownloadProgressTime(int id, long time) {
        String key = "_key_download_progress_timeorg.weldalix.app1.8.1113" + id;
        MyApp.getPrefs().putLong(key, time);
    }

    public static DownloadProgress getDownloadProgress(int id) {
        // Any exception while reading or casting the stored object is logged and turned into null.
        try {
            String key = "_key_download_progressorg.weldalix.app1.8.1113" + id;
            return (DownloadProgress) MyApp.getPrefs().getObject(key, DownloadProgress.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setDownloadProgress(int id, DownloadProgress progress) {
        String key = "_key_download_progressorg.weldalix.app1.8.1113" + id;
        MyApp.getPrefs().putObject(key, progress);
    }

    /**
     * Removes both per-id keys so a later download with the same id starts without stale progress
     * or timestamp.
     */
    public static void clearDownload(int id) {
        String key1 = "_key_download_progress_timeorg.weldalix.app1.8.1113" + id;
        String key2 = "_key_download_progressorg.weldalix.app1.8.1113" + id;
        MyApp.getPrefs().remove(key1);
        MyApp.getPrefs().remove(key2);
    }

    /**
     * Precondition: AppConfig.getAdmob() and its inter part must be non-null. An interval of 0
     * returns before the counter is read or written.
     */
    public static boolean shouldShowInterstitial() {
        int interval = AppConfig.getAdmob().inter.interval;
        if (interval == 0) {
            return false;
        }
        String key = "_key_screen_change_countorg.weldalix.app1.8.1113";
        int count = MyApp.getPrefs().getInt(key, 0);
        // Unlike the other counters this advances first and tests the new value: from a stored 0
        // with interval 3, calls return false, false, true.
        int next = (count + 1) % interval;
        MyApp.getPrefs().putInt(key, next);
        return next == 0;

    }

    public static void setAlwaysUseVpn(boolean toggle) {
        String key = "_key_always_use_vpnorg.weldalix.app1.8.1113";
        MyApp.getPrefs().putBoolean(key, toggle);
    }

    public static boolean isAlwaysUseVpn() {
        String key = "_key_always_use_vpnorg.weldalix.app1.8.1113";
        return MyApp.getPrefs().getBoolean(key, false);
    }

    // Always reports false.
    public static boolean isDisabled() {
        return false;
    }


    // Intentionally does nothing.
    public static void setReserved(boolean reserved) {
    }

}
