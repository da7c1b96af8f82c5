/* Stand-in for PRDownloader's Progress (a download library, not served here): bytes written so far of the whole file (-1 when the server does not say). */
package com.download;

public class DownloadProgress {
    public long currentBytes;
    public long totalBytes;

    public DownloadProgress() {
    }

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
