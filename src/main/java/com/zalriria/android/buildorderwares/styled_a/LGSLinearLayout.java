/*
 * Frames a LinearLayout with a see-through background and a faint white stroke; setStyle builds a
 * new drawable on every call, and the constructors call it once with rect so the frame exists from
 * the start.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical group of the order page framed by a stroke (round: rounded corners, rect: square ones).
 */
public class LGSLinearLayout extends LinearLayout {
    public enum Style {
        rect, round
    }

    private Style style = Style.rect;

    public LGSLinearLayout(Context context) {
        this(context, null);
    }

    public LGSLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGSLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStyle(style);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.rect : style;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x00000000);
        // The stroke is 2dp cut down to whole pixels but never below 1: density 0.75 gives (int)
        // 1.5 = 1, density 2 gives 4.
        bg.setStroke(Math.max(1, (int) (2 * density)), 0x33FFFFFF);
        bg.setCornerRadius(this.style == Style.round ? 8 * density : 0);
        setBackground(bg);
    }
}
