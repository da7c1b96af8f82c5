/*
 * Builds MaterialDialog confirmations through one shared builder, createBuilder, which wires the
 * positive and negative buttons to a DialogCallback. The rate and VPN dialogs add their own text,
 * a check box or a switch, and they read and write Prefs. The rating flag decides whether the rate
 * dialog appears at all. The always-use-VPN flag is written the moment its control changes,
 * whichever button is pressed later. Only button presses reach the callback; no cancel or dismiss
 * listener is set, so closing a dialog with back calls neither method.
 */
package org.weldalix.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.weldalix.app.R;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.store.Prefs;

/**
 * The app's yes/no dialogs. Every callback may be null.
 */
public class DialogHelper {

    /**
     * iconRes -1 shows no icon.
     */
    public static void showConfirmDialog(Context context, String title, int iconRes, String message,
                                         String positive, String negative, DialogCallback callback) {
        MaterialDialog.Builder builder = createBuilder(context, title, message, positive, negative, callback);
        // Any other value, including 0, is passed on as a resource id.
        if (iconRes != -1) {
            builder.iconRes(iconRes);
        }
        builder.show();
    }

    /**
     * Asks for a rating. Rating opens the app's store page and remembers it; once rated, no dialog
     * is shown and the callback gets onNegative at once, so the caller's flow goes on.
     */
    public static void showRateDialog(final Context context, int iconRes, final DialogCallback callback) {
        if (Prefs.isRated()) {
            if (callback != null) {
                callback.onNegative();
            }
            return;
        }
        // Wraps the caller's callback so that the rating is recorded and the store is opened
        // before the caller hears onPositive.
        showConfirmDialog(context, context.getString(R.string.dialog_rate_title), iconRes,
                context.getString(R.string.dialog_rate_message), context.getString(R.string.dialog_rate_positive),
                context.getString(R.string.dialog_rate_negative), new DialogCallback() {
                    @Override
                    public void onPositive() {
                        // The flag is stored before the store is opened, so the user counts as
                        // rated even when no store app is found and a toast is shown instead.
                        Prefs.setRated(true);
                        openStorePage(context);
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                });
    }

    /**
     * Recommends the VPN; its check box sets the always-use-VPN preference straight away.
     */
    public static void showVpnPrompt(Context context, DialogCallback callback) {
        createBuilder(context, context.getString(R.string.dialog_vpn_title), context.getString(R.string.dialog_vpn_message),
                context.getString(R.string.dialog_vpn_positive), context.getString(R.string.dialog_vpn_negative), callback)
                .checkBoxPrompt(context.getString(R.string.dialog_always_use_vpn), Prefs.isAlwaysUseVpn(),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Written on every toggle, so cancelling the prompt afterwards
                                // does not undo the change.
                                Prefs.setAlwaysUseVpn(isChecked);
                            }
                        })
                .show();
    }

    /**
     * The VPN settings: one switch bound to the always-use-VPN preference.
     */
    public static void showVpnSettingsDialog(Context context, DialogCallback callback) {
        SwitchCompat alwaysUseVpn = new SwitchCompat(context);
        alwaysUseVpn.setText(R.string.dialog_always_use_vpn);
        alwaysUseVpn.setChecked(Prefs.isAlwaysUseVpn());
        alwaysUseVpn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setAlwaysUseVpn(isChecked);
            }
        });
        // A null message and a null negative text leave only a title, the switch and an OK button
        // whose press reaches callback.onPositive.
        createBuilder(context, context.getString(R.string.dialog_vpn_settings_title), null,
                context.getString(android.R.string.ok), null, callback)
                .customView(alwaysUseVpn, false)
                .show();
    }

    private static MaterialDialog.Builder createBuilder(Context context, String title, String message,
                                                        String positive, String negative, final DialogCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                });
        if (message != null) {
            builder.content(message);
        }
        // Without negative text the dialog has no negative button, so the onNegative handler
        // attached above never fires.
        if (negative != null) {
            builder.negativeText(negative);
        }
        return builder;
    }

    private static void openStorePage(Context context) {
        try {
            // Uses the market scheme with the running package name. When no app handles it,
            // startActivity throws ActivityNotFoundException, which is caught here to show a
            // toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            MessageUtils.showToast(context, context.getString(R.string.dialog_no_store));
        }
    }

    /**
     * Implementations must handle both methods, and neither is called when a dialog is closed
     * without a button.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }
}
