/*
 * Drives subtitle display through a SubtitleJzvdStd whose playback position the test sets
 * directly, reading the text view the player shows subtitles in. Loading an SRT file, idling the
 * main looper and reading that view shows which cue matches a position, how an offset shifts it,
 * how an unreadable file is reported and how the settings dialog scales the text size. tearDown
 * releases the shared SubtitleManager instance after each test.
 */
package org.weldalix.app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.weldalix.app.R;
import org.weldalix.app.activity.player_jiaozi.SubtitleJzvdStd;
import org.weldalix.app.subtitle.setting.SettingsDialog;

@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {
    /**
     * Starts with a byte-order mark and uses CRLF line ends; cue 1 runs from 1000 to 2500 ms and
     * cue 2 from 4000 to 5000 ms with two text lines.
     */
    private static final String SRT = "\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\n\r\n"
            + "2\r\n00:00:04,000 --> 00:00:05,000\r\nSecond line\r\nTwo\r\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private int position;
    private SubtitleJzvdStd player;
    private TextView line;
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Overriding getCurrentPosition lets each check choose the position through the position
        // field.
        player = new SubtitleJzvdStd(activity) {
            @Override
            public int getCurrentPosition() {
                return position;
            }
        };
        line = player.findViewById(R.id.textSubTitle);
    }

    @After
    public void tearDown() {
        SubtitleManager.getInstance(player.getContext()).release();
    }

    private String lineAt(int millis) {
        position = millis;
        // 200 ms of idling lets work scheduled on the main looper read the new position and update
        // the line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return line.getText().toString();
    }

    private String writeSrt() throws Exception {
        File file = temp.newFile("movie.srt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SRT.getBytes(StandardCharsets.UTF_8));
        }
        return file.getAbsolutePath();
    }

    @Test
    public void showsTheLineForThePositionAndClearsBetweenCues() throws Exception {
        player.showSubtitleFile(writeSrt(), "English", player);

        assertEquals("Hello", lineAt(1000));
        assertEquals("", lineAt(3000));
        // 4999 is the last millisecond inside cue 2 and 5000 is outside, so a cue's end time is
        // exclusive.
        assertEquals("Second line\nTwo", lineAt(4999));
        assertEquals("", lineAt(5000));
    }

    @Test
    public void offsetShiftsTheLineInBothDirections() throws Exception {
        player.showSubtitleFile(writeSrt(), "English", player);

        player.setSubtitleOffset(0, 2000);
        // With the +2000 offset, position 2500 maps to 4500, inside cue 2.
        assertEquals("Second line\nTwo", lineAt(2500));

        player.setSubtitleOffset(4500, -3000);
        // With the -3000 offset, position 4500 maps to 1500, inside cue 1.
        assertEquals("Hello", lineAt(4500));
    }

    @Test
    public void unreadableFileIsReportedAndShowsNothing() {
        player.showSubtitleFile(new File(temp.getRoot(), "missing.srt").getPath(), "English",
                message -> messages.add(message));

        assertEquals("", lineAt(1500));
        // The missing file is reported once through the callback, and no line appears.
        assertEquals(1, messages.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void settingsSizeIsScaledOnceForTheScreenDensity() {
        new SettingsDialog(player, 0, 0).show();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // xhdpi has a density of 2, so the expected pixel size is subtitleTextSize doubled;
        // scaling twice would give four times.
        assertEquals(player.subtitleTextSize * 2f, line.getTextSize(), 0.01f);
    }
}
