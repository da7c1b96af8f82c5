/*
 * Vertical list of categories. Each row holds a title, a "more" button and a nested RecyclerView
 * of the category's movies, backed by its own MovieAdapter. Taps on a nested movie and taps on the
 * more button are sent to HomeItemListener together with the category. updateRelatedMovies
 * replaces the movies of the first category marked related and redraws the list, and the rebinding
 * gives that row a new nested adapter.
 */
package org.weldalix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelHomeItem;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.util.ListUtils;

public class HomeAdapter extends BaseAdapter {

    private final Context context;

    private HomeItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HomeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeAdapter(Context context, List<ModelHomeItem> items) {
        super(context, items, R.layout.item_category);

        this.context = context;
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Creates {@link BaseViewHolder} item
     *
     * @param parent   The ViewGroup.
     * @param viewType To support different type of view.
     */
    public HomeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(getContext(), inflateView(parent));
    }

    /**
     * Binds {@link BaseViewHolder} item
     * (E.g. set value to the view and set listeners)
     */
    public void bindHolder(HomeViewHolder holder, final int position) {
        // Declared final because the click callbacks below capture it.
        final ModelHomeItem item = (ModelHomeItem)getItem(position);

        try {
            holder.titleView.setText(item.name);

            // A new nested adapter is built on every bind, even for a recycled holder.
            // MovieAdapter's two-argument constructor casts its context to Activity, so
            // this.context must be an Activity.
            MovieAdapter adapter = new MovieAdapter(context, item.movies);
            holder.moviesView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // pos indexes the same list passed to the nested adapter, so both refer to the
                    // same movie as long as that list is changed only through updateRelatedMovies.
                    ModelMovie movie = item.movies.get(pos);

                    if (listener != null) {
                        listener.onMovieClicked(item, movie);
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClicked(item);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are printed; the row may be partly bound, and the animation below still
            // runs.
            e.printStackTrace();
        }

        animateItem(holder.itemView, position);
    }

    /**
     * Replaces the movies of the first related category with the given list.
     */
    public void updateRelatedMovies(ArrayList<ModelMovie> movies) {
        // Returns early when there are no categories.
        if (ListUtils.isEmpty(getItems())) {
            return;
        }

        for (int i = 0; i < getItemCount(); i++) {
            ModelHomeItem item = (ModelHomeItem)getItem(i);

            // Only the first related category is updated; the loop stops there, and later related
            // ones keep their movies.
            if (item.related) {
                item.movies.clear();
                item.movies.addAll(movies);
                // Rebinds every row, which builds new nested adapters over the refilled lists.
                notifyDataSetChanged();

                break;
            }
        }
    }

    class HomeViewHolder extends BaseViewHolder {
        TextView titleView;

        RecyclerView moviesView;

        View moreButton;

        HomeViewHolder(Context context, View view) {
            super(context, view);

            try {
                titleView = view.findViewById(R.id.textTitle);

                moviesView = view.findViewById(R.id.recyclerMovies);
                // Turns off nested scrolling so the inner list does not feed its scrolling to the
                // outer scrolling parent.
                moviesView.setNestedScrollingEnabled(false);

                moreButton = view.findViewById(R.id.buttonMore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks receive the category the tap came from.
     */
    public interface HomeItemListener {
        void onMovieClicked(ModelHomeItem item, ModelMovie movie);

        void onMoreClicked(ModelHomeItem item);
    }
}
