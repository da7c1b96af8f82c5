/*
 * Keeps one rewarded video ad for the process, created in preload and reloaded after it closes,
 * rewards or fails to load. show passes the caller's callback to the listener through a static
 * field. onRewarded reports true and onAdClosed reports false, and since the field is never
 * cleared, a viewer who earns the reward gets true and then false on close. Without a loaded ad,
 * show reports false at once.
 */
package org.weldalix.app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.weldalix.app.store.AppConfig;

public class RewardedAds {
    private static RewardedVideoAd rewardedAd;

    public static void preload(Context context) {
        if (!AppConfig.isAdmobEnabled()) {
            return;
        }
        if (!AppConfig.getAdmob().isVisibleReward()) {
            return;
        }
        if (rewardedAd == null) {
            rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    requestAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    requestAd();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    requestAd();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        }
        // Runs even when the ad already exists, so each preload call also asks for a load unless
        // one is ready.
        requestAd();
    }

    public static void requestAd() {
        if (rewardedAd == null) {
            return;
        }
        // Only a finished load stops a new request, and the unit id is read from the config each
        // time.
        if (rewardedAd.isLoaded()) {
            return;
        }
        rewardedAd.loadAd(AppConfig.getAdmob().reward.unitId, new AdRequest.Builder().build());
    }

    private static RewardCallback callback;

    /**
     * Unlike InterstitialAds.show, this makes no admob or visibility check. When preload never
     * created the ad, isLoaded is false and the callback gets false.
     */
    public static void show(RewardCallback rewardCallback) {
        if (isLoaded()) {
            callback = rewardCallback;
            rewardedAd.show();
        } else {
            requestAd();
            if (rewardCallback != null) {
                rewardCallback.onResult(false);
            }
        }
    }

    public static boolean isLoaded() {
        if (rewardedAd == null) {
            return false;
        }
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    public interface RewardCallback {
        public void onResult(boolean isReceived);
    }
}
