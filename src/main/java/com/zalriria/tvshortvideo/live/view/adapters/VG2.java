/*
 * Subclasses ConstraintLayout without adding behaviour; its three constructors forward to the
 * matching parent constructors, so it can be built in code or inflated from XML.
 */
package com.zalriria.tvshortvideo.live.view.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VG2 extends ConstraintLayout {
    public VG2(Context context) {
        super(context);
    }

    public VG2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VG2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
