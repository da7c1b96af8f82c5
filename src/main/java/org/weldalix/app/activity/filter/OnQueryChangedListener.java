/*
 * Callback that FilterView and SortView call with the updated search model.
 */
package org.weldalix.app.activity.filter;

import org.weldalix.app.model.ModelSearch;

public interface OnQueryChangedListener {
    void onQueryChanged(ModelSearch modelSearch);
}
