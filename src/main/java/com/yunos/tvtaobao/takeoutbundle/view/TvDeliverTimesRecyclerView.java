/*
 * A RecyclerView for remote-control navigation. It remembers the last focused item, decides at
 * each edge whether focus may leave the list, scrolls to center the focused item, and tells a
 * listener when an idle scroll nears the end. requestChildFocus records the focused position and
 * scrolls. addFocusables uses that position to send returning focus back to the same item.
 * focusSearch first asks the intercept callback, then FocusFinder limited to this list, then the
 * per-axis flags and FocusLostListener, and returns either the parent's result or null.
 * getLastVisiblePosition and the load-more check share lastExposePosition.
 */
package com.yunos.tvtaobao.takeoutbundle.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * desc   :派送时间选择
 */
public class TvDeliverTimesRecyclerView extends RecyclerView {
    private static final String TAG = "TvDeliverTimesRecyclerView";
    private FocusGainListener mFocusGainListener;
    private FocusLostListener mFocusLostListener;


    public TvDeliverTimesRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvDeliverTimesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvDeliverTimesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only focusSearch reads these two flags. By default focus cannot leave through the top or
     * bottom edge but can leave through the left or right edge.
     */
    private boolean mCanFocusOutVertical = false;//垂直方向，能否跳转父容器
    private boolean mCanFocusOutHorizontal = true;//水平方向，能否跳转父容器

    /**
     * Set in requestChildFocus and read by addFocusables when focus comes back from outside the
     * list.
     */
    private int mLastFocusPosition = 0;
    private View mLastFocusView = null;
    private OnFocusSearchIntercept onFocusSearchIntercept;

