/*
 * A FrameLayout subclass whose three constructors only forward to the matching FrameLayout
 * constructors, adding no behaviour of its own.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CompatTextView extends FrameLayout {
    private View textView;

    public CompatTextView(Context context) {
        super(context);
    }

    public CompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
