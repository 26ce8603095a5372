/*
 * Paints a rounded rectangle filled with one solid color or a linear gradient across several
 * colors, with an optional stroked border drawn over it. All geometry is worked out in
 * onBoundsChange: the bounds are shrunk and centered to an optional custom size, then inset by
 * padding, and the gradient shader and the fill and border paths are rebuilt from that result.
 * draw then only replays the prepared paths. Orientation, custom size and padding are read only in
 * onBoundsChange, so set them before the bounds are assigned.
 */
package com.zalriria.android.tvviews.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class TVColorDrawable extends Drawable {
    /**
     * Never empty: null, empty or all-zero input becomes a single zero color. One entry means a
     * flat fill, more than one means a gradient.
     */
    private final int[] mColors;
    /**
     * Passed to Path.addRoundRect, which reads eight values as an x and y radius for each of the
     * four corners.
     */
    private final float[] mRadii;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBoarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path mPath;
    private final Path mBorderPath;
    private final RectF mRectF;
    /**
     * Built only when there are two or more colors, and replaced on each bounds change so it spans
     * the current rectangle.
     */
    private LinearGradient gradient;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

    private final float mBorderWidth;
    private final int mBorderColor;

    /**
     * Zero, the default, means the full bounds are used for that dimension.
     */
    private int customWidth;
    private int customHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * The ColorDrawable with colors and radius on 8 coners.
     * @param colors Color int value.
     *               Multi values means gradient.
     * @param radii radius on 8 coners.
     */
    public TVColorDrawable(int colors[], float radii[], float borderWidth, int borderColor) {
        boolean allZero = true;
        if (colors != null) {
            // An empty array never enters this loop and so counts as all zero.
            for (int color : colors) {
                if (color != 0) {
                    allZero = false;
                    break;
                }
            }
            if (allZero) {
                mColors = new int[]{0};
            } else {
                mColors = colors;
            }
        } else {
            mColors = new int[]{0};
        }
        mRadii = radii;

        mPath = new Path();
        mBorderPath = new Path();
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();

        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
        mBoarderPaint.setStyle(Paint.Style.STROKE);
        mBoarderPaint.setColor(mBorderColor);
        mBoarderPaint.setStrokeWidth(mBorderWidth);

    }

    /**
     * The ColorDrawable with colors and radius on 8 coners.
     * @param color Color int value.
     * @param radius Radius value on 8 coners.
     */
    public TVColorDrawable(int color, float radius) {
        this(new int[]{color}, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /**
     * The ColorDrawable with colors and radius on 8 coners.
     * @param color Color int value.
     * @param radii Radius value on 8 coners.
     */
    public TVColorDrawable(int color, float radii[]) {
        this(new int[]{color}, radii);
    }

    /**
     * The ColorDrawable with colors and radius on 8 coners.
     * @param colors Color int value.
     *               Multi values means gradient.
     * @param radii radius on 8 coners.
     */
    public TVColorDrawable(int colors[], float radii[]) {
        this(colors, radii, 0, 0);
    }

    public TVColorDrawable(int colors) {
        this(colors, 0f);
    }

    /**
     * Stored only; the gradient picks up the new direction on the next bounds change.
     */
    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Set custom size of width and height.
     * Each dimension is used when it is positive and smaller than the bounds,
     * otherwise the bound size is used for it.
     */
    public void setBoundSize(int customWidth, int customHeight) {
        this.customWidth = customWidth;
        this.customHeight = customHeight;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    /**
     * Set padding inside the drawable bounds.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int inLeft = bounds.left;
        int inTop = bounds.top;
        Rect newBounds = new Rect(bounds);
        // Centers the custom width in the bounds, e.g. bounds 0..100 with customWidth 60 give
        // 20..80. A width that is equal to or larger than the bounds is ignored.
        if (customWidth > 0 && customWidth < bounds.width()) {
            newBounds.left = inLeft + (bounds.width() - customWidth) / 2;
            newBounds.right = newBounds.left + customWidth;
        }
        if (customHeight > 0 && customHeight < bounds.height()) {
            newBounds.top = inTop + (bounds.height() - customHeight) / 2;
            newBounds.bottom = newBounds.top + customHeight;
        }

        if (mColors.length > 1) {
                // The gradient is rebuilt from the current bounds and orientation on every
                // bounds change.
                int[] position = getGradientArray(newBounds);
                gradient = new LinearGradient(position[0], position[1], position[2], position[3], mColors, null, Shader.TileMode.CLAMP);
        } else if (mColors.length == 1) {
            gradient = null;
        }

        if (gradient != null) {
            mPaint.setShader(gradient);
        } else if (mColors.length == 1) {
            mPaint.setShader(null);
            mPaint.setColor(mColors[0]);
        }

        // Padding is applied after centering, so it insets the custom-size rectangle and not the
        // original bounds.
        int left = newBounds.left + paddingLeft;
        int top = newBounds.top + paddingTop;
        int right = newBounds.right - paddingRight;
        int bottom = newBounds.bottom - paddingBottom;

        // The rectangle is inset by half the stroke because a stroke is centered on its path. With
        // width 4 and left 10 the path sits at 12, so the stroke covers 10..14 and stays inside
        // the padded area.
        if (mBorderWidth > 0 && mBorderColor != Color.TRANSPARENT) {
            mRectF.set(left + mBorderWidth / 2, top + mBorderWidth / 2, right - mBorderWidth / 2, bottom - mBorderWidth / 2);
            mBorderPath.reset();
            mBorderPath.addRoundRect(mRectF, mRadii, Path.Direction.CW);
            mBorderPath.close();
        } else {
            mRectF.set(left, top, right, bottom);
        }
        // Built after the branch above, so the fill uses the same rectangle as the border, inset
        // when a border is drawn.
        mPath.reset();
        mPath.addRoundRect(mRectF, mRadii, Path.Direction.CW);
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is drawn first so the border stroke lies on top of its edge.
        canvas.drawPath(mPath, mPaint);
        if (mBorderWidth > 0 && mBorderColor != Color.TRANSPARENT) {
            canvas.drawPath(mBorderPath, mBoarderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill paint changes; the border keeps its own color and alpha.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the colors.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns the internal rectangle itself, which holds the last computed fill area until the
     * next bounds change.
     */
    public RectF getRectF() {
        return mRectF;
    }

    /**
     * Returns {x1, y1, x2, y2}, the start and end points of the gradient line for the current
     * orientation. For example, LEFT_RIGHT with bounds (0, 0, 200, 100) gives 0, 0, 200, 0, a
     * horizontal line along the top edge.
     */
    private int[] getGradientArray(Rect bounds) {
        int xPos1 = bounds.left;
        int yPos1 = bounds.top;
        int xPos2 = bounds.right;
        int yPos2 = bounds.bottom;
        switch (orientation) {
            case TOP_BOTTOM:
                // Vertical directions keep x fixed at the left edge, so color changes only from
                // top to bottom.
                xPos2 = xPos1 = bounds.left;
                yPos1 = bounds.top;
                yPos2 = bounds.bottom;
                break;
            case TR_BL:
                xPos1 = bounds.right;
                yPos1 = bounds.top;
                xPos2 = bounds.left;
                yPos2 = bounds.bottom;
                break;
            case RIGHT_LEFT:
                xPos1 = bounds.right;
                yPos1 = bounds.top;
                xPos2 = bounds.left;
                yPos2 = bounds.top;
                break;
            case BR_TL:
                xPos1 = bounds.right;
                yPos1 = bounds.bottom;
                xPos2 = bounds.left;
                yPos2 = bounds.top;
                break;
            case BOTTOM_TOP:
                xPos2 = xPos1 = bounds.left;
                yPos1 = bounds.bottom;
                yPos2 = bounds.top;
                break;
            case BL_TR:
                xPos1 = bounds.left;
                yPos1 = bounds.bottom;
                xPos2 = bounds.right;
                yPos2 = bounds.top;
                break;
            case LEFT_RIGHT:
                xPos1 = bounds.left;
                yPos1 = bounds.top;
                xPos2 = bounds.right;
                yPos2 = bounds.top;
                break;
            case TL_BR:
                xPos1 = bounds.left;
                yPos1 = bounds.top;
                xPos2 = bounds.right;
                yPos2 = bounds.bottom;
                break;
            default:
        }
        return new int[]{xPos1, yPos1, xPos2, yPos2};
    }
}
