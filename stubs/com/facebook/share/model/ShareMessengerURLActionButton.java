/* Stand-in for Facebook share's Messenger URL button (a sign-in service, not rebuilt here): a title and a link. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerURLActionButton {
    public final String title;
    public final Uri url;

    private ShareMessengerURLActionButton(a_2 builder) {
        title = builder.title;
        url = builder.url;
    }

    /** Builder: a(title), a(url), a() = build. */
    public static class a_2 {
        private String title;
        private Uri url;

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public a_2 a(Uri url) {
            this.url = url;
            return this;
        }

        public ShareMessengerURLActionButton a() {
            return new ShareMessengerURLActionButton(this);
        }
    }
}
