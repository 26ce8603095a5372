package com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout;

/**
 * A virtual layout that a native layout view measures and places through.
 */
public interface INativeLayout {
    void onLayoutMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onLayoutLayout(boolean changed, int l, int t, int r, int b);
}
