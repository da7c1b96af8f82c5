/*
 * Watches a grid list's scrolling and asks its listener for another page once few items remain
 * past the visible ones. It reads positions from the list's GridLayoutManager, and the adapter's
 * item count decides whether a request is allowed.
 */
package org.weldalix.app.activity.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.weldalix.app.adapter.MovieAdapter;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    OnLoadMoreListener listener;

    MovieAdapter adapter;

    public EndlessScrollListener(MovieAdapter adapter, OnLoadMoreListener listener) {
        this.adapter = adapter;
        this.listener = listener;

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        super.onScrollStateChanged(recyclerView, scrollState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast needs the list to use a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int childCount = layoutManager.getChildCount();
        // Example: with 90 items, the first visible item at 40 and 9 visible children, 90 - 49 =
        // 41 items remain, which is within 45, so a full 90-item adapter triggers a load.
        int remainingItems = layoutManager.getItemCount() - (firstVisiblePos + childCount);

        // Only ask for more when the last page came back full
        if (remainingItems <= 45 && adapter.getItemCount() % 90 == 0 && adapter.getItemCount() > 0) {
            // This fires on every scroll event while the condition holds; MovieListLoader.load
            // ignores calls made while a page is still loading.
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
