/*
 * Hosts a virtual-view tree as a real Android ViewGroup. setVirtualView binds a ViewBase, and
 * attachViews then walks that tree, adding each native view as a child and registering lifecycle
 * listeners. Measure and layout are handed to the bound ViewBase when it implements INativeLayout.
 * Drawing can clip the whole group to rounded corners taken from a shared eight-entry array; every
 * corner setter schedules a delayed, coalesced redraw. A FocusFrameHelper created in the
 * constructor handles the focus frame, and idle scroll events reach the collected listeners until
 * destroy empties the list.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout;

import android.content.Context;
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
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.VirtualViewUtils;
import com.zalriria.tvtangram.wireless.vaf.virtualview.container.ClickHelper;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IContainer;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.Layout;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.android.tvviews.focus.FocusFrameHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeLayoutImpl extends ViewGroup implements ITangramViewLifeCycle, IContainer, INativeLayoutImpl {
    /**
     * The bound virtual view; measuring, layout and the background painted in onDraw all read it,
     * and each of them does nothing with it while it is null.
     */
    protected ViewBase mView;
    private static final String TAG = "NativeLayoutImpl_TMTEST";
    private StrokeDrawable strokeDrawable = new StrokeDrawable();
    /**
     * Four x/y pairs in the order top-left, top-right, bottom-right, bottom-left; null means no
     * rounding, and draw then ends in a plain super.draw. setRadius stores diameters, so
     * setRadius(8) puts 16 in every entry and doPoorDraw halves them back to radii of 8.
     */
    private float[] corners = null;
    private float radius;
    /**
     * Created lazily on the first rounded draw and reused on later frames; its CLEAR xfermode
     * erases pixels rather than painting them.
     */
    private Paint normalClearPaint, normalCopyPaint;
    private Path normalClearPath, poorClipPath;

    /**
     * Filled by attachViews with every lifecycle-aware virtual or native view it meets; only
     * onScrollStateChanged reads it, and destroy empties it.
     */
    private ArrayList<ITangramViewLifeCycle> lifeCycles = new ArrayList<>();

    /**
     * When true, onDraw skips the solid background taken from mView.
     */
    private boolean isGradient = false;

    /**
     * Posted by apply; postInvalidate may be called off the UI thread and requests a redraw on it.
     */
    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };

    private FocusFrameHelper focusFrameHelper;
    /**
     * Bounds rectangle kept across frames and resized by calculateFitRectF only when the view size
     * changes.
     */
    private RectF fitRectF;

    public FocusFrameHelper getFocusFrameHelper() {
        return focusFrameHelper;
    }

    /**
     * Passes the flag to the helper, then resets the focus drawable to the helper's default round
     * one by passing null; without a helper nothing happens.
     */
    public void setShowFocus(boolean showFocus) {
        if(focusFrameHelper != null){
            focusFrameHelper.setShowFocus(showFocus);
            setFocusDrawable(null);
        }
    }

    /**
     * A null drawable falls back to getRoundDrawable(10) from the helper; with no helper the call
     * is ignored.
     */
    public void setFocusDrawable(Drawable drawable){
        if(focusFrameHelper != null){
            if(drawable != null){
                focusFrameHelper.setFocusDrawable(drawable);
            }else {
                focusFrameHelper.setFocusDrawable(getFocusFrameHelper().getRoundDrawable(10));
            }
        }
    }

    public NativeLayoutImpl(Context context) {
        super(context);
        // Created here, so getFocusFrameHelper returns non-null for any instance built through
        // this constructor.
        focusFrameHelper = new FocusFrameHelper(this);
    }

    /**
     * Mounts the tree recursively after registering lifecycle listeners. A Layout with its own
     * native view (other than this) becomes a child here, and when that child is an
     * INativeLayoutImpl its subviews are mounted into it as their container. A Layout with no
     * separate native view is flattened, so its subviews become direct children of this group. Any
     * other view's native view is added with the width and height from its comLayoutParams.
     */
    @Override
    public void attachViews(ViewBase view, View displayViewContainer) {
        if (view instanceof ITangramViewLifeCycle) lifeCycles.add((ITangramViewLifeCycle) view);
        // Excluding this keeps the group from registering itself when the root virtual view is
        // bound to it.
        if (view.getNativeView() != this && view.getNativeView() instanceof ITangramViewLifeCycle)
            lifeCycles.add((ITangramViewLifeCycle) view.getNativeView());
        view.setDisplayViewContainer(displayViewContainer);
        if (view instanceof Layout) {
            View maybeLayout = view.getNativeView();
            if (maybeLayout != null && maybeLayout != this) {
                // addView throws for a child that already has a parent, so an already-attached
                // view only gets its existing params resized.
                if (maybeLayout.getParent() == null) {
                    addView(maybeLayout, new LayoutParams(view.getComLayoutParams().mLayoutWidth, view.getComLayoutParams().mLayoutHeight));
                } else {
                    ViewGroup.LayoutParams layoutParams = maybeLayout.getLayoutParams();
                    layoutParams.width = view.getComLayoutParams().mLayoutWidth;
                    layoutParams.height = view.getComLayoutParams().mLayoutHeight;
                    maybeLayout.setLayoutParams(layoutParams);
                }
                // Subviews of a nested native layout use that layout as their display container,
                // not this group.
                if (maybeLayout instanceof INativeLayoutImpl) {
                    List<ViewBase> viewBases = ((Layout) view).getSubViews();
                    if (viewBases != null) {
                        int len = viewBases.size();
                        for (int i = 0; i < len; i++) {
                            ViewBase viewBase = viewBases.get(i);
                            ((INativeLayoutImpl) maybeLayout).attachViews(viewBase, maybeLayout);
                        }
                    }
                }
            } else {
                // Virtually drawn layout: its subviews are attached straight into this group with
                // the same display container.
                Layout layout = (Layout) view;
                List<ViewBase> viewBases = layout.getSubViews();
                view.setDisplayViewContainer(displayViewContainer);
                if (viewBases != null) {
                    int len = viewBases.size();
                    for (int i = 0; i < len; i++) {
                        ViewBase viewBase = viewBases.get(i);
                        attachViews(viewBase, displayViewContainer);
                    }
                }
            }
        } else {
            View maybeLayout = view.getNativeView();
            if (maybeLayout != null) {
                if (maybeLayout.getParent() == null) {
                    addView(maybeLayout, new LayoutParams(view.getComLayoutParams().mLayoutWidth, view.getComLayoutParams().mLayoutHeight));
                } else {
                    ViewGroup.LayoutParams layoutParams = maybeLayout.getLayoutParams();
                    layoutParams.width = view.getComLayoutParams().mLayoutWidth;
                    layoutParams.height = view.getComLayoutParams().mLayoutHeight;
                    maybeLayout.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The measured size always comes from mView's comMeasured values, even when the view is gone
     * and its own measure pass is skipped.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onViewBaseMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes local coordinates to the virtual layout: l=100, t=50, r=400, b=250 becomes 0, 0,
        // 300, 200.
        onViewBaseLayout(changed, 0, 0, r - l, b - t);
    }

    @Override
    public void draw(Canvas canvas) {
        // If anything in the rounded-corner path throws, the group still draws through a plain
        // super.draw.
        try {
            doPoorDraw(canvas);
        } catch (Throwable t) {
            super.draw(canvas);
        }
    }

    // Draws into an offscreen layer and clears everything outside the rounded corners.
    private void doPoorDraw(Canvas canvas) {
        if (corners == null) {
            super.draw(canvas);
        } else {
            if (normalClearPaint == null) {
                normalClearPaint = new Paint();
                normalClearPaint.setAntiAlias(true);
                normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            calculateFitRectF();

            // Drawing into an offscreen layer limits the CLEAR pass to this view's own pixels
            // rather than whatever is already on the canvas below; restoreToCount composites the
            // layer back.
            int saveCnt = canvas.saveLayer(fitRectF, null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);

            try {
                // Turns stored diameters into the radii that addRoundRect expects, one value per x
                // or y entry.
                float[] curCorners = new float[corners.length];
                for (int i = 0; i < corners.length; i++) {
                    curCorners[i] = corners[i] / 2;
                }
                if (poorClipPath == null) {
                    poorClipPath = new Path();
                } else {
                    poorClipPath.reset();
                }
                poorClipPath.addRoundRect(fitRectF, curCorners, Path.Direction.CW);
                // With inverse winding the fill covers everything outside the rounded rectangle,
                // so the clear paint erases only the corner areas.
                poorClipPath.setFillType(Path.FillType.INVERSE_WINDING);
                canvas.drawPath(poorClipPath, normalClearPaint);

            } catch (Throwable t) {
                t.printStackTrace();
            }

            canvas.restoreToCount(saveCnt);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn only for a non-zero colour and when no gradient is set; its size
        // and corner radii come from the virtual view, not from this view's bounds.
        if (mView != null && mView.getBackground() != 0 && !isGradient) {
            VirtualViewUtils.drawBackground(canvas, mView.getBackground(),
                    mView.getComMeasuredWidth(), mView.getComMeasuredHeight(),
                    mView.getBorderWidth(), mView.getBorderTopLeftRadius(),
                    mView.getBorderTopRightRadius(), mView.getBorderBottomLeftRadius(),
                    mView.getBorderBottomRightRadius());
        }
        super.onDraw(canvas);
    }

    /**
     * Mounts the whole bound tree with this group as container; it needs setVirtualView to have
     * run first, because it reads mView.
     */
    @Override
    public void attachViews() {
        attachViews(mView, this);
    }

    /**
     * Links view and holder in both directions. ViewGroups skip onDraw by default, so
     * setWillNotDraw(false) is needed for the background to appear when the virtual view wants
     * drawing.
     */
    @Override
    public void setVirtualView(ViewBase view) {
        if (view != null) {
            mView = view;
            mView.setHoldView(this);
            if (mView.shouldDraw()) setWillNotDraw(false);
            new ClickHelper(this);
        }
    }

    /**
     * Same binding as setVirtualView but without constructing a ClickHelper for this view.
     */
    public void setVirtualViewOnly(ViewBase view) {
        if (view != null) {
            mView = view;
            mView.setHoldView(this);
            if (mView.shouldDraw()) setWillNotDraw(false);
        }
    }

    @Override
    public ViewBase getVirtualView() {
        return mView;
    }

    @Override
    public View getHolderView() {
        return this;
    }

    /**
     * Only drops the registered listeners; children and the bound view stay as they are.
     */
    @Override
    public void destroy() {
        lifeCycles.clear();
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public int getType() {
        return -1;
    }

    /**
     * A gone view skips its own measure, but its earlier comMeasured size is still reported.
     */
    private void onViewBaseMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mView == null || !(mView instanceof INativeLayout)) return;
        if (!mView.isGone()) {
            ((INativeLayout) mView).onLayoutMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(mView.getComMeasuredWidth(), mView.getComMeasuredHeight());
    }

    /**
     * Layout is skipped entirely for a gone view or one that is not an INativeLayout.
     */
    private void onViewBaseLayout(boolean changed, int l, int t, int r, int b) {
        if (mView == null || !(mView instanceof INativeLayout) || mView.isGone()) return;
        ((INativeLayout) mView).onLayoutLayout(changed, l, t, r, b);
    }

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

            float widthOffset = strokeWidth / 2;
            float w = getWidth(), h = getHeight();
            float curX, curY;
            curX = 0 + widthOffset;
            curY = 0 + widthOffset;
            w = w - widthOffset;
            h = h - widthOffset;
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            RectF arcRectF = new RectF();
            if (!isInvalid(0, 1)) {
                float itemWidth_ = corners[0] - widthOffset;
                float itemHeight_ = corners[1] - widthOffset;
                path.moveTo(curX, itemHeight_ / 2);
                arcRectF.set(curX, curY, curX + itemWidth_, curY + itemHeight_);
                path.arcTo(arcRectF, 180, 90);
            } else {
                path.moveTo(curX, curY);
            }
            if (!isInvalid(2, 3)) {
                float itemWidth_ = corners[2] - widthOffset;
                float itemHeight_ = corners[3] - widthOffset;
                path.lineTo(w - itemWidth_ / 2, curY);
                arcRectF.set(w - itemWidth_, curY, w, curY + itemHeight_);
                path.arcTo(arcRectF, 270, 90);
            } else {
                path.lineTo(w, curY);
            }
            if (!isInvalid(4, 5)) {
                float itemWidth_ = corners[4] - widthOffset;
                float itemHeight_ = corners[5] - widthOffset;
                path.lineTo(w, h - itemHeight_ / 2);
                arcRectF.set(w - itemWidth_, h - itemHeight_, w, h);
                path.arcTo(arcRectF, 0, 90);
            } else {
                path.lineTo(w, h);
            }
            if (!isInvalid(6, 7)) {
                float itemWidth_ = corners[6] - widthOffset;
                float itemHeight_ = corners[7] - widthOffset;
                path.lineTo(curX + itemWidth_, h);
                arcRectF.set(curX, h - itemHeight_, curX + itemWidth_, h);
                path.arcTo(arcRectF, 90, 90);
            } else {
                path.lineTo(curX, h);
            }
            path.close();

            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        }

        @Override
        public void draw(Canvas canvas) {
            if (enable) {
                applyCfg();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (enable) {
                applyCfg();
                paint.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (enable) {
                applyCfg();
                paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * Returns true when the rectangle was created or resized; it matches the current size
     * afterwards either way.
     */
    private boolean calculateFitRectF() {
        boolean ret = false;

        if (fitRectF == null) {
            ret = true;
            fitRectF = new RectF(0, 0, getWidth(), getHeight());
        } else {
            if (fitRectF.width() != getWidth() || fitRectF.height() != getHeight()) {
                ret = true;
                fitRectF.set(0, 0, getWidth(), getHeight());
            }
        }

        return ret;
    }

    /**
     * True only when both entries of a pair exist and are zero; with corners null or too short it
     * returns false, so that corner counts as rounded.
     */
    private boolean isInvalid(int one, int two) {
        return corners != null && corners.length > one && corners.length > two &&
                corners[one] == 0 && corners[two] == 0;
    }

    /**
     * Drops the cached clear path and schedules a redraw through apply rather than invalidating at
     * once.
     */
    private void invalidateDrawParams() {
        if (normalClearPath != null) {
            normalClearPath.reset();
            normalClearPath = null;
        }
        apply();
    }

    private void doNormalDraw(Canvas canvas) {
        long start = SystemClock.currentThreadTimeMillis();
        if (normalClearPath == null) normalClearPath = new Path();
        if (normalClearPaint == null) {
            normalClearPaint = new Paint();
            normalClearPaint.setAntiAlias(true);
            normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (normalCopyPaint == null) {
            normalCopyPaint = new Paint();
            normalCopyPaint.setAntiAlias(true);
        }

        calculateFitRectF();

        if (normalClearPaint != null && normalClearPath != null) {

            int saveCnt = canvas.saveLayer(fitRectF, normalCopyPaint, Canvas.ALL_SAVE_FLAG);


            RectF rectF = new RectF();

            super.draw(canvas);

            if (!isInvalid(0, 1)) {
                float itemWidth = corners[0];
                float itemHeight = corners[1];
                normalClearPath.reset();
                normalClearPath.moveTo(0, (itemHeight) / 2);
                rectF.set(0, 0, itemWidth, itemHeight);
                normalClearPath.arcTo(rectF, 180, 90);
                normalClearPath.lineTo(0, 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            if (!isInvalid(2, 3)) {
                float itemWidth = corners[2];
                float itemHeight = corners[3];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth() - (itemWidth) / 2, 0);
                rectF.set(getWidth() - itemWidth, 0, getWidth(), itemHeight);
                normalClearPath.arcTo(rectF, 270, 90);
                normalClearPath.lineTo(getWidth(), 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            if (!isInvalid(4, 5)) {
                float itemWidth = corners[4];
                float itemHeight = corners[5];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth(), getHeight() - (itemHeight) / 2);
                rectF.set(getWidth() - itemWidth, getHeight() - itemHeight, getWidth(), getHeight());
                normalClearPath.arcTo(rectF, 0, 90);
                normalClearPath.lineTo(getWidth(), getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            if (!isInvalid(6, 7)) {
                float itemWidth = corners[6];
                float itemHeight = corners[7];
                normalClearPath.reset();
                normalClearPath.moveTo(0, getHeight() - (itemHeight) / 2);
                rectF.set(0, getHeight() - itemHeight, itemWidth, getHeight());
                normalClearPath.arcTo(rectF, 180, -90);
                normalClearPath.lineTo(0, getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            canvas.restoreToCount(saveCnt);
        }

        Log.d("test", "donormaldraw elasp:" + (SystemClock.currentThreadTimeMillis() - start));
    }

    /**
     * Debounces redraws: the pending task is removed before reposting, so setLeftTopRadius
     * followed at once by setRightTopRadius yields one invalidate about 100 ms after the second
     * call.
     */
    public void apply() {
        removeCallbacks(syncTask);
        postDelayed(syncTask, 100);
    }

    /**
     * Arrays that are null or not of length eight are ignored but still trigger a redraw; an
     * accepted array is kept by reference, so the per-corner setters later write into the caller's
     * array.
     */
    public void setCorners(float[] arr) {
        if (arr != null && arr.length == 8) {
            corners = arr;
        }
        invalidateDrawParams();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Stores the radius, then fills all eight entries with its double: radius 6 gives 12
     * everywhere, drawn as a 6-pixel radius.
     */
    public void setRadius(float radius) {
        this.radius = radius;

        float[] curCorners = new float[8];
        float r = radius * 2;
        curCorners[0] = r;
        curCorners[1] = r;
        curCorners[2] = r;
        curCorners[3] = r;
        curCorners[4] = r;
        curCorners[5] = r;
        curCorners[6] = r;
        curCorners[7] = r;
        setCorners(curCorners);

    }

    /**
     * The first per-corner call creates an all-zero array, so the other corners stay square. The
     * value is stored as given, not doubled, so setLeftTopRadius(10) draws with radius 5, while
     * setRadius(10) draws with radius 10.
     */
    public void setLeftTopRadius(float r) {
        if (corners == null) {
            corners = new float[8];
            Arrays.fill(corners, 0);
        }
        corners[0] = r;
        corners[1] = r;

        invalidateDrawParams();
    }

    /**
     * Writes the top-right pair; creates the zero array the same way when none exists yet.
     */
    public void setRightTopRadius(float r) {
        if (corners == null) {
            corners = new float[8];
            Arrays.fill(corners, 0);
        }
        corners[2] = r;
        corners[3] = r;

        invalidateDrawParams();
    }

    /**
     * Writes the bottom-right pair; creates the zero array the same way when none exists yet.
     */
    public void setRightBottomRadius(float r) {
        if (corners == null) {
            corners = new float[8];
            Arrays.fill(corners, 0);
        }
        corners[4] = r;
        corners[5] = r;

        invalidateDrawParams();
    }

    /**
     * Writes the bottom-left pair; creates the zero array the same way when none exists yet.
     */
    public void setLeftBottomRadius(float r) {
        if (corners == null) {
            corners = new float[8];
            Arrays.fill(corners, 0);
        }
        corners[6] = r;
        corners[7] = r;

        invalidateDrawParams();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // 0 is the idle scroll state
        if (newState == 0) {
            // Every collected listener, virtual or native, hears only the idle state; other states
            // are dropped here.
            for (ITangramViewLifeCycle ele : lifeCycles) {
                ele.onScrollStateChanged(newState);
            }
        }
    }


}
