/* Stand-in for PRDownloader's OnCancelListener (a download library, not served here): told on the main thread that a download cancelled. */
package com.downloader;

public interface OnCancelListener {
    void onCancel(int id);
}
