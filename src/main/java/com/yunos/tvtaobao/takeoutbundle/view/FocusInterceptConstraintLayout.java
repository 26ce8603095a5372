package com.yunos.tvtaobao.takeoutbundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that lets its page choose where focus goes next: each focus search that
 * passes through it gives the intercepter the focused view, the direction and the view the
 * framework would pick, and the intercepter's answer is used.
 */
public class FocusInterceptConstraintLayout extends ConstraintLayout {

    public interface FocusIntercepter {
        View getNextFocusChildren(FocusInterceptConstraintLayout ficl, int direction, View focused, View defaultNext);
    }

    private FocusIntercepter focusIntercepter;

    public FocusInterceptConstraintLayout(Context context) {
        super(context);
    }

    public FocusInterceptConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusInterceptConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusIntercepter(FocusIntercepter focusIntercepter) {
        this.focusIntercepter = focusIntercepter;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View defaultNext = super.focusSearch(focused, direction);
        if (focusIntercepter != null && focused != null) {
            return focusIntercepter.getNextFocusChildren(this, direction, focused, defaultNext);
        }
        return defaultNext;
    }
}
