/*
 * Holds process-wide, lazily created state for the VPN screens: the preferences store, the cached
 * server list and the selected server. Each getter loads its object from preferences on first use
 * and keeps it in a static field. Later in-place changes, such as copyFrom on the selected server,
 * are then seen by every caller.
 */
package org.weldalix.app.vpn.model;

import org.weldalix.app.MyApp;
import org.weldalix.app.util.Preferences;
import org.weldalix.app.vpn.data.Profile;

public class VpnRegistry {

    private static Preferences prefs;
    private static ServerList serverList;
    private static Server selectedServer;

    public static Preferences getPrefs() {
        if(prefs == null) prefs = new Preferences(MyApp.getContext());
        return prefs;
    }

    public static ServerList getServerList() {
        if(serverList == null) {
            try {
                // If reading throws, an empty list is used instead, so pickServer returns null
                // until servers are stored.
                serverList = (ServerList) getPrefs().getObject("sv0011.8.1113" , ServerList.class);
            }catch(Exception ex) {
                serverList = new ServerList();
            }
        }
        return serverList;
    }

    public static Server getSelectedServer() {
        if(selectedServer == null) {
            try {
                selectedServer = (Server) getPrefs().getObject("sv0031.8.1113" , Server.class);
            }catch(Exception ex) {
                // Falls back to a new Server, whose empty flag URL makes it the Recommend entry.
                selectedServer = new Server();
            }
        }
        return selectedServer;
    }

    public static String getSelectedName() {
        return getSelectedServer().getName();
    }

    public static Profile pickServer() {
        // Recommend draws from all usable profiles; any other choice counts only profiles named
        // like the selected location, and null comes back when none match.
        if( getSelectedServer().isRecommended() ) return getServerList().pickRandom();
        return getServerList().pickRandomFor(getSelectedServer());
    }

}
