package org.weldalix.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows and hides views with a short animation. The direction names the way the view moves: TOP
 * slides up, BOTTOM slides down; the _LONG variants take twice as long. The visibility changes at
 * once, so callers can read it right after the call, while the animation still plays.
 */
public class ViewAnimator {

    public enum Direction {FADE, TOP, BOTTOM, TOP_LONG, BOTTOM_LONG}

    private static final long DURATION = 300;

    public static void showWithAnimation(Context context, View view, Direction direction) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(createAnimation(direction, true));
    }

    /**
     * Ends INVISIBLE, so the view keeps its place in the layout.
     */
    public static void hideWithAnimation(Context context, View view, Direction direction) {
        view.startAnimation(createAnimation(direction, false));
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Ends GONE, so the view leaves the layout.
     */
    public static void goneWithAnimation(Context context, View view, Direction direction) {
        view.startAnimation(createAnimation(direction, false));
        view.setVisibility(View.GONE);
    }

    /**
     * Showing moves the view from one own height away into place; hiding moves it out by one own
     * height in the given direction.
     */
    private static Animation createAnimation(Direction direction, boolean show) {
        Animation animation;
        switch (direction) {
            case TOP:
            case TOP_LONG:
                animation = show ? slide(1f, 0f) : slide(0f, -1f);
                break;
            case BOTTOM:
            case BOTTOM_LONG:
                animation = show ? slide(-1f, 0f) : slide(0f, 1f);
                break;
            default:
                animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                break;
        }
        boolean isLong = direction == Direction.TOP_LONG || direction == Direction.BOTTOM_LONG;
        long duration = isLong ? DURATION * 2 : DURATION;
        animation.setDuration(duration);
        return animation;
    }

    private static Animation slide(float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }
}
