/*
 * Stand-in for DragLinearLayout (a view library, not served here): a LinearLayout whose registered
 * children can be dragged by their handle along its orientation and dropped among the others to
 * reorder them. A clickable handle still gets its taps; a move past the touch slop starts a drag.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {
    private final int touchSlop;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewDraggable(final View child, View dragHandle) {
        dragHandle.setOnTouchListener(new OnTouchListener() {
            private float start;
            private boolean dragging;

            @Override
            public boolean onTouch(View handle, MotionEvent event) {
                float now = getOrientation() == VERTICAL ? event.getRawY() : event.getRawX();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        start = now;
                        dragging = false;
                        return !handle.isClickable();
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && Math.abs(now - start) > touchSlop) {
                            dragging = true;
                            handle.setPressed(false);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (dragging) setOffset(child, now - start);
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!dragging) return false;
                        dragging = false;
                        // The order changes only on release here, where the library swaps the
                        // neighbours and animates them aside while the drag goes on.
                        drop(child);
                        return true;
                }
                return false;
            }
        });
    }

    private void setOffset(View child, float offset) {
        if (getOrientation() == VERTICAL) child.setTranslationY(offset);
        else child.setTranslationX(offset);
    }

    private float center(View view) {
        return getOrientation() == VERTICAL
                ? view.getTop() + view.getTranslationY() + view.getHeight() / 2f
                : view.getLeft() + view.getTranslationX() + view.getWidth() / 2f;
    }

    /** Puts the child before the first other child whose center lies beyond its own. */
    private void drop(final View child) {
        float center = center(child);
        int target = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && center(other) < center) target++;
        }
        setOffset(child, 0);
        final int index = target;
        post(() -> {
            removeView(child);
            addView(child, index);
        });
    }
}
