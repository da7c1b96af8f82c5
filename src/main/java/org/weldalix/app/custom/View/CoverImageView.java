/*
 * An ImageView with no behaviour of its own beyond the two standard constructors.
 */
package org.weldalix.app.custom.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for posters and covers; the size comes from its layout or the adapter that holds it.
 */
public class CoverImageView extends ImageView {
    public CoverImageView(Context context) {
        super(context);
    }

    /**
     * The context and attributes constructor is the one used when the view is inflated from a
     * layout.
     */
    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
