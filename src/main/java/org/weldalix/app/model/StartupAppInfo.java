/*
 * App update details from server JSON; fileSize defaults to -1 and appVersion to a fixed number
 * when a key is absent.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

public class StartupAppInfo {
    @SerializedName("package_name")
    public String packageName = "";
    @SerializedName("app_version")
    public int appVersion = 181113;
    @SerializedName("update_message")
    public String updateMessage = "";
    @SerializedName("update_url")
    public String updateUrl = "";
    @SerializedName("file_size")
    public int fileSize = -1;
    @SerializedName("update_type")
    public int updateType = 0;
    @SerializedName("player")
    public String playerPackage = "";
}
