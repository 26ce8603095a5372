package com.zalriria.android.tvtrade_half.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap between the items of a horizontal list: every item but the first gets it on
 * its left; a wrapping list may also give a gap below each item, between its lines.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int lineSpace;

    public SpaceItemDecoration(int space) {
        this(space, 0);
    }

    public SpaceItemDecoration(int space, int lineSpace) {
        this.space = space;
        this.lineSpace = lineSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
        outRect.bottom = lineSpace;
    }
}
