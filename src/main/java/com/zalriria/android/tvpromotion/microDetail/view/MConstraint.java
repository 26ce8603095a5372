/*
 * Constraint layout whose focus search sends a RIGHT press from the picture list to the goods list
 * of the attached GoodListHolder, instead of letting the default search pick the target. The
 * holder must be given through setListHolder first. Until then, and for every other move, the
 * default result is logged and returned.
 */
package com.zalriria.android.tvpromotion.microDetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvpromotion.microDetail.view.goodList.GoodListHolder;

import rca.rc.zalriria.R;

public class MConstraint extends ConstraintLayout {
    public MConstraint(Context context) {
        super(context);
        init();
    }

    public MConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public MConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private GoodListHolder h;

    public void setListHolder(GoodListHolder h) {
        this.h = h;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default search runs first, so its result is available for logging and for the normal
        // return.
        View newf = super.focusSearch(focused, direction);
        // Moving right from the picture list hands focus to the goods list
        if (direction == View.FOCUS_RIGHT && focused != null
                && focused.getId() == R.id.pics_rv && h != null && h.getGoods() != null) {
            h.getGoods().requestFocus(View.FOCUS_RIGHT);
            // Focus has already been moved by requestFocus, so returning null tells the caller
            // that no further view should take it.
            return null;
        }
        TvBuyLog.d("curf", "--focusSearch   focused：" + (focused == null ? "null" : focused.toString()) + " superNext:" + (newf == null ? "null" : newf.toString()) + "   direction:" + direction);
        return newf;
    }
}
