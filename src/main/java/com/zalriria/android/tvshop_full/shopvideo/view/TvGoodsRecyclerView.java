/*
 * A RecyclerView tuned for D-pad use on a vertical list. dispatchKeyEvent throttles up and down
 * keys, runs an optional interceptor and long-press callback, and keeps focus on a card when no
 * next focus exists, reporting the first or last item to a FocusSearchFailedListener.
 * requestChildFocus records the focused view and adapter position. addFocusables uses them to send
 * re-entering focus back to that item, and resetFocusItem and the centering methods use them to
 * scroll and refocus. requestChildRectangleOnScreen scrolls each focused child to the list's
 * vertical center. focusSearch lets listeners override or veto a search and uses flags to decide
 * whether focus may leave at the edges.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.comb.TVGoodsCardViewRealFocus;

import java.util.ArrayList;

/**
 * 只针对垂直滚动的情况
 */
public class TvGoodsRecyclerView extends RecyclerView {
    /**
     * Used only in the debug logs of dispatchKeyEvent.
     */
    private String TAG = "TvGoodsRecyclerView";

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Minimum gap in milliseconds between two accepted up/down DOWN events, and separately between
     * two accepted UP events; the last accepted times are kept per action.
     */
    long KeyDownIntervalTime = 100;
    long lastKeyDownTime = 0;
    long lastKeyUpTime = 0;

    public void setFocusSearchFailedListener(FocusSearchFailedListener focusSearchFailedListener) {
        this.focusSearchFailedListener = focusSearchFailedListener;
    }

    private FocusSearchFailedListener focusSearchFailedListener;


    public TvGoodsRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvGoodsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvGoodsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. FOCUS_AFTER_DESCENDANTS lets a child take focus before the list
     * itself is considered.
     */
    public void init() {
        // 取消动画
        setItemAnimator(null);
        setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        //设置默认的焦点状态
        setFocusable(true);
    }

    public void setJudgeSameView(boolean isJudgeSameView) {
        this.isJudgeSameView = isJudgeSameView;
    }

    public void setIsFirstChildFocus(boolean isFirstChildAttachedToWindow) {
        this.isFirstChildAttachedToWindow = isFirstChildAttachedToWindow;
    }

    //没有焦点时，焦点进入列表优先落到上次获得焦点的位置
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus enters from outside and an item was focused before, the child at
        // mLastFocusPosition is the only candidate, so focus returns there. If that position is
        // not laid out, the normal candidates are used instead.
        if (!hasFocus() && mLastFocusView != null) {
            View child = getLayoutManager().findViewByPosition(mLastFocusPosition);
            if (child != null) {
                views.add(child);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public interface KeyInterceptor {
        boolean intercept(KeyEvent event);
    }

    public void setKeyinterceptor(KeyInterceptor keyinterceptor) {
        this.mKeyinterceptor = keyinterceptor;
    }

    public void setLongPressCallback(LongPressKeyCallback callback) {
        this.mLongPressCallback = callback;
    }

    //上下键节流及列表边界处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int eventKey = event.getKeyCode();

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || eventKey == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Wall-clock throttle, e.g. with 100 ms: a DOWN at 1000 is accepted, one at 1050 is
            // consumed and dropped, and one at 1100 passes. A dropped event never reaches the
            // listeners or super.
            long currentTime = System.currentTimeMillis();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (currentTime - lastKeyDownTime < KeyDownIntervalTime) {
                    return true;
                }
                lastKeyDownTime = currentTime;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (currentTime - lastKeyUpTime < KeyDownIntervalTime) {
                    return true;
                }
                lastKeyUpTime = currentTime;
            }
        }


