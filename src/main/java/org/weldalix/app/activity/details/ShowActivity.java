/*
 * Shows a TV show's details, episodes and related titles, with the same share, search, watchlist
 * and play flow as the movie screen. The show arrives through the static nextMovie that newIntent
 * sets. loadData has ShowActivityBinder fill the details and load episodes, and has ShowDataLoader
 * fetch related titles. playEpisode remembers the chosen episode so the title given to players is
 * the show name plus the episode name. The rate dialog leads to the site chooser, and then to
 * either WebActivity or a ModuleLoader resolve whose result lands in onLoaded.
 */
package org.weldalix.app.activity.details;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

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
import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.ModelWebPlayDomain;
import org.weldalix.app.model.VideoModel;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.AppLinks;
import org.weldalix.app.util.AppUtils;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.PermissionUtil;

public class ShowActivity extends ExitAdActivity implements ModuleLoader.LoadListener {

    /**
     * The show is passed through this static field, which newIntent sets. Each instance keeps the
     * show it was created with, so a later newIntent call does not replace it for an existing screen.
     */
    static ModelMovie nextMovie;
    /**
     * Captured when Android constructs the activity, from whatever newIntent last stored.
     */
    private final ModelMovie movie = nextMovie;

    /**
     * True between onResume and onPause; onLoaded starts a player only while it is true.
     */
    private boolean isResumed = true;
    private boolean pendingPlay = false;
    private MaterialDialog loadingDialog;
    private AdView adView;
    private ShowActivityBinder moviePresenter;
    private ShowDataLoader dataLoader;
    private List<IndexableString> episodes = new ArrayList<>();
    private ModuleLoader player;
    /**
     * Remembered so the asynchronous onLoaded can still build the title. With show "Foo" and
     * episode "E1", the players get "Foo E1"; when it is null, they get the show name alone.
     */
    private ModelEpisode selectedEpisode = null;

    /**
     * The intent carries no extras; the show travels only through nextMovie, so the last call
     * before creation decides it.
     */
    public static Intent newIntent(Context context, ModelMovie movie) {
        Intent intent = new Intent(context, ShowActivity.class);
        ShowActivity.nextMovie = movie;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_show_detail);

        setupToolbarTitle("TV Show Details");

        // Must precede loadData and onResume, which use moviePresenter and dataLoader.
        initPresenters();

        adView = AdHelper.createBanner(this, 3);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Submitting a query opens MovieListActivity's search list; close and text-change events
        // are ignored.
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
            // The share text combines a fixed store link with the show's name and story.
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

