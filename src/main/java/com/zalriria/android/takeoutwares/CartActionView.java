/*
 * Builds a focusable vertical stack of two centered, single-line TextViews on a rounded background
 * that changes with focus. setData fills both lines and shows the lower line only when it has
 * text.
 */
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The takeout cart's action button (to checkout): its text and, below it, an optional smaller
 * line; orange when focused, dark otherwise.
 */
public class CartActionView extends LinearLayout {

    private final TextView actionText;
    private final TextView subText;

    public CartActionView(Context context) {
        this(context, null);
    }

    public CartActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        StateListDrawable bg = new StateListDrawable();
        // The focused state must be added before the empty set, which matches any state.
        bg.addState(new int[]{android.R.attr.state_focused}, round(Color.parseColor("#ff6000")));
        bg.addState(new int[]{}, round(Color.parseColor("#4a4f5a")));
        setBackgroundDrawable(bg);
        actionText = text(20);
        subText = text(14);
        addView(actionText);
        addView(subText);
        // The lower line stays hidden until setData gives it text.
        subText.setVisibility(GONE);
    }

    /** Shows the button's text and the line below it (hidden when empty). */
    public void setData(String text, String sub) {
        actionText.setText(text == null ? "" : text);
        subText.setText(sub);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line.
        subText.setVisibility(TextUtils.isEmpty(sub) ? GONE : VISIBLE);
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(6));
        return d;
    }

    private TextView text(int sp) {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine(true);
        return t;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
