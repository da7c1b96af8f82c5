/* Stand-in for Google Mobile Ads' RewardItem: an ad service is not rebuilt here; no reward is ever given. */
package com.google.android.gms.ads.reward;

/**
 * Empty, where the library's RewardItem has getType and getAmount.
 */
public interface RewardItem {
}
