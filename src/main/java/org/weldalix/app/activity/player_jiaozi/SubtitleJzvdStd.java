/*
 * Extends the library's standard player with subtitle, download and banner-ad controls. init looks
 * up the extra views, makes the overlay children draggable, binds the subtitle text to the
 * SubtitleManager, loads a banner, and hides the extra buttons until setUp decides which ones to
 * show. Subtitle search runs through SubtitleFinder: the dialog submits a query, results arrive in
 * showSubtitleResults, a picked result is downloaded, and onSubtitleDownloaded loads the file into
 * the manager. The isSearching and isDownloading flags turn away a second request while one is in
 * flight. Banner counters and the shown flag are static, so they carry over between player
 * instances.
 */
package org.weldalix.app.activity.player_jiaozi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.d.a.SubtitleResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.subtitle.SubtitleFinder;
import org.weldalix.app.subtitle.SubtitleManager;
import org.weldalix.app.subtitle.listener.ManagerListener;
import org.weldalix.app.subtitle.setting.SettingsDialog;
import org.weldalix.app.util.DialogUtil;
import org.weldalix.app.util.ListUtils;
import org.weldalix.app.util.SharedDataStore;

public class SubtitleJzvdStd extends JzvdStd implements
        ManagerListener, SubtitleFinder.FinderCallback {

    /**
     * Opens only on banner loads whose counter sits on an interval boundary; it then schedules the
     * hint messages.
     */
    private static boolean adGate = true;
    /**
     * Set once the banner is opened, left for another app, or closed. While it is set, the banner
     * is removed again on resume.
     */
    private static boolean adShown;
    /**
     * Counts loaded banners; it is reduced modulo the configured interval on each load.
     */
    private static int adCounter;

    private DragLinearLayout dragLayout;

    private TextView subtitleText;
    private AdView adView;
    private SubtitleFinder subtitleFinder;
    private SubtitleManager subtitleManager;
    private Dialog resultsDialog;
    private View subtitleLayout;
    /**
     * Default search query, taken from the data source title in setUp.
     */
    private String currentVideoTitle = "";
    /**
     * Name of the picked result. It is passed as the label when the downloaded file is loaded,
     * then cleared.
     */
    private String pendingSubtitleName;
    /**
     * Blocks a second search until results arrive, an error is reported, or the dialog is
     * cancelled.
     */
    private boolean isSearching = false;
    private boolean isDownloading = false;
    /**
     * Built with the constructing thread's Looper; ad hints and the login-failure warning are
     * posted through it.
     */
    private Handler handler = new Handler();

    public ImageView subtitleButton;
    public ImageView subtitleToggle;
    public ImageView subtitleSettingButton;
    public ImageView downloadButton;

    /**
     * Style values read by applySubtitleStyle; the text size is scaled by the display's
     * scaledDensity.
     */
    public int subtitleBgColor = Color.TRANSPARENT;
    public int subtitleTextColor = Color.WHITE;
    public int subtitleTextSize = 12;
    /**
     * Must be set before setUp, because setUp reads it to show or hide the download button.
     */
    public boolean downloadEnabled = true;
    private View.OnClickListener downloadClickListener = null;
    private View.OnClickListener secondaryClickListener = null;

    public SubtitleJzvdStd(Context context) {
        super(context);
    }

    public SubtitleJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jzvd_subtitle;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        subtitleButton = findViewById(R.id.buttonSubtitle);
        subtitleToggle = findViewById(R.id.toggleSubtitle);
        subtitleSettingButton = findViewById(R.id.buttonSubtitleSetting);
        downloadButton = findViewById(R.id.buttonDownload);
        dragLayout = findViewById(R.id.dragLayout);
        subtitleLayout = findViewById(R.id.layoutSubtitle);
        subtitleText = findViewById(R.id.textSubTitle);

        // Each child is its own drag handle, so the user can reorder any overlay item by dragging
        // it.
        if (dragLayout != null) {
            for (int i = 0; i < dragLayout.getChildCount(); i++) {
                View child = dragLayout.getChildAt(i);
                dragLayout.setViewDraggable(child, child);
            }
        }

        // When the layout has the subtitle views, the manager is attached here. Otherwise
        // subtitleManager stays null and setUp keeps the search and settings buttons hidden.
        if (subtitleLayout != null && subtitleText != null) {
            bindSubtitleViews(subtitleLayout, subtitleText);
        }
        loadBannerAd();

        // All four extra buttons start hidden, and setUp shows the ones that apply. Their clicks
        // come back to this view's onClick.
        subtitleButton.setVisibility(GONE);
        subtitleToggle.setVisibility(GONE);
        subtitleSettingButton.setVisibility(GONE);
        downloadButton.setVisibility(GONE);
        subtitleButton.setOnClickListener(this);
        subtitleToggle.setOnClickListener(this);
        subtitleSettingButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        subtitleFinder = new SubtitleFinder(context, this);
    }

    @Override
    public void setUp(cn.jzvd.JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // The search and settings buttons appear only when a subtitle manager was bound in init;
        // the toggle is always shown.
        if (subtitleManager != null) {
            subtitleButton.setVisibility(VISIBLE);
            subtitleSettingButton.setVisibility(VISIBLE);
        }
        subtitleToggle.setVisibility(VISIBLE);
        currentVideoTitle = jzDataSource.title;
        // The button is shown only when downloads are enabled and the lowercased current URL does
        // not contain m3u8. For example, a URL ending in index.M3U8 hides it.
        if (downloadEnabled && !((String) jzDataSource.getCurrentUrl()).toLowerCase().contains("m3u8")) {
            downloadButton.setVisibility(VISIBLE);
        } else {
            downloadButton.setVisibility(GONE);
        }
    }


    public void resumeAds() {
        AdHelper.resumeBanner(adView);
        // adShown is static, so a banner the user interacted with in an earlier player is also
        // dropped here.
        if (adShown) removeBannerAd();
    }

    public void pauseAds() {
        AdHelper.pauseBanner(adView);
    }

    /**
     * Also releases the subtitle manager, so the activity frees both through this single call in
     * onDestroy.
     */
    protected void destroyAds() {
        if (adView != null) adView.destroy();
        if (subtitleManager != null) subtitleManager.release();
    }

    private void loadBannerAd() {
        // Returns early when there is no ad config or a banner already exists. Otherwise adShown
        // is reset for the new banner.
        if (AppConfig.getAdmob() == null) return;
        if (adView != null) return;

        adShown = false;
        adView = AdHelper.createBanner(this, 0);
        if (adView == null) return;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                int interval = AppConfig.getAdInterval();
                if (interval <= 0) return;

                // Each load advances a counter kept modulo the interval, and the gate opens when
                // that counter is 0. With an interval of 3, the gate opens on the 1st, 4th and 7th
                // loads. A non-positive interval skips all of this, including the counter.
                adCounter %= interval;
                adGate = (adCounter == 0);
                if (adGate) {
                    // After 10 s a hint is shown if no interaction has happened yet and
                    // the player is playing. A second hint follows 5 s later without rechecking.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!adShown && mediaInterface.isPlaying()) {
                                MessageUtils.showInfoRes(SubtitleJzvdStd.this.getContext(), R.string.msg_hide_ad);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageUtils.showInfoRes(SubtitleJzvdStd.this.getContext(), R.string.msg_click_ad);
                                    }
                                }, 5000);
                            }
                        }
                    }, 10000);
                }
                adCounter++;
            }

            @Override
            public void onAdOpened() {
                // Opening, leaving the app through, or closing the banner all mark it as shown and
                // remove it straight away.
                adShown = true;
                removeBannerAd();
            }

            @Override
            public void onAdLeftApplication() {
                adShown = true;
                removeBannerAd();
            }

            @Override
            public void onAdClosed() {
                adShown = true;
                removeBannerAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {}
        });
    }

    /**
     * Destroys and detaches the banner and hides its container. Setting adView to null makes later
     * calls return early. Any exception is caught and logged.
     */
    private void removeBannerAd() {
        try {
            if (adView == null) return;
            adView.destroy();
            adView.setEnabled(false);
            adView.setVisibility(GONE);
            LinearLayout adContainer = findViewById(R.id.bannerContainer);
            adContainer.removeView(adView);
            adContainer.invalidate();
            adContainer.setVisibility(GONE);
            adView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the manager returned by getInstance to this player and text view. init calls this
     * only when both subtitle views exist.
     */
    public void bindSubtitleViews(View subtitleLayout, TextView textSubTitle) {
        this.subtitleLayout = subtitleLayout;
        this.subtitleText = textSubTitle;
        this.subtitleManager = SubtitleManager.getInstance(getContext());
        this.subtitleManager.setPlayer(this);
        this.subtitleManager.setSubtitleView(textSubTitle);
    }

    public void setDownloadClickListener(View.OnClickListener listener) {
        downloadClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The library's handler runs first, so the standard controls keep working alongside the
        // extra buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonSubtitle:
                searchSubtitles(currentVideoTitle);
                break;

            case R.id.toggleSubtitle:
                if (subtitleLayout != null) {
                    // Red marks the subtitles as shown and white as hidden; showSubtitleFile also
                    // sets the shown state.
                    if (subtitleLayout.getVisibility() == View.VISIBLE) {
                        subtitleLayout.setVisibility(View.GONE);
                        subtitleToggle.setColorFilter(Color.WHITE);
                    } else {
                        subtitleLayout.setVisibility(View.VISIBLE);
                        subtitleToggle.setColorFilter(Color.RED);
                    }
                }
                break;

            case R.id.buttonSubtitleSetting:
                // Playback is paused before the dialog opens, which starts from the manager's
                // current position and offset.
                pausePlayback();
                final SettingsDialog settingsDialog = new SettingsDialog(this,
                        subtitleManager.getPositionMillis(),
                        subtitleManager.getOffsetMillis());
                settingsDialog.show();
                break;

            case R.id.buttonDownload:
                if (downloadClickListener != null) {
                    downloadClickListener.onClick(v);
                }
                break;
        }
    }

    public void showSubtitleFile(String path, String language,
                                 ManagerListener listener) {
        // Any loaded subtitle is released before the new file is loaded with its label and
        // listener. The overlay is then shown with the toggle marked active.
        subtitleManager.release();
        subtitleManager.load(path)
                .setLabel(language)
                .setListener(listener)
                .start();
        subtitleToggle.setClickable(true);
        subtitleToggle.setColorFilter(Color.RED);
        if (subtitleLayout != null) subtitleLayout.setVisibility(View.VISIBLE);
    }

    public void searchSubtitles(String filePath) {
        DialogUtil.showSubtitleDialog(getContext(), filePath, subtitleFinder, new DialogUtil.SubtitleCallback() {
            @Override
            public void onSubmit(String title, String langCode) {
                // A second submit while a search is running only shows a warning.
                if (isSearching) {
                    MessageUtils.showWarning(getContext(), "Just a moment...");
                    return;
                }
                isSearching = true;
                // Spaces become underscores, for example a title of "The Movie" is saved to
                // The_Movie.srt in internal storage.
                String fileName = title.replace(" ", "_") + ".srt";
                String dstPath = SharedDataStore.getInternalFile(fileName).getAbsolutePath();
                subtitleFinder.search(dstPath, title, langCode);
                MessageUtils.showInfo(SubtitleJzvdStd.this.getContext(), "Starting find subtitles...");
            }

            @Override
            public void onCancel() {
                isSearching = false;
            }
        });
    }

    @Override
    public void onSearchFinished(boolean isSucceed) {
        // On failure only a warning is shown. On success the results dialog, if one is open, is
        // dismissed, and any dismissal error is logged.
        if (!isSucceed) {
            MessageUtils.showWarning(this.getContext(), "Failed to load subtitle");
            return;
        }
        try {
            if (resultsDialog != null) resultsDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSubtitleResults(List<SubtitleResult> results) {
        // The search guard is cleared first, so even an empty result allows a new search.
        isSearching = false;
        if (ListUtils.isEmpty(results)) {
            MessageUtils.showInfo(getContext(), "Not subtitle found.\nInvalid movie title or username, password of opensubtitles.org.");
            return;
        }
        resultsDialog = DialogUtil.showMovieListDialog(getContext(), results, new DialogUtil.MovieCallback() {
            @Override
            public void onMovieSelected(SubtitleResult movieInfo) {
                // Only one result download runs at a time; cancelling the dialog clears the guard.
                if (isDownloading) {
                    MessageUtils.showWarning(SubtitleJzvdStd.this.getContext(), "Just a moment...");
                    return;
                }
                isDownloading = true;
                pendingSubtitleName = movieInfo.getName();
                subtitleFinder.download(movieInfo);
            }

            @Override
            public void onCancel() {
                resultsDialog = null;
                isDownloading = false;
            }
        });
    }

    @Override
    public void onSubtitleDownloaded(boolean isSucceed, String path) {
        // The file is loaded only when the download succeeded and gave a non-empty path. In every
        // case the pending name is cleared and a new download is allowed.
        if (isSucceed && !TextUtils.isEmpty(path)) {
            showSubtitleFile(path, pendingSubtitleName, this);
        } else {
            MessageUtils.showWarning(this.getContext(), "Failed download subtitles");
        }
        pendingSubtitleName = "";
        isDownloading = false;
    }

    @Override
    public void onLoginFailed(String message) {
        // Unlike the other callbacks, this warning is posted through handler and shown later on
        // the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageUtils.showWarning(SubtitleJzvdStd.this.getContext(), "Failed login to opensubtitles.org.\nPlease check username and password.");
            }
        });
    }

    @Override
    public void onSearchError(String message) {
        // An error clears both guards, so search and download can both be retried.
        isSearching = false;
        isDownloading = false;
        MessageUtils.showWarning(getContext(), "Sorry, error occurred while getting subtitles.");
    }

    @Override
    public void onStatusMessage(String message) {

    }

    public boolean isPlaying() {
        // Reads the library's state field instead of asking the media interface.
        return state == STATE_PLAYING;
    }

    public int getCurrentPosition() {
        return (int) getCurrentPositionWhenPlaying();
    }

    /**
     * Apply subtitle style
     */
    public void applySubtitleStyle() {
        subtitleText.setTextColor(subtitleTextColor);
        subtitleText.setBackgroundColor(subtitleBgColor);

        // Converts the size to pixels with scaledDensity, so the user's font scale applies. For
        // example, 12 at a scaledDensity of 2.0 gives 24 px.
        float textSizePx = subtitleTextSize * getResources().getDisplayMetrics().scaledDensity;
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void setSubtitleOffset(int positionMillis, double offsetMillis) {
        // The manager is reset before the new position and offset are applied.
        subtitleManager.reset();
        subtitleManager.setPositionMillis(positionMillis);
        subtitleManager.setOffsetMillis(offsetMillis);
    }

    public void resumePlayback() {
        // Starts the media directly and moves the library's state to playing, the reverse of
        // pausePlayback.
        mediaInterface.start();
        onStatePlaying();
    }

    private void pausePlayback() {
        mediaInterface.pause();
        onStatePause();
    }

}
