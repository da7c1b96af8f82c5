/*
 * Holds a list of items and one row layout for RecyclerView screens. Subclasses either override
 * createHolder and bindHolder, or rely on the default holder. The list object passed in stays
 * shared with the caller, and the mutators change it in place and send the matching notify call.
 * The inner BaseViewHolder wires each row's taps to the adapter's listeners. animateItem tracks
 * the highest position already faded in, so scrolling back does not fade rows again.
 */
package org.weldalix.app.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.List;

/**
 * RecyclerView adapter over a list of items and one row layout. Row clicks and long clicks reach
 * the listeners through BaseViewHolder, so subclasses' holders must extend it.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;
    private final int layoutId;
    // Replaced by setItems; changed in place by appendItems, addItem and clear.
    private List items;

    private OnItemClickListener onItemClickListener;
    // Both listeners may be null; the holder checks before calling.
    private ItemLongClickListener itemLongClickListener;

    /**
     * Only rows bound past this position are animated, so scrolling back does not fade rows again.
     */
    private int lastAnimatedPosition = -1;
    // Only stored here.
    private boolean loading;

    /**
     * The list is kept, not copied: changes made to it through getItems() show after refresh().
     */
    public BaseAdapter(Context context, List items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses change holder creation by overriding createHolder rather than this method.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * By default a plain BaseViewHolder over the adapter's layout.
     */
    public VH createHolder(ViewGroup parent, int viewType) {
        // The cast is unchecked: a subclass whose VH is not BaseViewHolder or a supertype must
        // override this.
        return (VH) new BaseViewHolder(getContext(), inflateView(parent));
    }

    // Does nothing by default; subclasses fill their rows here.
    public void bindHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Context getContext() {
        return context;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        // The new list replaces the reference, and the fade restarts from position 0 for the new
        // rows.
        this.items = items;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void appendItems(List newItems) {
        // The old size is taken before adding: 10 items plus 5 new ones notify an insert of 5 at
        // position 10.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addItem(Object item) {
        items.add(item);
        // The new item is last, so its position is size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        // Empties the shared list itself, so a caller holding it sees it empty too.
        items.clear();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Marks whether a further page is being loaded.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Fades in a row the first time its position is bound.
     */
    public void animateItem(View view, int position) {
        // With rows 0 to 5 already faded, binding row 3 again does nothing and binding row 6 fades
        // it.
        if (position > lastAnimatedPosition) {
            Animation animation = new AlphaAnimation(0f, 1f);
            // The fade runs from transparent to opaque over 300 ms.
            animation.setDuration(300);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public View inflateView(ViewGroup parent) {
        return inflateLayout(parent, layoutId);
    }

    public View inflateItem(ViewGroup parent) {
        // Inflates the same layout as inflateView.
        return inflateLayout(parent, layoutId);
    }

    public View inflateLayout(ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Reports taps and long presses on its row with the row's current adapter position.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(Context context, View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer tied to an item, for example after a
                    // pending removal; such taps are dropped.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                        // Returning false lets the long press go on to other handlers; true below
                        // marks it handled.
                        return false;
                    }
                    itemLongClickListener.onItemLongClick(getAdapterPosition());
                    return true;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }
}
