/*
 * Checks that ServerInfo.update stores the info so that ServerInfo.build reads the same values
 * back, how isEmpty and the domain lookups behave, and what build gives when nothing is stored.
 * tearDown hands AppConfig a fresh ServerInfo after each test.
 */
package org.weldalix.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.MyApp;
import org.weldalix.app.store.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ServerInfoTest {

    @After
    public void tearDown() {
        AppConfig.setServerInfo(new ServerInfo());
    }

    private static ModelWebPlayDomain domain(String name) {
        ModelWebPlayDomain domain = new ModelWebPlayDomain();
        domain.domain = name;
        return domain;
    }

    @Test
    public void updateStoresWhatBuildReadsBack() {
        ServerInfo info = new ServerInfo();
        info.lastUpdated = "42";
        info.appInfo = new StartupAppInfo();
        info.message = new StartupMessage();
        info.control = new StartupControl();
        info.control.netOrder.addAll(Arrays.asList(1, 0));
        info.statics = new StartupStatic();
        info.admob = new StartupAdmob();
        info.home = new StartupHome();
        ModelMovie movie = new ModelMovie();
        movie.id = 7;
        info.home.slide.add(movie);
        info.webPlayDomains = new ArrayList<>(Arrays.asList(domain("play.example"), domain("example")));
        info.update();

        ServerInfo read = ServerInfo.build();
        assertFalse(read.isEmpty());
        assertEquals("42", read.lastUpdated);
        assertEquals(Arrays.asList(1, 0), read.control.netOrder);
        assertEquals(7, read.home.slide.get(0).id);
        // the first listed domain contained in the address wins
        assertEquals("play.example", read.getWebPlayDomain("www.play.example.com").domain);
        assertNull(read.getWebPlayDomain("other.org"));

        // Clearing home alone is enough to make isEmpty true.
        read.home = null;
        assertTrue(read.isEmpty());
    }

    @Test
    public void nothingStoredBuildsAFreshEmptyInfo() {
        // Removes the stored entry under this key, so build has nothing to read and must create a
        // new instance.
        MyApp.getPrefs().remove("_key_server_infoorg.weldalix.app1.8.1113");

        ServerInfo info = ServerInfo.build();
        assertTrue(info.isEmpty());
        // A new info starts lastUpdated at the string "0", and with no domains every lookup gives
        // null.
        assertEquals("0", info.lastUpdated);
        assertNull(info.getRecommendDomain("example.com"));
    }
}
