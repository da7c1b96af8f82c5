/* Stand-in for PRDownloader's Error (a download library, not served here): why a download failed. */
package com.downloader;

public class Error {
    /** The HTTP status, or 0 when the failure was not an HTTP answer. */
    public final int responseCode;
    public final String message;

    public Error(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Download error: " + message + (responseCode != 0 ? " (HTTP " + responseCode + ")" : "");
    }
}
