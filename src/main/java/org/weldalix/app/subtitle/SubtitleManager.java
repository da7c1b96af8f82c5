/*
 * Keeps one app-wide instance that shows a parsed SRT file as text on a TextView. Callers attach a
 * player and a view, call load, optionally call setLabel and setListener, and then call start. A
 * Runnable re-posted on the main looper every 200 ms reads the player position, applies the offset
 * and updates the view only when the text changes. release stops the loop and clears the file
 * state but keeps the player and the view.
 */
package org.weldalix.app.subtitle;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.weldalix.app.activity.player_jiaozi.SubtitleJzvdStd;
import org.weldalix.app.subtitle.listener.ManagerListener;

/**
 * Shows the lines of an SRT file in a TextView in step with the player: every 200 ms it reads the
 * player's position, adds the offset and shows the cue that covers that time, or nothing between
 * cues.
 */
public class SubtitleManager {

    /**
     * Polling period of the loop, so a line can appear up to this much later than its cue time.
     */
    private static final long TICK_MILLIS = 200;
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    /**
     * Created once from the application context; contexts passed to later getInstance calls are
     * ignored.
     */
    private static SubtitleManager instance;

    private final Handler handler;
    private SubtitleJzvdStd player;
    private TextView subtitleView;
    private ManagerListener listener;
    private String label = "";
    /**
     * Replaced as a whole by load and release rather than changed in place.
     */
    private List<Cue> cues = new ArrayList<>();
    private String shownText = "";
    private int positionMillis;
    private double offsetMillis;
    private boolean loadFailed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once running is false, the tick does not re-post itself, so the loop ends even if a
            // tick was already queued.
            if (!running) return;
            // Without a player the loop keeps ticking but changes nothing, so a player set later
            // is picked up on the next tick.
            if (player != null) {
                positionMillis = player.getCurrentPosition();
                // The offset is cut to whole milliseconds and added; at position 10000 with offset
                // 1500.7, the text for 11500 ms is shown.
                show(textAt(positionMillis + (long) offsetMillis));
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private SubtitleManager(Context context) {
        // The handler runs on the main looper, so every tick and every TextView update happens on
        // the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized SubtitleManager getInstance(Context context) {
        if (instance == null) {
            instance = new SubtitleManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setPlayer(SubtitleJzvdStd player) {
        this.player = player;
    }

    public void setSubtitleView(TextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    /**
     * Reads the cues of an SRT file. A file that cannot be read leaves no cues; start() reports it.
     */
    public SubtitleManager load(String path) {
        try {
            // The whole file is read on the calling thread before load returns.
            cues = parse(path);
            loadFailed = false;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the previous file's cues are dropped too, so its lines never stay on
            // screen.
            cues = new ArrayList<>();
            loadFailed = true;
        }
        return this;
    }

    public SubtitleManager setLabel(String label) {
        this.label = label;
        return this;
    }

    public SubtitleManager setListener(ManagerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts showing lines; a second call does not start a second loop. A file that could not be
     * read is reported to the listener, and nothing is shown.
     */
    public void start() {
        if (loadFailed && listener != null) {
            listener.onStatusMessage("Failed to read subtitle " + label);
        }
        // Any queued tick is removed before a new one is posted, which is why repeated start calls
        // leave only one loop.
        handler.removeCallbacks(tick);
        running = true;
        handler.post(tick);
    }

    /**
     * Clears the line on screen, so the next tick shows the line for the new time.
     */
    public void reset() {
        show("");
    }

    /**
     * Stops showing lines and forgets the file, its label and its offset.
     */
    public void release() {
        // The player and the view stay attached, so a following load and start can reuse them.
        running = false;
        handler.removeCallbacks(tick);
        cues = new ArrayList<>();
        label = "";
        listener = null;
        loadFailed = false;
        positionMillis = 0;
        offsetMillis = 0;
        show("");
    }

    public int getPositionMillis() {
        return positionMillis;
    }

    public void setPositionMillis(int positionMillis) {
        this.positionMillis = positionMillis;
    }

    public double getOffsetMillis() {
        return offsetMillis;
    }

    /**
     * A positive offset shows each line earlier, a negative one later.
     */
    public void setOffsetMillis(double offsetMillis) {
        this.offsetMillis = offsetMillis;
    }

    private void show(String text) {
        // Skips setText when nothing changed, since most ticks fall inside the same cue or gap.
        if (text.equals(shownText)) return;
        shownText = text;
        // With no view set, the text is still remembered; a view attached later receives text only
        // when the text next changes.
        if (subtitleView != null) subtitleView.setText(text);
    }

    private String textAt(long timeMillis) {
        for (Cue cue : cues) {
            // Cues are in time order, so the first cue that starts after the time ends the scan.
            // At 5000 ms with cues 1000–4000 and 6000–9000, the first is passed, the second stops
            // the scan, and empty text results.
            if (timeMillis < cue.start) break;
            // The end is exclusive: a cue from 1000 to 4000 shows for times 1000 to 3999.
            if (timeMillis < cue.end) return cue.text;
        }
        return "";
    }

    /**
     * An SRT file is blocks of a number, a "start --> end" line and the text lines, separated by
     * blank lines. Cues come back in file order, which is time order.
     */
    private static List<Cue> parse(String path) throws Exception {
        List<Cue> result = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            Cue cue = null;
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Removes the Unicode byte-order mark that would otherwise come before the first
                // line. Trimming lets the timing match and the blank-line check work on padded
                // lines.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME_LINE.matcher(line);
                // find rather than matches, so a timing line followed by extra text still matches.
                // Each timing line starts a fresh cue and clears the gathered text.
                if (m.find()) {
                    cue = new Cue(millis(m, 1), millis(m, 5));
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (cue != null) {
                        cue.text = text.toString();
                        result.add(cue);
                        cue = null;
                    }
                } else if (cue != null) {
                    // Text lines are joined with newlines, so a two-line cue shows as two lines.
                    if (text.length() > 0) text.append('\n');
                    text.append(line);
                }
            }
            // A file that ends without a final blank line still keeps its last cue.
            if (cue != null) {
                cue.text = text.toString();
                result.add(cue);
            }
        } finally {
            reader.close();
        }
        return result;
    }

    private static long millis(Matcher m, int group) {
        // Groups 1 to 4 hold the start time and groups 5 to 8 the end time. For example,
        // 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        return Long.parseLong(m.group(group)) * DateUtils.HOUR_IN_MILLIS
                + Long.parseLong(m.group(group + 1)) * DateUtils.MINUTE_IN_MILLIS
                + Long.parseLong(m.group(group + 2)) * DateUtils.SECOND_IN_MILLIS
                + Long.parseLong(m.group(group + 3));
    }

    private static class Cue {
        final long start;
        final long end;
        /**
         * Filled in when the block's closing blank line, or the end of the file, is reached.
         */
        String text = "";

        Cue(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
