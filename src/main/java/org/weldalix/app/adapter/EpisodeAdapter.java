/*
 * List adapter for episodes. Each row shows the episode name, and tapping either the name or the
 * play button reports the episode and its position to the registered EpisodeClickListener. The
 * separator shows only on even positions. Clicks read the listener field when they fire, so
 * setListener can be called before or after rows are bound.
 */
package org.weldalix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelEpisode;

public class EpisodeAdapter extends BaseAdapter {

    private EpisodeClickListener listener;

    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Rows already bound use the new value on their next tap; with null, taps do nothing.
     */
    public void setListener(EpisodeClickListener listener) {
        this.listener = listener;
    }

    public EpisodeAdapter(Context context, List<ModelEpisode> items) {
        super(context, items, R.layout.item_episode);

        this.context = context;
    }

    /**
     * Creates {@link BaseViewHolder} item
     *
     * @param parent   The ViewGroup.
     * @param viewType To support different type of view.
     */
    public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(getContext(), inflateView(parent));
    }

    /**
     * Binds {@link BaseViewHolder} item
     * (E.g. set value to the view and set listeners)
     */
    public void bindHolder(EpisodeViewHolder holder, final int position) {
        final ModelEpisode episode = (ModelEpisode)getItem(position);

        holder.nameView.setText(episode.name);

        // The name and the play button both call the same method, so the listener cannot tell
        // which one was tapped.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when this row was bound, not a fresh lookup
                    // at tap time.
                    listener.onEpisodeClicked(episode, position);
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEpisodeClicked(episode, position);
                }
            }
        });

        animateItem(holder.itemView, position);

        // Positions 0, 2 and 4 show the separator; 1 and 3 hide it.
        if (position % 2 == 0) {
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }
    }

    class EpisodeViewHolder extends BaseViewHolder {
        TextView nameView;

        ImageView playButton;

        View separator;

        /**
         * Finds the three views once per inflated row; a layout without one of these ids leaves
         * that field null.
         */
        EpisodeViewHolder(Context context, View view) {
            super(context, view);

            nameView = view.findViewById(R.id.textName);
            playButton = view.findViewById(R.id.buttonPlay);
            separator = view.findViewById(R.id.viewSep);
        }
    }

    /**
     * Gets the tapped episode and the adapter position it was bound at.
     */
    public interface EpisodeClickListener {
        void onEpisodeClicked(ModelEpisode episode, int position);
    }
}
