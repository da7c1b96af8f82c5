/* Stand-in for PRDownloader's Utils (a download library, not served here): the downloaded file's path. */
package com.downloader.utils;

import java.io.File;

public class Utils {
    public static String getPath(String dirPath, String fileName) {
        return dirPath + File.separator + fileName;
    }
}
