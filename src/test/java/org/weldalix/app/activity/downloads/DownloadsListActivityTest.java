package org.weldalix.app.activity.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.weldalix.app.R;
import org.weldalix.app.util.MediaFileUtils;
import org.weldalix.app.util.PermissionUtil;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListActivityTest {

    private File dir;

    @Before
    public void setUp() throws IOException {
        // The folder is fixed once per class loader, so it can outlive the test's own storage.
        dir = new File(MediaFileUtils.hiddenDownloadDirectory);
        MediaFileUtils.deleteRecursive(dir);
        assertTrue(dir.mkdirs());
        for (String name : new String[]{"a.mpp", "b.mpp", "c.txt"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
    }

    @After
    public void tearDown() {
        MediaFileUtils.deleteRecursive(dir);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static DownloadsListActivity start() {
        DownloadsListActivity activity = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView recycler(DownloadsListActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static List<String> shownTitles(DownloadsListActivity activity) {
        RecyclerView recycler = recycler(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    private static boolean menuItemVisible(DownloadsListActivity activity, int id) {
        return activity.toolbar.getMenu().findItem(id).isVisible();
    }

    @Test
    public void listsTheDownloadedVideosByName() {
        grantStorage();

        DownloadsListActivity activity = start();

        assertEquals(Arrays.asList("a", "b"), shownTitles(activity));
        assertFalse(menuItemVisible(activity, R.id.menu_trash));
    }

    @Test
    public void trashDeletesOnlyTheSelectedFile() {
        grantStorage();
        DownloadsListActivity activity = start();
        View itemA = recycler(activity).getChildAt(shownIndex(activity, "a"));

        itemA.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menuItemVisible(activity, R.id.menu_trash));
        shadowOf(activity).clickMenuItem(R.id.menu_trash);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(dir, "a.mpp").exists());
        assertTrue(new File(dir, "b.mpp").exists());
        assertEquals(Arrays.asList("b"), shownTitles(activity));
        assertFalse(menuItemVisible(activity, R.id.menu_trash));
    }

    @Test
    public void backInSelectionModeOnlyLeavesIt() {
        grantStorage();
        DownloadsListActivity activity = start();
        recycler(activity).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(menuItemVisible(activity, R.id.menu_trash));
        CheckBox checkBox = recycler(activity).getChildAt(0).findViewById(R.id.checkBox);
        assertEquals(View.GONE, checkBox.getVisibility());
        assertFalse(checkBox.isChecked());
        assertTrue(new File(dir, "a.mpp").exists());
    }

    @Test
    public void cancellingThePermissionPromptClosesTheScreen() {
        DownloadsListActivity activity = start();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(shownTitles(activity).isEmpty());
    }

    @Test
    public void aDeniedPermissionClosesTheScreen() {
        DownloadsListActivity activity = start();

        activity.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_OTHER,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals("Storage permission is not granted.", ShadowToast.getTextOfLatestToast());
    }

    private static int shownIndex(DownloadsListActivity activity, String title) {
        RecyclerView recycler = recycler(activity);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (title.equals(((TextView) recycler.getChildAt(i).findViewById(R.id.textTitle)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(title + " not shown");
    }
}
