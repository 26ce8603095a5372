/*
 * Fallback item view, a TextView implementing IViewsLife, that shows a fixed red message followed
 * by the item's view type; TVRViewAdapter creates it when no view could be made for a type. Its
 * status and lifecycle callbacks do nothing.
 */
package com.zalriria.android.tvviews.rv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

public class TVEmptyItemView extends TextView implements IViewsLife {

    private ViewsData viewsData;

    public TVEmptyItemView(Context context) {
        super(context);
    }

    public TVEmptyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVEmptyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVEmptyItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindData(ViewsData data) {
        // Returned by getData, so it stays null until onBindData has run.
        this.viewsData = data;
        setText("未创建成功Item卡片 " + data.getViewType());
        setTextColor(Color.RED);
        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        setTextSize(20);
    }

    @Override
    public ViewsData getData() {
        return viewsData;
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }
}
