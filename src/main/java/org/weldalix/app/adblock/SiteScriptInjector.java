/*
 * Runs per-site JavaScript from the server config in a WebView, choosing the script by the page's
 * host as extractHost reduces it.
 */
package org.weldalix.app.adblock;

import android.os.Build;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.weldalix.app.AppConstants;
import org.weldalix.app.model.ModelSiteCleanItem;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.util.ListUtils;

public class SiteScriptInjector {

    private static HashMap<String, String> siteScripts = new HashMap<>();

    /**
     * evaluateJavascript exists only from KitKat on. Earlier versions run the script by loading it
     * as a javascript: URL, which is why injectSiteScript adds that prefix.
     */
    public static void runScript(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * Fills the domain-to-script map once. While the config list is empty the map stays empty, and
     * the load is retried on the next call. A repeated domain keeps its last script.
     */
    private static void loadSiteScripts() {
        if (!ListUtils.isEmpty(siteScripts)) {
            return;
        }
        ArrayList<ModelSiteCleanItem> siteCleanList = AppConfig.getServerInfo().siteCleanList;

        if (ListUtils.isEmpty(siteCleanList)) {
            return;
        }
        for (ModelSiteCleanItem item : siteCleanList) {
            siteScripts.put(item.domain, item.script);
        }
    }

    public static void injectSiteScript(WebView webView, String url) {
        // Uses the same gate as the server rules in AdBlockFilter.
        if (!AppConstants.enableAnalytics || AppConfig.getServerInfo().adblock == null) {
            return;
        }
        loadSiteScripts();

        if (url == null) {
            return;
        }
        String domain;

        try {
            domain = AdBlockFilter.extractHost(url);
        } catch (URISyntaxException e) {
            return;
        }
        String script = siteScripts.get(domain);

        if (ListUtils.isEmpty(script)) {
            return;
        }
        runScript(webView, "javascript:" + script);
    }

}
