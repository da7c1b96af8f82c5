/*
 * Shows one address in a WebView with the headers passed by the caller. newIntent or
 * newIntentWithHeaders packs the title, address and header map as extras, and onCreate reads them
 * back. The WebViewClient answers ad requests with an empty body, runs the site script after each
 * page, and replaces a failed page with the offline page. The chrome client feeds load progress to
 * the KProgressBar.
 */
package org.weldalix.app.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.weldalix.app.R;
import org.weldalix.app.activity.offline.OfflinePage;
import org.weldalix.app.activity.web.progress.KProgressBar;
import org.weldalix.app.adblock.AdBlockFilter;
import org.weldalix.app.adblock.HtmlBridge;
import org.weldalix.app.adblock.SiteScriptInjector;
import org.weldalix.app.custom.ExitAdActivity;

/**
 * Plays a site in a WebView: the address is loaded with the given headers, ad addresses are
 * blocked, the site's clean-up script runs after each page, and a failed load shows the offline
 * page.
 */
public class WebActivity extends ExitAdActivity {
    /**
     * Extra keys used both by the intent builders and by onCreate, so they must match.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HEADERS = "headers";

    private WebView webView;
    private KProgressBar progressBar;

    public static Intent newIntent(Context context, String title, String url) {
        // An empty map instead of null means onCreate always gets a map to pass to loadUrl.
        return newIntentWithHeaders(context, title, url, new HashMap<String, String>());
    }

    public static Intent newIntentWithHeaders(Context context, String title, String url, HashMap<String, String> headers) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // HashMap is Serializable, so it travels as an extra and comes back through
        // getSerializableExtra.
        intent.putExtra(EXTRA_HEADERS, headers);
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setupToolbarTitle(getIntent().getStringExtra(EXTRA_TITLE));

        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webView);
        // Scripts must run for the site script and for the bridge below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the HtmlBridge under the name HtmlViewer.
        webView.addJavascriptInterface(new HtmlBridge(this), "HtmlViewer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (AdBlockFilter.getInstance(getApplicationContext()).shouldBlock(url)) {
                    // A blocked request gets an empty text response, so the page sees an empty
                    // load rather than a network error.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                // The default returns null, which lets WebView load the request itself.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page load, with that load's url.
                SiteScriptInjector.injectSiteScript(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The generated page is built from the failing url; a null base url leaves it
                // without a site origin.
                view.loadDataWithBaseURL(null, OfflinePage.buildPage(failingUrl), "text/html", "utf-8", null);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, the same range the bar draws.
                progressBar.setProgress(newProgress);
            }
        });

        @SuppressWarnings("unchecked")
        HashMap<String, String> headers = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_HEADERS);
        // The headers go with this first request.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL), headers);
    }

    @Override
    protected void onDestroy() {
        // Stops the page, and any video it plays, with the screen.
        webView.destroy();
        // The WebView is destroyed before the activity's own teardown.
        super.onDestroy();
    }
}
