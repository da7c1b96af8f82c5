/*
 * Stand-in for Facebook's Messenger share dialog (a sign-in service, not rebuilt here).
 * a(content) = can it show: never, Messenger is not on this device; static a(activity, content) = show.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareMessengerGenericTemplateContent;

public class a_2 {
    public a_2(Activity activity) {
    }

    public boolean a(ShareMessengerGenericTemplateContent content) {
        return false;
    }

    /** Showing needs Messenger; without it nothing is sent. */
    public static void a(Activity activity, ShareMessengerGenericTemplateContent content) {
        Log.w("MessageDialog", "Messenger is not installed, nothing sent from " + activity.getClass().getSimpleName());
    }
}
