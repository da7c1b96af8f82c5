/*
 * Home screen content from the server; both lists default to empty when their keys are absent.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StartupHome {
    @SerializedName("slide")
    public ArrayList<ModelMovie> slide=new ArrayList<>();
    @SerializedName("data")
    public ArrayList<ModelHomeItem> data=new ArrayList<>();
}
