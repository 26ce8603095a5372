/*
 * A non-focusable spacer whose height, background color and optional split line come from its Data
 * when it is bound. onBindData sets the layout height, then either adds a vertically centered
 * split-line child or fills the view with one color. The other lifecycle callbacks do nothing.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

/**
 * 一个空的占位符
 * 可修改[高度,颜色]
 */
public class TVEmptyPlaceholderView extends FrameLayout implements IViewsLife {
    private Data data;

    public static class Data extends ViewsData {
        private int height, leftMargin, color = 0;
        /**
         * The split line's width and height default to WRAP_CONTENT.
         */
        private int splitLineHeight = ViewGroup.LayoutParams.WRAP_CONTENT, splitLineWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean hasSplitLine;
        private Drawable splitLineDrawable;

        public Data() {
            super(10009);
        }

        public Data setHeight(int height) {
            this.height = height;
            return this;
        }

        public Data setHasSplitLine(boolean hasSplitLine) {
            this.hasSplitLine = hasSplitLine;
            return this;
        }

        public Data setSplitLineDrawable(Drawable splitLineDrawable) {
            this.splitLineDrawable = splitLineDrawable;
            return this;
        }

        public Data setSplitLineHeight(int splitLineHeight) {
            this.splitLineHeight = splitLineHeight;
            return this;
        }

        public Data setColor(int color) {
            this.color = color;
            return this;
        }

        public Data setSplitLineWidth(int splitLineWidth) {
            this.splitLineWidth = splitLineWidth;
            return this;
        }

        public Data setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }
    }

    private void initView() {
        // Keeps the spacer out of D-pad focus so focus moves past it.
        setFocusable(false);
    }

    public TVEmptyPlaceholderView(Context context) {
        super(context);
        initView();
    }

    public TVEmptyPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVEmptyPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVEmptyPlaceholderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData viewsData) {
        if (viewsData instanceof Data) {
            this.data = (Data) viewsData;
            // A height of 0 or less skips the whole bind, so no size, line or color is applied.
            if (data.height > 0) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // With no params the spacer gets full width; existing params are changed in place,
                // with no setLayoutParams call.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.height);
                    setLayoutParams(params);
                } else {
                    params.height = data.height;
                }
                // Each bind that reaches here adds another child view, and nothing here removes
                // earlier ones; the line is indented by leftMargin and centered vertically.
                if (data.hasSplitLine && data.splitLineDrawable != null) {
                    View splitView = new View(getContext());
                    splitView.setBackground(data.splitLineDrawable);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(data.splitLineWidth, data.splitLineHeight);
                    params2.setMargins(data.leftMargin, 0, 0, 0);
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    addView(splitView, params2);
                } else {
                    // The color is used only when no split line is drawn; the default 0 is
                    // transparent.
                    setBackgroundColor(data.color);
                }
            }
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public ViewsData getData() {
        return data;
    }
}
