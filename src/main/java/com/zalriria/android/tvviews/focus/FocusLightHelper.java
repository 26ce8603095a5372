/*
 * Draws a FocusDrawable frame behind a view's children while the view has focus, or at any time
 * when forced. onInit reads the default radius and stroke width from dimensions, attaches the
 * view, which sets its padding from framePadding, and creates the drawable when showing is on.
 * Before each dispatch draw, the frame bounds are set to the view size, or to the fixed size plus
 * padding, then inset by frameMargin. The radius and shape setters store their values and pass
 * them to an existing FocusDrawable, so a drawable built later by getFocusDrawable picks them up.
 */
package com.zalriria.android.tvviews.focus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class FocusLightHelper implements IFocusLightHelper {

    private Drawable focusDrawable;

    /**
     * Both arrays use setPadding order: left, top, right, bottom.
     */
    private float[] framePadding = new float[]{6,6,6,6};
    private float[] frameMargin = new float[]{0,0,0,0};
    private boolean isShowFocus = true;

    private int radius;
    private int strokeWidth;

    private int shapeStyle = FocusDrawable.SHAPE_ROUND_RECT;
    private View anchor;

    /**
     * -1 means the anchor's own width or height is used.
     */
    private int fixWidth = -1, fixHeight = -1;

    private boolean forceDrawFocus = false;

    public FocusLightHelper() {
    }
    @Override
    public void onInit(View anchor,String styleConfig) {
        this.radius = ViewsUtil.getDimen(R.dimen.values_dp_10);
        this.strokeWidth = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
        attachView(anchor);
        setShowFocus(isShowFocus);
    }

    public void attachView(View anchor){
        // A null view is ignored and the previous anchor is kept.
        if(anchor==null)return;
        this.anchor = anchor;
        setFramePadding(framePadding);
    }

    /**
     * 有时候需要业务方去控制边框实际绘制大小，可以设置这个值
     * @param w
     * @param h
     */
    public void setFixSize(int w,int h){
        this.fixWidth = w;
        this.fixHeight = h;
        if(anchor!=null){
            anchor.invalidate();
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        if(anchor==null) return;
        if(isShowFocus && focusDrawable != null && (anchor.isFocused() || forceDrawFocus)){
                if (anchor != null) {
                    int w = anchor.getWidth();
                    // fixWidth gets left and right padding added, and fixHeight gets top and bottom
                    // padding added; e.g. fixHeight 100 with padding 6 gives 112. Values of 0 or less
                    // fall back to the anchor size.
                    if (fixWidth > 0) {
                        w = (int) (fixWidth + framePadding[0] + framePadding[2]);
                    }
                    int h = anchor.getHeight();
                    if (fixHeight > 0) {
                        h = (int) (fixHeight + framePadding[1] + framePadding[3]);
                    }
                    // The margin insets each side: a 200 by 80 view with margin 2 gives bounds
                    // 2,2,198,78.
                    focusDrawable.setBounds((int) frameMargin[0],
                            (int) frameMargin[1],
                            (int) (w - frameMargin[2]),
                            (int) (h - frameMargin[3])
                    );
                }
                focusDrawable.draw(canvas);

        }
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

    }

    @Override
    public void onRelease() {
        // After release nothing draws until setShowFocus(true) or getFocusDrawable builds a new
        // drawable.
        focusDrawable = null;
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    // ---------------------- setter/getter ----------------------------


    public void setShowFocus(boolean showFocus){
        isShowFocus = showFocus;
        // Turning showing off discards the drawable, including one given through setFocusDrawable.
        // Turning it on again builds a new default FocusDrawable.
        if(isShowFocus){
            getFocusDrawable();
        }else{
            focusDrawable = null;
        }
    }

    /**
     * 设置圆角
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
        if(focusDrawable instanceof FocusDrawable){
            ((FocusDrawable) focusDrawable).setRadius(radius);
        }
    }

    /**
     * 强制绘制边框
     * @param isForce
     */
    public void setForceDrawFocus(boolean isForce){
        this.forceDrawFocus = isForce;
    }

    public void setFramePadding(float padding){
        // A new array is assigned rather than written into, so an array passed earlier to the
        // float[] overload is left unchanged.
        framePadding = new float[]{padding,padding,padding,padding};
        setFramePadding(framePadding);
    }

    public void setFramePadding(float[] padding) {
        framePadding = padding;
        if(anchor!=null){
            anchor.setPadding((int)framePadding[0],(int)framePadding[1],(int)framePadding[2],(int)framePadding[3]);
            anchor.postInvalidate();
        }
    }

    public void setFrameMargin(float margin){
        frameMargin = new float[]{margin,margin,margin,margin};
        setFrameMargin(frameMargin);
    }

    public void setFrameMargin(float[] margin) {
        this.frameMargin = margin;
        // This only invalidates the view; the new margin is applied to the bounds on the next
        // beforeDispatchDraw.
        anchor.postInvalidate();
    }

    public void setFocusDrawable(Drawable drawable){
        focusDrawable = drawable;
        anchor.postInvalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // The width is not stored in the field, so a drawable rebuilt later by getFocusDrawable
        // uses the dimension read in onInit.
        if(focusDrawable instanceof FocusDrawable){
            ((FocusDrawable) focusDrawable).setStrokeWidth(strokeWidth);
        }
    }

    public void setShapeStyle(int style) {
        this.shapeStyle = style;
        if(focusDrawable instanceof FocusDrawable){
            ((FocusDrawable) focusDrawable).setShapeStyle(style);
        }
    }

    public Drawable getFocusDrawable() {
        // Built from the current shape, radius and stroke fields; before onInit, radius and stroke
        // are both 0.
        if(focusDrawable==null){
            focusDrawable = new FocusDrawable();
            ((FocusDrawable) focusDrawable).setPaintStyle(Paint.Style.STROKE);
            ((FocusDrawable) focusDrawable).setShapeStyle(shapeStyle);
            ((FocusDrawable) focusDrawable).setRadius(radius);
            ((FocusDrawable) focusDrawable).setStrokeWidth(strokeWidth);
        }
        return focusDrawable;
    }
}
