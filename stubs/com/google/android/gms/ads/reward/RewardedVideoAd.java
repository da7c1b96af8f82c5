/* Stand-in for Google Mobile Ads' RewardedVideoAd: an ad service is not rebuilt here; ads never fill, isLoaded() stays false. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * A class in this stub, where the library's RewardedVideoAd is an interface.
 */
public class RewardedVideoAd {
    /** Same wait as the other ad kinds: a round trip to the service. */
    private static final long ANSWER_DELAY_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String adUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** The service answers "no fill" later, on the main thread. */
    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        // The AdRequest is ignored, so every load fails in the same way.
        handler.postDelayed(() -> {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, ANSWER_DELAY_MS);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Without a loaded ad nothing opens. */
    public void show() {
        Log.w("RewardedVideoAd", "Not shown, no ad loaded for " + adUnitId);
    }
}
