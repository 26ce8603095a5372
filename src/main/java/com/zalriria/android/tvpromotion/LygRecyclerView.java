/*
 * A TV RecyclerView that changes D-pad focus moves and keeps the focused item centered vertically.
 * focusSearch returns null to block moving right from goods or load-more views onto the rules view
 * and moving left or right from the iv_draw view, and otherwise prefers a target found inside this
 * view. requestChildFocus scrolls after each focus change: items in the first row scroll the list
 * to the top, and other items scroll by the gap between their center and this view's center.
 * FloorAdapter.checkSmooth picks instant rather than animated scrolling.
 */
package com.zalriria.android.tvpromotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvpromotion.view.FloorGoodsView;
import com.zalriria.android.tvpromotion.view.LoadMoreView;

import rca.rc.zalriria.R;

public class LygRecyclerView extends TvRecyclerView {

    public LygRecyclerView(Context context) {
        super(context);
    }

    public LygRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LygRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // If the default search finds nothing, no custom rule applies.
        View next = super.focusSearch(focused, direction);
        if (next == null) {
            return null;
        }

        if (direction == View.FOCUS_RIGHT) {
            if (focused != null && (focused instanceof FloorGoodsView || focused instanceof LoadMoreView)) {
                // A null result gives no focus target in that direction.
                if (next != null && next.getId() == R.id.rulesview) {
                    return null;
                }
            }
            if (focused != null && focused.getId() == R.id.iv_draw) {
                return null;
            }
        }
        if (direction == View.FOCUS_LEFT) {
            if (focused != null && focused.getId() == R.id.iv_draw) {
                return null;
            }
        }

        // FocusFinder searches with this view as root, so a target among its descendants is
        // preferred, with the default result as fallback.
        View view = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if(view != null) {
            return view;
        }
        return next;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Stays false, meaning animated scrolling, unless the adapter is a FloorAdapter.
        boolean checkSmooth = false;
        if(getAdapter() instanceof FloorAdapter) {
            checkSmooth = ((FloorAdapter) getAdapter()).checkSmooth();
        }
        try{
            Rect parentRect = new Rect();
            getDrawingRect(parentRect);

            Rect focusRect = new Rect();
            View focusView = findFocus();
            focusView.getDrawingRect(focusRect);
            // Converts the focused view's rectangle into this view's coordinates so the two
            // centers can be compared.
            offsetDescendantRectToMyCoords(focusView, focusRect);

            int focusCenterY = focusRect.centerY();

            int parentCenterY = parentRect.centerY();

            // Example: focused center at 700 and parent center at 540 give dis 160, scrolling the
            // content up by 160 pixels.
            int dis = focusCenterY - parentCenterY;
            int stageRow = 0;
            if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager)this.getLayoutManager();
                // With 4 spans stageRow is 3, so adapter positions 0 to 3 scroll to the top;
                // without a grid only position 0 does.
                stageRow = gridLayoutManager.getSpanCount()-1;
            }
            if (getChildAdapterPosition(child) <= stageRow) {
                // Animated when checkSmooth is false, immediate when it is true.
                if(!checkSmooth) {
                    this.smoothScrollToPosition(0);
                }else {
                    this.getLayoutManager().scrollToPosition(0);
                }
            } else if (dis != 0) {
                if(!checkSmooth) {
                    this.smoothScrollBy(0, dis);
                }else {
                    this.scrollBy(0, dis);
                }
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
