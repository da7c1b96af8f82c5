/*
 * Stand-in for Google App Invite's invitation entry point (a sign-in service, not rebuilt here).
 * The builder a_3 gives the intent of an invite screen that nothing on this device answers;
 * a(resultCode, data) reads the invitation ids such a screen would send back.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    public static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    public static final String EXTRA_IMAGE = "com.google.android.gms.appinvite.IMAGE";
    public static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.appinvite.CALL_TO_ACTION";
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.INVITATION_IDS";

    /** The ids of the invitations sent; none unless the result is RESULT_OK and carries them. */
    public static String[] a(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return new String[0];
        String[] ids = data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids != null ? ids : new String[0];
    }

    /** Builder of the invite screen's intent: a_3(title), a(message), a(image), b(deepLink), b(callToAction), a() = build. */
    public static class a_3 {
        private final Intent intent = new Intent(ACTION_APP_INVITE);

        public a_3(String title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        public a_3 a(String message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public a_3 a(Uri image) {
            intent.putExtra(EXTRA_IMAGE, image);
            return this;
        }

        public a_3 b(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        public a_3 b(String callToAction) {
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToAction);
            return this;
        }

        public Intent a() {
            return intent;
        }
    }
}
