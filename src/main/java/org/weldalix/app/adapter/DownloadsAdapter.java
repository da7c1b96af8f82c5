/*
 * RecyclerView adapter that shows downloaded videos as tiles sized from the screen's shorter side.
 * Each tile has a title, a duration, a thumbnail built from the file path and a checkbox for
 * multi-selection. Selection is stored on each DVideo's isSelected flag. selectionMode is switched
 * on by toggleSelection and off by clearSelection, and it decides whether checkboxes are visible.
 * The framework callbacks onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder.
 */
package org.weldalix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.DVideo;
import org.weldalix.app.model.VideoFile;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.MediaFileUtils;

public class DownloadsAdapter extends BaseAdapter {

    private final Context context;

    private boolean selectionMode = false;

    /**
     * Static, so every instance of this adapter shares it, and only the first constructor call
     * sets it; it holds the shorter screen side in pixels and is not updated after a later
     * rotation.
     */
    public static int itemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DownloadViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DownloadsAdapter(Context context, List<DVideo> items) {
        super(context, items, R.layout.item_downloads);

        this.context = context;

        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Takes the smaller screen dimension: 1080x1920 in portrait and 1920x1080 in landscape
        // both give 1080.
        if (itemWidth == 0) {
            itemWidth = displayMetrics.widthPixels;

            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                itemWidth = displayMetrics.heightPixels;
            }
        }
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        // While itemWidth is 0, the tile keeps the size from its layout XML.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Three tiles per row after 4dp is subtracted twice: at density 3.0 and 1080px,
            // dpToPx(4) is 12, so the width is (1080 - 24) / 3 = 352 and the height is (int)(352 *
            // 1.34) = 471.
            lp.width = Math.round((itemWidth - (dpToPx(4) * 2)) / 3.0f);
            lp.height = (int)(lp.width * 1.34);
            view.setLayoutParams(lp);
        }

        return new DownloadViewHolder(getContext(), view);
    }

    public void bindHolder(DownloadViewHolder holder, int position) {
        final DVideo video = (DVideo)getItem(position);
        final VideoFile videoFile = video.videoFile;

        try {
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // A recycled holder still carries the listener of the previously bound item
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(video.isSelected);

            holder.titleView.setText(videoFile.getName());
            holder.durationView.setText(formatDuration(videoFile.getDuration()));
            // A zero duration hides the label, though its text is still set to "00:00".
            if (videoFile.getDuration() == 0) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
            }

            // Attached only after the saved state is restored, so only user taps write back to
            // this video's flag.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    video.isSelected = isChecked;
                }
            });

            // The bitmap is produced inside this bind call, each time the row is bound.
            holder.thumbnailView.setImageBitmap(MediaFileUtils.loadVideoThumbnail(videoFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));

        } catch (Exception e) {
            // Any failure skips the rest of the binding, but the item animation below still runs.
            e.printStackTrace();
        }

        animateItem(holder.itemView, position);
    }

    /**
     * The first toggle turns selection mode on and refreshes every row so all checkboxes appear.
     * Later toggles refresh only this position.
     */
    public void toggleSelection(int position) {
        boolean refresh = false;

        if (!selectionMode) {
            selectionMode = true;
            refresh = true;
        }

        DVideo video = (DVideo)getItem(position);
        // The flag flips on the first toggle as well, so the item that turns selection mode on is
        // selected by the same call.
        video.isSelected = !video.isSelected;

        if (refresh) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Hides every checkbox by ending selection mode, clears every item's flag, and rebinds all
     * rows.
     */
    public void clearSelection() {
        selectionMode = false;

        Iterator<DVideo> iterator = getItems().iterator();
        while (iterator.hasNext()) {
            iterator.next().isSelected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the system display metrics: at density 2.0, 4dp gives 8px.
     */
    public float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Splits millis into hours within one day, then minutes and seconds, each padded to two
     * digits, and shows hours only when nonzero. 3,725,000 ms gives "01:02:05", and 65,000 ms
     * gives "01:05". Whole days are dropped: 90,000,000 ms (25 hours) gives "01:00:00". Leftover
     * milliseconds are truncated.
     */
    public static String formatDuration(long millis) {
        long daysPosition = millis % DateUtils.DAY_IN_MILLIS;
        long hours = daysPosition / DateUtils.HOUR_IN_MILLIS;

        long hoursPosition = millis % DateUtils.HOUR_IN_MILLIS;
        long minutes = hoursPosition / DateUtils.MINUTE_IN_MILLIS;

        long minutesPosition = millis % DateUtils.MINUTE_IN_MILLIS;
        long seconds = minutesPosition / DateUtils.SECOND_IN_MILLIS;

        String hour;
        String min;
        String sec;

        if (hours < 10) {
            hour = "0" + hours;
        } else {
            hour = hours + "";
        }

        if (minutes < 10) {
            min = "0" + minutes;
        } else {
            min = minutes + "";
        }

        if (seconds < 10) {
            sec = "0" + seconds;
        } else {
            sec = seconds + "";
        }

        if (hours != 0) {
            return hour + ":" + min + ":" + sec;
        }

        return min + ":" + sec;
    }

    /**
     * Finds its views once per inflated tile and styles them by theme. Theme 0 uses the dark
     * bottom background; any other value turns the title black and uses the white one.
     */
    class DownloadViewHolder extends BaseViewHolder {

        TextView titleView;

        TextView durationView;

        ImageView thumbnailView;

        LinearLayout bottomLayout;

        CheckBox checkBox;

        DownloadViewHolder(Context context, View view) {
            super(context, view);

            try {
                titleView = view.findViewById(R.id.textTitle);
                durationView = view.findViewById(R.id.textDuration);
                thumbnailView = view.findViewById(R.id.imageView);
                bottomLayout = view.findViewById(R.id.layoutBottom);
                checkBox = view.findViewById(R.id.checkBox);

                if (Prefs.getTheme() == 0) {
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_dark_bottom_4dp);
                } else {
                    titleView.setTextColor(Color.BLACK);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_white_bottom_4dp);
                }
            } catch (Exception e) {
                // A failed lookup is printed, and fields not reached stay null.
                e.printStackTrace();
            }
        }
    }
}
