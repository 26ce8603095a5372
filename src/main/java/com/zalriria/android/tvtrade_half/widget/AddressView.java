package com.zalriria.android.tvtrade_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One address card of the vertical address gallery (tvtrade_half_item_vertical_address). The
 * adapter looks its text views up once, on inflation, and keeps them here for recycled cards.
 */
public class AddressView extends LinearLayout {
    public TextView usernameTextView;
    public TextView addressDistrictTextView;
    public TextView addressDetailTextView;
    public TextView addressMobileTextView;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Name, district, detail and phone are stacked one under the other.
        setOrientation(VERTICAL);
    }
}
