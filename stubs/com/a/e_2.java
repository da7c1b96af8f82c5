/* Stand-in for PRDownloader's OnProgressListener (a download library, not served here): told on the main thread how far a download is. */
package com.a;

import com.download.DownloadProgress;

public interface e_2 {
    void a(int id, DownloadProgress progress);
}
