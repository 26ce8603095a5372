/*
 * RecyclerView that asks a listener for more data when scrolling stops near the end. It also keeps
 * up and down key presses from leaving the list when no focusable view lies in that direction.
 * Load more is off until setEnableLoadMore(true) is called and it needs an OnLoadMoreListener;
 * setLoadMoreBeforehandCount moves the trigger point earlier. An optional OnFocusSearchIntercept
 * can replace the result of each focus search, and that result also decides whether a key press is
 * blocked.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OrdersRecyclerView extends RecyclerView {

    private boolean mEnableLoadMore = false;//是否开启自动加载更多,默认关闭
    /**
     * The highest adapter position ever seen as the last visible child, updated as a side effect
     * of getLastVisiblePosition.
     */
    private int lastExposePosition = -1;
    private View mLastFocusView = null;
    private int mLastFocusPosition = 0;
    private int mLoadMoreBeforehandCount = 0;//加载更多提前预加载的条目数量

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnFocusSearchIntercept onFocusSearchIntercept;
    private OrdersRecyclerView.FocusGainListener mFocusGainListener;

    public void setOnFocusSearchIntercept(OnFocusSearchIntercept onFocusSearchIntercept) {
        this.onFocusSearchIntercept = onFocusSearchIntercept;
    }

    public OrdersRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrdersRecyclerView(Context context) {
        this(context, null);
    }

    public OrdersRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

    }

    /* 滑动停止时，若已接近末尾则触发加载更多 */
    @Override
    public void onScrollStateChanged(int state) {
        // The check runs before the default handling and on every settle, so the listener can be
        // called again each time scrolling stops within range. With 20 items and a beforehand
        // count of 2, it fires once the last visible position is 17 or more.
        if (mEnableLoadMore && state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = getLastVisiblePosition();
            if (mOnLoadMoreListener != null) {
                if (position >= getAdapter().getItemCount() - (mLoadMoreBeforehandCount + 1)) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    public int getLastVisiblePosition() {
        // 找到最后一个可见的view
        int childCount = getChildCount();
        // With no children this returns 0, the same value as the first position.
        if (childCount == 0) {
            return 0;
        }
        View lastVisibleView = getChildAt(childCount - 1);
        int position = getChildAdapterPosition(lastVisibleView);
        if (position > lastExposePosition) {
            lastExposePosition = position;
        }
        return position;
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * 设置是否开启自动下一页加载
     *
     * @param isEnable true 开启  ,false 关闭
     */
    public void setEnableLoadMore(boolean isEnable) {
        mEnableLoadMore = isEnable;
    }

    /**
     * 设置加载更多提前的预加载的条目数量
     *
     * @param beforehandCount 默认是0
     */
    public void setLoadMoreBeforehandCount(int beforehandCount) {
        mLoadMoreBeforehandCount = beforehandCount;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * Set when a press is swallowed, so that the matching release is swallowed too instead of
     * reaching the default handling on its own.
     */
    private boolean consumKeyUp;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_UP) {
                View focused = this.findFocus();
                int dir = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_UP;
                View target = null;
                // Any exception from the search is ignored and leaves target null.
                try {
                    target = focusSearch(focused, dir);
                } catch (Exception e) {
                }
                //没有可聚焦的目标时消费按下事件，并吞掉随后的抬起事件
                if (target == null && focused != null || !target.isFocusable()) {
                    consumKeyUp = true;
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && consumKeyUp) {
                consumKeyUp = false;
                // The release is still handed straight to the focused view, so that view sees a
                // full press-and-release pair; the list then reports the event as handled.
                if (findFocus() != null) findFocus().dispatchKeyEvent(event);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            // The default search always runs first. A non-null result from the interceptor
            // replaces it, and a null result keeps the default. Any throwable yields null.
            View view = super.focusSearch(focused, direction);
            if (onFocusSearchIntercept != null) {
                View rs = onFocusSearchIntercept.onInterceptFocusSearch(focused, direction);
                if (rs != null) {
                    return rs;
                }
            }
            return view;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnFocusSearchIntercept {
        View onInterceptFocusSearch(View focused, int direction);
    }

    public interface FocusGainListener {
        void onFocusGain(View target, View view);
    }
}
