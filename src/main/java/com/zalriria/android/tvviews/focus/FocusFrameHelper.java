/*
 * Holds one focus drawable for a host view and draws it over the view's full size, but only when
 * the host's drawing code calls drawFocusFrame and showing is switched on. Attaching a view gives
 * it equal padding on all four sides, equal to framePadding, to leave room for the frame. The
 * round and rect getters build shared FocusDrawable instances on first use, with a stroke width
 * read from resources. They take effect only once passed to setFocusDrawable.
 */
package com.zalriria.android.tvviews.focus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import rca.rc.zalriria.R;

public class FocusFrameHelper {

    private View anchor;
    private Drawable focusDrawable;
    private FocusDrawable roundDrawable,rectDrawable;

    private float framePadding = 6;
    private boolean isShowFocus = false;
    private int dp10;

    public FocusFrameHelper(View anchor) {
        // dp10 is read before attachView and serves as the default radius for getRoundDrawable().
        dp10 = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        attachView(anchor);
    }

    public void attachView(View view){
        anchor = view;
        // The int cast truncates, so a padding of 6.7 becomes 6.
        anchor.setPadding((int)framePadding,(int)framePadding,(int)framePadding,(int)framePadding);
        anchor.postInvalidate();
    }

    public void setShowFocus(boolean showFocus){
        isShowFocus = showFocus;
    }

    public void drawFocusFrame(Canvas canvas){
        // isShowFocus starts false, so nothing draws until setShowFocus(true) is called and a
        // drawable is set.
        if(focusDrawable != null && isShowFocus){
            focusDrawable.setBounds(0,0,anchor.getWidth(),anchor.getHeight());
            focusDrawable.draw(canvas);
        }
    }

    public void setFocusDrawable(Drawable drawable){
        focusDrawable = drawable;
        anchor.postInvalidate();
    }

    public FocusDrawable getRoundDrawable() {
        return getRoundDrawable(dp10);
    }

    public FocusDrawable getRoundDrawable(float radius) {
        // Every call returns the same instance, so a later call with another radius also changes
        // the drawable an earlier caller holds. The stroke width is read again from resources on
        // each call.
        if(roundDrawable==null){
            roundDrawable = new FocusDrawable();
            roundDrawable.setPaintStyle(Paint.Style.STROKE);
            roundDrawable.setShapeStyle(FocusDrawable.SHAPE_ROUND_RECT);
            roundDrawable.setRadius(dp10);
        }

        if(anchor!=null){
            roundDrawable.setStrokeWidth(anchor.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
        }
        // The argument always replaces the radius given at creation.
        roundDrawable.setRadius(radius);
        return roundDrawable;
    }

    public void setRoundDrawable(FocusDrawable drawable) {
        roundDrawable = drawable;
        anchor.postInvalidate();
    }

    public FocusDrawable getRectDrawable() {
        if(rectDrawable==null){
            rectDrawable = new FocusDrawable();
            rectDrawable.setPaintStyle(Paint.Style.STROKE);
            rectDrawable.setShapeStyle(FocusDrawable.SHAPE_RECT);
        }
        if(anchor!=null){
            rectDrawable.setStrokeWidth(anchor.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
        }
        return rectDrawable;
    }

    public void setFramePadding(float padding){
        framePadding = padding;
        attachView(anchor);
    }
}
