/*
 * Keeps one interstitial ad for the process, created by preload and reloaded after every failure,
 * close or exit through the ad, so one is normally ready. show hands the caller's callback to the
 * listener through the static field and marks Prefs reserved while the ad is up. The flag is
 * cleared on close, or when nothing is shown. Until preload has run, show finds no ad and reports
 * false at once.
 */
package org.weldalix.app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;

public class InterstitialAds {
    private static InterstitialAd interstitial;

    public static void preload(Context context) {
        // With admob off or the interstitial hidden, no ad object is created.
        if (!AppConfig.isAdmobEnabled()) {
            return;
        }
        if (!AppConfig.getAdmob().isVisibleInter()) {
            return;
        }
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(AppConfig.getAdmob().inter.unitId);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Retries at once, with no delay or limit.
                    requestAd();
                }

                @Override
                public void onAdClosed() {
                    requestAd();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    Prefs.setReserved(false);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    requestAd();
                    // Leaving the app through the ad reports true; the later close reports nothing,
                    // so the callback runs once.
                    if (callback != null) {
                        callback.onResult(true);
                        callback = null;
                    }
                }
            });
            requestAd();
        }
    }

    public static void show(InterstitialCallback interstitialCallback) {
        if (!AppConfig.isAdmobEnabled()) {
            return;
        }
        if (!AppConfig.getAdmob().isVisibleInter()) {
            return;
        }
        if (Prefs.isDisabled()) {
            return;
        }
        if (isLoaded()) {
            // Stored before the ad is shown so the listener can report the result of this showing.
            callback = interstitialCallback;
            interstitial.show();
            Prefs.setReserved(true);
        } else {
            requestAd();
            if (interstitialCallback != null) {
                interstitialCallback.onResult(false);
            }
            Prefs.setReserved(false);
        }
    }

    /**
     * Shared by show and the listener; holds the callback of the most recently shown ad.
     */
    private static InterstitialCallback callback;

    public static boolean isLoaded() {
        if (interstitial == null) {
            return false;
        }
        return interstitial != null && interstitial.isLoaded();
    }

    public static void requestAd() {
        if (interstitial == null) {
            return;
        }
        // Skipping while an ad is loading or loaded keeps repeated calls from the listener and
        // from show from starting overlapping requests.
        if (interstitial.isLoading() || interstitial.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public interface InterstitialCallback {
        public void onResult(boolean isClicked);
    }
}
