/*
 * Draws a focus frame as an outline stroke over a backing shape, both kept inside the drawable's
 * bounds. Every draw first runs applyCfg. That method creates the two paints and rectangles the
 * first time and rebuilds them from the current fields on each call, so a setter takes effect on
 * the next draw with no refresh call. The outline rect is inset by half the stroke width. The
 * backing shape is either a fill under the outline or, in no-background mode, a slightly wider
 * ring. shapeStyle picks the canvas call and corner radius that both layers use.
 */
package com.zalriria.android.tvviews.focus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class FocusDrawable extends Drawable {

    public static final int SHAPE_HALF_CIRCLE_INLR = 0;
    public static final int SHAPE_HALF_CIRCLE_INTB = 1;
    public static final int SHAPE_RECT = 2;
    public static final int SHAPE_ROUND_RECT = 3;

    /**
     * Both rectangles are recomputed from getBounds() on every draw, so the contents of a rect
     * passed to setRect are overwritten on the next draw.
     */
    private RectF rect, bgRect;
    private Paint paint, bgPaint;

    private Paint.Style paintStyle = Paint.Style.STROKE;
    private int shapeStyle = SHAPE_RECT;
    private float radius = 0;
    private float strokeWidth = 3;
    private int color = 0xFFFFFFFF;
    private int bgColor = 0x80000000;
    private boolean notShowBgMode = false; // 设置为 true 后，表示不显示底框，只有轮廓线
    /**
     * Scales the outline colour's own alpha; 255 leaves it unchanged.
     */
    private int outlineAlpha = 255;


    private void applyCfg(){
        if(paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        if(bgPaint == null){
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
        }
        paint.setStyle(paintStyle);
        if(rect==null){
            rect = new RectF();
        }
        if(bgRect==null){
            bgRect = new RectF();
        }
        Rect bounds = getBounds();
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // bounds: strokeWidth 3 with bounds 0,0,100,50 gives an outline rect of 1.5,1.5,98.5,48.5.
        float off = strokeWidth/2;
        rect.set(bounds.left+off,bounds.top+off,bounds.right-off,bounds.bottom-off);


        if (notShowBgMode) {

            // The backing layer becomes a ring 1.1 times the stroke width, inset by half its own
            // width: strokeWidth 3 gives a 3.3 px stroke inset by 1.65, slightly wider than the
            // outline drawn over it.
            float newStroke = strokeWidth*1.1f;
            float bgOff =newStroke/2 ;

            bgRect.set(bounds.left+bgOff,bounds.top+bgOff,bounds.right-bgOff,bounds.bottom-bgOff);

            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(newStroke);

        } else {
            // With a background, the fill covers exactly the area the outline encloses.
            bgRect.set(rect);
            bgPaint.setStyle(Paint.Style.FILL);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // setColor runs just before this and resets alpha to the colour's own value, so the
        // product never compounds across draws: colour alpha 255 with outlineAlpha 128 gives 128.
        paint.setAlpha(paint.getAlpha() * outlineAlpha / 255);
        bgPaint.setColor(bgColor);
    }


    @Override
    public void draw(Canvas canvas) {
        applyCfg();

        // Corner radii come from the outline rect for both layers. INLR uses half the height, so
        // the left and right ends are semicircles; INTB uses half the width, so the top and bottom
        // ends are. A shapeStyle outside 0 to 3 draws nothing.
        if(shapeStyle==SHAPE_HALF_CIRCLE_INLR) {
            canvas.drawRoundRect(bgRect, rect.height() / 2, rect.height() / 2, bgPaint);
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        }else if(shapeStyle==SHAPE_HALF_CIRCLE_INTB) {
            canvas.drawRoundRect(bgRect, rect.width() / 2, rect.width() / 2, bgPaint);
            canvas.drawRoundRect(rect, rect.width() / 2, rect.width() / 2, paint);
        }else if(shapeStyle==SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }else if(shapeStyle== SHAPE_RECT) {
            canvas.drawRect(bgRect, bgPaint);
            canvas.drawRect(rect, paint);
        }

    }
    public void setNotShowBgMode(boolean isOpen){
        this.notShowBgMode = isOpen;
    }

    @Override
    public void setAlpha(int alpha) {
        // applyCfg runs first so that paint exists. outlineAlpha is stored because the next draw
        // resets the colour and reapplies the alpha from this field.
        applyCfg();
        outlineAlpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        applyCfg();
        // Only the outline paint gets the filter. It lasts across draws because applyCfg never
        // resets the colour filter.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    public float getRadius(){
        return radius;
    }
    public void setRadius(float radius){
        this.radius = radius;
    }

    public float getStrokeWidth(){
        return strokeWidth;
    }
    public void setStrokeWidth(float strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    public int getColor(){
        return color;
    }
    public void setColor(int color){
        this.color = color;
    }

    public int getBgColor(){
        return bgColor;
    }
    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
    }

    public Paint.Style getPaintStyle() {
        return paintStyle;
    }
    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }

    public int getShapeStyle() {
        return shapeStyle;
    }
    public void setShapeStyle(int shapeStyle) {
        this.shapeStyle = shapeStyle;
    }



    // ---------------------- set/get ------------------------------


    public Paint getPaint() {
        return paint;
    }

    /**
     * A paint passed here is still restyled by applyCfg on each draw with this drawable's style,
     * stroke width and colour.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }
}
