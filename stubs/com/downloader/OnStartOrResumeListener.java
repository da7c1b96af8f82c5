/* Stand-in for PRDownloader's OnStartOrResumeListener (a download library, not served here): told on the main thread that a download started or resumed. */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume(int id);
}
