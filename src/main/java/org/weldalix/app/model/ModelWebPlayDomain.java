/*
 * Gson and Serializable entry that ServerInfo.getWebPlayDomain matches by domain substring; both
 * fields keep their defaults when their keys are absent.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelWebPlayDomain implements Serializable{
    @SerializedName("is_google_webview_play")
    public boolean isGoogleWebViewPlay=true;
    @SerializedName("domain")
    public String domain="";

}
