/* Stand-in for Google Mobile Ads' MobileAds: an ad service is not rebuilt here; it hands out rewarded ads that never fill. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call, where the library hands back one shared instance.
        return new RewardedVideoAd();
    }
}
