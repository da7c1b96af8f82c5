/* Stand-in for PRDownloader's Error (a download library, not served here): why a download failed. */
package com.a;

public class a_2 {
    /** The HTTP status, or 0 when the failure was not an HTTP answer. */
    public final int responseCode;
    public final String message;

    public a_2(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Download error: " + message + (responseCode != 0 ? " (HTTP " + responseCode + ")" : "");
    }
}
