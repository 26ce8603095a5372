/*
 * A plain View subclass with the two standard constructors and no drawing or behaviour of its own.
 */
package com.zalriria.android.tvcommon.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InnerNQRView extends View {

    public InnerNQRView(Context context) {
        super(context);

    }

    public InnerNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
