/*
 * Shows one movie's details and lets the user share it, search, toggle it in the watchlist and
 * play it through a chosen site. The movie arrives through the static nextMovie that newIntent
 * sets. onCreate then builds the DetailActivityBinder, RelatedMoviesLoader and ModuleLoader, fills
 * the details and starts the related-movies fetch. Playing runs from the rate dialog to the site
 * chooser, and then either opens WebActivity for a configured domain or resolves the site with
 * ModuleLoader. ModuleLoader reports back through onLoaded, which picks a player by the first
 * video's play type. onResume sends the previous and current movie ids once play has started,
 * using the last id kept in Prefs.
 */
package org.weldalix.app.activity.details;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.activity.account.AccountUtils;
import org.weldalix.app.activity.list.MovieListActivity;
import org.weldalix.app.activity.offline.ConnectionUtils;
import org.weldalix.app.activity.player_jiaozi.JiaoZiPlayerActivity;
import org.weldalix.app.activity.web.WebActivity;
import org.weldalix.app.adapter.SiteAdapter;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.custom.listener.MenuFilterListener;
import org.weldalix.app.loader.ModuleLoader;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ModelWebPlayDomain;
import org.weldalix.app.model.VideoModel;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.AppLinks;
import org.weldalix.app.util.AppUtils;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.Logger;
import org.weldalix.app.util.PermissionUtil;

/**
 * Acts as the ModuleLoader listener, so site resolution results come back to onLoaded and
 * onProgress on this instance.
 */
public class DetailActivity extends ExitAdActivity implements ModuleLoader.LoadListener {

    /**
     * True from onResume until onPause; onLoaded only starts a player while it is true, so a
     * result that arrives while the screen is paused is dropped without a retry.
     */
    private boolean isResumed = true;
    /**
     * Set when a site resolve starts and cleared in onLoaded.
     */
    private boolean pendingPlay = false;
    /**
     * A new dialog is made for each resolve in onSiteSelected; onLoaded dismisses whichever one
     * was made last.
     */
    private MaterialDialog loadingDialog;
    private AdView adView;

    /**
     * The movie is passed through this static field, not through intent extras. It must be set
     * before the activity is created; each instance keeps the movie it was created with, so a
     * later newIntent call does not change the movie of an instance that already exists.
     */
    static ModelMovie nextMovie;
    /**
     * The initializer runs when Android constructs the activity, so the field takes whatever
     * nextMovie holds at that moment; if it is null, loadMovie finishes the activity at once.
     */
    private final ModelMovie movie = nextMovie;

    private DetailActivityBinder moviePresenter;
    private RelatedMoviesLoader relatedLoader;
    private ModuleLoader player;

    /**
     * The intent carries no extras, so the last call before the activity is built wins:
     * newIntent(ctx, a), then newIntent(ctx, b), then starting the first intent shows b.
     */
    public static Intent newIntent(Context context, ModelMovie movie) {
        Intent intent = new Intent(context, DetailActivity.class);
        DetailActivity.nextMovie = movie;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_movie_detail);

        setupToolbarTitle(getString(R.string.title_video_details));

        // Must run before loadMovie and before onResume, since both use moviePresenter and
        // relatedLoader.
        initPresenters();

