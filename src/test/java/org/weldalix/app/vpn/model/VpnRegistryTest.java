/*
 * Tests VpnRegistry.pickServer. With no selection it must choose among profiles with non-empty
 * data; with a selected location it must return a usable profile of that name, or null if there is
 * none. The helpers write both the saved server list and selection and the registry's cached
 * copies, so results do not depend on what the registry had already loaded.
 */
package org.weldalix.app.vpn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.vpn.data.Profile;

@RunWith(RobolectricTestRunner.class)
public class VpnRegistryTest {

    @Test
    public void recommendedChoiceSkipsProfilesWithoutData() {
        Profile empty = profile("Germany", "");
        Profile usable = profile("France", "client");
        setServers(empty, usable, profile("Japan", null));
        select(null);

        // Asked five times so that a choice varying between calls would show up; only France has
        // data, so every call must return it.
        for (int i = 0; i < 5; i++) {
            assertEquals(usable, VpnRegistry.pickServer());
        }
    }

    @Test
    public void namedChoicePicksThatLocationOnly() {
        Profile usable = profile("Germany", "client");
        // Germany appears twice, once with empty data, so the pick must skip that one and return
        // the profile with data.
        setServers(profile("France", "client"), profile("Germany", ""), usable);
        select(usable);

        assertEquals(usable, VpnRegistry.pickServer());

        // a location whose profiles have no data yields nothing
        select(profile("Japan", null));
        assertNull(VpnRegistry.pickServer());
    }

    private static Profile profile(String name, String data) {
        Profile profile = new Profile();
        profile.name = name;
        profile.flagUrl = "http://127.0.0.1/" + name + ".png";
        profile.data = data;
        return profile;
    }

    /** Stored and set on the cached list, so it holds whether or not VpnRegistry read it before. */
    private static void setServers(Profile... profiles) {
        ArrayList<Profile> list = new ArrayList<>(Arrays.asList(profiles));
        new ServerList().setServers(list).save();
        VpnRegistry.getServerList().setServers(list);
    }

    private static void select(Profile profile) {
        new Server().copyFrom(profile).save();
        VpnRegistry.getSelectedServer().copyFrom(profile);
    }
}
