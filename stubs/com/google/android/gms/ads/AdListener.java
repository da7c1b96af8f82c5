/* Stand-in for Google Mobile Ads' AdListener: an ad service is not rebuilt here; only onAdFailedToLoad is ever called. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
