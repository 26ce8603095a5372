package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text inside a focusable card: it never takes focus itself, yet counts as focused so that a
 * marquee runs once its owner sets the MARQUEE ellipsize (the cards turn it on and off with their
 * own focus).
 */
public class EssenceTextview extends TextView {

    public EssenceTextview(Context context) {
        super(context);
    }

    public EssenceTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssenceTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
