/*
 * Starts ShareActivity under Robolectric and checks the intent each share button starts, all
 * carrying the same fixed text. Robolectric resolves every intent by default, so Gmail counts as
 * present unless a test turns activity checking on.
 */
package org.weldalix.app.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.weldalix.app.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Expected share text, matched character for character, trailing newline included.
     */
    private static final String SHARE_TEXT = "Please install \"Weldalix\" and enjoy free online movies."
            + "App URL: https://play.google.com/store/apps/details?id=org.weldalix.app\n";

    private static ShareActivity start() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void moreSharesTheTextThroughTheChooser() {
        ShareActivity activity = start();

        activity.findViewById(R.id.buttonShare).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(SHARE_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void smsOpensTheMessageAppWithTheText() {
        ShareActivity activity = start();

        activity.findViewById(R.id.buttonSMS).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        assertEquals(SHARE_TEXT, intent.getStringExtra("sms_body"));
        // The SMS intent names no recipient: address is an empty string, so the user picks the
        // number.
        assertEquals("", intent.getStringExtra("address"));
    }

    @Test
    public void gmailWhenPresentGetsTheText() {
        ShareActivity activity = start();

        activity.findViewById(R.id.buttonGmail).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Gmail is reached by setting the intent's package rather than through a chooser.
        assertEquals("com.google.android.gm", intent.getPackage());
        assertEquals(SHARE_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gmailMissingShowsItsMessageAndOpensTheStorePage() {
        // Only a browser is installed: no Gmail, no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starts fail for intents that no activity resolves; the
        // browser registered below handles only https VIEW intents, so the Gmail send fails and
        // the store web page opens instead.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        ShareActivity activity = start();

        activity.findViewById(R.id.buttonGmail).performClick();
        // Idling runs the work posted by the click before the intent and dialog are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm"), intent.getData());
        // The dialog shows the missing-Gmail message while the store page opens.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please make gmail app enable", ((TextView) dialog.getContentView()).getText().toString());
    }
}
