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
        if (keyInterceptor != null && keyInterceptor.intercept(event)) {
            return true;
        }
        if (longPressCallback != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0
                && longPressCallback.interceptLongPress(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int pos = getChildAdapterPosition(child);
        if (pos != NO_POSITION) {
            mLastFocusPosition = pos;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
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
}
