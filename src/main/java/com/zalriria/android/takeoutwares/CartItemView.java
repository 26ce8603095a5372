/*
 * Builds one cart row: a name column (name, spec, limit) that takes all spare width, a price
 * column (price, original price), and a stepper. The views are created once and exposed through
 * getters for the caller to fill. The two backgrounds are exposed so the caller can swap them when
 * focus changes; the row starts on the transparent one.
 */
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the takeout cart: the good's name, chosen spec and purchase limit, its price and original price,
 * and the cart stepper. The holder switches between the focused and unfocused backgrounds.
 */
public class CartItemView extends LinearLayout {

    private final TextView goodName;
    private final TextView goodSku;
    private final TextView goodNumLimit;
    private final TextView goodPrice;
    private final TextView goodOriPrice;
    private final AddAndReduceView addAndReduce;
    /**
     * The leading 33 is the alpha, about 20 percent, so the orange tints the row without hiding
     * its text.
     */
    private final Drawable focusBg = new ColorDrawable(Color.parseColor("#33ff6000"));
    private final Drawable unfocusBg = new ColorDrawable(Color.TRANSPARENT);

    public CartItemView(Context context) {
        this(context, null);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        goodName = text(18, Color.WHITE);
        goodSku = text(14, Color.parseColor("#aaaaaa"));
        names.addView(goodName);
        names.addView(goodSku);
        goodNumLimit = text(14, Color.parseColor("#ff6000"));
        names.addView(goodNumLimit);
        // Width 0 with weight 1 gives the name column whatever width the prices and stepper leave.
        addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout prices = new LinearLayout(context);
        prices.setOrientation(VERTICAL);
        goodPrice = text(18, Color.parseColor("#ff6000"));
        goodOriPrice = text(14, Color.parseColor("#aaaaaa"));
        prices.addView(goodPrice);
        prices.addView(goodOriPrice);
        addView(prices);
        addAndReduce = new AddAndReduceView(context);
        addView(addAndReduce);
        setBackgroundDrawable(unfocusBg);
    }

    private TextView text(int sp, int color) {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setSingleLine(true);
        // The 6 dp right padding keeps each text apart from the column to its right.
        t.setPadding(0, 0, dp(6), 0);
        return t;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodSku() {
        return goodSku;
    }

    public TextView getGoodNumLimit() {
        return goodNumLimit;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getGoodOriPrice() {
        return goodOriPrice;
    }

    /**
     * The stepper starts in style __r, as its constructor sets it.
     */
    public AddAndReduceView getAddAndReduce() {
        return addAndReduce;
    }

    public Drawable getFocusBg() {
        return focusBg;
    }

    public Drawable getUnfocusBg() {
        return unfocusBg;
    }
}
