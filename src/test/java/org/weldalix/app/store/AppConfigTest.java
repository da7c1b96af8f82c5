/*
 * Checks AppConfig's decisions that read the current ServerInfo and the Prefs counters: the
 * network order mapping, when the rating and message prompts show, the publishing flag and whether
 * an app update is needed. setUp installs a ServerInfo with empty control, message and app info,
 * and tests then change that same object, so AppConfig sees each change without being handed the
 * info again. Counters are reset first by calling Prefs with an interval of 1.
 */
package org.weldalix.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weldalix.app.model.ServerInfo;
import org.weldalix.app.model.StartupAppInfo;
import org.weldalix.app.model.StartupControl;
import org.weldalix.app.model.StartupMessage;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private ServerInfo info;

    @Before
    public void setUp() {
        info = new ServerInfo();
        info.control = new StartupControl();
        info.message = new StartupMessage();
        info.appInfo = new StartupAppInfo();
        info.appInfo.packageName = "org.weldalix.app";
        AppConfig.setServerInfo(info);
    }

    @After
    public void tearDown() {
        AppConfig.setServerInfo(new ServerInfo());
    }

    @Test
    public void netOrderMapsAttemptsAndLeavesTheRestAlone() {
        // With netOrder empty, every index comes back unchanged.
        assertEquals(3, AppConfig.getNetOrderedIndex(3));

        info.control.netOrder.addAll(Arrays.asList(2, 0, 1));
        // Index i gives netOrder[i], so with [2, 0, 1] index 0 gives 2 and index 2 gives 1; 5 is
        // outside the list and is returned as is.
        assertEquals(2, AppConfig.getNetOrderedIndex(0));
        assertEquals(1, AppConfig.getNetOrderedIndex(2));
        assertEquals(5, AppConfig.getNetOrderedIndex(5));
    }

    @Test
    public void ratingShowsOnTheLastTurnUntilRated() {
        Prefs.setRated(false);
        Prefs.nextRatingIndex(1);
        info.control.ratingInterval = 3;
        assertFalse(AppConfig.shouldShowRating());
        assertFalse(AppConfig.shouldShowRating());
        // With an interval of 3 the turns run 0, 1, 2, and the prompt shows only on turn 2, the
        // last one.
        assertTrue(AppConfig.shouldShowRating());

        Prefs.setRated(true);
        assertFalse(AppConfig.shouldShowRating());
        assertFalse(AppConfig.shouldShowRating());
        assertFalse(AppConfig.shouldShowRating());
        Prefs.setRated(false);
    }

    @Test
    public void messageShowsOnTheFirstTurnUnlessItsAppIsInstalled() {
        Prefs.nextMessageIndex(1);
        info.message.interval = 2;
        info.message.installType = 0;
        info.message.url = "org.weldalix.app";
        // the named app is installed: no message and no turn taken
        assertFalse(AppConfig.shouldShowMessage());
        assertFalse(AppConfig.shouldShowMessage());

        info.message.url = "com.example.absent";
        // The refused calls took no turn, so this is turn 0; with interval 2 the turns run 0, 1,
        // 0: shown, not shown, shown.
        assertTrue(AppConfig.shouldShowMessage());
        assertFalse(AppConfig.shouldShowMessage());
        assertTrue(AppConfig.shouldShowMessage());

        info.message.interval = 0;
        // An interval of 0 never shows the message.
        assertFalse(AppConfig.shouldShowMessage());
    }

    @Test
    public void publishingAndUpdateFollowTheServerInfo() {
        assertFalse(AppConfig.isPublishing());
        info.control.publishing = true;
        assertTrue(AppConfig.isPublishing());

        assertFalse(AppConfig.needsAppUpdate());
        info.appInfo.appVersion = 181114;
        // For the app's own package, setting appVersion to 181114 is enough to ask for an update.
        assertTrue(AppConfig.needsAppUpdate());
        // another package that is not installed asks for an update whatever its version
        info.appInfo.appVersion = 1;
        info.appInfo.packageName = "com.example.absent";
        assertTrue(AppConfig.needsAppUpdate());

        // An info with no control or app info at all makes both checks answer false.
        AppConfig.setServerInfo(new ServerInfo());
        assertFalse(AppConfig.isPublishing());
        assertFalse(AppConfig.needsAppUpdate());
    }
}
