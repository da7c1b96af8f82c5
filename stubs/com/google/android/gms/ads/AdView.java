/* Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt here; ads never fill, the view stays empty. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Extends View, not ViewGroup as the Mobile Ads AdView does, so this view cannot hold children.
 */
public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The service answers "no fill" later, on the main thread. */
    public void loadAd(AdRequest request) {
        // There is no check that the unit id and size are set; the Mobile Ads AdView throws
        // IllegalStateException from loadAd without them.
        handler.postDelayed(() -> {
            Log.i("AdView", "No fill for " + adUnitId + " (" + adSize + ")");
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }, AdRequest.ANSWER_DELAY_MS);
    }

    /** Nothing is shown, so there is nothing to refresh. */
    public void resume() {
    }

    public void pause() {
    }

    /** A destroyed view gets no more answers. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
