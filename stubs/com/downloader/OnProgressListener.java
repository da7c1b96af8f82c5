/* Stand-in for PRDownloader's OnProgressListener (a download library, not served here): told on the main thread how far a download is. */
package com.downloader;

import com.download.DownloadProgress;

public interface OnProgressListener {
    void onProgress(int id, DownloadProgress progress);
}
