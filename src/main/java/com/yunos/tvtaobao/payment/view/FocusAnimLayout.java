/*
 * RelativeLayout whose focus search can be overridden by a callback. The registered FocusIntercept
 * is asked first, and the normal search runs only when no callback is set or the callback returns
 * null.
 */
package com.yunos.tvtaobao.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FocusAnimLayout extends RelativeLayout {

    /**
     * Return the view that should take focus in the given direction, or null to let the layout use
     * its default search.
     */
    public interface  FocusIntercept{
        public View onFocusSearch(View focused, int direction);
    }

    private FocusIntercept focusIntercept;

    public void setFocusIntercept(FocusIntercept focusIntercept) {
        this.focusIntercept = focusIntercept;
    }

    public FocusAnimLayout(Context context) {
        super(context);
    }

    public FocusAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        View view = null;

        if(focusIntercept != null) {
            view = focusIntercept.onFocusSearch(focused, direction);
        }

        if(view == null) {
            view = super.focusSearch(focused, direction);
        }
        return view;
    }
}
