package com.zalriria.android.tvos.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvos.widget.focus.listener.FocusListener;
import com.zalriria.android.tvos.widget.focus.listener.DrawListener;

/**
 * The root of a focus page: it draws its selector over the focused view (over the rect that a
 * FocusListener gives, else the view's focused rect) while focus is started and shown. Focus moves
 * as Android moves it; requestFocus with nothing focused goes to the first focus child when one
 * is set.
 */
public class FocusPositionManager extends FrameLayout {

    private DrawListener mSelector;
    private boolean mStarted = true;
    private boolean mShown = true;
    private boolean mCleared;
    private View mFirstFocusChild;
    private final Rect mRect = new Rect();

    public FocusPositionManager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setSelector(DrawListener selector) {
        if (mSelector != null) {
            mSelector.stop();
        }
        mSelector = selector;
        invalidate();
    }

    public DrawListener getSelector() {
        return mSelector;
    }

    public void setFirstFocusChild(View child) {
        mFirstFocusChild = child;
    }

    /** The view inside that has focus, or null. */
    public View getFocused() {
        View focused = findFocus();
        return focused == this ? null : focused;
    }

    public void focusShow() {
        mShown = true;
        invalidate();
    }

    public void focusHide() {
        mShown = false;
        invalidate();
    }

    public void focusStart() {
        mStarted = true;
        if (mSelector != null) mSelector.start();
        invalidate();
    }

    public void focusStop() {
        mStarted = false;
        if (mSelector != null) mSelector.stop();
        invalidate();
    }

    /** Puts focus back on the first focus child (or the first view that takes it) when none is inside. */
    public void reset() {
        if (getFocused() == null) {
            requestFocus();
        }
        invalidate();
    }

    /** Asks the focused view for focus again, so its selection and the selector are laid anew. */
    public void resetFocused() {
        View focused = getFocused();
        if (focused != null) {
            focused.requestFocus();
        }
        invalidate();
    }

    /**
     * Takes the frame off the focused view until the next requestFocus(view, direction). The view
     * keeps its focus: a list that calls this as its selection moves, then asks focus again, would
     * otherwise lose and regain it and select again without end.
     */
    public void clearFocused() {
        mCleared = true;
        invalidate();
    }

    public boolean requestFocus(View view, int direction) {
        mCleared = false;
        if (view == null) {
            return requestFocus(direction);
        }
        boolean taken = view.requestFocus(direction);
        invalidate();
        return taken;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (getFocused() == null && mFirstFocusChild != null && mFirstFocusChild.getVisibility() == VISIBLE
                && mFirstFocusChild.requestFocus(direction)) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = getFocused();
        if (mSelector == null || !mStarted || !mShown || mCleared || focused == null) {
            return;
        }
        if (focused instanceof FocusListener && ((FocusListener) focused).getFocusParams() != null) {
            mRect.set(((FocusListener) focused).getFocusParams().focusRect());
        } else {
            focused.getFocusedRect(mRect);
        }
        offsetDescendantRectToMyCoords(focused, mRect);
        mSelector.setRect(mRect);
        mSelector.draw(canvas);
        if (mSelector.isDynamicFocus()) {
            invalidate();
        }
    }
}
