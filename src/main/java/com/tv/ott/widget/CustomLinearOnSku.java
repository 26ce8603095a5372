/*
 * A LinearLayout subclass that adds no behavior. Its constructors chain to the three-argument form
 * with a null attribute set and zero default style, and TAG holds the class name.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearOnSku extends LinearLayout {
    private final String TAG = CustomLinearOnSku.class.getName();
    public CustomLinearOnSku(Context context) {
        this(context, null);
    }
    public CustomLinearOnSku(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearOnSku(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