    /**
     * With no item animator, item changes are not animated. FOCUS_AFTER_DESCENDANTS lets items
     * take focus before the list itself does.
     */
    public void init() {
        setItemAnimator(null);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);//开启子控件绘制顺序可修改，setChildDrawingOrder生效条件
        setFocusable(true);
    }


    /**
     * Load-more needs this flag and a listener; onScrollStateChanged checks both.
     */
    private boolean mEnableLoadMore = false;
    private int mLoadMoreBeforehandCount = 0;//根据剩余item数目，动态加载
    private OnLoadMoreListener mOnLoadMoreListener;

    public void setEnableLoadMore(boolean enableLoadMore) {
        mEnableLoadMore = enableLoadMore;
    }

    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        mLoadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    /**
     * 是否让第一个孩子聚焦
     */
    private boolean isFirstChildFocus = true;

    /**
     * 设置第一个聚焦
     */
    public void setIsFirstChildFocus(boolean firstChildFocus) {
        isFirstChildFocus = firstChildFocus;
    }


    public void setOnFocusSearchIntercept(OnFocusSearchIntercept focusSearchIntercept) {
        onFocusSearchIntercept = focusSearchIntercept;
    }

    public interface OnFocusSearchIntercept {

        View onInterceptFocusSearch(View focused, int direction);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // mLastFocusView only acts as a "has ever been focused" marker here. The view offered is
        // looked up again by mLastFocusPosition, because the old view object may since have been
        // bound to another position.
        if (hasFocus() || mLastFocusView == null) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        //未获得焦点时，优先让上次聚焦位置的view获得焦点
        View lastFocusView = getLayoutManager().findViewByPosition(mLastFocusPosition);
        // findViewByPosition returns null when that position is not laid out, for example when it
        // is scrolled off screen; all normal candidates are used then.
        if (lastFocusView != null) {
            views.add(lastFocusView);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            // The parent's result is computed first because it is what gets returned whenever
            // focus may move normally, including out of the list.
            View result = super.focusSearch(focused, direction);
            //优先拦截
            if (onFocusSearchIntercept != null) {
                View interceptResult = onFocusSearchIntercept.onInterceptFocusSearch(focused, direction);
                if (interceptResult != null) {
                    return interceptResult;
                }
            }

            // Searching with this list as the root only finds targets inside it, so null means the
            // key press would leave the list at this edge.
            View realFocusSearchView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            switch (direction) {

                case FOCUS_LEFT:
                    if (realFocusSearchView == null) {
                        if (mCanFocusOutHorizontal) {
                            // The empty branch means a listener returning true has consumed the
                            // move, so control falls through to return null and focus stays put.
                            // The same null is returned when horizontal exit is disabled.
                            if (mFocusLostListener != null && mFocusLostListener.onFocusLost(focused, direction)) {
                            } else
                                return result;
                        }
                        return null;
                    }
                    break;
                case FOCUS_RIGHT:
                    if (realFocusSearchView == null) {
                        if (mCanFocusOutHorizontal) {
                            if (mFocusLostListener != null && mFocusLostListener.onFocusLost(focused, direction)) {
                            } else
                                return result;
                        }
                        return null;
                    }
                    break;
                case FOCUS_UP:
                    // Vertically, an edge only counts when there is no target inside and the list
                    // cannot scroll further; otherwise the parent's result is returned unchanged.
                    if (realFocusSearchView == null && !canScrollVertically(-1)) {
                        if (mCanFocusOutVertical) {
                            if (mFocusLostListener != null && mFocusLostListener.onFocusLost(focused, direction)) {
                            } else
                                return result;
                        }
                        return null;
                    }
                    break;
                case FOCUS_DOWN:
                    if (realFocusSearchView == null && !canScrollVertically(1)) {
                        if (mCanFocusOutVertical) {
                            if (mFocusLostListener != null && mFocusLostListener.onFocusLost(focused, direction)) {
                            } else
                                return result;
                        }
                        return null;
                    }
                    break;
            }
            return result;
        } catch (Throwable e) {
            // Any exception during the search ends in null, which keeps focus where it was.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null) {
            // hasFocus is still false here when focus arrives from outside, because
            // super.requestChildFocus has not run yet. So the gain listener fires only on entry,
            // not on moves between items.
            if (!hasFocus()) {
                if (mFocusGainListener != null)
                    mFocusGainListener.onFocusGain(child, focused);
            }
            mLastFocusView = focused;
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for an item that is still
            // pending layout.
            mLastFocusPosition = getChildViewHolder(child).getAdapterPosition();
        }

        // This must run before findFocus below, so that the newly focused view is the one
        // measured.
        super.requestChildFocus(child, focused);

        try {
            //代码实现控件居中
            Rect rvRect = new Rect();
            getDrawingRect(rvRect);

            Rect focusedRect = new Rect();
            final View focusedView = findFocus();
            focusedView.getDrawingRect(focusedRect);
            offsetDescendantRectToMyCoords(focusedView, focusedRect);

            //目标焦点控件居中需要移动的距离
            int smoothScrollByX = focusedRect.centerX() - rvRect.centerX();
            // Example: list center y is 300 and focused center y is 450, so the scroll is by (0,
            // 150) and the item moves up to the middle.
            int smoothScrollByY = focusedRect.centerY() - rvRect.centerY();

            int top = 0;
            if (getLayoutManager() instanceof GridLayoutManager) {
                // top is the last adapter position of the first row. With a span count of 4,
                // positions 0 to 3 qualify. For other layout managers top stays 0, so only
                // position 0 does.
                top = ((GridLayoutManager) getLayoutManager()).getSpanCount() - 1;
            }
            if (getChildAdapterPosition(child) <= top) {//如果是第一行的焦点view（焦点移动控件）
                // Items in the first row scroll the list back to the start instead of being
                // centered.
                smoothScrollToPosition(0);
                return;
            }
            // A zero offset on both axes means the item is already centered, so no scroll is
            // started.
            if (smoothScrollByX != 0 || smoothScrollByY != 0) {
                smoothScrollBy(smoothScrollByX, smoothScrollByY);
                postInvalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onScrollStateChanged(int state) {
        if (mEnableLoadMore && state == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisiblePosition = getLastVisiblePosition();
            // Example: with 20 items and a beforehand count of 3, the listener fires once
            // scrolling stops with position 16 or later as the last child. It fires again on every
            // later idle while that still holds.
            if (mOnLoadMoreListener != null && lastVisiblePosition >= getAdapter().getItemCount() - (mLoadMoreBeforehandCount + 1))
                mOnLoadMoreListener.onLoadMore();
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        if (isFirstChildFocus) {//当第一次加载的数据，第一个item设置focus
            // Children that are not focusable leave the flag set, so the next attached child is
            // tried. The flag clears after the first success, and setIsFirstChildFocus(true) arms
            // it again.
            if (child.isFocusable()) {
                child.requestFocus();
                isFirstChildFocus = false;
            }
        }
        super.onChildAttachedToWindow(child);
    }

    private int lastExposePosition = -1;//最后一个曝光位置

    /**
     * 获取最后一个可见位置，并更新最后一个曝光位置
     */
    public int getLastVisiblePosition() {
        // An empty list returns 0, the same value as a list whose last child is at position 0.
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        View lastChildView = getChildAt(childCount - 1);
        int position = getChildAdapterPosition(lastChildView);
        // lastExposePosition only ever grows, so it keeps the furthest position reported as last
        // even after scrolling back.
        if (position > lastExposePosition) {
            lastExposePosition = position;
        }
        return position;
    }

    public int getLastFocusPosition() {
        return mLastFocusPosition;
    }

    public View getLastFocusView() {
        return mLastFocusView;
    }

    /**
     * Passing null makes addFocusables fall back to normal focus search.
     */
    public void setLastFocusView(View lastFocusView) {
        mLastFocusView = lastFocusView;
    }

    public int getLastExposePosition() {
        return lastExposePosition;
    }

    public boolean isCanFocusOutVertical() {
        return mCanFocusOutVertical;
    }

    /**
     * 是否允许垂直方向焦点跳出RecyclerView
     */
    public void setCanFocusOutVertical(boolean focusOutVertical) {
        mCanFocusOutVertical = focusOutVertical;
    }

    public boolean isCanFocusOutHorizontal() {
        return mCanFocusOutHorizontal;
    }

    /**
     * 是否允许水平方向焦点跳出RecyclerView
     */
    public void setCanFocusOutHorizontal(boolean focusOutHorizontal) {
        mCanFocusOutHorizontal = focusOutHorizontal;
    }

    public interface FocusGainListener {
        void onFocusGain(View child, View focused);
    }

    /**
     * Returning true from onFocusLost keeps focus inside the list at an edge where leaving is
     * allowed.
     */
    public interface FocusLostListener {
        /**
         * 拦截焦点
         *
         * @param direction 焦点方向
         */
        boolean onFocusLost(View focused, int direction);
    }

    public void setFocusLostListener(FocusLostListener lostListener) {
        mFocusLostListener = lostListener;
    }

    public void setGainFocusListener(FocusGainListener gainListener) {
        mFocusGainListener = gainListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