        // The banner is kept so onResume and onPause can resume and pause it.
        adView = AdHelper.createBanner(this, 3);
        loadMovie();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Submitting a query opens the search list in MovieListActivity; closing the search or
        // changing the text does nothing here.
        setupSearchMenu(menu, new MenuFilterListener() {
            @Override
            public void onQuerySubmit(String query) {
                Intent intent = MovieListActivity.createSearchIntent(context, query);
                startActivity(intent);
            }

            @Override
            public void onSearchClosed() {

            }

            @Override
            public void onQueryChange(String query) {

            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            String title = getString(R.string.app_name);
            // The shared text combines a fixed store link with the movie's name and story, and the
            // app name is used as the share title.
            String text = "App URL: " + "https://play.google.com/store/apps/details?id=org.weldalix.app" + "\n" +
                    "Movie title: " + movie.name + "\n" +
                    "Story: " + movie.story;

            AppLinks.shareText(context, title, text);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.resumeBanner(adView);

        // Recording only starts after a play has been marked. With last id 42 and this movie 7,
        // recordPlayed(42, 7) is sent and 7 is stored, so the next detail screen reports 7 as its
        // previous movie.
        if (AccountUtils.isPlayStarted()) {
            int prevId = Prefs.getLastMovieId();
            // avoid first time to record.
            if (prevId == 0) {
                Logger.infoTagged(">>>>>", "onResume: DetailActivity: " + prevId + ", " + movie.id);
                Prefs.setLastMovieId(movie.id);
                isResumed = true;
                return;
            }
            relatedLoader.recordPlayed(prevId, movie.id);
            Logger.infoTagged(">>>>>", "onResume: DetailActivity: " + prevId + ", " + movie.id);
            Prefs.setLastMovieId(movie.id);
        }
        isResumed = true;
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        isResumed = false;
        super.onPause();
    }

    private void initPresenters() {
        moviePresenter = new DetailActivityBinder(this).bindViews().setMovie(movie);
        relatedLoader = new RelatedMoviesLoader(this).setPresenter(moviePresenter);
        player = new ModuleLoader(this);
    }

    private void loadMovie() {
        // A null movie means the screen was opened without newIntent setting nextMovie, so there
        // is nothing to show.
        if (null == movie) {
            finish();
            return;
        }
        moviePresenter.fillDetails();
        // The related fetch is asynchronous; its results reach moviePresenter through
        // RelatedMoviesLoader.
        relatedLoader.loadRelatedMovies(movie.id);
    }

    void onWatchlistClicked() {
        // Both read and write storage must be granted. If either is missing, Allow requests both
        // under REQUEST_CODE_OTHER and onRequestPermissionsResult finishes the toggle. Cancel
        // leaves the watchlist unchanged.
        if (!PermissionUtil.hasReadStoragePermission(this) || !PermissionUtil.hasWriteStoragePermission(this)) {
            DialogHelper.showConfirmDialog(this, "Permission", -1, "App needs storage permission to add watchlist.", "Allow", "Cancel", new DialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtil.REQUEST_CODE_OTHER);
                }

                @Override
                public void onNegative() {
                }
            });
        } else {
            toggleWatchlist();
        }
    }

    /**
     * Adds the movie if it is absent and removes it if present, then refreshes the watchlist
     * indicator so the view matches the stored list.
     */
    private void toggleWatchlist() {
        if (AppConfig.getWatchList().containsMovie(movie)) {
            AppConfig.getWatchList().removeMovie(movie);
        } else {
            AppConfig.getWatchList().addMovie(movie);
        }
        moviePresenter.updateWatchListState();
    }

    void playMovie() {
        // The site chooser opens only from the rate dialog's negative button; the positive button
        // does nothing here.
        DialogHelper.showRateDialog(context, -1, new DialogHelper.DialogCallback() {

            @Override
            public void onNegative() {
                SiteChooserDialog.showForMovie(context, movie, new SiteAdapter.ResolveCallback() {
                    @Override
                    public void onSiteSelected(String site) {
                        // Without a network, neither the direct web play nor the resolve is tried.
                        if (AppUtils.isNetworkConnected(context)) {
                            // A configured web-play domain for the site means the site opens
                            // directly in WebActivity; a null domain means ModuleLoader has to
                            // resolve it into playable videos.
                            ModelWebPlayDomain domain = AppConfig.getServerInfo().getWebPlayDomain(site);
                            if (domain == null) {
                                // try to resolve
                                try {
                                    // Failures while creating or showing the dialog are caught, so
                                    // player.load still runs without a progress dialog.
                                    loadingDialog = createLoadingDialog();
                                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                pendingPlay = true;
                                player.load(site);
                            } else {
                                // Domains flagged for WebView play are refused on devices where
                                // ConnectionUtils reports no WebView support.
                                if (domain.isGoogleWebViewPlay && !ConnectionUtils.supportsWebView(context)) {
                                    showMessage("Your device doesn't support to play this URL.");
                                    return;
                                }
                                Intent intent = WebActivity.newIntent(DetailActivity.this, movie.name, site);
                                startActivity(intent);
                            }
                        } else {
                            MessageUtils.showError(context, "Sorry, no internet connection");
                        }
                    }

                    @Override
                    public void onExternalOpen(String site) {
                        AppLinks.openUrl(context, site);
                    }
                });
            }

            @Override
            public void onPositive() {
            }
        });
        // This runs as soon as the rate dialog is shown, so the movie enters the watch history
        // even if the user never picks a site.
        AppConfig.getWatchHistory().addMovie(movie);
    }

    @Override
    protected void onDestroy() {
        // Asks the loader to stop any resolve still running before the activity is torn down.
        player.cancelLoad();
        super.onDestroy();
    }

    MaterialDialog createLoadingDialog() {
        // Back presses and outside touches cannot close the dialog, so the Close button is the
        // only way out, and it also cancels the load.
        return new MaterialDialog.Builder(this).title("Loading").content("Loading movie...")
                .cancelable(false).canceledOnTouchOutside(false)
                .progress(true, 0).progressIndeterminateStyle(true)
                .negativeText("Close").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (player != null) {
                            player.cancelLoad();
                        }
                    }
                })
                .build();
    }

    @Override
    public void onProgress(ArrayList<VideoModel> videoModels, int progress, int max) {
        // do nothing.
    }

    @Override
    public void onLoaded(ArrayList<VideoModel> videoModels) {
        // The dialog is dismissed for every result, whether it is empty or not.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        pendingPlay = false;
        // A non-empty list is played only while resumed, and only its first entry decides the
        // player. Type 0 hands the whole list to JiaoZiPlayerActivity. Types 1 and 2 open the
        // first video's value with its headers in WebActivity, and type 2 is skipped silently
        // without WebView support. Any other type shows a message.
        if (!ListUtils.isEmpty(videoModels)) {
            if (isResumed) {
                // Marking play as started makes later onResume calls send played-movie pairs.
                AccountUtils.markPlayStarted();
                VideoModel videoModel = videoModels.get(0);
                switch (videoModel.getPlayType()) {
                    case 0:
                        startActivity(JiaoZiPlayerActivity.createIntent(context, movie.name, videoModels));
                        break;

                    case 1:
                        startActivity(WebActivity.newIntentWithHeaders(this, movie.name, videoModel.getValue(), videoModel.getHeaderMap()));
                        break;

                    case 2:
                        if (ConnectionUtils.supportsWebView(context)) {
                            startActivity(WebActivity.newIntentWithHeaders(this, movie.name, videoModel.getValue(), videoModel.getHeaderMap()));
                        }
                        break;

                    default:
                        showMessage("Your device doesn't support to play this URL.");
                        break;
                }
            }
        } else {
            showMessage("Can't play this URL.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the watchlist request code is handled; when every permission is granted, the toggle
        // that started the request is completed.
        if (requestCode == PermissionUtil.REQUEST_CODE_OTHER) {
            if (PermissionUtil.allGranted(grantResults)) {
                toggleWatchlist();
            } else {
                showMessage("Storage permission is not granted.");
            }
        }
    }

}
