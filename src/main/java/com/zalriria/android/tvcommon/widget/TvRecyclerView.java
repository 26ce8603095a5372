package com.zalriria.android.tvcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for the remote control: it remembers the focused item (getmLastFocusPosition) and
 * gives focus back to it (or to the first item) when the list is entered again, lets callers
 * intercept keys and long presses, and can keep the focus inside the list on up/down.
 */
public class TvRecyclerView extends RecyclerView {

    public interface KeyInterceptor {
        boolean intercept(KeyEvent event);
    }

    public interface FocusSearchFailedListener {
        void onSearchFailed(View focused, int direction);
    }

    public interface FocusLostListener {
        void onFocusLost(View currentFocus, int direction);
    }

    public interface LongPressKeyCallback {
        boolean interceptLongPress(int keyCode);
    }

    /** Told of an up/down move before it runs (true: onPostChange follows once the key is handled). */
    public interface OnFocusShiftListener {
        boolean onchange(int position, int direction);

        void onPostChange(int position, int direction);
    }

    /** May pick the focus target itself (non-null ends the search). */
    public interface OnFocusSearchIntercept {
        View onInterceptFocusSearch(View view, int direction);
    }

    /** True blocks the move: the focus stays where it is. */
    public interface OnFocusSearchIntercept2 {
        boolean shouldInterceptFocusSearch(View view, int direction);
    }

    /** Least gap between two accepted up/down presses when fast presses are thinned out. */
    private static final long FAST_UP_DOWN_TIME_DIFF = 100;

    private int mLastFocusPosition = 0;
    private boolean isFirstChildFocus = false;
    private boolean canFocusOutVertical = true;
    private boolean forceFocusStayForUpAndDown = false;
    private boolean keyUpFocusedUnDismiss = false;
    private int scrollYDistance = 0;
    private KeyInterceptor keyInterceptor;
    private FocusSearchFailedListener focusSearchFailedListener;
    private FocusLostListener focusLostListener;
    private LongPressKeyCallback longPressCallback;
    private OnFocusShiftListener onFocusShiftListener;
    private OnFocusSearchIntercept onFocusSearchIntercept;
    private OnFocusSearchIntercept2 onFocusSearchIntercept2;
    private String TAG = "TvRecyclerView";
    private View mLastFocusView;
    private boolean isJudgeSameView = false;
    private View lastRectChild;
    private boolean fastUpOrDownTimeDiff = false;
    private boolean isFocusedViewScrollNeedCenter = false;
    private long lastUpOrDownTime = 0;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setKeyinterceptor(KeyInterceptor interceptor) {
        this.keyInterceptor = interceptor;
    }

    public void setFocusSearchFailedListener(FocusSearchFailedListener listener) {
        this.focusSearchFailedListener = listener;
    }

    public void setFocusLostListener(FocusLostListener listener) {
        this.focusLostListener = listener;
    }

    public void setLongPressCallback(LongPressKeyCallback callback) {
        this.longPressCallback = callback;
    }

    public void setOnFocusShiftListener(OnFocusShiftListener listener) {
        this.onFocusShiftListener = listener;
    }

    public void setOnFocusSearchIntercept(OnFocusSearchIntercept l) {
        this.onFocusSearchIntercept = l;
    }

