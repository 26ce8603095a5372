package com.yunos.seckill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of the related goods' tiles on the detail page: only the first mTileSize tiles
 * (those with goods) can take the focus.
 */
public class RelevantFocusedRelativeLayout extends RelativeLayout {

    private int mTileSize;

    public RelevantFocusedRelativeLayout(Context context) {
        super(context);
    }

    public RelevantFocusedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTileSize(int tileSize) {
        mTileSize = tileSize;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setFocusable(i < tileSize);
        }
    }
}
