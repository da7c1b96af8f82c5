/*
 * Gson fills the three public fields from their keys; an absent key leaves null, false or zero.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ad unit from the "admob" section: its id, whether it shows, and how many screen changes
 * pass between two showings (interstitials).
 */
public class ModelAdmobUnit {
    @SerializedName("unit_id")
    public String unitId;
    @SerializedName("visibility")
    public boolean visibility;
    @SerializedName("interval")
    public int interval;
}
