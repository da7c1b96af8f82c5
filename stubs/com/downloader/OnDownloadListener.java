/* Stand-in for PRDownloader's OnDownloadListener (a download library, not served here): told on the main thread that a download completed or failed. */
package com.downloader;

public interface OnDownloadListener {
    /** Completed: the file is dir/fileName. */
    void onDownloadComplete(int id, String dir, String fileName);

    /** Failed; the partial file is kept. */
    void onError(int id, Error error);
}
