package com.yunos.tvtaobao.activity.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tv.app.widget.focus.FocusRelativeLayout;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;

/**
 * The old home's row of blocks (recommend tiles, category grid). The child holding the focus is
 * the selected item: the listener hears each selection change, and the row scrolls so that the
 * item's centre comes to the centre point, but its left edge not left of the vertical base line.
 * Focus coming into the row goes to the first selected view until an item has been selected.
 */
public class HomeScrollerLayout extends FocusRelativeLayout {
    private int mCenterX;
    private int mBaseLine;
    private View mFirstSelectedView;
    private View mSelectedView;
    private ItemSelectedListener mItemSelectedListener;

    public HomeScrollerLayout(Context context) {
        super(context);
    }

    public HomeScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
    }

    public void setVerticalBaseLine(int baseLine) {
        mBaseLine = baseLine;
    }

    public void setFirstSelectedView(View view) {
        mFirstSelectedView = view;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mSelectedView == null && mFirstSelectedView != null
                && mFirstSelectedView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == mSelectedView) {
            return;
        }
        if (mSelectedView != null && mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(mSelectedView, indexOfChild(mSelectedView), false, this);
        }
        mSelectedView = child;
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(child, indexOfChild(child), true, this);
        }
        int scroll = (child.getLeft() + child.getRight()) / 2 - mCenterX;
        scrollTo(Math.max(0, Math.min(scroll, child.getLeft() - mBaseLine)), 0);
    }
}
