/*
 * Shows the children of a bound LinearScrollCell in a horizontal RecyclerView inside this frame.
 * On each bind it reads the cell's gap and side margins and gives the list a fresh adapter from
 * the cell's engine. On unbind it drops the adapter and the remembered focus. requestChildFocus
 * records the focused descendant so getLastRecyclerViewFocusView can return it.
 */
package com.zalriria.tvtangram.tangram.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.core.adapter.GroupBasicAdapter;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.cell.LinearScrollCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

/**
 * Shows a LinearScrollCell's items in one row that scrolls sideways, with the cell's gap
 * between items, and remembers the item that last had focus.
 */
public class LinearScrollView extends FrameLayout implements ITangramViewLifeCycle {

    private final RecyclerView mRecyclerView;

    private View mLastFocusView;

    private int mGap;

    public LinearScrollView(Context context) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // With clipToPadding off, the side margins set as padding show as space at the ends, but
        // items still scroll through that space.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only items after the first get mGap on their left, so gaps fall between
                // neighbours and not before the first; mGap is read at layout time, after
                // postBindView has set it.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = mGap;
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getLastRecyclerViewFocusView() {
        return mLastFocusView;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocusView = focused;
    }

    @Override
    public void cellInited(BaseCell cell) {
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Any other cell, or a cell whose service manager is not a TangramEngine, leaves the view
        // as it was.
        if (!(cell instanceof LinearScrollCell) || !(cell.serviceManager instanceof TangramEngine)) {
            return;
        }
        LinearScrollCell scrollCell = (LinearScrollCell) cell;
        mGap = (int) scrollCell.hGap;
        mRecyclerView.setPadding(scrollCell.scrollMarginLeft, 0, scrollCell.scrollMarginRight, 0);
        GroupBasicAdapter adapter = ((TangramEngine) cell.serviceManager).newCellAdapter();
        adapter.setCells(scrollCell.cells);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        mRecyclerView.setAdapter(null);
        mLastFocusView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
    }
}
