/*
 * Stand-in for BoomMenu's TextInsideCircleButton (a view library, not served here): a round button
 * with an icon above its text.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TextInsideCircleButton extends TextView {
    private TextInsideCircleButton(Context context) {
        super(context);
    }

    public static class Builder {
        private int imageRes;
        private String text;
        private Rect padding = new Rect();
        private OnBMClickListener listener;

        public Builder normalImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalText(String text) {
            this.text = text;
            return this;
        }

        public Builder imagePadding(Rect padding) {
            this.padding = padding;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The button at place index; a tap runs afterClick (the menu hides) and tells the listener the index. */
        public TextInsideCircleButton build(Context context, final int index, final Runnable afterClick) {
            TextInsideCircleButton button = new TextInsideCircleButton(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The colour is always this, with white text, where the library's builder sets them
            // with normalColor and normalTextColor.
            circle.setColor(0xff3f51b5);
            button.setBackground(circle);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setText(text);
            button.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            // The image padding pads the whole button here, where in the library it pads only the
            // image.
            button.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            button.setOnClickListener(v -> {
                afterClick.run();
                if (listener != null) listener.onBoomButtonClick(index);
            });
            return button;
        }
    }
}
