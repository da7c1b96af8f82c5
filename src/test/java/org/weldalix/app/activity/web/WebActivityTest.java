/*
 * Opens WebActivity through newIntentWithHeaders and checks what its WebView loads: the given
 * address with its extra headers under the given title, and the offline page after a load error.
 */
package org.weldalix.app.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.weldalix.app.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity open(String url, HashMap<String, String> headers) {
        return Robolectric.buildActivity(WebActivity.class, WebActivity.newIntentWithHeaders(
                RuntimeEnvironment.getApplication(), "Episode 1", url, headers)).setup().get();
    }

    @Test
    public void loadsTheAddressWithItsHeadersUnderTheTitle() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://127.0.0.1/page");
        WebActivity activity = open("http://127.0.0.1/play", headers);

        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals("http://127.0.0.1/play", webView.getLastLoadedUrl());
        // The header map must arrive unchanged as the additional headers of the loadUrl call.
        assertEquals(headers, webView.getLastAdditionalHttpHeaders());
        assertEquals("Episode 1", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aFailedLoadShowsTheOfflinePageForTheAddress() {
        WebActivity activity = open("http://127.0.0.1/gone", new HashMap<String, String>());
        WebView view = (WebView) activity.findViewById(R.id.webView);

        // Calls the activity's WebViewClient directly with an error for the address, as a failed
        // load would.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1/gone");

        // The offline page is loaded as HTML data whose reload line points back at the failed
        // address, the same line OfflinePageTest checks.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.contains("window.location.href = \"http://127.0.0.1/gone\""));
    }
}
