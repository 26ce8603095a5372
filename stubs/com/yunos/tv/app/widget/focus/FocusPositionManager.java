// Stand-in for the TV platform's FocusPositionManager (outside code that no registry may serve here): a
// plain FrameLayout that draws its selector over the focused child while focus is shown; focus itself
// moves as Android moves it.
package com.yunos.tv.app.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FocusPositionManager extends FrameLayout {

    private Drawable selector;
    private boolean focusShown = true;
    private boolean started = true;
    private View firstFocusChild;
    private final Rect rect = new Rect();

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

    public void setSelector(Drawable selector) {
        this.selector = selector;
        invalidate();
    }

    public void setFirstFocusChild(View child) {
        firstFocusChild = child;
        if (child != null && hasFocus()) child.requestFocus();
    }

    public void focusShow() {
        focusShown = true;
        invalidate();
    }

    public void focusHide() {
        focusShown = false;
        invalidate();
    }

    public void focusStart() {
        started = true;
        invalidate();
    }

    public void focusStop() {
        started = false;
        invalidate();
    }

    public void reset() {
        if (firstFocusChild != null) firstFocusChild.requestFocus();
        invalidate();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = findFocus();
        if (selector == null || !focusShown || !started || focused == null || focused == this) return;
        focused.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(focused, rect);
        selector.setBounds(rect);
        selector.draw(canvas);
    }
}
