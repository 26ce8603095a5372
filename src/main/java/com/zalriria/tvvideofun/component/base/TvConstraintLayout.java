/*
 * ConstraintLayout with the three standard constructors, giving a named type to use in layouts.
 */
package com.zalriria.tvvideofun.component.base;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

public class TvConstraintLayout extends ConstraintLayout {

    public TvConstraintLayout(Context context) {
        super(context);
    }

    public TvConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Delegates unchanged, so focus search follows ConstraintLayout's default; this is the
        // hook for changing how D-pad focus leaves a child.
        return super.focusSearch(focused, direction);
    }

}
