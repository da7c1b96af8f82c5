/* Stand-in for Facebook share's Messenger template content (a sign-in service, not rebuilt here): a ref and one element. */
package com.facebook.share.model;

public class ShareMessengerGenericTemplateContent {
    public final String ref;
    public final ShareMessengerGenericTemplateElement element;

    private ShareMessengerGenericTemplateContent(a_2 builder) {
        ref = builder.ref;
        element = builder.element;
    }

    /** Builder: b(ref), a(element), a() = build. */
    public static class a_2 {
        private String ref;
        private ShareMessengerGenericTemplateElement element;

        public a_2 b(String ref) {
            this.ref = ref;
            return this;
        }

        public a_2 a(ShareMessengerGenericTemplateElement element) {
            this.element = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent a() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
