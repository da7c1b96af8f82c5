/*
 * Stand-in for CarouselView (a view library, not served here): shows one page at a time, made by
 * its ViewListener, and moves on to the next page every slide interval, back to page 0 after the
 * last. A new page fades in over the transform interval (the one change effect here).
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewListener viewListener;
    private int pageCount;
    private int position;
    private int slideInterval = 3500;
    private int transformInterval = 400;
    private final Runnable slide = () -> {
        showPage((position + 1) % pageCount);
        scheduleSlide();
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
        scheduleSlide();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /** Shows page 0 and starts sliding. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        showPage(0);
        scheduleSlide();
    }

    public void setPageTransformInterval(int transformInterval) {
        this.transformInterval = transformInterval;
    }

    /** Any transformer gives the same fade here. */
    public void setPageTransformer(int transformer) {
    }

    /**
     * Only the timer changes pages here, where the library's ViewPager also lets the user swipe
     * between them.
     */
    private void showPage(int page) {
        position = page;
        removeAllViews();
        // Nothing is shown without a listener here, where the library throws when neither an image
        // listener nor a view listener is set.
        if (viewListener == null || pageCount == 0) return;
        View view = viewListener.setViewForPosition(page);
        addView(view);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(transformInterval);
    }

    private void scheduleSlide() {
        handler.removeCallbacks(slide);
        if (pageCount > 1 && slideInterval > 0) handler.postDelayed(slide, slideInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
