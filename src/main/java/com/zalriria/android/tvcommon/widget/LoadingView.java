package com.zalriria.android.tvcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The spinning loading mark: inside the waiting dialog, or laid over the half-screen panel stack
 * (showLoading/hideLoading) while the next panel loads, at the panel's width on its side.
 */
public class LoadingView extends FrameLayout {

    private boolean horizontal = true;
    private boolean show;

    public LoadingView(Context context) {
        this(context, (AttributeSet) null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public LoadingView(Context context, boolean horizontal) {
        this(context, (AttributeSet) null);
        this.horizontal = horizontal;
        setBackgroundColor(Color.argb(0xCC, 0x10, 0x12, 0x18));
        setClickable(true);
    }

    /**
     * Lays the loading view over parent: a horizontal panel's full height at the given width on
     * the right, a vertical one's full width at the given height at the bottom.
     */
    public void showLoading(ViewGroup parent, int size) {
        if (parent == null || show) {
            return;
        }
        int length = size > 0 ? size : LayoutParams.MATCH_PARENT;
        LayoutParams params = horizontal
                ? new LayoutParams(length, LayoutParams.MATCH_PARENT, Gravity.RIGHT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, length, Gravity.BOTTOM);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, params);
        show = true;
    }

    public void hideLoading(ViewGroup parent) {
        if (parent != null) {
            parent.removeView(this);
        }
        show = false;
    }

    public boolean isShow() {
        return show;
    }
}
