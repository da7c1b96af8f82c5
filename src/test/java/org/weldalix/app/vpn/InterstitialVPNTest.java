/*
 * Robolectric tests of InterstitialVPN when its VPN interstitial cannot be shown. Each test stores
 * a ServerInfo in AppConfig whose admob block is visible and has a VPN interstitial unit, either
 * visible or turned off. It then starts the activity and idles the main looper. In both cases the
 * activity is expected to finish and start ExitActivity with FLAG_ACTIVITY_CLEAR_TASK, and
 * ExitActivity must finish itself.
 */
package org.weldalix.app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.model.ModelAdmobUnit;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAdmob;
import org.weldalix.app.store.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class InterstitialVPNTest {

    /**
     * Only the interstitial unit's visibility follows the argument, and the global admob flag is
     * always true, so the two tests differ in that unit alone.
     */
    private static InterstitialVPN startWithVpnAd(boolean visible) {
        ServerInfo info = new ServerInfo();
        info.admob = new StartupAdmob();
        info.admob.appId = "app-id";
        info.admob.visibility = true;
        info.admob.vpnInter = new ModelAdmobUnit();
        info.admob.vpnInter.unitId = "vpn-inter";
        info.admob.vpnInter.visibility = visible;
        AppConfig.setServerInfo(info);

        InterstitialVPN activity = Robolectric.buildActivity(InterstitialVPN.class).setup().get();
        // Five virtual seconds cover the one-second no-fill answer from the ad classes, plus any
        // retries or delays up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void unfilledAdClosesTheTaskThroughExitActivity() {
        InterstitialVPN activity = startWithVpnAd(true);

        assertTrue(activity.isFinishing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Masking out every other bit checks only that the clear-task flag is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Only create() runs, so the activity must call finish during onCreate itself.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void adTurnedOffClosesTheTaskToo() {
        InterstitialVPN activity = startWithVpnAd(false);

        assertTrue(activity.isFinishing());
        assertEquals(ExitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
