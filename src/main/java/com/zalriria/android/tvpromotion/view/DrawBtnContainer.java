/*
 * Constraint layout that draws a rounded focus frame while it holds focus. The frame is drawn
 * under the children, and children may draw outside their bounds.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.helper.DrawableHelper;
import com.zalriria.android.ui3.helper.FocusFrameHelper;
import com.yunos.voice.R;

public class DrawBtnContainer extends ConstraintLayout {

    private FocusFrameHelper focusFrameHelper;
    private DrawableHelper.DrawableA focusDrawable;



    public DrawBtnContainer(Context context) {
        super(context);
        initView();
    }

    public DrawBtnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrawBtnContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        setClipChildren(false);
        focusFrameHelper = new FocusFrameHelper(this);
        focusFrameHelper.setShowFocus(true);
        // The rounded drawable is built once with an 83dp radius and reused for every focus gain.
        focusDrawable = focusFrameHelper.getRoundDrawable(getResources().getDimensionPixelSize(R.dimen.values_dp_83));
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gaining focus sets the frame and losing focus clears it; this happens before super so
        // the state is ready when the view redraws.
        focusFrameHelper.setFocusDrawable(gainFocus ? focusDrawable : null);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so they paint over the frame.
        focusFrameHelper.drawFocusFrame(canvas);
        super.dispatchDraw(canvas);
    }
}
