/*
 * Decides whether banner ads may show, builds an AdMob banner into a screen's bannerContainer, and
 * passes pause and resume on to it. createBanner reads the server's admob settings on every call
 * and returns the AdView, or null when it added nothing. Screens keep that result and hand it back
 * to resumeBanner and pauseBanner, which accept the null.
 */
package org.weldalix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.weldalix.app.R;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;

/**
 * Banner ads for the screens that have a bannerContainer. The banner index picks the unit in the
 * server's admob.banner list (0 player, 1 home, 2 lists, 3 details and downloads).
 */
public class AdHelper {

    /**
     * Both conditions must hold: the server config turns AdMob on, and the stored preference read
     * by Prefs.isDisabled is false.
     */
    public static boolean canShowAds(Context context) {
        return AppConfig.isAdmobEnabled() && !Prefs.isDisabled();
    }

    public static AdView createBanner(Activity activity, int index) {
        // The window's decor view is the root of the whole activity, so the bannerContainer is
        // found wherever it sits in the layout.
        return createBanner(activity.getWindow().getDecorView(), index);
    }

    /**
     * Puts a banner into the bannerContainer LinearLayout under root and starts loading it.
     * Returns null, adding nothing, when ads are off or this banner is not visible.
     */
    public static AdView createBanner(View root, int index) {
        if (!AppConfig.isAdmobEnabled() || !AppConfig.getAdmob().isVisible(index)) {
            return null;
        }
        LinearLayout container = root.findViewById(R.id.bannerContainer);
        AdView adView = new AdView(root.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConfig.getAdmob().getBannerId(index));
        container.addView(adView);
        // The view is added before loading starts, so the container already holds it while the ad
        // request runs.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void resumeBanner(AdView adView) {
        // Null comes from createBanner when no banner was added, so screens can call this without
        // checking.
        if (adView != null) {
            adView.resume();
        }
    }

    public static void pauseBanner(AdView adView) {
        if (adView != null) {
            adView.pause();
        }
    }
}
