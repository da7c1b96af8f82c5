/*
 * Checks the notifications NotificationUtil builds for downloads: their Pause, Resume and Cancel
 * actions control a running PRDownloader download, an ended download has no actions, and a
 * finished one opens JiaoZiPlayerActivity on the file. A throttled MockWebServer body keeps the
 * download running while the test taps actions, and waitFor idles the main looper until the
 * downloader's listeners record the expected event. Events are kept in order in one list that the
 * assertions inspect.
 */
package org.weldalix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.weldalix.app.activity.player_jiaozi.JiaoZiPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private ShadowNotificationManager notifications;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A 64 KB body sent at 4 KB a second, so the download is still running when an action arrives. */
    private MockResponse slowBody() {
        // 64 KB at 4096 bytes a second takes about 16 seconds, longer than any single wait here,
        // so the download cannot finish while the test runs.
        return new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(4096, 1, TimeUnit.SECONDS);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so listener calls posted there
     * run; on timeout the message lists the events seen so far.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out, events: " + events, condition.getAsBoolean());
    }

    /** Sends the notification action with the given title, as a tap on it would. */
    private void tap(int id, String title) throws Exception {
        // Actions are matched by their title, so a renamed action ends in the "no action" error.
        for (Notification.Action action : notifications.getNotification(id).actions) {
            if (action.title.toString().equals(title)) {
                action.actionIntent.send();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    @Test
    public void actionsPauseResumeAndCancelTheDownload() throws Exception {
        server.enqueue(slowBody());
        server.enqueue(slowBody());
        File dir = temp.getRoot();
        // The download id is reused as the notification id, which is how the notification's
        // actions reach this download.
        int id = PRDownloader.download(server.url("/movie.mp4").toString(), dir.getPath(), "movie.mpp").build()
                .setOnStartOrResumeListener(i -> events.add("start"))
                .setOnPauseListener(i -> events.add("pause"))
                .setOnCancelListener(i -> events.add("cancel"))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(int i, String d, String f) {
                        events.add("complete");
                    }

                    @Override
                    public void onError(int i, com.downloader.Error error) {
                        events.add("error");
                    }
                });
        waitFor(() -> events.contains("start"));

        // Posting with the flag true offers Pause, and posting with false below offers Resume.
        NotificationUtil.showDownloadNotification(id, "Downloading", true, "movie.mpp", 10, 100);
        tap(id, "Pause");
        waitFor(() -> events.contains("pause"));

        NotificationUtil.showDownloadNotification(id, "Paused", false, "movie.mpp", 10, 100);
        tap(id, "Resume");
        // After start and pause, a third event means the resume was reported, and it arrives as
        // another start.
        waitFor(() -> events.size() == 3);
        assertEquals("start", events.get(2));

        tap(id, "Cancel");
        waitFor(() -> events.contains("cancel"));
        // Cancelling deletes the partial file and reports neither completion nor an error.
        assertFalse(new File(dir, "movie.mpp").exists());
        assertFalse(events.contains("complete") || events.contains("error"));
    }

    @Test
    public void endedDownloadHasNoActions() {
        // A download shown as not running, with zero progress and zero maximum, gets no actions at
        // all, so the array is null.
        NotificationUtil.showDownloadNotification(7, "Cancelled", false, "movie.mpp", 0, 0);

        assertNull(notifications.getNotification(7).actions);
    }

    @Test
    public void finishedDownloadOpensThePlayerOnTheFile() {
        // The last argument is the path handed on to the player.
        NotificationUtil.showPlayerNotification(8, "Done", "movie.mpp", "/downloads/movie.mpp");

        Intent intent = shadowOf(notifications.getNotification(8).contentIntent).getSavedIntent();
        assertEquals(JiaoZiPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("/downloads/movie.mpp", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
