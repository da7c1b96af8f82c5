/*
 * Lists downloaded videos found as files ending in "mpp" in a download directory, shows them in a
 * three-column grid and plays one when it is tapped. Each resume checks storage permissions again
 * and, once both read and write are granted, rescans the directory into the adapter. A long press
 * enters a selection mode that shows the select-all and trash menu items. Trash deletes the
 * selected files and leaves the mode, and so does the back key. The menu field is set only once
 * the options menu is created, so selection mode cannot start before then.
 */
package org.weldalix.app.activity.downloads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.activity.AdHelper;
import org.weldalix.app.activity.helper.GridRecyclerFactory;
import org.weldalix.app.activity.player_jiaozi.JiaoZiPlayerActivity;
import org.weldalix.app.adapter.DownloadsAdapter;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.util.DialogHelper;
import org.weldalix.app.util.MediaFileUtils;
import org.weldalix.app.util.PermissionUtil;
import org.weldalix.app.model.DVideo;
import org.weldalix.app.model.VideoFile;

public class DownloadsListActivity extends ExitAdActivity {

    private AdView adView;
    public static boolean visible = true;
    private ArrayList<DVideo> videos = new ArrayList<>();
    private File downloadDir;
    private String[] extensions;
    private RecyclerView recyclerView;
    private DownloadsAdapter adapter;
    private Menu menu;
    private boolean selectionMode = false;
    private ProgressBar progressBar;

    private boolean paused = false;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, DownloadsListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_list);
        downloadDir = new File(MediaFileUtils.hiddenDownloadDirectory);
        extensions = new String[]{"mpp"};
        setupViews();
        adView = AdHelper.createBanner(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        AdHelper.resumeBanner(adView);
        checkPermissions();
    }

    @Override
    protected void onPause() {
        AdHelper.pauseBanner(adView);
        paused = true;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloads, menu);
        this.menu = menu;
        // Both selection actions stay hidden until a long press turns selection mode on.
        this.menu.findItem(R.id.menu_select_all).setVisible(false);
        this.menu.findItem(R.id.menu_trash).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // Select-all works as a toggle: if any item is unselected, everything becomes
                // selected, otherwise everything is cleared. For example, with 2 of 3 selected all
                // 3 become selected, and pressing again with 3 of 3 selected clears them all.
                boolean anyNotSelected = false;
                for (DVideo dVideo : (List<DVideo>) adapter.getItems()) {
                    if (!dVideo.isSelected) {
                        anyNotSelected = true;
                    }
                }
                for (DVideo dVideo : (List<DVideo>) adapter.getItems()) {
                    if (anyNotSelected) {
                        dVideo.isSelected = true;
                    } else {
                        dVideo.isSelected = false;
                    }
                }
                adapter.refresh();
                break;
            case R.id.menu_trash:

                // Walks backwards so that removing an item does not shift the indexes still to be
                // visited. An item leaves the list only when deleting its file succeeds, so a file
                // that fails to delete stays shown.
                for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                    DVideo dVideo = (DVideo) adapter.getItems().get(i);
                    if (dVideo.isSelected) {
                        File movie = new File(dVideo.videoFile.getPath());
                        if (MediaFileUtils.deleteRecursive(movie)) {
                            adapter.getItems().remove(dVideo);
                        }
                    }
                }
                // Leaves selection mode and hides its menu items, the same reset that
                // onBackPressed performs.
                selectionMode = false;
                adapter.clearSelection();
                adapter.refresh();
                menu.findItem(R.id.menu_select_all).setVisible(false);
                menu.findItem(R.id.menu_trash).setVisible(false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only clears the selection; the activity closes on a later press.
        if (selectionMode) {
            selectionMode = false;
            adapter.clearSelection();
            adapter.refresh();
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_trash).setVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        setupToolbarTitle("Downloads");
        recyclerView = GridRecyclerFactory.create(this, R.id.recyclerView, 3);
        adapter = new DownloadsAdapter(this, this.videos);
        adapter.clearSelection();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While in selection mode a tap only toggles the item. Otherwise it opens the
                // player and passes the file's absolute path as EXTRA_TEXT; an empty or null path
                // shows an error instead.
                if (selectionMode) {
                    adapter.toggleSelection(position);
                } else {
                    DVideo video = (DVideo) adapter.getItem(position);
                    String path = video.videoFile.getPath();
                    if (path == null || path.isEmpty()) {
                        MessageUtils.showError(DownloadsListActivity.this, "Error, empty file!");
                    } else {
                        Intent newIntent = new Intent(DownloadsListActivity.this, JiaoZiPlayerActivity.class);
                        newIntent.setAction(Intent.ACTION_VIEW);
                        newIntent.setType("text/plain");
                        newIntent.putExtra(Intent.EXTRA_TEXT, path);
                        startActivity(newIntent);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Ignored until the options menu exists, because the menu items it reveals could
                // not be looked up before then.
                if (menu != null) {
                    selectionMode = true;
                    adapter.toggleSelection(position);
                    menu.findItem(R.id.menu_select_all).setVisible(true);
                    menu.findItem(R.id.menu_trash).setVisible(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progress);
    }

    private void loadVideos() {
        // Does nothing when the directory is missing, cannot be listed or is empty, so the adapter
        // keeps whatever it already held. Otherwise the list is cleared and rebuilt, so repeated
        // resumes do not duplicate items.
        if (downloadDir.exists() && downloadDir.isDirectory() && downloadDir.list() != null && downloadDir.list().length > 0) {
            adapter.clear();
            progressBar.setVisibility(View.VISIBLE);
            if (downloadDir.exists() && downloadDir.isDirectory()) {
                for (File file : downloadDir.listFiles()) {
                    // The shown name is the file name with ".mpp" removed, so "clip.mpp" becomes
                    // "clip". Every item starts unselected.
                    if (file.getName().endsWith("mpp")) {
                        VideoFile video = new VideoFile();
                        video.setName(file.getName().replace(".mpp", ""));
                        video.setPath(file.getAbsolutePath());
                        // Each file's duration is read synchronously inside the loop, between
                        // showing and hiding the progress bar.
                        video.setDuration(MediaFileUtils.getVideoDuration(this, file));
                        adapter.addItem(new DVideo(video, false));
                    }
                }
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    private void checkPermissions() {
        // Both read and write storage permissions are required. If either is missing, a dialog
        // asks first, and cancelling it closes the activity.
        if (PermissionUtil.hasReadStoragePermission(this) && PermissionUtil.hasWriteStoragePermission(this)) {
            loadVideos();
        } else {
            DialogHelper.showConfirmDialog(this, "Permission", -1,
                    "App needs storage permission to continue.", "Allow", "Cancel", new DialogHelper.DialogCallback() {
                @Override
                public void onPositive() {
                    PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtil.REQUEST_CODE_OTHER);
                }

                @Override
                public void onNegative() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request made from checkPermissions is handled here. If any permission is
        // denied, a message is shown and the activity closes.
        if (requestCode == PermissionUtil.REQUEST_CODE_OTHER) {
            if (PermissionUtil.allGranted(grantResults)) {
                loadVideos();
            } else {
                showMessage("Storage permission is not granted.");
                finish();
            }
        }
    }
}
