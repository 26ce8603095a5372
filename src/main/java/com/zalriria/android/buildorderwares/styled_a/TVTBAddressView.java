/*
 * Builds its three single-line text rows in code and shows or hides each one by whether it has
 * text, so the card only takes height for the rows in use. showAddress and showNoAddress both hide
 * the pre-sale row, so showNormalAndPreSellAddressDesc must come after them for the note to stay
 * visible. The background is rebuilt on each focus change and each radius change. The orange
 * stroke is added only while the card holds focus.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The delivery address card of an order page: receiver on the first line, address below, or one line
 * saying why there is no address. A pre-sale note goes under the address. Framed while focused.
 */
public class TVTBAddressView extends LinearLayout {
    private final TextView nameView;
    private final TextView addressView;
    private final TextView descView;
    private float radius;

    public TVTBAddressView(Context context) {
        this(context, null);
    }

    public TVTBAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVTBAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 16dp at the sides and half that, 8dp, at the top and bottom; at density
        // 1.5 that is 24 and 12 pixels.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        radius = 8 * getResources().getDisplayMetrics().density;
        // Rows are added in call order, so the name sits above the address, which sits above the
        // note. Each row starts hidden until text arrives.
        nameView = line(context, 22, 0xFFFFFFFF);
        addressView = line(context, 18, 0xFFCCD2DB);
        descView = line(context, 16, 0xFFFF9000);
        setFocusable(true);
        refreshBackground();
    }

    private TextView line(Context context, int sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setVisibility(GONE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return t;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        refreshBackground();
    }

    public void showAddress(String name, String address) {
        show(nameView, name);
        show(addressView, address);
        descView.setVisibility(GONE);
    }

    public void showNoAddress(String text) {
        show(nameView, text);
        addressView.setVisibility(GONE);
        descView.setVisibility(GONE);
    }

    public void showNormalAndPreSellAddressDesc(String desc) {
        show(descView, desc);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the row instead of leaving a blank line.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        refreshBackground();
    }

    private void refreshBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(radius);
        bg.setColor(0x33FFFFFF);
        // hasFocus is also true when a child holds focus. The stroke is 3dp, but never less than 1
        // pixel.
        if (hasFocus()) {
            bg.setStroke(Math.max(1, (int) (3 * getResources().getDisplayMetrics().density)), 0xFFFF5000);
        }
        setBackground(bg);
    }
}
