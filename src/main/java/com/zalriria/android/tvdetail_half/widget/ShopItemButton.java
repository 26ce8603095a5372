package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button of a half-screen list item (details, add to cart): the item focus layouts restyle
 * it when it is selected.
 */
public class ShopItemButton extends TextView {

    public ShopItemButton(Context context) {
        super(context);
    }

    public ShopItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
