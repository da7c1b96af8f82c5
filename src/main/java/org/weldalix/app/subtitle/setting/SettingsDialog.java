/*
 * Edits subtitle timing and style on working copies and writes them to the player only when OK is
 * pressed. The constructor copies the current offset and text size into fields. show() builds the
 * view and wires the step buttons to change those fields and refresh their labels. The OK handler
 * copies the spinner choices and the fields into the player's public style fields, then calls
 * applySubtitleStyle and setSubtitleOffset. Cancel has no handler, so the player keeps its values.
 */
package org.weldalix.app.subtitle.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.weldalix.app.R;
import org.weldalix.app.activity.player_jiaozi.SubtitleJzvdStd;

/**
 * Sets the subtitle offset (in steps of half a second) and its style (text size, text colour,
 * background). OK applies them to the player; Cancel changes nothing.
 */
public class SettingsDialog {

    /**
     * Each Earlier or Later press moves the offset by this many milliseconds, so three Later
     * presses from 0 give 1500.
     */
    private static final int OFFSET_STEP = 500;
    /**
     * Size presses move textSize by SIZE_STEP and keep it within MIN_SIZE and MAX_SIZE: from 39,
     * Larger gives min(40, 41) = 40.
     */
    private static final int SIZE_STEP = 2;
    private static final int MIN_SIZE = 8;
    private static final int MAX_SIZE = 40;
    /** In the order of the subtitle_text_colors and subtitle_bg_colors names. */
    private static final int[] TEXT_COLORS = {Color.WHITE, Color.YELLOW, Color.GREEN, Color.CYAN};
    /**
     * On OK the spinner positions index these arrays directly, so each spinner must list exactly
     * these entries in this order.
     */
    private static final int[] BG_COLORS = {Color.TRANSPARENT, 0x80000000, Color.BLACK};

    private final SubtitleJzvdStd player;
    /**
     * Holds the playback position from when the dialog was built, and that is what reaches
     * setSubtitleOffset, not the position at the moment OK is pressed.
     */
    private final int positionMillis;
    /**
     * These working copies are changed by the buttons and live on the instance, so calling show()
     * again on the same object starts from the last edited values, even after Cancel.
     */
    private double offsetMillis;
    private int textSize;

    public SettingsDialog(SubtitleJzvdStd player, int positionMillis, double offsetMillis) {
        this.player = player;
        this.positionMillis = positionMillis;
        this.offsetMillis = offsetMillis;
        this.textSize = player.subtitleTextSize;
    }

    public void show() {
        View view = LayoutInflater.from(player.getContext()).inflate(R.layout.dialog_subtitle_setting, null);
        final TextView offsetText = view.findViewById(R.id.textOffset);
        final TextView sizeText = view.findViewById(R.id.textSize);
        final Spinner textColorSpinner = view.findViewById(R.id.spinnerTextColor);
        final Spinner backgroundSpinner = view.findViewById(R.id.spinnerBackground);
        // A player colour that is not in the list gives index -1, which falls back to the first
        // entry.
        textColorSpinner.setSelection(Math.max(0, indexOf(TEXT_COLORS, player.subtitleTextColor)));
        backgroundSpinner.setSelection(Math.max(0, indexOf(BG_COLORS, player.subtitleBgColor)));
        showOffset(offsetText);
        showSize(sizeText);

        view.findViewById(R.id.buttonOffsetEarlier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetMillis -= OFFSET_STEP;
                showOffset(offsetText);
            }
        });
        view.findViewById(R.id.buttonOffsetLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetMillis += OFFSET_STEP;
                showOffset(offsetText);
            }
        });
        view.findViewById(R.id.buttonSmaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = Math.max(MIN_SIZE, textSize - SIZE_STEP);
                showSize(sizeText);
            }
        });
        view.findViewById(R.id.buttonLarger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = Math.min(MAX_SIZE, textSize + SIZE_STEP);
                showSize(sizeText);
            }
        });

        new AlertDialog.Builder(player.getContext())
                .setTitle(R.string.subtitle_settings_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The three style fields are set before applySubtitleStyle so that it sees
                        // the new values, and the offset is sent last.
                        player.subtitleTextColor = TEXT_COLORS[textColorSpinner.getSelectedItemPosition()];
                        player.subtitleBgColor = BG_COLORS[backgroundSpinner.getSelectedItemPosition()];
                        player.subtitleTextSize = textSize;
                        player.applySubtitleStyle();
                        player.setSubtitleOffset(positionMillis, offsetMillis);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A positive offset shows the lines earlier, so "+0.5 s" is for subtitles that come late.
     */
    private void showOffset(TextView view) {
        // offsetMillis is a double, so 1500 / 1000 gives 1.5 seconds as the format argument.
        view.setText(view.getContext().getString(R.string.subtitle_offset, offsetMillis / 1000));
    }

    private void showSize(TextView view) {
        view.setText(view.getContext().getString(R.string.subtitle_text_size, textSize));
    }

    /**
     * A linear search that returns -1 when the value is absent.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }
}
