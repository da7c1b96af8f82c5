package org.weldalix.app.vpn.data;

import com.google.gson.annotations.SerializedName;

/**
 * One VPN server from the server list: its location name, flag image, OpenVPN configuration and
 * address. Read from JSON or the database, so it keeps a no-arg constructor.
 */
public class Profile {
    @SerializedName("name")
    public String name;
    @SerializedName("flag_url")
    public String flagUrl;
    @SerializedName("data")
    public String data;
    @SerializedName("ip")
    public String ip;

    public Profile() {
    }

    public String getName() {
        return name;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }
}
