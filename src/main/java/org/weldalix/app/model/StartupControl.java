/*
 * Feature switches, intervals and display values from server JSON. Each default applies only when
 * its key is absent. netOrder starts as an empty list, so callers get no network order unless the
 * server sends one.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StartupControl {
    @SerializedName("rating_interval")
    public int ratingInterval = 1;
    @SerializedName("ad_interval")
    public int adInterval = 5;
    @SerializedName("tvshow_enabled")
    public boolean tvShowEnabled = true;
    @SerializedName("play_enabled")
    public boolean playEnabled = true;
    @SerializedName("network_order")
    public ArrayList<Integer> netOrder = new ArrayList<>();
    @SerializedName("movie_valid_time")
    public long movieValidTime = 600;
    @SerializedName("embed_play")
    public boolean embedPlay = true;
    @SerializedName("download")
    public boolean downloadEnabled = true;
    @SerializedName("vpn")
    public boolean vpnEnabled=true;
    @SerializedName("vpn_recommend")
    public boolean vpnRecommend=true;
    @SerializedName("publishing")
    public boolean publishing = false;
    @SerializedName("image_blur")
    public int imageBlur=0;
    @SerializedName("image_overlay")
    public double imageOverlay=0.5;
 }
