/*
 * Checks that UptimeTimer truncates elapsed time to whole seconds under Robolectric's controlled
 * clock, and that VpnTimePrefs stores a negative time as zero.
 */
package org.weldalix.app.vpn;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UptimeTimerTest {

    @Test
    public void elapsedTimeIsInWholeSeconds() {
        UptimeTimer timer = new UptimeTimer(0);
        timer.start();
        // 2999 ms is just short of 3 s, so truncation gives 2 where rounding would give 3.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2999));
        try {
            assertEquals(2, timer.getElapsedSeconds());
        } finally {
            // Stops the timer even when the assertion fails, so it does not keep running into
            // later tests.
            timer.stop();
        }
    }

    @Test
    public void negativeTimeIsStoredAsZero() {
        VpnTimePrefs.setTime(RuntimeEnvironment.getApplication(), -5);
        assertEquals(0, VpnTimePrefs.getTime(RuntimeEnvironment.getApplication()));
    }
}