        // The interceptor sees every event that passed the throttle, before any other handling;
        // returning true consumes the event.
        KeyInterceptor keyinterceptor = this.mKeyinterceptor;
        if (keyinterceptor != null) {
            boolean intercepted = keyinterceptor.intercept(event);
            if (intercepted) {
                return true;
            }
        }
        int action = event.getAction();
        // A repeat count above 1 means the key is held. When a callback is set, its result is
        // returned directly for these repeats and the rest of the method, including super, is
        // skipped.
        if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 1) {
            LongPressKeyCallback lpcb = this.mLongPressCallback;
            if (lpcb != null) {
                return lpcb.interceptLongPress(event.getKeyCode());
            }
        }
        //向下找不到下一个焦点时，焦点留在当前项，已到末项则通知查找失败
        if (eventKey == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View nextFocusView = null;

                View focusedView = getFocusedChild();
                boolean result2 = false;
                // onchange runs before the focus search and onPostChange after it, and
                // onPostChange only if onchange returned true. Both receive the last recorded
                // adapter position.
                if (onFocusShiftListener != null) {
                    result2 = onFocusShiftListener.onchange(mLastFocusPosition, FOCUS_DOWN);
                }
                // Any exception from the focus finder is swallowed, leaving nextFocusView null,
                // which counts as no next focus.
                try {
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusedView, FOCUS_DOWN);
                } catch (Exception e) {

                }
                Log.d(TAG, "dispatchKeyEvent: nextFocusView = " + nextFocusView + " focusedView = " + focusedView);
                if (onFocusShiftListener != null && result2) {
                    onFocusShiftListener.onPostChange(mLastFocusPosition, FOCUS_DOWN);
                }
                // Only TVGoodsCardViewRealFocus cards are held in place. If the card is not the
                // last item, it re-requests its own focus. If it is the last one, e.g. position 9
                // of 10 items, the listener gets onSearchFailed(focusedView, FOCUS_DOWN). Either
                // way the DOWN is consumed and consumKeyUp makes the matching UP be consumed too.
                if (nextFocusView == null && focusedView != null && focusedView instanceof TVGoodsCardViewRealFocus) {
                    int position = getChildLayoutPosition(focusedView);
                    Log.d(TAG, "dispatchKeyEvent: childLayoutPosition = " + position);
                    if (position != getAdapter().getItemCount() - 1) {
                        focusedView.requestFocus();
                    } else {
                        if (focusSearchFailedListener != null) {
                            focusSearchFailedListener.onSearchFailed(focusedView, FOCUS_DOWN);
                        }
                    }
                    consumKeyUp = true;
                    return true;
                }

            }
        } else if (eventKey == KeyEvent.KEYCODE_DPAD_UP) {
            // Mirrors the down-key case with position 0 as the edge, but runs only when enabled
            // through setKeyUpFocusedUnDismiss.
            if (event.getAction() == KeyEvent.ACTION_DOWN && isKeyUpFocusedUnDismiss) {
                View nextFocusView = null;
                View focusedView = getFocusedChild();
                boolean result2 = false;
                if (onFocusShiftListener != null) {
                    result2 = onFocusShiftListener.onchange(mLastFocusPosition, FOCUS_UP);
                }
                try {
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusedView, FOCUS_UP);
                } catch (Exception e) {

                }
                if (onFocusShiftListener != null && result2) {
                    onFocusShiftListener.onPostChange(mLastFocusPosition, FOCUS_UP);
                }
                Log.d(TAG, "dispatchKeyEvent: nextFocusView = " + nextFocusView + " focusedView = " + focusedView);
                if (nextFocusView == null && focusedView != null && focusedView instanceof TVGoodsCardViewRealFocus) {
                    int position = getChildLayoutPosition(focusedView);
                    Log.d(TAG, "dispatchKeyEvent: childLayoutPosition = " + position);
                    if (position != 0) {
                        focusedView.requestFocus();
                    } else {
                        if (focusSearchFailedListener != null) {
                            focusSearchFailedListener.onSearchFailed(focusedView, FOCUS_UP);
                        }
                    }
                    consumKeyUp = true;
                    return true;
                }
            }
        }
        // Consumes one up/down UP after a DOWN that was held above and clears the flag, so later
        // UP events reach super again.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (consumKeyUp) {
                    consumKeyUp = false;
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public void setOnFocusShiftListener(OnFocusShiftListener listener) {
        this.onFocusShiftListener = listener;
    }

    public interface OnFocusShiftListener {
        boolean onchange(int position, int direction);

        void onPostChange(int position, int direction);
    }

    boolean consumKeyUp = false;

    OnFocusShiftListener onFocusShiftListener;
    LongPressKeyCallback mLongPressCallback;
    KeyInterceptor mKeyinterceptor;

    public interface LongPressKeyCallback {
        boolean interceptLongPress(int keyCode);
    }

    /**
     * When centering is on, requestChildFocus sets both offsets to half the space left beside the
     * focused child.
     */
    private boolean mSelectedItemCentered = true;
    private int mSelectedItemOffsetStart = 0;
    private int mSelectedItemOffsetEnd = 0;
    //是否可以容许其向上向下滑动 直到消失不见
    private boolean mCanFocusOutVertical = false;
    // 横向查找不到时是否允许焦点移出列表
    private boolean mCanFocusOutHorizontal = true;
    /**
     * Starts at 1, so requestLastFocusItem before any child has taken focus targets the item at
     * position 1.
     */
    private int mLastFocusPosition = 1;
    private View mLastFocusView = null;
    /**
     * While true, the first focusable child attached to the window takes focus and the flag is
     * cleared; setIsFirstChildFocus sets it again.
     */
    private boolean isFirstChildAttachedToWindow = true;
    private boolean mIsFocusedViewScrollNeedCenter = true; //滑动
    private boolean isKeyUpFocusedUnDismiss = false;
    /**
     * When true, requestChildRectangleOnScreen ignores a repeated request for the same child it
     * centered last.
     */
    private boolean isJudgeSameView = false;
    private View lastCenterView = null;

    //记录最后获得焦点的view及位置，并计算居中偏移
    @Override
    public void requestChildFocus(View child, View focused) {
        if (child != null) {
            // The gain listener fires only when focus enters from outside, because hasFocus() is
            // still false before super records the new child.
            if (!hasFocus() && mFocusGainListener != null) {
                mFocusGainListener.onFocusGain(child, focused);
            }
            mLastFocusView = focused;
            ViewHolder holder = getChildViewHolder(child);
            // getAdapterPosition can be NO_POSITION (-1) for a holder awaiting an adapter update,
            // and that value is then stored.
            mLastFocusPosition = holder.getAdapterPosition();
            if (mSelectedItemCentered) {
                // Example: a vertical list 1080 high with no padding and a child 200 high gives
                // (1080 - 200) / 2 = 440. With any layout manager that is not a vertical
                // LinearLayoutManager, width is used instead.
                int fremSize = !isVertical() ? this.getFreeWidth() : this.getFreeHeight();
                int childSize = !isVertical() ? child.getWidth() : child.getHeight();
                this.mSelectedItemOffsetStart = (fremSize - childSize) / 2;
                this.mSelectedItemOffsetEnd = this.mSelectedItemOffsetStart;
            }

        }


        super.requestChildFocus(child, focused);
    }


    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        //内容是否需要滑动到中点
        if (!mIsFocusedViewScrollNeedCenter) {
            // super is never called in this method, so with centering off nothing scrolls to
            // reveal the focused child.
            return true;
        }
        if (isJudgeSameView) {
            if (lastCenterView == child) {
                return true;
            } else {
                lastCenterView = child;
            }
        }
        Rect parentRect = new Rect();
        getDrawingRect(parentRect);

        Rect childRect = new Rect();
        child.getDrawingRect(childRect);
        offsetDescendantRectToMyCoords(child, childRect);

        // Both rects are in this list's coordinates. Example: list center 540 and child center 900
        // scrolls down by 360. Only vertical scroll is applied, and false is returned when the
        // child is already centered.
        int scrollY = childRect.centerY() - parentRect.centerY();
        if (scrollY != 0) {
            if (immediate) {
                scrollBy(0, scrollY);
            } else {
                smoothScrollBy(0, scrollY);
            }
            this.postInvalidate();
            return true;
        }
        return false;
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }


    @Override
    public void onChildAttachedToWindow(View child) {
        //如果是第一个子控件。检查是否能够获取焦点。能的都推给它。
        if (isFirstChildAttachedToWindow && child.isFocusable()) {
            child.requestFocus();
            isFirstChildAttachedToWindow = false;
        }
        super.onChildAttachedToWindow(child);
    }


    /**
     * Only a LinearLayoutManager (or a subclass) with VERTICAL orientation counts as vertical.
     */
    private boolean isVertical() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }


    public void resetFocusItem(int position) {
        resetFocusItem(position, true);
    }

    //滑动到position的view有焦点
    public void resetFocusItem(int position, boolean requestFocus) {
        // The position is stored first. The cached view is replaced only if it is missing or no
        // longer a direct child, and the lookup returns null for positions not laid out.
        mLastFocusPosition = position;
        if (mLastFocusView == null || mLastFocusView.getParent() != this) {
            mLastFocusView = getLayoutManager().findViewByPosition(mLastFocusPosition);
        }
        if (requestFocus) {
            // The focus request is posted and runs later on the UI thread. requestLastFocusItem
            // looks up the view at that time, not now.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLastFocusItem();
                }
            });
        }
    }

    //滑动到预置位置
    public void scroll2PrePosition(int position, int offet) {
        // Scrolls without requesting focus, but the stored position makes addFocusables send the
        // next entering focus here. With another layout manager, only the position changes.
        mLastFocusPosition = position;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mLastFocusPosition, offet);
        }
    }

    //滑动到屏幕中心
    public void forceResetItemToCenterAndResetLastFocus(int position, boolean requestFocus) {
        // The previously focused view's height stands in for the item height, e.g. 1080 high with
        // 200 gives a top offset of 440. Clearing mLastFocusView makes resetFocusItem look up the
        // view at the new position. With no earlier view the offset is 0 and the item is aligned
        // to the top.
        int height = getHeight();
        int eleHeight = 0;
        if (mLastFocusView != null) {
            eleHeight = mLastFocusView.getHeight();
        }
        mLastFocusView = null;

        int top = eleHeight != 0 ? (height - eleHeight) / 2 : 0;
        resetFocusItem(position, requestFocus);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mLastFocusPosition, top);
        }

    }


    //滑动到屏幕中心
    public void resetItemToCenterAndResetLastFocus(int position, boolean requestFocus) {
        int height = getHeight();
        // Unlike the force variant, this returns without storing the position when no view has
        // been focused yet.
        if (mLastFocusView == null) {
            return;
        }
        int eleHeight = mLastFocusView.getHeight();
        int top = (height - eleHeight) / 2;
        resetFocusItem(position, requestFocus);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mLastFocusPosition, top);
        }
    }

    /**
     * After resetFocusItem, mLastFocusView is the old view if it is still a child, else the view
     * at position. If neither exists the height is 0, and the item's top lands at half the list
     * height.
     */
    public void resetItemToCenter(int position) {
        int height = getHeight();
        resetFocusItem(position, false);
        int eleHeight = 0;
        if (mLastFocusView != null) {
            eleHeight = mLastFocusView.getHeight();
        }
        int top = (height - eleHeight) / 2;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mLastFocusPosition, top);
        }
    }

    /**
     * Does nothing when the position is not currently laid out.
     */
    public void requestLastFocusItem() {
        View lastFocusedView = this.getLayoutManager().findViewByPosition(mLastFocusPosition);
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        }
    }


    public void setIsFocusedViewScrollNeedCenter(boolean needCenter) {
        this.mIsFocusedViewScrollNeedCenter = needCenter;
    }


    public void setKeyUpFocusedUnDismiss(boolean keyUpFocusedUnDismiss) {
        this.isKeyUpFocusedUnDismiss = keyUpFocusedUnDismiss;
    }


    public boolean isCanFocusOutVertical() {
        return mCanFocusOutVertical;
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.mCanFocusOutVertical = canFocusOutVertical;
    }

    public boolean isCanFocusOutHorizontal() {
        return mCanFocusOutHorizontal;
    }

    public void setCanFocusOutHorizontal(boolean canFocusOutHorizontal) {
        this.mCanFocusOutHorizontal = canFocusOutHorizontal;
    }

    public void setFocusLostListener(FocusLostListener l) {
        this.mFocusLostListener = l;
    }

    public void setGainFocusListener(FocusGainListener l) {
        this.mFocusGainListener = l;
    }


    /**
     * When set, up and down searches return only what the focus finder finds inside this list, so
     * null keeps focus in place at the edges.
     */
    private boolean forceFocusStayInThisListForUpAndDownKey = false;

    public void setForceFocusStayInThisListForUpAndDownKey(boolean force) {
        forceFocusStayInThisListForUpAndDownKey = force;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        try {
            View goalView = null;
            // The first interceptor can supply a target directly, and the second can veto the
            // search by returning null. Both run before any default search.
            if (mOnFocusSearchIntercept != null) {
                goalView = mOnFocusSearchIntercept.onInterceptFocusSearch(focused, direction);
                if (goalView != null) {
                    return goalView;
                }
            }
            if (mOnFocusSearchIntercept2 != null) {
                boolean shouldIntercept = mOnFocusSearchIntercept2.shouldInterceptFocusSearch(focused, direction);
                if (shouldIntercept) {
                    return null;
                }
            }
            goalView = super.focusSearch(focused, direction);

            // nextView is searched only among this list's descendants, while goalView from super
            // may lie outside the list.
            View nextView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            switch (direction) {
                case View.FOCUS_LEFT:
                    if (nextView != null) {
                        break;
                    }
                    // When nothing lies in that direction inside the list, focus either leaves
                    // with a lost-focus notice or stays, because null is returned.
                    if (mCanFocusOutHorizontal) {
                        if (mFocusLostListener != null) {
                            mFocusLostListener.onFocusLost(focused, direction);
                        }
                    } else {
                        return null;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    if (nextView != null) {
                        break;
                    }
                    if (mCanFocusOutHorizontal) {
                        if (mFocusLostListener != null) {
                            mFocusLostListener.onFocusLost(focused, direction);
                        }
                    } else {
                        return null;
                    }
                    break;
                case View.FOCUS_UP:
                    if (forceFocusStayInThisListForUpAndDownKey) {
                        return nextView;
                    }
                    // 列表内没有下一个焦点且无法继续滚动时，按设置决定焦点能否移出
                    if (nextView == null && !canScrollVertically(-1)) {
                        if (mCanFocusOutVertical) {
                            return goalView;
                        } else {
                            return null;
                        }
                    }
                    break;
                case View.FOCUS_DOWN:
                    if (forceFocusStayInThisListForUpAndDownKey) {
                        return nextView;
                    }
                    if (nextView == null && !canScrollVertically(1)) {
                        if (mCanFocusOutVertical) {
                            return goalView;
                        } else {
                            return null;
                        }
                    }
                    break;
            }
            return goalView;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Assumes every item has the first visible item's height. Example: first visible position 5,
     * height 200 and top -50 gives 5 * 200 + 50 = 1050.
     */
    public int getScollYDistance() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }

    private FocusLostListener mFocusLostListener;

    public View getmLastFocusView() {
        return mLastFocusView;
    }

    public interface FocusLostListener {
        //@param direction 滑出焦点的方向。
        void onFocusLost(View view, int direction);
    }

    private FocusGainListener mFocusGainListener;

    public interface FocusGainListener {
        // @param gainView 获取焦点的view
        void onFocusGain(View gainView, View lastFocused);
    }

    private OnFocusSearchIntercept mOnFocusSearchIntercept;

    public interface OnFocusSearchIntercept {
        View onInterceptFocusSearch(View view, int direction);
    }

    public void setOnFocusSearchIntercept(OnFocusSearchIntercept l) {
        this.mOnFocusSearchIntercept = l;
    }

    OnFocusSearchIntercept2 mOnFocusSearchIntercept2;

    public interface OnFocusSearchIntercept2 {
        boolean shouldInterceptFocusSearch(View view, int direction);
    }

    public void setOnFocusSearchIntercept2(OnFocusSearchIntercept2 l) {
        this.mOnFocusSearchIntercept2 = l;
    }


    public int getmLastFocusPosition() {
        return mLastFocusPosition;
    }

    public interface FocusSearchFailedListener {
        void onSearchFailed(View view, int direction);
    }

}
