/* Stand-in for Facebook share's Messenger template element (a sign-in service, not rebuilt here): title, subtitle, image and one button. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerGenericTemplateElement {
    public final String title;
    public final String subtitle;
    public final Uri imageUrl;
    public final ShareMessengerURLActionButton button;

    private ShareMessengerGenericTemplateElement(a_2 builder) {
        title = builder.title;
        subtitle = builder.subtitle;
        imageUrl = builder.imageUrl;
        button = builder.button;
    }

    /** Builder: a(title), b(subtitle), a(imageUrl), a(button), a() = build. */
    public static class a_2 {
        private String title;
        private String subtitle;
        private Uri imageUrl;
        private ShareMessengerURLActionButton button;

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public a_2 b(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public a_2 a(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public a_2 a(ShareMessengerURLActionButton button) {
            this.button = button;
            return this;
        }

        public ShareMessengerGenericTemplateElement a() {
            return new ShareMessengerGenericTemplateElement(this);
        }
    }
}
