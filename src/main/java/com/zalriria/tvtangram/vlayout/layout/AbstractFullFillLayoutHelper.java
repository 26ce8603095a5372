package com.zalriria.tvtangram.vlayout.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

/**
 * A helper that takes all the views of its range at once before placing them.
 */
public abstract class AbstractFullFillLayoutHelper extends LayoutHelper {

    /**
     * Fetches and adds the views from the current position to the end of the range into toFill;
     * returns how many it got.
     */
    protected int getAllChildren(View[] toFill, RecyclerView.Recycler recycler,
            VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {
        int count = 0;
        while (count < toFill.length && !isOutOfRange(layoutState.getCurrentPosition())) {
            View view = layoutState.next(recycler);
            if (view == null) {
                break;
            }
            helper.addChildView(layoutState, view);
            toFill[count++] = view;
        }
        return count;
    }
}
