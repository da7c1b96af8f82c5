/*
 * Static helpers that show text to the user: toasts of short or long duration, and a
 * MaterialDialog for longer text. The resource id overloads resolve the string through the given
 * context first. Call them on the main thread, since toasts and dialogs need a Looper.
 */
package org.weldalix.app.custom.View;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Short user messages as toasts, and longer texts in a dialog.
 */
public class MessageUtils {

    public static void showToast(Context context, String message) {
        // LENGTH_SHORT is used for plain toasts, messages and info.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        // Resolves the string through the context, then shows it like a text message.
        showMessage(context, context.getString(resId));
    }

    public static void showError(Context context, String message) {
        // Errors and warnings stay up longer with LENGTH_LONG.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showWarning(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInfoRes(Context context, int resId) {
        // Resolves the string, then shows it as info.
        showInfo(context, context.getString(resId));
    }

    /**
     * Shows the text in a dialog with an OK button; the context must be an activity.
     */
    public static void showViewer(Context context, String text) {
        // The dialog has only the text and an OK button, which dismisses it.
        new MaterialDialog.Builder(context)
                .content(text)
                .positiveText(android.R.string.ok)
                .show();
    }
}
