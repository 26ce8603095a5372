package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame with a linear gradient background (the focused option or button of the order page). The style says
 * which corners are round: one item alone, the first, middle or last of a vertical group; blank has no
 * background, invalid a flat grey one.
 */
public class LGBFrameLayout extends FrameLayout {
    public enum Style {
        blank, invalid, single, vGroupBgn, vGroupMid, vGroupEnd
    }

    private static final int[] GRADIENT = {0xFFFF6A00, 0xFFFF2E4D};
    private static final int INVALID = 0xFF5A5F66;

    private Style style = Style.blank;
    private float radius;

    public LGBFrameLayout(Context context) {
        this(context, null);
    }

    public LGBFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LGBFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setStyle(style);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.blank : style;
        if (this.style == Style.blank) {
            setBackground(null);
            return;
        }
        GradientDrawable bg;
        if (this.style == Style.invalid) {
            bg = new GradientDrawable();
            bg.setColor(INVALID);
        } else {
            bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, GRADIENT);
        }
        float top = this.style == Style.vGroupMid || this.style == Style.vGroupEnd ? 0 : radius;
        float bottom = this.style == Style.vGroupMid || this.style == Style.vGroupBgn ? 0 : radius;
        bg.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(bg);
    }
}
