/*
 * A plain View that draws one rectangle from the left edge, as wide as the progress share of its
 * width, in the theme's colorAccent.
 */
package org.weldalix.app.activity.web.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.weldalix.app.R;

/**
 * A thin horizontal bar filled from the left by the progress, 0 to 100, in the theme's accent
 * colour.
 */
public class KProgressBar extends View {
    private final Paint paint = new Paint();
    /**
     * Starts at 0, so nothing is drawn until setProgress is called.
     */
    private int progress;

    public KProgressBar(Context context) {
        this(context, null);
    }

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // With resolveRefs true a reference is followed, so value.data holds the final colour.
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        paint.setColor(value.data);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate makes onDraw run again with the new width.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width times progress is divided by 100f: a 600 px bar at 40 fills 240 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
