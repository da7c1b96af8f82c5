/*
 * Runs the main dashboard screen. On creation it wires the sidebar, home content and boom menu,
 * sets up the banner and preloaded ads, then asks for storage permission and may suggest a VPN.
 * HomeController and BoomMenuController both drive this activity, and MovieLoader feeds related
 * movies back through showMovies into HomeController. On each later resume it compares the last
 * movie id stored in Prefs with the one it saw before, and reloads related movies when that id
 * changed. Back must be pressed twice within 1.5 seconds to leave.
 */
package org.weldalix.app.activity.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.ads.RewardedAds;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.activity.list.MovieListActivity;
import org.weldalix.app.custom.listener.MenuFilterListener;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.sidebar.SidebarController;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.PermissionUtil;
import org.weldalix.app.vpn.HomeActivity;

public class MainActivity extends ExitAdActivity {

    /**
     * True for 1500 ms after a first back press; a second press inside that window exits or shows
     * the rating dialog.
     */
    private boolean backPressedOnce = false;
    private MovieLoader movieLoader;
    /**
     * False until the first onResume, so that first pass skips the related reload and the
     * interstitial.
     */
    private boolean resumed = false;
    /**
     * Movie id whose related movies were last requested; it starts from the value stored in Prefs,
     * where 0 means none.
     */
    private int lastMovieId = 0;
    private HomeController homeController;

    protected LinearLayout bannerLayout;
    /**
     * Set when the VPN service connection binds and cleared on disconnect.
     */
    private IOpenVPNServiceInternal vpnService;
    private AdView adView;

    private ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedMenuId = R.id.menu_dashboard;
        super.setContentView(R.layout.activity_main);
        initialize();
    }

    /**
     * Order matters: homeController is created in setupHomeView, and showMovies needs it before
     * any related movies arrive from movieLoader.
     */
    private void initialize() {
        movieLoader = new MovieLoader(this);
        lastMovieId = Prefs.getLastMovieId();
        setupSidebar();
        setupHomeView();
        setupAds();
        requestStoragePermission();
        showVpnRecommendation();
    }

    private void showVpnRecommendation() {
        // The prompt needs both server flags on, and is skipped while a VPN is already active.
        if (!AppConfig.getServerInfo().control.vpnEnabled || !AppConfig.getServerInfo().control.vpnRecommend)
            return;

        if (VpnStatus.isVPNActive())
            return;

        if (Prefs.isAlwaysUseVpn()) {
            // With the always-use preference set, the VPN screen opens without asking.
            HomeActivity.start(this, true);
        } else {
            // recommend VPN
            DialogHelper.showVpnPrompt(this, new DialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    // Reads the preference again at the moment the user agrees, instead of reusing
                    // the earlier check.
                    HomeActivity.start(MainActivity.this, Prefs.isAlwaysUseVpn());
                }

                @Override
                public void onNegative() {
                    // ignore
                }
            });
        }
    }

    private void setupAds() {
        Prefs.setReserved(false);
        // When ads are off, adView stays null, and that null is still passed to resumeBanner and
        // pauseBanner.
        if(!AdHelper.canShowAds(this))
            return;

        adView = AdHelper.createBanner(this, 1);
        InterstitialAds.preload(this);
        RewardedAds.preload(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);

        if (!resumed) {
            resumed = true;
            return;
        }
        // reload related movies when the last stored movie id changed
        int movieId = Prefs.getLastMovieId();
        // For example, with lastMovieId 0, a stored id of 42 loads related movies for 42, and the
        // next resume with 42 still stored does nothing. A stored 0 never triggers a load.
        if (movieId != 0 && movieId != lastMovieId) {
            lastMovieId = movieId;
            movieLoader.loadRelatedMovies(lastMovieId);
        }

        if (Prefs.shouldShowInterstitial()) {
            InterstitialAds.show(null);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, the reverse of onResume, where it is resumed
        // after super.
        AdHelper.pauseBanner(adView);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_find, menu);
        setupSearchMenu(menu, new MenuFilterListener() {
            @Override
            public void onQuerySubmit(String query) {
                // Search results open directly with startActivity rather than through
                // launchWithAd.
                startActivity(MovieListActivity.createSearchIntent(activity, query));
            }
            @Override
            public void onQueryChange(String keyword) {
                // ignore
            }

            @Override
            public void onSearchClosed() {
                // ignore
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // When the rating dialog is shown, the activity is not finished here.
            if (AppConfig.shouldShowRating()) {
                DialogHelper.showRateDialog(activity, -1, null);
            } else {
                finish();
            }
            return;
        }

        backPressedOnce = true;
        showMessage(getString(R.string.click_back_again));
        // Clears the flag after 1500 ms, so a later single press only shows the hint again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored here, and a denial only shows a message.
        if (requestCode == PermissionUtil.REQUEST_CODE_OTHER) {
            if (!PermissionUtil.allGranted(grantResults)) {
                showMessage("Storage permission is not granted.");
            }
        }
    }

    private void setupHomeView() {
        bannerLayout = findViewById(R.id.bannerContainer);
        homeController = new HomeController(this);
        homeController.start();
        new BoomMenuController(this).setupBoomMenu();
    }

    private void setupSidebar() {
        new SidebarController(this).setup();
    }

    private void requestStoragePermission() {
        // Missing either the read or the write permission is enough to show the dialog, and Allow
        // then requests both together.
        if (!PermissionUtil.hasReadStoragePermission(this)
                || !PermissionUtil.hasWriteStoragePermission(this)) {
            DialogHelper.showConfirmDialog(this, "Permission", -1,
                    "App needs storage permission to use Download, Watchlist and History features.", "Allow", "Cancel",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {
                            PermissionUtil.requestPermissions(activity, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, PermissionUtil.REQUEST_CODE_OTHER);
                        }

                        @Override
                        public void onNegative() {
                            // nothing
                        }
                    });
        }
    }

    /**
     * Requires homeController to be created first; called with related movies from MovieLoader.
     */
    public void showMovies(ArrayList<ModelMovie> movies) {
        homeController.updateMovies(movies);
    }

}
