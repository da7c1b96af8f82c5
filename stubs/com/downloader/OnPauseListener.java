/* Stand-in for PRDownloader's OnPauseListener (a download library, not served here): told on the main thread that a download paused. */
package com.downloader;

public interface OnPauseListener {
    void onPause(int id);
}
