/*
 * Horizontal scroller for a row of filter buttons that guards D-pad focus at the row's ends and
 * keeps the focused child centered. On rightward moves that would leave the row, focusSearch keeps
 * focus and shakes the focused view. On leftward moves it hands focus to a left item set through
 * setLeftItem, first recording through LeftContract which view to return to. requestChildFocus
 * then scrolls so each newly focused child sits in the middle.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.util.LeftContract;

public class ShopConditionScrollView extends HorizontalScrollView implements LeftContract.LeftItem {
    public ShopConditionScrollView(Context context) {
        this(context, null);
    }

    public ShopConditionScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopConditionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            // next is the window-wide search result; innerNext, found below, is limited to this
            // scroller, and a move stays inside only when both are non-null.
            View next = super.focusSearch(focused, direction);
            switch (direction) {
                case View.FOCUS_RIGHT: {
                    // A null innerNext means focused is the rightmost reachable child, so the move
                    // is refused with a shake instead of leaving the row.
                    View innerNext = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                    if (next == null || innerNext == null) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                    break;
                }
                case View.FOCUS_LEFT: {
                    View innerNext = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                    // Jump when there is no target (in the window or inside the row) and a left
                    // item is set. Before jumping, focused is recorded as the view
                    // to come back to.
                    if ((next == null || innerNext == null) && getLeftItem() != null) {
                        View leftItem1 = getLeftItem();
                        LeftContract.recordRightTarget(leftItem1, focused);
                        return leftItem1;
                    }
                    // Reached only when the jump above did not happen; the move is blocked when
                    // there is no target at all, or no target in the row and no left item.
                    if (next == null || (innerNext == null) && getLeftItem() == null) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                }
            }
            // Up and down moves, and moves with a target inside the row, keep the default result.
            return next;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // A null focused view is ignored, so neither the parent nor the scroll position is
        // updated.
        if (focused == null) {
            return;
        }
        super.requestChildFocus(child, focused);
        try {
            // Scroll horizontally so that the focused child ends up centered.
            Rect irect = new Rect();
            this.getDrawingRect(irect);
            Rect child2Rect = new Rect();
            focused.getDrawingRect(child2Rect);
            offsetDescendantRectToMyCoords(focused, child2Rect);
            // A positive value scrolls right: a child centered at 700 in a viewport centered at
            // 480 scrolls by 220.
            int scrollX = child2Rect.centerX() - irect.centerX();

            if (scrollX != 0) {
                int smoothScrollBy = scrollX;
                this.smoothScrollBy(smoothScrollBy, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getLeftItem() {
        return left;
    }

    /**
     * The view that focus jumps to on a blocked left move; null turns the jump off.
     */
    View left;

    @Override
    public void setLeftItem(View left) {
        this.left = left;
    }

}
