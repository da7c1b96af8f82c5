/*
 * Plays video full screen in the subtitle-capable player view. The source is a single URL, a list
 * of videos, or a data URI, depending on the launching intent, and it is turned into a library
 * data source that starts playing at once. Lifecycle callbacks go to the player library's static
 * pause, resume and release helpers, to the view's banner-ad hooks, and to an accelerometer
 * listener that drives automatic fullscreen. The view's download button calls back into this
 * activity. A download first passes a storage-permission check, then an optional rewarded or
 * interstitial ad. It then queues a PRDownloader request whose listeners update notifications and
 * keep progress in Prefs.
 */
package org.weldalix.app.activity.player_jiaozi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequestBuilder;
import com.downloader.utils.Utils;
import com.download.DownloadProgress;

import io.text.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.weldalix.app.MyApp;
import org.weldalix.app.R;
import org.weldalix.app.ads.InterstitialAds;
import org.weldalix.app.ads.RewardedAds;
import org.weldalix.app.custom.BaseActivity;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.model.VideoModel;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.AppUtils;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.NotificationUtil;
import org.weldalix.app.util.PermissionUtil;
import org.weldalix.app.util.StorageUtil;
import org.weldalix.app.util.UriUtil;
import org.weldalix.app.util.ListUtils;

/**
 * Acts as the click listener for the player's download button, which onCreate registers through
 * setDownloadClickListener.
 */
