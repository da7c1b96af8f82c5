/*
 * Gson-mapped pair of a domain and a script from server JSON.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

public class ModelSiteCleanItem {
    @SerializedName("domain")
    public String domain;
    @SerializedName("script")
    public String script;
}