    public void setOnFocusSearchIntercept2(OnFocusSearchIntercept2 l) {
        this.onFocusSearchIntercept2 = l;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /** When set, a child asking to be scrolled on screen again right after itself is not scrolled again. */
    public void setIsFocusedViewScrollNeedCenter(boolean needCenter) {
        this.isFocusedViewScrollNeedCenter = needCenter;
    }

    public void setJudgeSameView(boolean judgeSameView) {
        this.isJudgeSameView = judgeSameView;
    }

    /** When set, up/down presses closer than FAST_UP_DOWN_TIME_DIFF ms to the last accepted one are swallowed. */
    public void setFastUpOrDownTimeDiff(boolean thinOut) {
        this.fastUpOrDownTimeDiff = thinOut;
    }

    /** The item view that last held focus in this list, or null. */
    public View getLastFocusChildView() {
        return mLastFocusView != null && mLastFocusView.getParent() == this ? mLastFocusView : null;
    }

    public void setIsFirstChildFocus(boolean firstChildFocus) {
        this.isFirstChildFocus = firstChildFocus;
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    public void setForceFocusStayInThisListForUpAndDownKey(boolean stay) {
        this.forceFocusStayForUpAndDown = stay;
    }

    public void setKeyUpFocusedUnDismiss(boolean unDismiss) {
        this.keyUpFocusedUnDismiss = unDismiss;
    }

    public int getmLastFocusPosition() {
        return mLastFocusPosition;
    }

    public int getScollYDistance() {
        return scrollYDistance;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollYDistance += dy;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean upOrDown = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        if (fastUpOrDownTimeDiff && upOrDown && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - lastUpOrDownTime < FAST_UP_DOWN_TIME_DIFF) {
                return true;
            }
            lastUpOrDownTime = now;
        }
        if (keyInterceptor != null && keyInterceptor.intercept(event)) {
            return true;
        }
        if (longPressCallback != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0
                && longPressCallback.interceptLongPress(event.getKeyCode())) {
            return true;
        }
        if (upOrDown && event.getAction() == KeyEvent.ACTION_DOWN && onFocusShiftListener != null) {
            int position = mLastFocusPosition;
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            boolean post = onFocusShiftListener.onchange(position, direction);
            boolean handled = super.dispatchKeyEvent(event);
            if (post) {
                onFocusShiftListener.onPostChange(position, direction);
            }
            return handled;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocusView = child;
        int pos = getChildAdapterPosition(child);
        if (pos != NO_POSITION) {
            mLastFocusPosition = pos;
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, android.graphics.Rect rect, boolean immediate) {
        if (isJudgeSameView) {
            if (lastRectChild == child) {
                return false;
            }
            lastRectChild = child;
        }
        if (isFocusedViewScrollNeedCenter && child != null && getLayoutManager() != null) {
            // The focused child is scrolled to the middle of the list instead of just into view.
            int dx = 0, dy = 0;
            if (getLayoutManager().canScrollHorizontally()) {
                dx = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
            }
            if (getLayoutManager().canScrollVertically()) {
                dy = child.getTop() + child.getHeight() / 2 - getHeight() / 2;
            }
            return scrollChildBy(dx, dy, immediate);
        }
        if (child == null || getLayoutManager() == null) {
            return false;
        }
        // Otherwise the child is scrolled just into view, here: RecyclerView's own version asks the
        // layout manager, and a layout manager such as the video page's CenterLinearLayoutManager
        // hands the request back to this method.
        int left = child.getLeft() + rect.left - child.getScrollX();
        int top = child.getTop() + rect.top - child.getScrollY();
        int right = left + rect.width();
        int bottom = top + rect.height();
        int dx = 0, dy = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            dx = left < getPaddingLeft() ? left - getPaddingLeft() : Math.max(0, right - (getWidth() - getPaddingRight()));
        }
        if (getLayoutManager().canScrollVertically()) {
            dy = top < getPaddingTop() ? top - getPaddingTop() : Math.max(0, bottom - (getHeight() - getPaddingBottom()));
        }
        return scrollChildBy(dx, dy, immediate);
    }

    /** Scrolls by dx, dy, at once or smoothly; false when there is nothing to scroll. */
    private boolean scrollChildBy(int dx, int dy, boolean immediate) {
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            scrollBy(dx, dy);
        } else {
            smoothScrollBy(dx, dy);
        }
        return true;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchIntercept != null) {
            View goal = onFocusSearchIntercept.onInterceptFocusSearch(focused, direction);
            if (goal != null) {
                return goal;
            }
        }
        if (onFocusSearchIntercept2 != null && onFocusSearchIntercept2.shouldInterceptFocusSearch(focused, direction)) {
            return focused;
        }
        View next = super.focusSearch(focused, direction);
        boolean vertical = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        boolean inside = next != null && isDescendant(next);
        if (!inside) {
            if (focusSearchFailedListener != null) {
                focusSearchFailedListener.onSearchFailed(focused, direction);
            }
            if ((vertical && (forceFocusStayForUpAndDown || !canFocusOutVertical))
                    || (direction == View.FOCUS_UP && keyUpFocusedUnDismiss)) {
                return focused;
            }
            if (focusLostListener != null) {
                focusLostListener.onFocusLost(focused, direction);
            }
        }
        return next;
    }

    private boolean isDescendant(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        View target = findViewHolderForAdapterPosition(isFirstChildFocus ? 0 : mLastFocusPosition) == null ? null
                : findViewHolderForAdapterPosition(isFirstChildFocus ? 0 : mLastFocusPosition).itemView;
        if (target != null && target.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /** Remembers position as the focused item, scrolls to it and, when asked, focuses it. */
    public void resetFocusItem(final int position, boolean requestFocus) {
        mLastFocusPosition = Math.max(0, position);
        scrollToPosition(mLastFocusPosition);
        if (requestFocus) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLastFocusItem();
                }
            });
        }
    }

    /** Focuses the remembered item if it is laid out, else the list itself. */
    public void requestLastFocusItem() {
        ViewHolder holder = findViewHolderForAdapterPosition(mLastFocusPosition);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            requestFocus();
        }
    }

    /** Scrolls so that the item at position sits in the middle of the list. */
    public void resetItemToCenter(int position) {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            scrollToPosition(position);
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        boolean horizontal = llm.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int size = horizontal ? getWidth() : getHeight();
        int child = holder == null ? 0 : (horizontal ? holder.itemView.getWidth() : holder.itemView.getHeight());
        llm.scrollToPositionWithOffset(position, Math.max(0, (size - child) / 2));
    }

    /** Remembers position as the focused item and scrolls it to offset pixels from the list's start. */
    public void scroll2PrePosition(int position, int offset) {
        mLastFocusPosition = position;
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
    }

    /**
     * Centres the item at position by the height of the item that last held focus and makes it the
     * remembered one; does nothing when no item has held focus yet.
     */
    public void resetItemToCenterAndResetLastFocus(int position, boolean requestFocus) {
        if (mLastFocusView == null) {
            return;
        }
        forceResetItemToCenterAndResetLastFocus(position, requestFocus);
    }

    /** As resetItemToCenterAndResetLastFocus, but without a focused item the item goes to the top. */
    public void forceResetItemToCenterAndResetLastFocus(int position, boolean requestFocus) {
        int eleHeight = mLastFocusView != null ? mLastFocusView.getHeight() : 0;
        int top = eleHeight != 0 ? (getHeight() - eleHeight) / 2 : 0;
        mLastFocusView = null;
        resetFocusItem(position, requestFocus);
        scroll2PrePosition(Math.max(0, position), top);
    }
}
