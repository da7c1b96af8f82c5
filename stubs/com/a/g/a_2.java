/* Stand-in for PRDownloader's Utils (a download library, not served here): a(dir, fileName) = the downloaded file's path. */
package com.a.g;

import java.io.File;

public class a_2 {
    public static String a(String dirPath, String fileName) {
        return dirPath + File.separator + fileName;
    }
}
