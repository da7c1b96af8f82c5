/*
 * Ad settings from server JSON, with defaults that apply when a key is absent. Banner units are
 * chosen by a counter index, while the interstitial, VPN interstitial and reward units are each a
 * single optional entry whose visibility defaults to false when it is missing.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StartupAdmob {
    @SerializedName("app_id")
    public String appId = "";
    @SerializedName("visibility")
    public boolean visibility = false;
    @SerializedName("banner")
    public ArrayList<ModelAdmobUnit> banner = new ArrayList<>();
    @SerializedName("inter")
    public ModelAdmobUnit inter;
    @SerializedName("vpn_inter")
    public ModelAdmobUnit vpnInter;
    @SerializedName("reward")
    public ModelAdmobUnit reward;
    @SerializedName("video")
    public boolean isVideoEnabled;
    @SerializedName("video_type")
    public int videoAdType = 0;
    @SerializedName("video_interval")
    public int videoAdInterval = 3;
    @SerializedName("is_admob")
    public boolean isAdmob=true;

    /**
     * A counter past the last index is clamped to it: with 3 banners, counter 5 gives index 2. The
     * banner list must not be empty, and a negative counter is not clamped.
     */
    public String getBannerId(int adCounter) {
        if (adCounter > banner.size() - 1) {
            adCounter = banner.size() - 1;
        }
        return banner.get(adCounter).unitId;
    }

    /**
     * Unlike getBannerId, a counter past the end returns false instead of clamping.
     */
    public boolean isVisible(int adCounter) {
        if (adCounter > banner.size() - 1) {
            return false;
        }
        return banner.get(adCounter).visibility;
    }

    public boolean isVisibleInter() {
        if (inter == null) {
            return false;
        }
        return inter.visibility;
    }

    public boolean isVisibleVpnInter() {
        if (vpnInter == null) {
            return false;
        }
        return vpnInter.visibility;
    }

    public boolean isVisibleReward() {
        if (reward == null) {
            return false;
        }
        return reward.visibility;
    }


}
