/*
 * Process-wide access to the server-provided startup configuration, plus cached watch list and
 * watch history. getServerInfo builds a ServerInfo on first use, and the accessors derive their
 * answers from its appInfo, admob, control, message and modules parts, treating a missing part as
 * off or default. The message and rating checks also advance counters kept in Prefs, so each call
 * changes stored state and the number of calls decides when they return true.
 */
package org.weldalix.app.store;

import android.text.TextUtils;

import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.PackageUtil;
import org.weldalix.app.model.ModelModule;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAdmob;
import org.weldalix.app.model.StartupAppInfo;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.model.StartupMessage;

public class AppConfig {
    private static ServerInfo serverInfo;
    private static WatchList watchList;
    private static WatchHistory watchHistory;

    public static ServerInfo getServerInfo() {
        // Built lazily on first access and then reused until setServerInfo replaces it.
        if (serverInfo == null) {
            serverInfo = ServerInfo.build();
        }
        return serverInfo;
    }

    /**
     * Precondition: the argument must be non-null, because update is called on the newly stored
     * object straight away.
     */
    public static void setServerInfo(ServerInfo serverInfo) {
        AppConfig.serverInfo = serverInfo;
        AppConfig.serverInfo.update();
    }

    public static boolean needsAppUpdate() {
        StartupAppInfo appInfo = getServerInfo().appInfo;
        if (appInfo == null) {
            return false;
        }
        int updateVersion = appInfo.appVersion;
        String updatePackage = appInfo.packageName;

        // A configured package other than this app counts as needing an update whenever
        // PackageUtil.isAppEnabled reports it is not enabled, regardless of version.
        if (!TextUtils.equals(updatePackage, "org.weldalix.app")) {
            if (!PackageUtil.isAppEnabled(updatePackage)) {
                return true;
            }
        }

        // Otherwise only a server version above 181113 asks for an update, e.g. 181114 gives true
        // and 181113 gives false.
        return updateVersion > 181113;
    }

    public static boolean isServerInfoEmpty() {
        return getServerInfo().isEmpty();
    }

    public static StartupAdmob getAdmob() {
        return getServerInfo().admob;
    }

    public static boolean isAdmobEnabled() {
        return getAdmob() != null && !TextUtils.isEmpty(getAdmob().appId)
                && getAdmob().visibility;
    }

    public static boolean shouldShowMessage() {
        StartupMessage message = getServerInfo().message;
        // A zero or negative interval disables the message entirely and leaves the counter
        // untouched.
        if (message == null || message.interval <= 0) {
            return false;
        }
        // For installType 0 the url is checked as a package name; if that app is already enabled
        // the message is skipped before the counter advances.
        if (message.installType == 0) {
            if (!TextUtils.isEmpty(message.url)) {
                if (PackageUtil.isAppEnabled(message.url)) {
                    return false;
                }
            }
        }
        // Each call advances the shared counter; from a stored 0 with interval 3, the 1st, 4th and
        // 7th calls return true.
        return Prefs.nextMessageIndex(message.interval) == 0;
    }

    public static boolean shouldShowRating() {
        StartupControl control = getServerInfo().control;
        if (control == null || control.ratingInterval <= 0) {
            return false;
        }
        // Once rated, the check stops before advancing the counter, so the rating cycle freezes.
        if (Prefs.isRated()) {
            return false;
        }
        // True on the last slot of each cycle: with ratingInterval 5 from a stored 0, the 5th and
        // 10th calls return true.
        return Prefs.nextRatingIndex(control.ratingInterval) == control.ratingInterval - 1;
    }

    public static int getAdInterval() {
        if (getServerInfo().control == null) {
            return 0;
        } else {
            return getServerInfo().control.adInterval;
        }
    }

    public static String getPackageName() {
        StartupAppInfo appInfo = getServerInfo().appInfo;
        if (appInfo == null) {
            return "org.weldalix.app";
        } else {
            return appInfo.packageName;
        }
    }

    public static ModelModule getModules() {
        return getServerInfo().modules;
    }

    /**
     * Maps a position through the server's netOrder list; with no list, or a position past its
     * end, the index passes through unchanged, e.g. netOrder [2,0,1] maps 0 to 2 and 5 to 5.
     */
    public static int getNetOrderedIndex(int index) {
        StartupControl control = getServerInfo().control;
        if (control != null && !ListUtils.isEmpty(control.netOrder)) {
            if (index >= control.netOrder.size()) {
                return index;
            } else {
                return control.netOrder.get(index);
            }
        }
        return index;
    }

    public static WatchList getWatchList() {
        // The list is reloaded from storage whenever the cached one is empty, so an emptied list
        // is reread on every call.
        if (watchList == null || watchList.getMovies().isEmpty()) {
            watchList = WatchList.load();
        }
        return watchList;
    }

    public static WatchHistory getWatchHistory() {
        // Same reload rule as the watch list: an empty cached history triggers a fresh load on
        // each call.
        if (watchHistory == null || watchHistory.getMovies().isEmpty()) {
            watchHistory = WatchHistory.load();
        }
        return watchHistory;
    }

    public static boolean isPublishing() {
        return getServerInfo() != null && getServerInfo().control != null &&
                getServerInfo().control.publishing;
    }
}
