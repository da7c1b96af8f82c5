/*
 * Adapter for movie tiles. Each tile shows a title, a year, an episode count for series, a blurred
 * poster loaded through ImageLoader, and an optional overlay whose opacity comes from server
 * config. The two-argument constructor uses item_movie and may measure the screen into the shared
 * static itemWidth. The grid constructor picks its layout from a flag and leaves itemWidth alone,
 * but createHolder still applies any width an earlier instance stored. A grid adapter created
 * before any two-argument one therefore keeps its XML size.
 */
package org.weldalix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.View.CoverImageView;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.theme.ThemeHelper;
import org.weldalix.app.util.ImageLoader;

public class MovieAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Static and shared by every MovieAdapter; it is set by the first two-argument constructor
     * call and is separate from DownloadsAdapter's own itemWidth.
     */
    public static int itemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MovieViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MovieAdapter(Context context, List<ModelMovie> items) {
        super(context, items, R.layout.item_movie);

        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The first instance stores the shorter screen side: 1920x1080 gives 1080.
        if (itemWidth == 0) {
            itemWidth = displayMetrics.widthPixels;

            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                itemWidth = displayMetrics.heightPixels;
            }
        }
    }

    /**
     * Does not measure the display; sizing depends only on whatever itemWidth already holds.
     */
    public MovieAdapter(Context context, List<ModelMovie> items, boolean isGrid) {
        super(context, items, isGrid ? R.layout.item_movie_grid : R.layout.item_movie);

        this.context = context;
    }

    public MovieViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // At density 2.0 and 720px: dpToPx(4) is 8, so the width is (720 - 16) / 3 = 234.67,
            // rounded to 235, and the height is (int)(235 * 1.34) = 314.
            lp.width = Math.round((itemWidth - (dpToPx(4) * 2)) / 3.0f);
            lp.height = (int)(lp.width * 1.34);
            view.setLayoutParams(lp);
        }

        return new MovieViewHolder(getContext(), view);
    }

    public void bindHolder(MovieViewHolder holder, int position) {
        ModelMovie movie = (ModelMovie)getItem(position);
        try {
            holder.titleView.setText(movie.name);
            holder.yearView.setText(movie.year);
            // For series, the badge shows the number of entries in movie.episode: 12 entries shows
            // "12".
            if (movie.isMovie()) {
                holder.episodesView.setVisibility(View.GONE);
            } else {
                holder.episodesView.setVisibility(View.VISIBLE);
                // Converted to a String because an int passed to setText would be read as a
                // resource id.
                holder.episodesView.setText(movie.episode.size() + "");
            }

            ImageLoader.loadWithBlur(movie.poster, holder.posterView);

            // A positive value is used as the overlay's alpha, so 0.4 draws it at 40% opacity;
            // zero or less hides it.
            if (AppConfig.getServerInfo().control.imageOverlay > 0) {
                holder.overlayView.setVisibility(View.VISIBLE);
                holder.overlayView.setAlpha((float)AppConfig.getServerInfo().control.imageOverlay);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are printed; the tile may be partly bound, and the animation below still
            // runs.
            e.printStackTrace();
        }

        animateItem(holder.itemView, position);
    }

    /**
     * Converts with the system display density: at 2.0, 4dp gives 8px.
     */
    public float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    class MovieViewHolder extends BaseViewHolder {
        TextView titleView;

        TextView yearView;

        TextView episodesView;

        CoverImageView posterView;

        ImageView overlayView;

        LinearLayout bottomLayout;

        MovieViewHolder(Context context, View view) {
            super(context, view);

            try {
                titleView = view.findViewById(R.id.textTitle);
                yearView = view.findViewById(R.id.textYear);
                episodesView = view.findViewById(R.id.textEpisodes);
                posterView = view.findViewById(R.id.imageView);
                overlayView = view.findViewById(R.id.imageOverlay);
                bottomLayout = view.findViewById(R.id.layoutBottom);

                // Both branches apply the same ThemeHelper backgrounds. Only a nonzero theme turns
                // the title black and uses the white bottom background.
                if (Prefs.getTheme() == 0) {
                    ThemeHelper.applyRectBackground(yearView);
                    ThemeHelper.applyOvalBackground(episodesView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_dark_bottom_4dp);
                } else {
                    titleView.setTextColor(Color.BLACK);
                    ThemeHelper.applyRectBackground(yearView);
                    ThemeHelper.applyOvalBackground(episodesView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_white_bottom_4dp);
                }
            } catch (Exception e) {
                // A failed lookup is printed, and any field not reached stays null.
                e.printStackTrace();
            }
        }
    }
}
