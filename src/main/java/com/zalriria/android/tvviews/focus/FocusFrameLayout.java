/*
 * A FrameLayout that owns a FocusFrameHelper. Each focus change tells the helper whether to show
 * the frame and then invalidates. Each draw pass asks the helper to paint after the children, so
 * the frame lies on top of them. The nested dispatcher lets other code forward focus changes,
 * together with the focused view, to a single optional listener.
 */
package com.zalriria.android.tvviews.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws a focus frame (through its FocusFrameHelper) around itself while it holds focus.
 */
public class FocusFrameLayout extends FrameLayout {

    public static class ExtFocusChangeDispatcher {
        /**
         * Holds one listener; setListener replaces any earlier one.
         */
        private ExtFocusChangeListener listener;

        public ExtFocusChangeListener getListener() {
            return listener;
        }

        public void setListener(ExtFocusChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Does nothing while no listener is set.
         */
        public void doFocusChangeDispatch(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedView) {
            if (listener != null) {
                listener.onFocusChanged(gainFocus, direction, previouslyFocusedRect, focusedView);
            }
        }
    }

    public static interface ExtFocusChangeListener {
        void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedView);
    }

    private FocusFrameHelper focusFrameHelper;

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created in the constructor that the other two chain to, so getFocusFrameHelper returns
        // it from construction on.
        focusFrameHelper = new FocusFrameHelper(this);
        // ViewGroups start with willNotDraw set; turning it off lets the layout take its own draw
        // pass.
        setWillNotDraw(false);
    }

    public FocusFrameHelper getFocusFrameHelper() {
        return focusFrameHelper;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The helper's state is set before invalidate, so the redraw that follows already reflects
        // the new focus.
        focusFrameHelper.setShowFocus(gainFocus);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super, so the frame is painted over every child.
        focusFrameHelper.drawFocusFrame(canvas);
    }
}
