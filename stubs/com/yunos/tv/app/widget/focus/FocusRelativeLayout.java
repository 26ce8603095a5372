// Stand-in for the TV platform's FocusRelativeLayout (outside code that no registry may serve here): the
// plain Android RelativeLayout.
package com.yunos.tv.app.widget.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocusRelativeLayout extends RelativeLayout {
    protected static final String TAG = "FocusRelativeLayout";

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The children changed: lay out and draw again. */
    public void notifyLayoutChanged() {
        requestLayout();
        invalidate();
    }

    /** Whether focus moves into a child by itself; the plain layout has no focus search of its own. */
    public void setAutoSearchFocus(boolean autoSearchFocus) {
    }
}
