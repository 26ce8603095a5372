/*
 * A RelativeLayout row with three jobs. Focus arriving from outside is sent to a chosen first
 * view. Each child gaining or losing focus is reported to a DetailCommentTabView listener. When
 * enabled, the focused child's bounds are filled with a colour behind all the children.
 */
package com.yunos.tvtaobao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.tvtaobao.activity.detail.DetailCommentTabView;

/**
 * A row of buttons that focus enters at its first focus view; the button holding the focus is
 * painted in the select colour while the row is drawn selected, and each focus move inside the row
 * goes to the inner-item listener.
 */
public class FocusedHasInnerRelativeLayout extends RelativeLayout {

    private final Paint mSelectPaint = new Paint();
    private boolean mDrawSelectColor;
    private View mFirstFocusView;
    private DetailCommentTabView.OnInnerItemSelectedListener mListener;

    public FocusedHasInnerRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusedHasInnerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSelectViewBackgroudColor(int color) {
        mSelectPaint.setColor(color);
    }

    public void setDrawSelectColor(boolean draw) {
        // Only stores the flag and does not invalidate, so the change shows on the next redraw.
        mDrawSelectColor = draw;
    }

    public void setFirstFocusView(View view) {
        mFirstFocusView = view;
    }

    public void setOnInnerItemSelectedListener(DetailCommentTabView.OnInnerItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // The redirect applies only when the row holds no focus yet and the first view is visible
        // and accepts focus. Otherwise the normal search picks a child from the direction and the
        // previous rect.
        if (!hasFocus() && mFirstFocusView != null && mFirstFocusView.getVisibility() == VISIBLE
                && mFirstFocusView.requestFocus()) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // child is the direct child holding focus, not necessarily the deepest focused view.
        // Gaining focus reports both flags true.
        super.requestChildFocus(child, focused);
        if (mListener != null) {
            mListener.onInnerItemSelected(child, true, true, this);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        // Losing focus reports the same child with both flags false.
        super.clearChildFocus(child);
        if (mListener != null) {
            mListener.onInnerItemSelected(child, false, false, this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rect uses the direct focused child's bounds in this layout's coordinates. It is
        // drawn before super.dispatchDraw so it lies behind the children.
        View focused = getFocusedChild();
        if (mDrawSelectColor && focused != null) {
            canvas.drawRect(focused.getLeft(), focused.getTop(), focused.getRight(), focused.getBottom(), mSelectPaint);
        }
        super.dispatchDraw(canvas);
    }
}
