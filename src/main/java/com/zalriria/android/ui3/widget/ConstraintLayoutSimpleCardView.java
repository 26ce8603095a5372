/*
 * Clips this ConstraintLayout's own drawing and its children's to a rounded rectangle, and can
 * draw an outline around that shape. Corner sizes live in the shared eight-value corners array,
 * which setRadius or setCorners fills. Each change goes through invalidateDrawParams and apply,
 * which post one delayed redraw. On each draw, the API level or the static test flag picks either
 * a clip-path route or an offscreen layer whose area outside the rounded rectangle is cleared, and
 * any exception falls back to a plain draw. The stroke is drawn last, on top of the rounded
 * content, from a path rebuilt at the current size.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.zalriria.R;

public class ConstraintLayoutSimpleCardView extends ConstraintLayout {
    private static final String TAG = ConstraintLayoutSimpleCardView.class.getSimpleName();
    /**
     * One value is shared by every instance; while it is true, draw takes the clip-path route on
     * any API level.
     */
    public static boolean FORCE_POORDRAW_TEST = false;

    public ConstraintLayoutSimpleCardView(Context context) {
        this(context, null);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ConstraintLayout starts with will-not-draw set, and the framework may then call
        // dispatchDraw directly. Clearing the flag makes the overridden draw run, so the rounding
        // and the stroke apply.
        setWillNotDraw(false);
        if (context != null && attrs != null) {
            // Only the radius attribute is read, and it defaults to 0. With no attrs, corners
            // stays null until a setter is called, and setRadius needs only the float, so the
            // array can be recycled first.
            TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.ui3wares_SimpleCardView);
            float radius = styleable.getDimension(R.styleable.ui3wares_SimpleCardView_ui3wares_simpleCardViewRadius, 0);
            styleable.recycle();
            this.setRadius(radius);
        }
    }

    /**
     * Clips the canvas to the rounded rectangle and draws the view inside that clip; save and
     * restore keep the clip from reaching the stroke drawn afterwards. The corners hold diameters,
     * so each is halved into the radii that addRoundRect takes as four x,y pairs: radius 8 is
     * stored as 16 and used as 8. With corners null, the loop throws inside the try, the exception
     * is printed, and the view draws with no clip.
     */
    private void doPoorestDraw(final Canvas canvas) {
        canvas.save();

        this.calculateFitRectF();
        try {
            float[] fit_corners = new float[this.corners.length];
            for (int i = 0; i < this.corners.length; i++) {
                fit_corners[i] = this.corners[i] / 2;
            }
            if (this.poorClipPath == null) {
                this.poorClipPath = new Path();
            } else {
                this.poorClipPath.reset();
            }
            // Path.reset keeps the previous fill type, and doPoorDraw reuses this path with
            // INVERSE_WINDING, so WINDING must be set again here or the clip would keep only the
            // outside.
            this.poorClipPath.setFillType(Path.FillType.WINDING);
            this.poorClipPath.addRoundRect(this.fitRectF, fit_corners, Path.Direction.CW);
            canvas.clipPath(this.poorClipPath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        super.draw(canvas);

        canvas.restore();
    }

    /**
     * Picks a route on every frame: below API 15 (ICE_CREAM_SANDWICH_MR1), or with the test flag
     * set, the clip path; otherwise the layer-and-clear route. If either route throws, super.draw
     * runs plainly without rounding. The stroke is drawn afterwards in every case, so it lies
     * above the children and outside any clip or layer.
     */
    @Override
    public void draw(final Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            if (FORCE_POORDRAW_TEST || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                doPoorestDraw(canvas);
            } else {
                this.doPoorDraw(canvas);
            }
        } catch (Throwable throwable) {
            super.draw(canvas);
        }

        if (this.strokeDrawable != null) {
            this.strokeDrawable.draw(canvas);
        }
    }

    /**
     * These are created lazily and reused across frames. Both layer routes use the CLEAR paint,
     * doNormalDraw uses the copy paint as its layer paint, and both clip routes share
     * poorClipPath.
     */
    private Paint normalClearPaint;
    private Paint normalCopyPaint;
    private Path poorClipPath;

    /**
     * Draws the view into an offscreen layer, then paints the area outside the rounded rectangle
     * with a CLEAR paint, which erases those pixels. When the layer is restored, only the rounded
     * shape is composited back. INVERSE_WINDING turns the round-rect path into its outside, and
     * the path is reset each frame so shapes from earlier frames do not build up.
     */
    private void doPoorDraw(final Canvas canvas) {
        if (this.corners != null) {
            if (this.normalClearPaint == null) {
                this.normalClearPaint = new Paint();
                this.normalClearPaint.setAntiAlias(true);
                this.normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            this.calculateFitRectF();

            // The layer bounds come from fitRectF, refreshed just above, so the layer follows size
            // changes.
            final int viewLayer = canvas.saveLayer(this.fitRectF, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            try {
                float[] fit_corners = new float[this.corners.length];
                for (int i = 0; i < this.corners.length; i++) {
                    fit_corners[i] = this.corners[i] / 2;
                }
                if (this.poorClipPath == null) {
                    this.poorClipPath = new Path();
                } else {
                    this.poorClipPath.reset();
                }
                this.poorClipPath.addRoundRect(this.fitRectF, fit_corners, Path.Direction.CW);
                this.poorClipPath.setFillType(Path.FillType.INVERSE_WINDING);
                canvas.drawPath(this.poorClipPath, this.normalClearPaint);

                canvas.restoreToCount(viewLayer);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else {
            // With no corners set, the view draws with square corners.
            super.draw(canvas);
        }
    }

    private Path normalClearPath;

    /**
     * Also draws into a layer, but clears each corner on its own instead of clearing one inverse
     * shape. For every corner whose pair is not both zero, it builds the small region between the
     * arc and the view's corner point and clears it. The corner values are the full width and
     * height of the arc's oval, so a stored 16 rounds with an 8-pixel radius. The layer is drawn
     * back through normalCopyPaint on restore.
     */
    private void doNormalDraw(final Canvas canvas) {
        if (this.normalClearPath == null) {
            this.normalClearPath = new Path();
        }
        if (this.normalClearPaint == null) {
            this.normalClearPaint = new Paint();
            this.normalClearPaint.setAntiAlias(true);
            this.normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (this.normalCopyPaint == null) {
            this.normalCopyPaint = new Paint();
            this.normalCopyPaint.setAntiAlias(true);
        }

        this.calculateFitRectF();

        if (this.normalClearPaint != null && this.normalClearPath != null) {

            final int viewLayer = canvas.saveLayer(this.fitRectF, this.normalCopyPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            final RectF r = new RectF();

            // Top-left: start at the oval's leftmost point, halfway down it, and sweep 90 degrees
            // to its top point. Then draw a line to (0,0) and close, giving the sliver outside the
            // curve. With 16 and 16, the path runs from (0,8) along the arc to (8,0).
            if (!isInvalid(0, 1)) {
                float rx = this.corners[0];
                float ry = this.corners[1];
                this.normalClearPath.reset();
                this.normalClearPath.moveTo(0, (ry / 2));
                r.set(0, 0, rx, ry);
                this.normalClearPath.arcTo(r, 180, 90);
                this.normalClearPath.lineTo(0, 0);
                this.normalClearPath.close();
                canvas.drawPath(this.normalClearPath, this.normalClearPaint);
            }


            // Top-right mirrors it: the arc runs from the oval's top point at 270 degrees to its
            // rightmost point, and the region closes at (width, 0).
            if (!isInvalid(2, 3)) {

                float rx = this.corners[2];
                float ry = this.corners[3];
                this.normalClearPath.reset();
                this.normalClearPath.moveTo(this.getWidth() - (rx / 2), 0);
                r.set(this.getWidth() - rx, 0, this.getWidth(), ry);
                this.normalClearPath.arcTo(r, 270, 90);
                this.normalClearPath.lineTo(this.getWidth(), 0);
                this.normalClearPath.close();
                canvas.drawPath(this.normalClearPath, this.normalClearPaint);
            }

            // Bottom-right: the arc runs from the oval's rightmost point at 0 degrees down to its
            // bottom point, and the region closes at (width, height).
            if (!isInvalid(4, 5)) {
                float rx = this.corners[4];
                float ry = this.corners[5];
                this.normalClearPath.reset();
                this.normalClearPath.moveTo(this.getWidth(), this.getHeight() - (ry / 2));
                r.set(this.getWidth() - rx, this.getHeight() - ry, this.getWidth(), this.getHeight());
                this.normalClearPath.arcTo(r, 0, 90);
                this.normalClearPath.lineTo(this.getWidth(), this.getHeight());
                this.normalClearPath.close();
                canvas.drawPath(this.normalClearPath, this.normalClearPaint);
            }


            // A sweep of -90 from 180 degrees ends at 90, so the arc still starts at the left
            // point that moveTo placed. It ends at the bottom point, and the region closes at (0,
            // height).
            if (!isInvalid(6, 7)) {
                float rx = this.corners[6];
                float ry = this.corners[7];
                this.normalClearPath.reset();
                this.normalClearPath.moveTo(0, this.getHeight() - (ry / 2));
                r.set(0, this.getHeight() - ry, rx, this.getHeight());
                this.normalClearPath.arcTo(r, 180, -90);
                this.normalClearPath.lineTo(0, this.getHeight());
                this.normalClearPath.close();
                canvas.drawPath(this.normalClearPath, this.normalClearPaint);
            }

            canvas.restoreToCount(viewLayer);
        }
    }

    /**
     * Bounds of the whole view in its own coordinates, reused by every draw route.
     */
    private RectF fitRectF;

    /**
     * True when both values of a corner pair are exactly 0, or when there are no corners. A short
     * array gives false.
     */
    private boolean isInvalid(int idx1, int idx2) {
        return (this.corners == null) || ((this.corners.length > idx1) && (this.corners.length > idx2)
                && (this.corners[idx1] == 0) && (this.corners[idx2] == 0));
    }

    /**
     * Creates fitRectF, or resizes it to (0, 0, width, height). Returns true when it was created
     * or changed, and false when it already matched.
     */
    private boolean calculateFitRectF() {
        if (this.fitRectF == null) {
            this.fitRectF = new RectF(0, 0, this.getWidth(), this.getHeight());
            return true;
        } else {
            if (this.fitRectF.width() != this.getWidth()
                    || this.fitRectF.height() != this.getHeight()) {
                this.fitRectF.set(0, 0, this.getWidth(), this.getHeight());
                return true;
            }
            return false;
        }
    }


    /**
     * Eight values as x,y pairs for top-left, top-right, bottom-right and bottom-left, in that
     * order. Each value is the diameter of that corner's oval, twice its radius.
     */
    private float[] corners = null;

    /**
     * An array that is null or not eight long is ignored and the previous corners stay, but a
     * redraw is still scheduled. The array is kept by reference, so later writes by the caller
     * show up on the next redraw.
     */
    public void setCorners(float[] corners) {
        if (corners != null && corners.length == 8)
            this.corners = corners;
        this.invalidateDrawParams();
    }

    /**
     * Holds the last value passed to setRadius; setCorners does not update it, so it can differ
     * from the corners in use.
     */
    private float radius;

    public float getRadius() {
        return this.radius;
    }

    /**
     * Stores the radius and sets all eight corner values to twice it. Radius 10 gives stored
     * values of 20 and corners of radius 10 on every route.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        this.setCorners(new float[]{
                radius * 2,
                radius * 2,
                radius * 2,
                radius * 2,
                radius * 2,
                radius * 2,
                radius * 2,
                radius * 2,
        });
    }

    public enum DrawWay {
        poor, normal
    }

    private DrawWay drawWay = DrawWay.normal;

    public DrawWay getDrawWay() {
        return this.drawWay;
    }

    public void setDrawWay(DrawWay drawWay) {
        this.drawWay = drawWay;
        this.apply();
    }


    /**
     * Drops the cached corner path so doNormalDraw builds a new one, then schedules a redraw.
     */
    private void invalidateDrawParams() {
        if (this.normalClearPath != null) {
            this.normalClearPath.reset();
            this.normalClearPath = null;
        }
        this.apply();
    }

    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            ConstraintLayoutSimpleCardView.this.postInvalidate();
        }
    };

    /**
     * Removing any pending syncTask before posting it again collapses calls less than 100 ms apart
     * into a single postInvalidate, which runs 100 ms after the last call. Every setter ends here,
     * so setRadius followed by setStroke costs one redraw.
     */
    public void apply() {
        this.removeCallbacks(syncTask);
        this.postDelayed(syncTask, 100);
    }

    /**
     * Created together with the view, and disabled until setStroke enables it.
     */
    private StrokeDrawable strokeDrawable = new StrokeDrawable();

    /**
     * Draws the outline onto the view's canvas. Its path is rebuilt from the current size and
     * corners on each draw, setAlpha and setColorFilter call, so a resize needs no extra step.
     */
    private class StrokeDrawable extends Drawable {
        boolean enable = false;
        int strokeWidth = 3;
        int strokeColor = Color.parseColor("#dedede");

        Paint paint;
        Path path;

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }

            // The division happens on ints before the float conversion, so width 3 gives 1.0 and
            // width 4 gives 2.0. Insetting the path by this amount keeps most of the centred
            // stroke inside the view.
            final float border_width = Float.valueOf(strokeWidth / 2).floatValue();

            final float w = ConstraintLayoutSimpleCardView.this.getWidth();
            final float h = ConstraintLayoutSimpleCardView.this.getHeight();

            final float l = 0 + border_width;
            final float t = 0 + border_width;
            final float r = w - border_width;
            final float b = h - border_width;

            if (this.path == null) {
                this.path = new Path();
            } else {
                this.path.reset();
            }

            final RectF rectF = new RectF();

            // Each corner's oval shrinks by border_width so the outline follows the inset curve. A
            // stored 16 with width 3 gives a 15-by-15 oval from (1,1) to (16,16). A corner whose
            // pair is zero becomes a sharp point.
            if (!isInvalid(0, 1)) {
                float rx = corners[0] - border_width;
                float ry = corners[1] - border_width;
                this.path.moveTo(l, (ry / 2));
                rectF.set(l, t, l + rx, t + ry);
                this.path.arcTo(rectF, 180, 90);
            } else {
                this.path.moveTo(l, t);
            }

            // arcTo joins the current point to the arc's start with a straight line, so the lineTo
            // before each arc ends the edge, and the corners are visited clockwise.
            if (!isInvalid(2, 3)) {
                float rx = corners[2] - border_width;
                float ry = corners[3] - border_width;
                this.path.lineTo(r - (rx / 2), t);
                rectF.set(r - rx, t, r, t + ry);
                this.path.arcTo(rectF, 270, 90);
            } else {
                this.path.lineTo(r, t);
            }

            if (!isInvalid(4, 5)) {
                float rx = corners[4] - border_width;
                float ry = corners[5] - border_width;
                this.path.lineTo(r, b - (ry / 2));
                rectF.set(r - rx, b - ry, r, b);
                this.path.arcTo(rectF, 0, 90);
            } else {
                this.path.lineTo(r, b);
            }

            if (!isInvalid(6, 7)) {
                float rx = corners[6] - border_width;
                float ry = corners[7] - border_width;
                this.path.lineTo(l + rx, b);
                rectF.set(l, b - ry, l + rx, b);
                this.path.arcTo(rectF, 90, 90);
            } else {
                this.path.lineTo(l, b);
            }

            // Closing the path adds the left edge back to the starting point.
            this.path.close();

            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // When disabled, the stroke draws nothing and its path is not rebuilt.
            if (enable) {
                applyCfg();
                canvas.drawPath(this.path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach the paint only while the stroke is enabled; applyCfg
            // runs first so the paint exists.
            if (enable) {
                applyCfg();
                this.paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (enable) {
                applyCfg();
                this.paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * A positive width with a non-zero colour enables the stroke, and 0 is fully transparent. Any
     * other input stores the values but disables the stroke. In both cases invalidateDrawParams
     * schedules a redraw.
     */
    public void setStroke(int width, int color) {
        if (width > 0 && color != 0) {
            if (this.strokeDrawable != null) {
                this.strokeDrawable.strokeWidth = width;
                this.strokeDrawable.strokeColor = color;
                this.strokeDrawable.enable = true;
            }
        } else {
            if (this.strokeDrawable != null) {
                this.strokeDrawable.strokeWidth = width;
                this.strokeDrawable.strokeColor = color;
                this.strokeDrawable.enable = false;
            }
        }
        this.invalidateDrawParams();
    }

    /**
     * Builds the same clockwise rounded path as StrokeDrawable but with no inset, and fills it
     * with fillColor. It draws only while enable is set, and a fillColor of 0 paints nothing
     * visible.
     */
    private class FillDrawable extends Drawable {
        boolean enable = false;
        int fillColor = 0;

        Paint paint;
        Path path;

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }

            // No inset is needed, since a fill has no stroke half that could spill past the
            // bounds.
            final float border_width = 0;

            final float w = ConstraintLayoutSimpleCardView.this.getWidth();
            final float h = ConstraintLayoutSimpleCardView.this.getHeight();

            final float l = 0 + border_width;
            final float t = 0 + border_width;
            final float r = w - border_width;
            final float b = h - border_width;

            if (this.path == null) {
                this.path = new Path();
            } else {
                this.path.reset();
            }

            final RectF rectF = new RectF();

            if (!isInvalid(0, 1)) {
                float rx = corners[0] - border_width;
                float ry = corners[1] - border_width;
                this.path.moveTo(l, (ry / 2));
                rectF.set(l, t, l + rx, t + ry);
                this.path.arcTo(rectF, 180, 90);
            } else {
                this.path.moveTo(l, t);
            }

            if (!isInvalid(2, 3)) {
                float rx = corners[2] - border_width;
                float ry = corners[3] - border_width;
                this.path.lineTo(r - (rx / 2), t);
                rectF.set(r - rx, t, r, t + ry);
                this.path.arcTo(rectF, 270, 90);
            } else {
                this.path.lineTo(r, t);
            }

            if (!isInvalid(4, 5)) {
                float rx = corners[4] - border_width;
                float ry = corners[5] - border_width;
                this.path.lineTo(r, b - (ry / 2));
                rectF.set(r - rx, b - ry, r, b);
                this.path.arcTo(rectF, 0, 90);
            } else {
                this.path.lineTo(r, b);
            }

            if (!isInvalid(6, 7)) {
                float rx = corners[6] - border_width;
                float ry = corners[7] - border_width;
                this.path.lineTo(l + rx, b);
                rectF.set(l, b - ry, l + rx, b);
                this.path.arcTo(rectF, 90, 90);
            } else {
                this.path.lineTo(l, b);
            }

            this.path.close();

            paint.setColor(fillColor);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (enable) {
                applyCfg();
                canvas.drawPath(this.path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (enable) {
                applyCfg();
                this.paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (enable) {
                applyCfg();
                this.paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
