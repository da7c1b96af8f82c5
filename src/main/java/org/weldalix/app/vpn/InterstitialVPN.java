/*
 * Activity with no layout of its own that shows one VPN interstitial ad, then ends the app task
 * through ExitActivity. Ads turned off, a load failure and closing the ad each finish this
 * activity and start ExitActivity. Prefs.setReserved is true only from when a loaded ad is shown
 * until it is closed.
 */
package org.weldalix.app.vpn;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;

public class InterstitialVPN extends Activity {


    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadInterstitial() {

        // No ad is requested when Prefs.isDisabled() is true or the config turns the VPN
        // interstitial off; the activity then closes as it does after the ad.
        if (Prefs.isDisabled()) {
            finish();
            ExitActivity.start(this);
            return;
        }
        interstitialAd = new InterstitialAd(getApplicationContext());

        if (!AppConfig.isAdmobEnabled() || !AppConfig.getAdmob().isVisibleVpnInter()) {
            // Ad disabled: nothing to load
            finish();
            ExitActivity.start(this);
            return;
        }
        interstitialAd.setAdUnitId(AppConfig.getAdmob().vpnInter.unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and the reserved flag marks it as on screen
                // until onAdClosed clears it.
                interstitialAd.show();
                Prefs.setReserved(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load exits the same way as a closed ad; the reserved flag is left alone
                // because it was never set on this path.
                finish();
                ExitActivity.start(InterstitialVPN.this);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Prefs.setReserved(false);
                finish();
                ExitActivity.start(InterstitialVPN.this);
            }

            @Override
            public void onAdLeftApplication() {
                // Only the superclass handler runs here; finishing is left to onAdClosed.
                super.onAdLeftApplication();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