        // Once play has started, the stored previous id and this show's id are sent through
        // ShowDataLoader, and this id becomes the new last id. With last id 42 and show 9, (42, 9)
        // is sent and 9 is stored.
        if (AccountUtils.isPlayStarted()) {
            int prevId = Prefs.getLastMovieId();
            // avoid first time to record.
            if (prevId == 0) {
                Prefs.setLastMovieId(movie.id);
                isResumed = true;
                return;
            }
            dataLoader.recordPlayed(prevId, movie.id);
            Prefs.setLastMovieId(movie.id);
        }
        isResumed = true;
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        // Cleared before super.onPause so results arriving during the pause are not played.
        isResumed = false;
        super.onPause();
    }

    private void initPresenters() {
        moviePresenter = new ShowActivityBinder(this).bindViews().setMovie(movie);
        dataLoader = new ShowDataLoader(this).setBinder(moviePresenter);
        player = new ModuleLoader(this);
    }

    /**
     * Episodes and details come from the binder, while related titles come from the network
     * through ShowDataLoader.
     */
    private void loadData() {
        moviePresenter.fillDetails();
        moviePresenter.loadEpisodes();
        dataLoader.loadRelated(movie.id);
    }

    void onWatchlistClicked() {
        // Both storage permissions must be granted. Allow requests both under REQUEST_CODE_OTHER,
        // and onRequestPermissionsResult completes the toggle.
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
     * Adds the show if absent and removes it if present, then refreshes the watchlist indicator.
     */
    private void toggleWatchlist() {
        if (AppConfig.getWatchList().containsMovie(movie)) {
            AppConfig.getWatchList().removeMovie(movie);
        } else {
            AppConfig.getWatchList().addMovie(movie);
        }
        moviePresenter.updateWatchListState();
    }

    void playEpisode(final ModelEpisode episode) {
        // Stored before any dialog so both the direct web path and onLoaded see the same episode.
        this.selectedEpisode = episode;
        DialogHelper.showRateDialog(context, -1, new DialogHelper.DialogCallback() {

            @Override
            public void onNegative() {
                // The chooser lists sites for the episode, not the show, and opens only on the
                // rate dialog's negative button.
                SiteChooserDialog.showForEpisode(context, episode, new SiteAdapter.ResolveCallback() {
                    @Override
                    public void onSiteSelected(String site) {
                        if (AppUtils.isNetworkConnected(context)) {
                            ModelWebPlayDomain domain = AppConfig.getServerInfo().getWebPlayDomain(site);
                            // A null domain means the site must be resolved by ModuleLoader; a
                            // known domain opens directly in WebActivity.
                            if (domain == null) {
                                // try to resolve
                                try {
                                    // Failures creating or showing the dialog are caught so the
                                    // resolve still starts.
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
                                // WebView-only domains are refused when the device lacks WebView
                                // support.
                                if (domain.isGoogleWebViewPlay && !ConnectionUtils.supportsWebView(context)) {
                                    showMessage("Your device doesn't support to play this URL.");
                                    return;
                                }
                                String title = movie.name;
                                if (selectedEpisode != null) {
                                    title += " " + selectedEpisode.name;
                                }
                                Intent intent = WebActivity.newIntent(ShowActivity.this, title, site);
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
        // Records the show, not the episode, in watch history, and does so as soon as the rate
        // dialog appears.
        AppConfig.getWatchHistory().addMovie(movie);
    }

    MaterialDialog createLoadingDialog() {
        // Unlike the movie screen's dialog, this one has no Close callback and keeps the default
        // cancel behavior, so closing it does not stop the resolve.
        return new MaterialDialog.Builder(this)
                .title("Loading")
                .progress(true, 0).progressIndeterminateStyle(true)
                .negativeText("Close")
                .build();

    }

    @Override
    public void onProgress(ArrayList<VideoModel> videoModels, int progress, int max) {
    }

    @Override
    public void onLoaded(ArrayList<VideoModel> videoModels) {
        // The dialog is dismissed and the pending flag cleared for every result, empty or not.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        pendingPlay = false;
        if (!ListUtils.isEmpty(videoModels)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            pendingPlay = false;
            // Results are played only while the screen is resumed; otherwise they are dropped.
            if (isResumed) {
                // Marking play as started turns on played-pair recording in later onResume calls.
                AccountUtils.markPlayStarted();
                String title = movie.name;
                if (selectedEpisode != null) {
                    title += " " + selectedEpisode.name;
                }

                VideoModel videoModel = videoModels.get(0);
                // Only the first video's play type decides the player. Type 0 passes the whole
                // list to JiaoZiPlayerActivity. Types 1 and 2 open its value with headers in
                // WebActivity, and type 2 does nothing without WebView support. Other types show a
                // message.
                switch (videoModel.getPlayType()) {
                    case 0:
                        startActivity(JiaoZiPlayerActivity.createIntent(context, title, videoModels));
                        break;

                    case 1:
                        startActivity(WebActivity.newIntentWithHeaders(this, title, videoModel.getValue(), videoModel.getHeaderMap()));
                        break;

                    case 2:
                        if (ConnectionUtils.supportsWebView(context)) {
                            startActivity(WebActivity.newIntentWithHeaders(this, title, videoModel.getValue(), videoModel.getHeaderMap()));
                        }
                        break;

                    default:
                        showMessage("Your device doesn't support to play this URL.");
                        break;
                }
            }
        } else {
            // A null or empty result shows this message.
            showMessage("Can't play this URL.");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the watchlist request is handled; full grant completes the pending toggle, and
        // anything less shows a message.
        if (requestCode == PermissionUtil.REQUEST_CODE_OTHER) {
            if (PermissionUtil.allGranted(grantResults)) {
                toggleWatchlist();
            } else {
                showMessage("Storage permission is not granted.");
            }
        }
    }
}
