/*
 * Holds a VPN location as a display name and a flag image URL, built from a downloaded Profile or
 * copied from another Server. An empty or null flag URL marks the special "Recommend" entry, and
 * it also changes what getName returns. loadAll turns the registry's profile list into one Server
 * per distinct name. save stores this object in the preferences under the key that VpnRegistry
 * reads back.
 */
package org.weldalix.app.vpn.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.weldalix.app.vpn.data.Profile;

public class Server {
    private String name = "";
    private String flagUrl = "";

    public Server() {
    }

    public Server copyFrom(Profile profile) {
        // A null source clears both fields, which turns this object into the Recommend entry.
        if(profile == null) {
            name = "";
            flagUrl = "";
        }else {
            name = profile.getName();
            flagUrl = profile.getFlagUrl();
        }
        return this;
    }

    /**
     * Mutates and returns this object, so a caller can chain save(), as LocationScreen does with
     * the registry's selected server.
     */
    public Server copyFrom(Server server) {
        if(server == null) {
            name = "";
            flagUrl = "";
        }else {
            name = server.getName();
            flagUrl = server.getFlagUrl();
        }
        return this;
    }

    // An entry without a flag stands for the "Recommend" choice
    public boolean isRecommended() {
        return TextUtils.isEmpty(flagUrl);
    }

    public String getName() {
        // Any entry without a flag reports "Recommend", even if its stored name is something else.
        if(isRecommended()) return "Recommend";
        return name;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void save() {
        // This key must match the one VpnRegistry.getSelectedServer reads.
        VpnRegistry.getPrefs().putObject("sv0031.8.1113", this);
    }

    public static ArrayList<Server> loadAll() {
        ArrayList<Server> result = new ArrayList<>();
            ArrayList<Profile> profiles = VpnRegistry.getServerList().getServers();
            Server server;
            // Profiles sharing a name collapse to the first one seen: profiles A, A, B give
            // servers A and B, and A keeps the first profile's flag URL. Names are compared
            // through getName, so all flagless profiles count as the single name "Recommend".
            for(Profile profile: profiles) {
                server = new Server().copyFrom(profile);
                if( !containsName(result, server) )
                    result.add( server );
            }
        return result;
    }

    private static boolean containsName(ArrayList<Server> list, Server server) {
        for(Server item: list) {
            if( TextUtils.equals(item.getName(), server.getName()) ) return true;
        }
        return false;
    }

}
