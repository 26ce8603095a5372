/*
 * Tracks whether focus is inside this frame through a global focus listener registered only while
 * attached, and steers focus coming from outside to a chosen default view. addFocusables offers
 * only that view while the bar lacks focus, and onRequestFocusInDescendants tries it first;
 * subclasses override onFocusChanged.
 */
package com.zalriria.android.venueprotocol.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The action bar's frame: tells {@link #onFocusChanged(boolean)} when focus enters the bar (any
 * view inside it) and when it leaves, not on moves inside it.
 */
public class TVActionBarFrameLayout extends FrameLayout {

    /**
     * Starts false and is changed only by the listener, so focus already inside at attach is
     * reported on the next focus change.
     */
    private boolean hasBarFocus;
    private View defaultFocusView;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            boolean inside = isInside(newFocus);
            if (inside != hasBarFocus) {
                hasBarFocus = inside;
                onFocusChanged(inside);
            }
        }
    };

    public TVActionBarFrameLayout(Context context) {
        super(context);
    }

    public TVActionBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVActionBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param focused true when focus has come into the bar, false when it has left it
     */
    public void onFocusChanged(boolean focused) {
    }

    /**
     * The view that takes focus when focus comes into the bar from outside.
     */
    public void setDefaultFocusView(View defaultFocusView) {
        this.defaultFocusView = defaultFocusView;
    }

    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        // While the bar lacks focus, a focus search sees only the default view, so arrow keys from
        // the page land on it; once inside, every child is offered as usual.
        if (!hasFocus() && defaultFocusView != null && defaultFocusView.isShown()
                && defaultFocusView.isFocusable() && isInside(defaultFocusView)) {
            views.add(defaultFocusView);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Falls back to the normal descendant search when the default view is missing, hidden,
        // outside this bar or refuses focus.
        if (defaultFocusView != null && defaultFocusView.isShown() && isInside(defaultFocusView)
                && defaultFocusView.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean isInside(View view) {
        while (view != null) {
            if (view == this) {
                return true;
            }
            // Climbs parents until one is not a View, such as the view root, so a view outside
            // this frame yields false.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, and re-added on each attach, so the tree observer holds the
        // listener only while attached.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        super.onDetachedFromWindow();
    }
}
