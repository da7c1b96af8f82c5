/*
 * Server message with title, text, icon and URL; strings default to empty, fileSize to -1 and
 * interval to 1 when keys are absent.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

public class StartupMessage {
    @SerializedName("interval")
    public int interval = 1;
    @SerializedName("title")
    public String title = "";
    @SerializedName("message")
    public String message = "";
    @SerializedName("install_type")
    public int installType = 0;
    @SerializedName("icon")
    public String icon = "";
    @SerializedName("url")
    public String url = "";
    @SerializedName("file_size")
    public int fileSize = -1;

}
