package com.zalriria.android.cart.ui.view.focus;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.superlego.widget.SuperLegoViewPager;

/**
 * The full cart's page container: the cart list at position 0 and the action bar's pages behind
 * it, switched by the action bar only.
 */
public class ShopCartSuperLegoViewPager extends SuperLegoViewPager {

    public ShopCartSuperLegoViewPager(Context context) {
        super(context);
    }

    public ShopCartSuperLegoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
