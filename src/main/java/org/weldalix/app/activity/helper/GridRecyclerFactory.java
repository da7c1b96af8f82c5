/*
 * Looks up a RecyclerView in an activity's layout and attaches a vertical GridLayoutManager with
 * the given number of columns.
 */
package org.weldalix.app.activity.helper;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Finds a RecyclerView in an activity and gives it a vertical grid layout.
 */
public class GridRecyclerFactory {

    /**
     * One column: a plain vertical list.
     */
    public static RecyclerView create(Activity activity, int recyclerId) {
        return create(activity, recyclerId, 1);
    }

    public static RecyclerView create(Activity activity, int recyclerId, int columns) {
        // The view must be in the activity's current layout, so call this after setContentView.
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        // columns is the span count: 3 lays items out in rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
        return recyclerView;
    }
}