public class JiaoZiPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its downloadEnabled flag is set from server config in onCreate and may then be cleared by
     * the intent parsers. setUp reads it to decide whether the download button is shown.
     */
    SubtitleJzvdStd playerView;
    /**
     * Registered only between onResume and onPause, so the accelerometer is not read while the
     * activity is in the background.
     */
    Jzvd.JZAutoFullscreenListener sensorListener;
    SensorManager sensorManager;

    /**
     * HTTP headers for playback and for downloads. Only the video-list path assigns them, from the
     * first list entry; the other paths leave this null.
     */
    private HashMap<String, String> headerMap;
    /**
     * Keys mapped to URLs in insertion order, built from a video list. When non-empty, playback
     * uses it instead of videoUrl, starting at index 0.
     */
    private LinkedHashMap<String,String> urlMap = null;
    /**
     * Single playback URL. In the list case it holds the first entry's URL so that a title can
     * still be derived from it.
     */
    private String videoUrl = null;

    private String videoTitle;
    private ArrayList<VideoModel> videoList;

    private String referer;

    /**
     * Extra keys shared by createIntent; they are decoded once, when the class loads.
     */
    private static final String KEY_INTENT_URI          = StringDecoder.decode(25);
    private static final String KEY_INTENT_VIDEO_LIST   = StringDecoder.decode(26);

    private static final String RESERVED_KEY_FIRST = StringDecoder.decode(58);
    private static final String RESERVED_KEY_SECOND = StringDecoder.decode(59);
    private static final String RESERVED_KEY_THIRD = StringDecoder.decode(60);

    /**
     * Builds the launch intent with a fixed action and MIME type plus the URI and video-list
     * extras, so that parseIntent can route it.
     */
    public static Intent createIntent(Context c,
                                      String uri,
                                      ArrayList<VideoModel> videoList) {
        Intent i = new Intent(c, JiaoZiPlayerActivity.class);
        i.setAction(StringDecoder.decode(23));
        i.setType(StringDecoder.decode(24));
        i.putExtra(KEY_INTENT_URI, uri);
        i.putParcelableArrayListExtra(KEY_INTENT_VIDEO_LIST, videoList);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content; Android throws if
        // they are requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_jiaozi_player);
        // These static library settings affect every player instance: fullscreen locks to
        // landscape, and the library's toolbar handling is turned off.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.TOOL_BAR_EXIST = false;
        sensorManager = (SensorManager) getSystemService(StringDecoder.decode(27));
        sensorListener = new Jzvd.JZAutoFullscreenListener();
        playerView = findViewById(R.id.jz_video);
        // Server config gives the default. parseUrlIntent's single-URL branch and parseDataIntent
        // clear it again, so only video-list intents keep downloads enabled.
        playerView.downloadEnabled = AppConfig.getServerInfo().control.downloadEnabled;
        playerView.setDownloadClickListener(this);
        // Must run after playerView is found, because the parsers write downloadEnabled on it. If
        // parsing fails, a warning is shown and the activity closes without setting up the player.
        if(!parseIntent()) {
            MessageUtils.showWarning(this, StringDecoder.decode(28));
            this.finish();
        } else {
            startPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume and removed in onPause, so the pair stays
        // balanced.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(
                sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        playerView.resumeAds();
        // Resumes the video that goOnPlayOnPause paused in onPause.
        Jzvd.goOnPlayOnResume();
        // Set on every resume; it is cleared only by a back press that actually leaves the
        // activity.
        Prefs.setReserved(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        Jzvd.clearSavedProgress(this, null);
        playerView.pauseAds();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        // Library players are released before the view frees its banner and subtitle manager, and
        // before the activity is torn down.
        Jzvd.releaseAllVideos();
        playerView.destroyAds();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the press ends here. The flag is not changed, no ad is shown
        // and the activity does not finish.
        if (Jzvd.backPress()) {
            return;
        }
        Prefs.setReserved(false);
        finishWithAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes right away: no ad is shown and the reserved flag is not
        // cleared, unlike in onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the download button reaches this listener; SubtitleJzvdStd forwards its click here.
        if (v.getId() == R.id.buttonDownload) {
            requestDownloadPermission();
        }
    }

    private void startPlayback() {
        if (videoTitle.endsWith(StringDecoder.decode(29))) {
            videoTitle = videoTitle.replace(StringDecoder.decode(30), StringDecoder.decode(31));
        }
        cn.jzvd.JZDataSource dataSource;
        // A non-empty map takes precedence over the single URL, so list intents play their first
        // entry (currentUrlIndex 0). All other intents play videoUrl.
        if (urlMap != null && !urlMap.isEmpty()) {
            dataSource = new cn.jzvd.JZDataSource(urlMap, videoTitle);
        } else {
            dataSource = new cn.jzvd.JZDataSource(videoUrl, videoTitle);
        }
        // Playback loops, and headerMap is null unless a video list supplied it.
        dataSource.looping = true;
        dataSource.currentUrlIndex = 0;
        dataSource.headerMap = headerMap;
        playerView.setUp(dataSource, Jzvd.SCREEN_FULLSCREEN);
        // setUp resets the media interface to the library default, so ours is set after it.
        playerView.setMediaInterface(org.weldalix.app.activity.player_jiaozi.media.CustomMediaInterface.class);
        // Forcing fullscreen and then clicking the start button begins playback without the user
        // tapping play.
        playerView.setScreenFullscreen();
        playerView.startButton.performClick();
    }

    /**
     * Routes on action and MIME type. Only two actions are accepted. An exact type match goes to
     * the extras-based parser and a type-prefix match goes to the data-URI parser. Any other
     * action or type, including a null type, returns false.
     */
    private boolean parseIntent() {
        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();

        if ((StringDecoder.decode(32).equals(action) || StringDecoder.decode(33).equals(action)) && type != null) {
            if (StringDecoder.decode(34).equals(type)) {
                return parseUrlIntent(i);
            } else if (type.startsWith(StringDecoder.decode(35))) {
                return parseDataIntent(i);
            }
        }
        return false;
    }

    /**
     * A single URI extra takes precedence, and when it is present the list extra is ignored.
     * Otherwise urlMap is built from a non-empty video list. The method returns false when neither
     * extra is present.
     */
    private boolean parseUrlIntent(Intent i) {
        String uri = i.getStringExtra(StringDecoder.decode(36));
        if (uri != null) {
            videoUrl = uri;
            // A URL containing the decoded marker is resolved to a local file path through UriUtil
            // before playback.
            if (videoUrl.contains(StringDecoder.decode(37))) {
                videoUrl = UriUtil.getPath(this, Uri.parse(videoUrl));
            }
            videoTitle = i.getStringExtra(StringDecoder.decode(38));
            if (videoTitle == null) {
                // Without a title extra, the last path segment becomes the title, for example
                // /a/b/clip.mp4 gives clip.mp4. A URL with no slash is used whole, because
                // lastIndexOf returns -1 and substring then starts at 0.
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            // Single-URL playback never offers a download.
            playerView.downloadEnabled = false;
            return true;
        }
        ArrayList<VideoModel> otherUriList = i.getParcelableArrayListExtra(StringDecoder.decode(39));
        if (!ListUtils.isEmpty(otherUriList)) {
            videoList = otherUriList;
            urlMap = new LinkedHashMap<>();
            for (VideoModel video : otherUriList) {
                String url = video.getValue();
                if (url.contains(StringDecoder.decode(40))) {
                    url = UriUtil.getPath(this, Uri.parse(url));
                }
                // A repeated key keeps its original position in the map but takes the later URL,
                // because re-inserting into a LinkedHashMap keeps insertion order.
                urlMap.put(video.getKey(), url);
                if (videoUrl == null) {
                    videoUrl = url;
                }
            }
            // Headers come only from the first video and are applied to every URL in the map.
            headerMap = otherUriList.get(0).getHeaderMap();
            referer = i.getStringExtra(StringDecoder.decode(41));
            videoTitle = i.getStringExtra(StringDecoder.decode(42));
            if (videoTitle == null) {
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            return true;
        }
        return false;
    }

    private boolean parseDataIntent(Intent i) {
        Uri data = i.getData();
        if (data != null) {
            videoUrl = data.toString();
            if (videoUrl.contains(StringDecoder.decode(43))) {
                // The parsed Uri itself, not the string, is handed to UriUtil for path resolution.
                videoUrl = UriUtil.getPath(this, data);
            }
            videoTitle = i.getStringExtra(StringDecoder.decode(44));
            if (videoTitle == null) {
                videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
            }
            // Data-URI playback never offers a download.
            playerView.downloadEnabled = false;
            return true;
        }
        return false;
    }

    private void finishWithAd() {
        // With interstitials on, the activity finishes only from the ad callback, whether or not
        // the ad was clicked. Otherwise it finishes at once.
        if (AppConfig.isAdmobEnabled() && AppConfig.getAdmob().isVisibleInter()) {
            InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
                @Override
                public void onResult(boolean isClicked) {
                    JiaoZiPlayerActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Called after super.onCreate and before setContentView, so the fullscreen flag is in place
     * before the layout is inflated.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Downloads the URL the player is currently on, which may differ from the first list entry,
     * into the storage directory. The file name is the title with a pattern replaced, plus two
     * fixed suffixes. If no directory is available, the method stops with a warning and queues
     * nothing.
     */
    private void startDownload() {
        String dir = StorageUtil.getStorageDir(StringDecoder.decode(45));
        if (dir == null || dir.isEmpty()) {
            MessageUtils.showWarning(this, StringDecoder.decode(46));
            return;
        }
        final String fileName = videoTitle.replaceAll(StringDecoder.decode(47), StringDecoder.decode(48)) + StringDecoder.decode(49) + StringDecoder.decode(50);
        DownloadRequestBuilder dlRequest = PRDownloader.download(playerView.jzDataSource.getCurrentUrl().toString(), dir, fileName);
        // Copies every playback header onto the request, so the download sends the same headers as
        // the stream.
        for (Map.Entry<String, String> entry : playerView.jzDataSource.headerMap.entrySet()) {
            dlRequest.setHeader(entry.getKey(), entry.getValue());
        }
        dlRequest.build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume(int id) {
                        Log.i(StringDecoder.decode(17), StringDecoder.decode(18) + id);
                        int pct = 0;
                        DownloadProgress progress = Prefs.getDownloadProgress(id);
                        // The percent is taken from the last saved progress, for example
                        // 25,000,000 of 100,000,000 bytes gives 25. Multiplying before dividing
                        // keeps integer precision, and with nothing saved the value stays 0.
                        if (progress != null) pct = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        NotificationUtil.showDownloadNotification(id, StringDecoder.decode(19), true, fileName, pct, 100);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause(int id) {
                        Log.i(StringDecoder.decode(14), StringDecoder.decode(15) + id);
                        int pct = 0;
                        DownloadProgress progress = Prefs.getDownloadProgress(id);
                        if (progress != null) pct = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        NotificationUtil.showDownloadNotification(id, StringDecoder.decode(16), false, fileName, pct, 100);
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(int id) {
                        Log.i(StringDecoder.decode(11), StringDecoder.decode(12) + id);
                        NotificationUtil.showDownloadNotification(id, StringDecoder.decode(13), false, fileName, 0, 0);
                        // Cancelling removes the saved progress and timestamp for this id, so a
                        // later download with the same id starts fresh.
                        Prefs.clearDownload(id);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(int id, DownloadProgress progress) {
                        long now = System.currentTimeMillis();
                        // Update the notification at most once per second
                        long savedTime = Prefs.getDownloadProgressTime(id);
                        // Only when more than 1000 ms have passed since the stored timestamp are
                        // the notification, the timestamp and the progress all refreshed. That
                        // stored progress is what the start/resume and pause listeners read back.
                        if (now - savedTime > 1000) {
                            Log.i(StringDecoder.decode(7), StringDecoder.decode(8) + id + StringDecoder.decode(9) + progress.toString());
                            int pct = (int) (progress.currentBytes * 100 / progress.totalBytes);
                            NotificationUtil.showDownloadNotification(id, StringDecoder.decode(10) + AppUtils.formatProgress(progress.currentBytes, progress.totalBytes), true, fileName, pct, 100);
                            Prefs.setDownloadProgressTime(id, now);
                            Prefs.setDownloadProgress(id, progress);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(int id, String dir, String fileName) {
                        Log.i(StringDecoder.decode(0), StringDecoder.decode(1) + id);
                        String path = Utils.getPath(dir, fileName);
                        // The finished file's URI is broadcast, and then the progress notification
                        // is replaced by one that points at the saved path.
                        broadcastMediaFile(path);
                        NotificationUtil.showPlayerNotification(id, StringDecoder.decode(2), fileName, path);
                        Prefs.clearDownload(id);
                    }

                    @Override
                    public void onError(int id, com.downloader.Error error) {
                        Log.e(StringDecoder.decode(3), StringDecoder.decode(4) + id + StringDecoder.decode(5) + error.toString());

                        NotificationUtil.showDownloadNotification(id, StringDecoder.decode(6), false, fileName, 0, 0);
                        Prefs.clearDownload(id);
                    }
                });
        // This message appears as soon as the request is queued, before any listener fires, and
        // uses the application context.
        MessageUtils.showInfo(MyApp.getContext(), StringDecoder.decode(51));
    }

    private void broadcastMediaFile(String path) {
        Intent mediaScanIntent = new Intent(StringDecoder.decode(52));
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(mediaScanIntent);
    }

    private void requestDownloadPermission() {
        // Both read and write storage permissions are required. Otherwise a confirm dialog asks
        // first, and only its positive button requests the two permissions. The answer arrives in
        // onRequestPermissionsResult.
        if (PermissionUtil.hasReadStoragePermission(this) && PermissionUtil.hasWriteStoragePermission(this)) {
            checkRewardThenDownload();
        } else {
            DialogHelper.showConfirmDialog(this, StringDecoder.decode(53), -1,
                    StringDecoder.decode(54), StringDecoder.decode(55), StringDecoder.decode(56), new DialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {
                            PermissionUtil.requestPermissions(activity, new String[] {
                                    StringDecoder.decode(20), StringDecoder.decode(21)}, PermissionUtil.REQUEST_CODE_OTHER);
                        }

                        @Override
                        public void onNegative() {}
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled. If any permission is denied, a viewer is opened
        // instead of downloading.
        if (requestCode == PermissionUtil.REQUEST_CODE_OTHER) {
            if (PermissionUtil.allGranted(grantResults)) {
                checkRewardThenDownload();
            } else {
                openViewer(StringDecoder.decode(57));
            }
        }
    }

    /**
     * With ads on, a visible rewarded ad is tried first and the download starts only if the reward
     * is granted. Failing that, a visible interstitial runs and the download starts after it
     * regardless of clicks; otherwise the download starts directly. With ads off, the download
     * also starts directly.
     */
    private void checkRewardThenDownload() {
        if (AppConfig.isAdmobEnabled()) {
            if (AppConfig.getAdmob().isVisibleReward()) {
                RewardedAds.show(new RewardedAds.RewardCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            startDownload();
                        } else {
                            openViewer(StringDecoder.decode(22));
                        }
                    }
                });
            } else if (AppConfig.getAdmob().isVisibleInter()) {
                InterstitialAds.show(new InterstitialAds.InterstitialCallback() {
                    @Override
                    public void onResult(boolean isClicked) {
                        startDownload();
                    }
                });
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }
}
