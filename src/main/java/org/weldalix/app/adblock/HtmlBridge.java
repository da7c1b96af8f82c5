/*
 * Exposes showHTML to page JavaScript through @JavascriptInterface; it logs the whole markup it is
 * handed via Logger.debugLong.
 */
package org.weldalix.app.adblock;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.weldalix.app.util.Logger;

public class HtmlBridge {
    private Context context;

    public HtmlBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        Logger.debugLong("--HTML--", html);
    }
}
