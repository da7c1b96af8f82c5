package org.weldalix.app.util;

import java.io.File;

/**
 * Folders on external storage for the app's files.
 */
public class StorageUtil {

    /**
     * The folder the player's downloads go to, created when missing; null when it cannot be made.
     * It is always MediaFileUtils.hiddenDownloadDirectory, the folder the downloads list reads,
     * whatever name the caller gives it.
     */
    public static String getStorageDir(String name) {
        File dir = new File(MediaFileUtils.hiddenDownloadDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
