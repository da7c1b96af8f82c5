/*
 * Root of the server's startup configuration that Gson fills from JSON, with one field per
 * section. build reads the cached copy from app prefs under a fixed key, and update writes this
 * instance back under the same key. The domain lookups search the web-play and recommended lists,
 * and isEmpty reports whether any required section is missing.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.weldalix.app.MyApp;

public class ServerInfo {
    @SerializedName("last_updated")
    public String lastUpdated="0";
    @SerializedName("adblock")
    public String adblock;

    @SerializedName("app_info")
    public StartupAppInfo appInfo;

    @SerializedName("message")
    public StartupMessage message;

    @SerializedName("control")
    public StartupControl control;

    @SerializedName("static")
    public StartupStatic statics;

    @SerializedName("admob")
    public StartupAdmob admob;

    @SerializedName("home")
    public StartupHome home;
    @SerializedName("web_play_domains")
    public ArrayList<ModelWebPlayDomain> webPlayDomains;
    @SerializedName("site_clean")
    public ArrayList<ModelSiteCleanItem> siteCleanList;
    @SerializedName("recommend_domains")
    public ArrayList<ModelRecommendedDomain> recommendedDomains;
    @SerializedName("module")
    public ModelModule modules;

    public static ServerInfo build() {
        // If reading the cached copy throws, a fresh instance with every section null is returned,
        // so isEmpty is true.
        try {
            return (ServerInfo) MyApp.getPrefs().getObject("_key_server_infoorg.weldalix.app1.8.1113", ServerInfo.class);
        } catch (Exception e) {
            return new ServerInfo();
        }
    }

    public void update() {
        MyApp.getPrefs().putObject("_key_server_infoorg.weldalix.app1.8.1113", this);
    }

    /**
     * Substring match where the first entry in list order wins; for example, "m.example.com"
     * matches an entry whose domain is "example.com".
     */
    public ModelWebPlayDomain getWebPlayDomain(String domain) {
        if (webPlayDomains == null) {
            return null;
        }
        for (ModelWebPlayDomain model : webPlayDomains) {
            if (domain.contains(model.domain)) {
                return model;
            }
        }
        return null;
    }

    public ModelRecommendedDomain getRecommendDomain(String domain) {
        if (recommendedDomains == null) {
            return null;
        }
        for (ModelRecommendedDomain model : recommendedDomains) {
            if (domain.contains(model.domain)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Only the six startup sections count; adblock, lastUpdated, the lists and modules are not
     * checked.
     */
    public boolean isEmpty() {
        return appInfo == null || message == null || control == null|| statics == null || admob == null||home==null;
    }
}
