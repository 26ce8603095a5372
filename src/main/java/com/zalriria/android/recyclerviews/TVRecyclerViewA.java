/*
 * Adds remote-control hooks to RecyclerView. A key event goes first to the interceptor, which can
 * consume it before the list sees it. Each focus search first runs the default search, and the
 * rule can replace its result. When an item takes focus, the list centers it if the style asks,
 * then reports its adapter position. centerPos centers a position whether or not its view is laid
 * out. All four settings are optional, and unset ones change nothing.
 */
package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote control: a rule may change where focus goes next, a listener
 * hears which position took focus, key events may be intercepted, and with a center style the
 * focused item is scrolled to the middle of the list.
 */
public class TVRecyclerViewA extends RecyclerView {

    public interface FocusSearchRule {
        View onFocusSearch(View focused, int direction, View next);
    }

    public interface FocusPosListener {
        void onFocusAtPos(int pos);
    }

    public interface KeyEventDispatchInterceptor {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    public enum CenterStyle {
        none, centerItemView
    }

    private FocusSearchRule focusSearchRule;
    private FocusPosListener focusPosListener;
    private KeyEventDispatchInterceptor keyEventDispatchInterceptor;
    private CenterStyle centerStyle = CenterStyle.none;

    public TVRecyclerViewA(Context context) {
        this(context, null);
    }

    public TVRecyclerViewA(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVRecyclerViewA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With FOCUS_AFTER_DESCENDANTS the list itself takes focus only when no item can, so focus
        // lands on the items.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setFocusSearchRule(FocusSearchRule rule) {
        this.focusSearchRule = rule;
    }

    public void setFocusPosListener(FocusPosListener listener) {
        this.focusPosListener = listener;
    }

    public void setKeyEventDispatchInterceptor(KeyEventDispatchInterceptor interceptor) {
        this.keyEventDispatchInterceptor = interceptor;
    }

    public void setCenterStyle(CenterStyle style) {
        // A null style counts as none.
        this.centerStyle = style == null ? CenterStyle.none : style;
    }

    public boolean isScrollOrLayoutDoing() {
        // True while a scroll is running, a layout pass is running, or a requested layout has not
        // yet run.
        return getScrollState() != SCROLL_STATE_IDLE || isComputingLayout() || isLayoutRequested();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the interceptor returns true the event is consumed and RecyclerView's own key
        // handling is skipped.
        if (keyEventDispatchInterceptor != null && keyEventDispatchInterceptor.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // The rule gets the default candidate, which may be null, and whatever it returns is used
        // as is.
        return focusSearchRule != null ? focusSearchRule.onFocusSearch(focused, direction, next) : next;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // The adapter position is NO_POSITION when the child has no bound item, for example while
        // it is being removed; then neither centering nor the listener runs.
        int pos = getChildAdapterPosition(child);
        if (pos != NO_POSITION) {
            if (centerStyle == CenterStyle.centerItemView) {
                centerView(child);
            }
            if (focusPosListener != null) {
                focusPosListener.onFocusAtPos(pos);
            }
        }
    }

    /** Scrolls so that the item at pos stands in the middle of the list. */
    public void centerPos(int pos) {
        LayoutManager lm = getLayoutManager();
        // findViewByPosition gives null when the item is not laid out.
        View child = lm == null ? null : lm.findViewByPosition(pos);
        if (child != null) {
            centerView(child);
        } else if (lm instanceof LinearLayoutManager) {
            // An item that is not laid out cannot be measured, so its start is placed a third of
            // the way in; with a height of 900 the offset is 300.
            boolean vertical = ((LinearLayoutManager) lm).getOrientation() == VERTICAL;
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, (vertical ? getHeight() : getWidth()) / 3);
        } else {
            scrollToPosition(pos);
        }
    }

    private void centerView(View child) {
        LayoutManager lm = getLayoutManager();
        if (lm != null && lm.canScrollVertically()) {
            // Child edges are relative to the list. With top 400, bottom 600 and height 800 this
            // scrolls by 500 - 400 = 100. Without a layout manager the horizontal branch runs.
            smoothScrollBy(0, (child.getTop() + child.getBottom()) / 2 - getHeight() / 2);
        } else {
            smoothScrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
        }
    }
}
