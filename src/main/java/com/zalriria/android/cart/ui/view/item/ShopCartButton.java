/*
 * A text button that shows one text color while focused and another while unfocused.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class ShopCartButton extends TextView {

    public ShopCartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopCartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartButton(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The color is set only when focus changes, so the starting color comes from the layout or
        // style until the first focus change.
        if(gainFocus){
            setTextColor(getResources().getColor(R.color.tvcart_full_white));
        } else {
            setTextColor(getResources().getColor(R.color.tvcart_full_unselect));
        }
    }
}
