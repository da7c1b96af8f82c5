/* Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt here; ads never fill, isLoaded() stays false. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The service answers "no fill" later, on the main thread. */
    public void loadAd(AdRequest request) {
        // Loading goes ahead here without an ad unit id, unlike the Mobile Ads InterstitialAd,
        // which throws IllegalStateException from loadAd when none is set.
        loading = true;
        handler.postDelayed(() -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, AdRequest.ANSWER_DELAY_MS);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Without a loaded ad nothing opens. */
    public void show() {
        Log.w("InterstitialAd", "Not shown, no ad loaded for " + adUnitId);
    }
}
