/*
 * Marks the cell as selected or not, and the framework passes that selected state on to its
 * children. The cell is scaled to 1.1 while selected and back to 1 otherwise.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频轮播列表的一个格子：选中时连同子视图一起处于选中状态，并略微放大。
 */
public class TvShoppingFrameLayout extends FrameLayout {

    private static final float SELECTED_SCALE = 1.1f;

    public TvShoppingFrameLayout(Context context) {
        super(context);
    }

    public TvShoppingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvShoppingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scaling works around the view's pivot, by default its centre, so the cell grows from its
     * middle while its layout bounds stay the same.
     */
    public void setSelect(boolean isSelected) {
        setSelected(isSelected);
        float scale = isSelected ? SELECTED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
