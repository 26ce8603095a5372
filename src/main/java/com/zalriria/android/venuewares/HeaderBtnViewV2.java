/*
 * A ConstraintLayout subclass with only the context constructor and no added behaviour.
 */
package com.zalriria.android.venuewares;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class HeaderBtnViewV2 extends ConstraintLayout {

    public HeaderBtnViewV2(Context context) {
        super(context);
    }

}
