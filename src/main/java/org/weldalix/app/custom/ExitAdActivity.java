/*
 * Base for screens that show an interstitial before closing. finishAfterAd closes at once when
 * admob or the interstitial is off; otherwise it closes after InterstitialAds reports a result.
 */
package org.weldalix.app.custom;

import android.os.Bundle;

import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.theme.ThemeHelper;

public class ExitAdActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created afterwards use it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears, on every return to this screen, the reserved flag that InterstitialAds sets
        // while an ad is showing.
        Prefs.setReserved(false);
    }

    public void finishAfterAd() {
        if (!AppConfig.isAdmobEnabled() || !AppConfig.getAdmob().isVisibleInter()) {
            finish();
            return;
        }
        InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
            @Override
            public void onResult(boolean isClicked) {
                finish();
            }
        });
    }
}
