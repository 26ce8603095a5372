/*
 * Recolors its text with focus: white while focused and gray otherwise, set after the superclass
 * has handled the focus change. The selected state is passed on unchanged.
 */
package com.zalriria.cart.page.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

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
        if (gainFocus){
            // The colors are ARGB ints with full alpha. Nothing here restores the text color from
            // XML, so whatever color the layout set is replaced on the first focus change.
            setTextColor(0xFFFFFFFF);
        }else{
            setTextColor(0xFF62656B);
        }
    }
}
