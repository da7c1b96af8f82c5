package org.weldalix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.weldalix.app.activity.submit.SubmitActivity;
import org.weldalix.app.store.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void onceRatedTheRatingIsSkippedAndTheFlowGoesOn() {
        Activity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        Prefs.setRated(true);
        final StringBuilder calls = new StringBuilder();
        DialogHelper.showRateDialog(activity, -1, new DialogHelper.DialogCallback() {
            @Override
            public void onPositive() {
                calls.append("positive");
            }

            @Override
            public void onNegative() {
                calls.append("negative");
            }
        });
        assertEquals("negative", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void vpnSettingsSwitchSetsAlwaysUseVpn() {
        Activity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        Prefs.setAlwaysUseVpn(false);
        DialogHelper.showVpnSettingsDialog(activity, null);
        SwitchCompat alwaysUseVpn = (SwitchCompat) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertFalse(alwaysUseVpn.isChecked());

        alwaysUseVpn.toggle();
        assertTrue(Prefs.isAlwaysUseVpn());
    }
}
