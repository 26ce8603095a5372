/*
 * Abstract focusable card base with a hook for deferred rendering: a subclass that overrides
 * delayInit and renderView can post a DelayShowRunnable to renderHandler so that renderView runs
 * later with the cell given to setCell. In this base, delayInit returns false and renderView does
 * nothing.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public abstract class BaseCouponCard extends BaseFocusFrame {

    protected DelayShowRunnable delayShowRunnable;
    protected Handler renderHandler = new Handler();

    public BaseCouponCard(Context context) {
        super(context);
    }

    public BaseCouponCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected boolean delayInit() {
        return false;
    }

    protected void renderView(BaseCell cell) {
    }

    public static class DelayShowRunnable implements Runnable {

        private BaseCouponCard couponCard;
        private BaseCell cell;

        public DelayShowRunnable(BaseCouponCard couponCard) {
            this.couponCard = couponCard;
        }

        public void setCell(BaseCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            // Renders with whichever cell was last passed to setCell, which is null if setCell was
            // never called.
            if (couponCard != null) {
                couponCard.renderView(cell);
            }
        }
    }
}
