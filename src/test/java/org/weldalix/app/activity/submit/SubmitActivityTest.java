/*
 * Checks that SubmitActivity refuses a title of spaces only with a toast and starts nothing, and
 * that a real title goes out as a mail send wrapped in a chooser.
 */
package org.weldalix.app.activity.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.weldalix.app.R;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {

    @Test
    public void mailsTheRequestedTitleAndRefusesAnEmptyOne() {
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.editTitle);
        View send = activity.findViewById(R.id.buttonSend);

        title.setText("   ");
        send.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.submit_empty_title), ShadowToast.getTextOfLatestToast());

        title.setText("The Long Night");
        send.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as EXTRA_INTENT; its text ends with a blank line and
        // then the title, and whatever comes before that is not checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nThe Long Night"));
    }
}
