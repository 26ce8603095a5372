package com.zalriria.android.tvos.widget.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of a focus page: it takes focus from the remote's keys (also in touch mode) and the
 * page's FocusPositionManager draws the frame around it.
 */
public class FocusButton extends Button {

    public FocusButton(Context context) {
        super(context);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
