package com.yunos.seckill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's row of blocks (the item, then its related goods): when the focus moves into
 * another block the listeners hear it (with the block's position) and the row scrolls to show the
 * block; the related block is scrolled to only while it has goods.
 */
public class DetailHorizontalScrollView extends HorizontalScrollView implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public interface DetailFocusChangeListener {
        boolean onFocusChange(View newFocus, boolean hasFocus, int position);
    }

    private final List<DetailFocusChangeListener> mListeners = new ArrayList<DetailFocusChangeListener>();
    private boolean mRelevantScroll;
    private int mRelevantCount;
    private int mFocusBlock = -1;

    public DetailHorizontalScrollView(Context context) {
        this(context, null);
    }

    public DetailHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    public void addDetailFocusChangeListener(DetailFocusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** How many related goods the related block shows. */
    public void setDynamicCommentWidth(int count) {
        mRelevantCount = count;
    }

    public void setRelevantScroll(boolean relevantScroll) {
        mRelevantScroll = relevantScroll;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        int block = blockOf(newFocus);
        if (block < 0 || block == mFocusBlock) {
            return;
        }
        int old = mFocusBlock;
        mFocusBlock = block;
        for (DetailFocusChangeListener listener : mListeners) {
            if (old >= 0) {
                listener.onFocusChange(newFocus, false, old);
            }
            listener.onFocusChange(newFocus, true, block);
        }
        if (block == 0) {
            smoothScrollTo(0, 0);
        } else if (mRelevantScroll && mRelevantCount > 0) {
            smoothScrollTo(((ViewGroup) getChildAt(0)).getChildAt(block).getLeft(), 0);
        }
    }

    /** The position of the block (a child of this row's content) that holds the view, or -1. */
    private int blockOf(View view) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return -1;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        View child = view;
        ViewParent parent = view == null ? null : view.getParent();
        while (parent instanceof View && parent != content) {
            child = (View) parent;
            parent = parent.getParent();
        }
        return parent == content ? content.indexOfChild(child) : -1;
    }

    public void onDestory() {
        mListeners.clear();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }
}
