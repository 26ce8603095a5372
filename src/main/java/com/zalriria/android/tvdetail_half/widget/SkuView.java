package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * The value row of one SKU prop in the vertical half-screen detail: the value views stand side by side and
 * the row shows the selected one, scrolled to its start (less the reference distance). While the row has
 * focus, left and right select the previous or next value; each change, and each gain or loss of focus,
 * is reported with the selected view.
 */
public class SkuView extends LinearLayout {

    public interface OnSelectedItemListener {
        void onSelectedItemListener(int position, View view, boolean hasFocus);
    }

    private final Scroller scroller;
    private OnSelectedItemListener onSelectedItemListener;
    private int selected;
    private int referenceDistance;
    private int itemSpace;
    private int scrollDuration = 500;

    public SkuView(Context context) {
        this(context, null);
    }

    public SkuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        this.onSelectedItemListener = listener;
    }

    public void setReferenceDistance(int referenceDistance) {
        this.referenceDistance = referenceDistance;
    }

    /** Space between two value views. */
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        requestLayout();
    }

    /** 0 jumps at once. */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (getChildCount() > 0 && params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = itemSpace;
        }
        super.addView(child, index, generateLayoutParams(params));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The values are laid out at their own widths, however narrow the row itself is.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scroller.isFinished()) {
            scrollTo(targetX(selected), 0);
        }
    }

    /** Selects the value at position (the row scrolls to it) and tells the listener. */
    public void setSelect(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selected = position;
        startScrollTarget(position);
        notifySelected();
    }

    public void startScrollTarget(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        int dx = targetX(position) - getScrollX();
        scroller.forceFinished(true);
        if (scrollDuration <= 0 || !isLaidOut()) {
            scrollTo(targetX(position), 0);
        } else {
            scroller.startScroll(getScrollX(), 0, dx, 0, scrollDuration);
            postInvalidateOnAnimation();
        }
    }

    private int targetX(int position) {
        View child = position < getChildCount() ? getChildAt(position) : null;
        return child == null ? 0 : Math.max(0, child.getLeft() - referenceDistance);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selected > 0) {
            setSelect(selected - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selected < getChildCount() - 1) {
            setSelect(selected + 1);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && selected < getChildCount()) {
            getChildAt(selected).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        notifySelected();
    }

    private void notifySelected() {
        if (onSelectedItemListener != null && selected < getChildCount()) {
            onSelectedItemListener.onSelectedItemListener(selected, getChildAt(selected), hasFocus());
        }
    }
}
