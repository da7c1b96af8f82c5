/*
 * Overlay of four sort radio buttons that sets orderby on a shared search model and reports it to
 * a listener. Latest, title, rating and year map to orderby 0, 1, 2 and 3. show checks the button
 * for the model's current value, and clicking a button updates the model, calls the listener and
 * hides the overlay. Clicking the backdrop only hides it. Both setSearchModel and
 * setOnQueryChangedListener must be called first, because show and onClick use them without null
 * checks.
 */
package org.weldalix.app.activity.filter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.weldalix.app.R;
import org.weldalix.app.util.ViewAnimator;
import org.weldalix.app.model.ModelSearch;

public class SortView extends LinearLayout implements View.OnClickListener {

    protected View containerView;
    protected RadioButton latestRadio;
    protected RadioButton yearRadio;
    protected RadioButton ratingRadio;
    protected RadioButton titleRadio;
    protected View backdropView;

    ModelSearch searchModel;
    OnQueryChangedListener queryChangedListener;

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void setOnQueryChangedListener(OnQueryChangedListener queryChangedListener) {
        this.queryChangedListener = queryChangedListener;
    }


    private void inflateLayout(Context context) {
        View view = inflate(context, R.layout.layout_sort, this);
        bindViews(view);
    }

    private void bindViews(View root) {
        latestRadio = root.findViewById(R.id.radioSortLatest);
        latestRadio.setOnClickListener(this);
        titleRadio = root.findViewById(R.id.radioSortTitle);
        titleRadio.setOnClickListener(this);
        ratingRadio = root.findViewById(R.id.radioSortRating);
        ratingRadio.setOnClickListener(this);
        yearRadio = root.findViewById(R.id.radioSortYear);
        yearRadio.setOnClickListener(this);
        containerView = root.findViewById(R.id.layoutSortViewContainer);
        backdropView = root.findViewById(R.id.viewSortViewSpace);
        backdropView.setOnClickListener(this);
    }

    public SortView setSearchModel(ModelSearch searchModel) {
        this.searchModel = searchModel;
        return this;
    }

    /**
     * Returns if already visible. The whole view fades in, then the container animates in 150 ms
     * later, the reverse of hide.
     */
    public void show() {
        if (this.getVisibility() == VISIBLE) {
            return;
        }
        ViewAnimator.showWithAnimation(getContext(), SortView.this, ViewAnimator.Direction.FADE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.showWithAnimation(getContext(), containerView, ViewAnimator.Direction.BOTTOM);
            }
        }, 150);

        // An orderby outside 0 to 3 checks no button, so whichever button was checked before stays
        // checked.
        if (searchModel.orderby == 0) {
            latestRadio.setChecked(true);
        } else if (searchModel.orderby == 1) {
            titleRadio.setChecked(true);
        } else if (searchModel.orderby == 2) {
            ratingRadio.setChecked(true);
        } else if (searchModel.orderby == 3) {
            yearRadio.setChecked(true);
        }
    }

    /**
     * Created on the constructing thread's looper and used only to delay the second animation
     * step.
     */
    private Handler handler = new Handler();

    public void hide() {
        if (this.getVisibility() != VISIBLE) {
            return;
        }

        ViewAnimator.hideWithAnimation(getContext(), containerView, ViewAnimator.Direction.TOP);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.hideWithAnimation(getContext(), SortView.this, ViewAnimator.Direction.FADE);
            }
        }, 150);
    }

    /**
     * Each button writes its orderby even when the value has not changed, so choosing the current
     * sort again still notifies the listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.radioSortLatest) {
            searchModel.orderby = 0;
            queryChangedListener.onQueryChanged(searchModel);
            hide();
        } else if (v.getId() == R.id.radioSortTitle) {
            searchModel.orderby = 1;
            queryChangedListener.onQueryChanged(searchModel);
            hide();
        } else if (v.getId() == R.id.radioSortRating) {
            searchModel.orderby = 2;
            queryChangedListener.onQueryChanged(searchModel);
            hide();
        } else if (v.getId() == R.id.radioSortYear) {
            searchModel.orderby = 3;
            queryChangedListener.onQueryChanged(searchModel);
            hide();
        } else if (v.getId() == R.id.viewSortViewSpace) {
            hide();
        }
    }

}
