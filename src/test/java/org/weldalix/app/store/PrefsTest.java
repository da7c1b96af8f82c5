/*
 * Checks the turn counters in Prefs and shouldShowInterstitial, which takes its interval from the
 * ServerInfo held by AppConfig. Each counter returns its current turn and then advances modulo the
 * interval, keeping its value between calls, so each test resets the counters it uses first.
 */
package org.weldalix.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.model.ModelAdmobUnit;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAdmob;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @After
    public void tearDown() {
        AppConfig.setServerInfo(new ServerInfo());
    }

    @Test
    public void countersReturnTheTurnAndWrapAtTheInterval() {
        // an interval of 1 stores 0, so each counter starts from turn 0
        Prefs.nextMessageIndex(1);
        Prefs.nextRatingIndex(1);

        assertEquals(0, Prefs.nextMessageIndex(3));
        assertEquals(1, Prefs.nextMessageIndex(3));
        assertEquals(2, Prefs.nextMessageIndex(3));
        assertEquals(0, Prefs.nextMessageIndex(3));
        // an interval of 0 reads the counter without moving it
        assertEquals(1, Prefs.nextMessageIndex(0));
        assertEquals(1, Prefs.nextMessageIndex(0));

        assertEquals(0, Prefs.nextRatingIndex(2));
        assertEquals(1, Prefs.nextRatingIndex(2));
        assertEquals(0, Prefs.nextRatingIndex(2));
    }

    @Test
    public void interstitialShowsOnEveryIntervalthScreenChange() {
        ServerInfo info = new ServerInfo();
        info.admob = new StartupAdmob();
        info.admob.inter = new ModelAdmobUnit();
        info.admob.inter.interval = 1;
        AppConfig.setServerInfo(info);
        // Interval 1 shows the interstitial on every screen change.
        assertTrue(Prefs.shouldShowInterstitial());

        info.admob.inter.interval = 3;
        assertFalse(Prefs.shouldShowInterstitial());
        assertFalse(Prefs.shouldShowInterstitial());
        // With interval 3 the third call shows it, and the count then starts over.
        assertTrue(Prefs.shouldShowInterstitial());
        assertFalse(Prefs.shouldShowInterstitial());

        info.admob.inter.interval = 0;
        // Interval 0 shows nothing.
        assertFalse(Prefs.shouldShowInterstitial());
    }
}
