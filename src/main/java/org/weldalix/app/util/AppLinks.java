/*
 * Static helpers that build Android intents and start them from the given context: one views a
 * parsed address, one sends plain text through a chooser, and one returns the app's fixed web
 * store address.
 */
package org.weldalix.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's store address and the intents that open an address or share a text.
 */
public class AppLinks {

    public static String getAppUrl() {
        return "https://play.google.com/store/apps/details?id=org.weldalix.app";
    }

    public static void openUrl(Context context, String url) {
        // If no installed app handles the address, startActivity throws ActivityNotFoundException
        // to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares plain text through the system chooser; the title is the subject and the chooser's
     * title.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
