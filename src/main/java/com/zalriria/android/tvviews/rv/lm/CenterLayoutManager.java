/*
 * Keeps a focused RecyclerView item scrolled to a chosen spot for TV-style focus navigation. When
 * a child requests focus, onRequestChildFocus reads its layout position, starts a smooth scroll
 * through resetToCenter, records the position in lastPosition and tells an optional listener which
 * position lost focus and which gained it. resetToCenter picks a TopScroller or CenterScroller by
 * scrollFlag and passes it the current offset and a speed chosen from the long-press state.
 * Positions in the ignore list and out-of-range positions are never scrolled to, and focus
 * requests that arrive while children are being laid out are ignored.
 */
package com.zalriria.android.tvviews.rv.lm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中滚动LayoutManager,使获取焦点的子视图滚动到指定位置
 */
public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Passed to every scroller that resetToCenter creates.
     */
    private Context context;

    /**
     * 顶部对齐滚动
     */
    public static final int SCROLL_FLAG_TOP = 1;

    /**
     * 居中滚动
     */
    public static final int SCROLL_FLAG_CENTER = 0;


    /**
     * Any value other than SCROLL_FLAG_TOP or SCROLL_FLAG_CENTER makes resetToCenter start no
     * scroll at all.
     */
    private int scrollFlag = SCROLL_FLAG_CENTER;

    /**
     * Position last scrolled to; a repeat request for the same position is skipped, and -1 (set by
     * clearFocusPosition) means none, which also suppresses the lost-focus listener call.
     */
    private int lastPosition;
    /**
     * True only while onLayoutChildren runs, so focus moves caused by layout start no scroll and
     * no listener call.
     */
    private boolean isInLayout = false;
    /**
     * Handed unchanged to each new scroller.
     */
    private int offset;

    /**
     * 滚动速度
     */
    private float scrollSpeed = 40;

    /**
     * Used by resetToCenter(int) while isLongPress is true; scrollSpeedLongEnd is used once, for
     * the scroll back when a long press ends.
     */
    private float scrollSpeedLong = 80;
    private float scrollSpeedLongEnd = 40;
    private boolean isLongPress = false;

    private OnChildViewFocusChangeListener onChildViewFocusChangeListener;
    /**
     * May hold duplicates, since add does no check.
     */
    private List<Integer> ignoreCenterPositionList = new ArrayList<>();

    public CenterLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * 设置忽略居中的位置
     *
     * @param position
     */
    public void addIgnoreCenterPosition(int position) {
        // A position added twice needs two removals before it scrolls again.
        ignoreCenterPositionList.add(position);
    }

    public void removeIgnoreCenterPosition(int position) {
        // Boxing selects List.remove(Object), which drops one matching value; a plain int would
        // remove by index instead.
        ignoreCenterPositionList.remove(Integer.valueOf(position));
    }

    /**
     * 设置偏移量
     *
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 设置滚动标志
     *
     * @param scrollFlag SCROLL_FLAG_TOP - 顶部对齐滚动
     *                   SCROLL_FLAG_CENTER - 居中滚动
     */
    public void setScrollFlag(int scrollFlag) {
        this.scrollFlag = scrollFlag;
    }

    /**
     * 设置非长按滚动速度
     *
     * @param scrollSpeed
     */
    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * 设置长按中滚动速度
     *
     * @param scrollSpeedLong
     */
    public void setScrollSpeedLong(float scrollSpeedLong) {
        this.scrollSpeedLong = scrollSpeedLong;
    }

    /**
     * 设置长按结束后滚动速度
     *
     * @param scrollSpeedLongEnd
     */
    public void setScrollSpeedLongEnd(float scrollSpeedLongEnd) {
        this.scrollSpeedLongEnd = scrollSpeedLongEnd;
    }

    /**
     * 长按中滚动状态改变
     *
     * @param isLongPress
     */
    public void onChangeLongPress(boolean isLongPress) {
        // Release after a long press: clear the flag and re-scroll lastPosition at the end speed,
        // 40 with the defaults.
        if (this.isLongPress && !isLongPress) {
            this.isLongPress = false;
            resetToCenter(lastPosition, scrollSpeedLongEnd);
        } else if (!this.isLongPress && !isLongPress) {
            // No long press before or now: re-scroll lastPosition at the normal speed.
            resetToCenter(lastPosition, scrollSpeed);
        } else {
            // Starting or holding a long press only sets the flag; later resetToCenter(int) calls
            // then use scrollSpeedLong, 80 by default.
            this.isLongPress = isLongPress;
        }
    }

    public void setOnChildViewFocusChangeListener(OnChildViewFocusChangeListener onChildViewFocusChangeListener) {
        this.onChildViewFocusChangeListener = onChildViewFocusChangeListener;
    }

    public void clearFocusPosition() {
        // After this, the next request for any position scrolls again, even the previous one.
        lastPosition = -1;
    }

    public void smoothScrollToCenter(int position) {
        if (lastPosition == position) {
            return;
        }
        resetToCenter(position);
        // Recorded even when resetToCenter rejected the position as out of range or ignored.
        lastPosition = position;
    }

    public void scrollToCenter(int position) {
        if (lastPosition == position) {
            return;
        }
        // Unlike smoothScrollToCenter, invalid and ignored positions are rejected before
        // lastPosition changes.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (ignoreCenterPositionList.contains(position)) {
            return;
        }
        try {
            // Uses a fixed speed of 10, not the configured speeds; if starting the scroll throws,
            // the error is printed and lastPosition keeps its old value.
            resetToCenter(position, 10);
            lastPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIgnorePosition(int position) {
       return ignoreCenterPositionList.contains(position);
    }

    /**
     * 滚动到指定位置
     *
     * @param position 位置编号
     */
    public void resetToCenter(int position) {
        resetToCenter(position, isLongPress ? scrollSpeedLong : scrollSpeed);
    }

    /**
     * 滚动到指定位置
     *
     * @param position 位置编号
     * @param speed    滚动速度
     */
    public void resetToCenter(int position, float speed) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (ignoreCenterPositionList.contains(position)) {
            return;
        }
        // The scroller is built, given its target and offset, then started; a new one is created
        // for every call.
        if (scrollFlag == SCROLL_FLAG_TOP) {
            TopScroller topScroller = new TopScroller(context, speed);
            topScroller.setTargetPosition(position);
            topScroller.setOffset(offset);
            startSmoothScroll(topScroller);
        } else if (scrollFlag == SCROLL_FLAG_CENTER) {
            CenterScroller centerScroller = new CenterScroller(context, speed);
            centerScroller.setTargetPosition(position);
            centerScroller.setOffset(offset);
            startSmoothScroll(centerScroller);
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true tells RecyclerView the focus change was handled, so its own scroll to the
        // child is skipped; during layout nothing else happens.
        if (isInLayout) {
            return true;
        }
        int currentFocusPosition = getViewPosition(child);
        // The old position is reported as unfocused first, even when it equals the new one, and
        // the new position as focused after.
        if (lastPosition > -1 && onChildViewFocusChangeListener != null) {
            onChildViewFocusChangeListener.onFocus(lastPosition, false);
        }
        if (currentFocusPosition > -1) {
            // The listener still hears of the new position when smoothScrollToCenter skipped it as
            // unchanged.
            smoothScrollToCenter(currentFocusPosition);
            if (onChildViewFocusChangeListener != null) {
                onChildViewFocusChangeListener.onFocus(currentFocusPosition, true);
            }
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && !isSmoothScrolling()) {
            fixCenterPosition();
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Cleared in finally so an exception cannot leave focus handling switched off; layout
            // exceptions are printed and swallowed.
            isInLayout = true;
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isInLayout = false;
        }
    }

    private int getViewPosition(View child) {
        try {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof RecyclerView.LayoutParams) {
                // Layout position, not adapter position; -1 is returned if the params are not
                // RecyclerView's or reading them throws.
                return ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 修复居中位置（当前为空实现）
     */
    private void fixCenterPosition() {
    }

    /**
     * Called with false for the previously recorded position and true for the newly focused one,
     * on each focus change outside layout.
     */
    public interface OnChildViewFocusChangeListener {
        void onFocus(int position, boolean focused);
    }
}
