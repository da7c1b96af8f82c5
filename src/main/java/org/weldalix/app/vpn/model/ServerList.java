/*
 * Wraps the list of downloaded Profile records and picks one at random to connect to. pickRandom
 * draws from every profile with non-empty data, while pickRandomFor draws only from such profiles
 * whose name equals the given Server's display name. Each returns null when nothing qualifies.
 * save stores the whole object in the preferences under the key that VpnRegistry reads back.
 */
package org.weldalix.app.vpn.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

import org.weldalix.app.util.ListUtils;
import org.weldalix.app.vpn.data.Profile;

public class ServerList {
    private ArrayList<Profile> servers = new ArrayList<>();

    public ServerList() {
    }

    public ArrayList<Profile> getServers() {
        // Returns the stored list itself, so a caller's changes to it affect this object.
        return servers;
    }

    public ServerList setServers(ArrayList<Profile> servers) {
        this.servers = servers;
        return this;
    }

    public Profile pickRandomFor(Server server) {
        if(ListUtils.isEmpty(servers) ) return null;
        ArrayList<Profile> list = filterByCountry(server);
        if(ListUtils.isEmpty(list) ) return null;
        // A new Random seeded with the current time picks an index in [0, size); with three
        // matching profiles the result is 0, 1 or 2.
        return list.get(new Random(System.currentTimeMillis()).nextInt(list.size()));
    }

    public Profile pickRandom() {
        ArrayList<Profile> list = nonEmptyServers();
        if(ListUtils.isEmpty(list)) return null;
        return list.get(new Random(System.currentTimeMillis()).nextInt(list.size()));
    }

    private ArrayList<Profile> filterByCountry(Server server) {
        String name = server.getName();
        ArrayList<Profile> result = new ArrayList<>();
        for(Profile profile: servers) {
            // Profiles with empty data are left out, since getData is what HomeScreen passes to
            // LaunchVPN as the profile data.
            if( TextUtils.equals(profile.getName(), name) && !TextUtils.isEmpty(profile.getData()) ) {
                result.add(profile);
            }
        }
        return result;
    }

    private ArrayList<Profile> nonEmptyServers() {
        ArrayList<Profile> result = new ArrayList<>();
        for(Profile profile: servers) {
            if( !TextUtils.isEmpty(profile.getData()) ) {
                result.add(profile);
            }
        }
        return result;
    }

    public void save() {
        // This key must match the one VpnRegistry.getServerList reads.
        VpnRegistry.getPrefs().putObject("sv0011.8.1113", this);
    }

}
