/*
 * An NQRView subclass that only forwards the two standard view constructors to its parent.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ali.auth.third.ui.NQRView;

public class ThirdNQRView extends NQRView {


    public ThirdNQRView(Context context) {
        super(context);
    }

    public ThirdNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
