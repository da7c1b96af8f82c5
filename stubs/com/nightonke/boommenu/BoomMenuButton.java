/*
 * Stand-in for BoomMenu's BoomMenuButton (a view library, not served here): a round button with
 * one dot per added boom button; a tap shows the added buttons in a column below it, and a tap on
 * button N reports N to that button's listener and hides them. One look only: the enum setters
 * choosing other looks change nothing.
 */
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.Animation.EaseEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {
    private final List<TextInsideCircleButton.Builder> builders = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int showDuration = 300;
    private int hideDuration = 300;
    private PopupWindow popup;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> boom());
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void setBoomEnum(BoomEnum boomEnum) {
    }

    /** EaseOutQuad, the only one, decelerates. */
    public void setShowMoveEaseEnum(EaseEnum easeEnum) {
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    /** Adds a boom button; its index is the order of adding. */
    public void addBuilder(TextInsideCircleButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    private void boom() {
        // Any number of builders works here, where the library throws unless that number matches
        // the piece and button place enums, four for DOT_4_1 and SC_4_1.
        if (builders.isEmpty() || (popup != null && popup.isShowing())) return;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            column.addView(builders.get(i).build(getContext(), i, this::hide));
        }
        popup = new PopupWindow(column, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Only the popup is darkened here, where the library dims the whole screen behind the
        // shown buttons.
        popup.setBackgroundDrawable(new ColorDrawable(0xcc000000));
        column.setAlpha(0f);
        column.animate().alpha(1f).setDuration(showDuration).setInterpolator(new DecelerateInterpolator());
        popup.showAsDropDown(this);
    }

    private void hide() {
        final PopupWindow shown = popup;
        shown.getContentView().animate().alpha(0f).setDuration(hideDuration).withEndAction(shown::dismiss);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(0xff3f51b5);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        int count = builders.size();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx + (i - (count - 1) / 2f) * radius / 3, cy, radius / 10, paint);
        }
    }
}
