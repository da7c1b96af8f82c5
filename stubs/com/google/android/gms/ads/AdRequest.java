/* Stand-in for Google Mobile Ads' AdRequest: an ad service is not rebuilt here; a request carries nothing and is never filled. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the ad service answers when it has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;
    /**
     * How long the "no fill" answer takes, like a network round trip; the callers request again
     * on every failure, so an instant answer would keep the main thread busy forever.
     */
    static final long ANSWER_DELAY_MS = 1000;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
