/*
 * A HorizontalScrollView that lets its children draw outside its bounds, lets a callback veto
 * arrow-key scrolling, forwards each scroll change to a listener and remembers the latest
 * horizontal offset.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SkuHorizontalScrollView extends HorizontalScrollView {
    public interface ScrollChangeListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
    /**
     * Returning true from shouldBlockArrowScroll cancels the arrow scroll for that direction.
     */
    public interface ArrowScrollIntercept{
        boolean shouldBlockArrowScroll(int direction);
    }
    private ArrowScrollIntercept arrowScrollIntercept;
    private ScrollChangeListener scrollChangeListener;
    private int scrollX = 0;
    public SkuHorizontalScrollView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public SkuHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public SkuHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setArrowScrollIntercept(ArrowScrollIntercept arrowScrollIntercept) {
        this.arrowScrollIntercept = arrowScrollIntercept;
    }

    /**
     * Both overscroll overrides only delegate to the superclass, so behavior is unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean arrowScroll(int direction) {
        // Returning true reports the key as handled, so neither scrolling nor the superclass's
        // focus move takes place.
        if (arrowScrollIntercept != null && arrowScrollIntercept.shouldBlockArrowScroll(direction)) {
            return true;
        }
        return super.arrowScroll(direction);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs before scrollX is updated, so during the callback getHorizontalOffset
        // still returns the previous offset.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
        scrollX = l;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Returns the last left offset seen by onScrollChanged, or 0 before any scroll has happened.
     */
    public int getHorizontalOffset() {
        return scrollX;
    }
}
