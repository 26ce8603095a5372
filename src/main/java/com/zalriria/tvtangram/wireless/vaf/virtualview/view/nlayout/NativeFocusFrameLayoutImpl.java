/*
 * Hosts one virtual-view tree inside a focusable TV card, showing a placeholder child until the
 * real content is attached. attachViews stores the virtual view, and the native views are added
 * only once the scroll state is 0, either at once or through a 50 ms delayed task posted by
 * onScrollStateChanged; that task also binds any data cached by cacheVData. Once content is
 * visible, measuring and layout are handed to the virtual view, and drawing is wrapped by a
 * focus-light helper. Gaining focus scales the card up. Rounded-corner values feed a
 * corner-clearing draw path and a stroke drawable, and redraws after corner changes are debounced
 * through apply.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.FocusHelperManager;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.focus.IFocusLightHelper;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.VirtualViewUtils;
import com.zalriria.tvtangram.wireless.vaf.virtualview.container.ClickHelper;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IContainer;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.Layout;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.image.NativeImage;

import java.util.ArrayList;
import java.util.List;

public class NativeFocusFrameLayoutImpl extends FrameLayout implements ITangramViewLifeCycle, IContainer, INativeLayoutImpl, IRecyclableView, IStyleable {

    private static final String TAG = "NativeLayoutImpl_TMTEST";
    /**
     * Virtual view set by setVirtualView or setVirtualViewOnly; it drives measuring, layout,
     * background drawing and data binding.
     */
    protected ViewBase mView;

    /**
     * Created in the constructor from the "lego" key and may be null, so every use is
     * null-checked.
     */
    private IFocusLightHelper focusLightHelper;
    /**
     * Static, so one value is shared by every instance of this class.
     */
    private static boolean showFlowing = false;
    /**
     * Lazily created by doNormalDraw; fitRectF always tracks the current view size through
     * calculateFitRectF.
     */
    private Paint normalCopyPaint;
    private RectF fitRectF;

    private Paint normalClearPaint;
    private Path normalClearPath;

    private Path poorClipPath;
    /**
     * Scale applied on both axes while focused; setScale ignores negative values.
     */
    private float scale = 1.05f;
    private float radius;
    /**
     * Eight values, read as width/height pairs of each corner's arc box: top-left, top-right,
     * bottom-right, bottom-left. Set only by setCorners with an array of length 8.
     */
    private float[] corners = null;

    /**
     * Data waiting to be bound once displayRunnable runs; cleared after binding so it is applied
     * only once.
     */
    private Object vData;
    /**
     * Virtual view given to attachViews; attached by doAttach and walked when images are released
     * or restored.
     */
    private ViewBase viewBase;

    /**
     * Lifecycle participants gathered while attaching; destroy empties it.
     */
    private ArrayList<ITangramViewLifeCycle> lifecycles = new ArrayList<>();
    /**
     * Posted 50 ms after scrolling stops. It attaches first, so showContent finds the content
     * child before the cached data is bound.
     */
    private Runnable displayRunnable = new Runnable() {

        @Override
        public void run() {
            if (viewBase != null) {
                doAttach();
            }
            if (vData != null) {
                showContent();
                mView.setVData(vData);
                vData = null;
            }
        }
    };

    /**
     * Child 0 is always the placeholder; attached content is added after it, which is why other
     * methods treat child 1 as the content.
     */
    public NativeFocusFrameLayoutImpl(Context context) {
        super(context);
        setFocusable(true);
        placeHolderView = new View(context);
        addView(placeHolderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //初始化流光
        focusLightHelper = FocusHelperManager.get().create("lego");
        // create may return null, in which case the card runs with no focus-light effects.
        if (focusLightHelper != null) {
            focusLightHelper.onInit(this, "lego");
        }
        // Redraw task removed from the handler when the view is detached from the window.
        runnable = new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        };

    }

    /**
     * Shared by apply, so back-to-back calls collapse into one postInvalidate.
     */
    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };
    /**
     * Last scroll state received; -1 until the first event, so attachViews only stores its view
     * until onScrollStateChanged reports 0.
     */
    private int scrollState = -1;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this view.
     */
    private Handler handler = new Handler();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(runnable);
    }

    /**
     * Unchecked cast to whatever helper type the caller's variable declares.
     */
    public <D extends IFocusLightHelper> D getFocusLightHelper() {
        return (D) focusLightHelper;
    }

    /**
     * Forwards to the helper only when one exists.
     */
    public void setShowFocus(boolean show) {
        FocusLightHelper focusLightHelper = getFocusLightHelper();
        if (focusLightHelper != null) {
            focusLightHelper.setShowFocus(show);
        }
    }

    /**
     * 是否显示流光
     *
     * @param showFlowing
     */
    public static void setShowFlowing(boolean showFlowing) {
        NativeFocusFrameLayoutImpl.showFlowing = showFlowing;
    }

    /**
     * Builds a filled GradientDrawable with the given color and one radius on all four corners.
     */
    private Drawable getRoundCornerColorDrawable(int color, int radius) {
        GradientDrawable background;
        background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        return background;
    }

    /**
     * Hands the drawable to the focus-light helper, if there is one.
     */
    public void setFocusDrawable(Drawable drawable) {
        FocusLightHelper focusLightHelper = getFocusLightHelper();
        if (focusLightHelper != null) {
            focusLightHelper.setFocusDrawable(drawable);
        }
    }

    /**
     * Attaches only when exactly the placeholder is present. Once content has been added, the
     * child count exceeds 1 and repeat calls do nothing.
     */
    private void doAttach() {
        if (viewBase == null) {
            return;
        }

        if (getChildCount() != 1) {
            return;
        }
        attachView(viewBase);
    }

    /** Attaches one virtual view; sub views of a layout drawn into this container come here too. */
    private void attachView(ViewBase viewBase) {
        // Registers this view as the container that displays the virtual view, before any native
        // view is added.
        viewBase.setDisplayViewContainer(this);
        if (viewBase instanceof ITangramViewLifeCycle) {
            lifecycles.add((ITangramViewLifeCycle) viewBase);
        }
        // The native view is collected separately, but not when it is this container, which would
        // register it twice.
        if (viewBase.getNativeView() != this && viewBase.getNativeView() instanceof ITangramViewLifeCycle) {
            lifecycles.add((ITangramViewLifeCycle) viewBase.getNativeView());
        }
        // A layout either has its own native view, which is added here, or is drawn straight into
        // this container, in which case its sub views are attached one by one.
        if (viewBase instanceof Layout) {
            View nativeView = viewBase.getNativeView();
            if (nativeView != null && nativeView != this) {
                if (nativeView.getParent() == null) {
                    // A new child takes its width and height from the virtual view's layout
                    // params.
                    addView(nativeView, new LayoutParams(viewBase.getComLayoutParams().mLayoutWidth, viewBase.getComLayoutParams().mLayoutHeight));
                } else {
                    // A view that already has a parent keeps its place; only its width and height
                    // are rewritten from the virtual params.
                    LayoutParams umpLayoutParams = (LayoutParams) nativeView.getLayoutParams();
                    umpLayoutParams.width = viewBase.getComLayoutParams().mLayoutWidth;
                    umpLayoutParams.height = viewBase.getComLayoutParams().mLayoutHeight;
                    nativeView.setLayoutParams(umpLayoutParams);
                }

                // A nested native layout attaches its own sub views; this container only collects
                // their lifecycle objects first.
                if (nativeView instanceof INativeLayoutImpl) {
                    List<ViewBase> subViews = ((Layout) viewBase).getSubViews();
                    if (subViews == null) {
                        return;
                    }
                    int size = subViews.size();
                    for (int i = 0; i < size; i++) {
                        ViewBase virtualView = subViews.get(i);
                        if (virtualView instanceof ITangramViewLifeCycle) {
                            lifecycles.add((ITangramViewLifeCycle) virtualView);
                        }
                        if (virtualView.getNativeView() instanceof ITangramViewLifeCycle) {
                            lifecycles.add((ITangramViewLifeCycle) virtualView.getNativeView());
                        }
                        ((INativeLayoutImpl) nativeView).attachViews(virtualView, nativeView);
                    }
                }
            } else {
                // Reached when the layout has no native view or its native view is this container.
                // Each sub view then goes through attachView recursively, so its native views
                // become direct children here.
                Layout container = (Layout) viewBase;
                viewBase.setDisplayViewContainer(this);

                List<ViewBase> subViews = container.getSubViews();
                if (subViews == null) {
                    return;
                }
                int size = subViews.size();
                for (int i = 0; i < size; i++) {
                    ViewBase virtualView = subViews.get(i);
                    attachView(virtualView);
                }
            }
        } else {
            // A leaf with a native view is added or resized the same way. A leaf without one adds
            // nothing.
            View nativeView = viewBase.getNativeView();
            if (nativeView != null) {
                if (nativeView.getParent() == null) {
                    addView(nativeView, new LayoutParams(viewBase.getComLayoutParams().mLayoutWidth, viewBase.getComLayoutParams().mLayoutHeight));
                } else {
                    LayoutParams umpLayoutParams = (LayoutParams) nativeView.getLayoutParams();
                    umpLayoutParams.width = viewBase.getComLayoutParams().mLayoutWidth;
                    umpLayoutParams.height = viewBase.getComLayoutParams().mLayoutHeight;
                    nativeView.setLayoutParams(umpLayoutParams);
                }
            }
        }
    }

    /**
     * Stores the view and attaches at once only if scrolling has already stopped. Otherwise
     * onScrollStateChanged attaches it later.
     */
    @Override
    public void attachViews(ViewBase viewBase, View view) {
        this.viewBase = viewBase;
        if (scrollState == 0) {
            doAttach();
        }
    }

    /**
     * Placeholder-only cards use normal FrameLayout measuring. Visible content takes its size from
     * the virtual view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isContentVisible()) {
            onViewBaseMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isContentVisible()) {
            // Bounds are converted to this view's own coordinates; for example, left 100 and right
            // 400 become 0 and 300.
            onViewBaseLayout(changed, 0, 0, right - left, bottom - top);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * True only when the placeholder is not visible and a second child exists and is visible.
     */
    public boolean isContentVisible() {
        return placeHolderView.getVisibility() != VISIBLE && getChildCount() > 1 && getChildAt(1).getVisibility() == VISIBLE;
    }

    public void cacheVData(Object vData) {
        this.vData = vData;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * The helper draws before and after the children, so its effects can sit under or over the
     * content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (focusLightHelper != null) {
            focusLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focusLightHelper != null) {
            focusLightHelper.afterDispatchDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the virtual view's background with its border width and four corner radii. A
        // background value of 0 skips this.
        if (mView != null && mView.getBackground() != 0) {
            VirtualViewUtils.drawBackground(canvas,
                    mView.getBackground(),
                    mView.getComMeasuredWidth(),
                    mView.getComMeasuredHeight(),
                    mView.getBorderWidth(),
                    mView.getBorderTopLeftRadius(),
                    mView.getBorderTopRightRadius(),
                    mView.getBorderBottomLeftRadius(),
                    mView.getBorderBottomRightRadius());
        }

        super.onDraw(canvas);
    }

    /**
     * Attaches the view set through setVirtualView, using the same deferred path as the
     * two-argument version.
     */
    @Override
    public void attachViews() {
        attachViews(mView, this);
    }

    @Override
    public void setVirtualView(ViewBase viewBase) {
        if (viewBase != null) {
            this.mView = viewBase;
            mView.setHoldView(this);
            // A ViewGroup skips onDraw unless this flag is cleared, so the virtual background
            // would not be drawn without it.
            if (mView.shouldDraw()) {
                setWillNotDraw(false);
            }
            // Differs from setVirtualViewOnly only by constructing a ClickHelper around this view.
            new ClickHelper(this);
        }
    }

    public void setVirtualViewOnly(ViewBase viewBase) {
        if (viewBase != null) {
            this.mView = viewBase;
            mView.setHoldView(this);
            if (mView.shouldDraw()) {
                setWillNotDraw(false);
            }
        }
    }

    @Override
    public ViewBase getVirtualView() {
        return mView;
    }

    @Override
    public void destroy() {
        lifecycles.clear();
    }

    private void onViewBaseMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the virtual view's measured size even when it is gone; in that case it is simply
        // not measured again.
        if (mView != null && mView instanceof INativeLayout) {
            if (!mView.isGone()) {
                ((INativeLayout) mView).onLayoutMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            setMeasuredDimension(mView.getComMeasuredWidth(),
                    mView.getComMeasuredHeight());
        }
    }

    private void onViewBaseLayout(boolean changed, int l, int t, int r, int b) {
        if (mView != null && mView instanceof INativeLayout) {
            if (!mView.isGone()) {
                ((INativeLayout) mView).onLayoutLayout(changed, l, t, r, b);
            }
        }
    }

    /**
     * Draws the whole view into an off-screen layer, then erases the area outside each rounded
     * corner with a CLEAR paint, so the corners become transparent when the layer is composited.
     */
    private void doNormalDraw(Canvas canvas) {
        if (normalClearPath == null) {
            normalClearPath = new Path();
        }
        if (normalClearPaint == null) {
            normalClearPaint = new Paint();
            normalClearPaint.setAntiAlias(true);
            normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (normalCopyPaint == null) {
            normalCopyPaint = new Paint();
            normalCopyPaint.setAntiAlias(true);
        }

        // Keeps the layer bounds equal to the current view size.
        calculateFitRectF();

        if (normalClearPaint != null && normalClearPath != null) {
            int save = canvas.saveLayer(fitRectF, normalCopyPaint, Canvas.ALL_SAVE_FLAG);
            // Renders into the saved layer, which is what lets the CLEAR paint below punch holes.
            super.draw(canvas);
            RectF rectF = new RectF();
            // Example: corners[0] = corners[1] = 16 gives an arc box of (0,0,16,16). The path runs
            // from (0,8) along the arc to (8,0), then to (0,0), and closes, clearing the area
            // outside an 8 px radius.
            if (!isInvalid(0, 1)) {
                float leftTopW = corners[0];
                float leftTopH = corners[1];
                normalClearPath.reset();
                normalClearPath.moveTo(0, leftTopH / 2);
                rectF.set(0, 0, leftTopW, leftTopH);
                normalClearPath.arcTo(rectF, 180f, 90f);
                normalClearPath.lineTo(0, 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            // Same shape for the top-right; the 270° start point (width - W/2, 0) matches the
            // moveTo.
            if (!isInvalid(2, 3)) {
                float rightTopW = corners[2];
                float rightTopH = corners[3];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth() - rightTopW / 2, 0);
                rectF.set(getWidth() - rightTopW, 0, getWidth(), rightTopH);
                normalClearPath.arcTo(rectF, 270f, 90f);
                normalClearPath.lineTo(getWidth(), 0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            if (!isInvalid(4, 5)) {
                float rightBottomW = corners[4];
                float rightBottomH = corners[5];
                normalClearPath.reset();
                normalClearPath.moveTo(getWidth(), getHeight() - rightBottomH / 2);
                rectF.set(getWidth() - rightBottomW, getHeight() - rightBottomH, getWidth(),
                        getHeight());
                normalClearPath.arcTo(rectF, 0, 90f);
                normalClearPath.lineTo(getWidth(), getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            if (!isInvalid(6, 7)) {
                float leftBottomW = corners[6];
                float leftBottomH = corners[7];
                normalClearPath.reset();
                normalClearPath.moveTo(0, getHeight() - leftBottomH / 2);
                rectF.set(0, getHeight() - leftBottomH, leftBottomW, getHeight());
                // Starts at 180° and sweeps backwards to 90°, going from the left edge down to the
                // bottom edge.
                normalClearPath.arcTo(rectF, 180f, -90f);
                normalClearPath.lineTo(0, getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            // Composites the layer back, keeping the cleared corners transparent.
            canvas.restoreToCount(save);
        }
    }


    /**
     * Creates or resizes the rect to 0,0,width,height and reports whether it changed.
     */
    private boolean calculateFitRectF() {
        if (fitRectF == null) {
            fitRectF = new RectF(0, 0, getWidth(), getHeight());
            return true;
        } else if (fitRectF.width() != getWidth() || fitRectF.height() != getHeight()) {
            fitRectF.set(0, 0, getWidth(), getHeight());
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the array holds both indices and both values are zero. A null array
     * gives false.
     */
    private boolean isInvalid(int start, int end) {
        if (corners != null && corners.length > start && corners.length > end
                && corners[start] == 0 && corners[end] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Drops the path so it is rebuilt, then schedules a redraw.
     */
    private void invalidateDrawParams() {
        if (normalClearPath != null) {
            normalClearPath.reset();
            normalClearPath = null;
        }
        apply();
    }

    /**
     * Debounces redraws: each call cancels the pending task and reschedules it 100 ms later.
     */
    public void apply() {
        removeCallbacks(syncTask);
        this.postDelayed(syncTask, 100);
    }

    /**
     * Arrays of any length other than 8 are ignored, but a redraw is still scheduled.
     */
    public void setCorners(float[] corners) {
        if (corners != null && corners.length == 8) {
            this.corners = corners;
        }
        invalidateDrawParams();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The value is in dp and is converted to pixels before use.
     */
    public void setRadius(float radius) {
        this.setRadiusPx(Style.dp2px(radius));
    }

    public void setRadiusPx(float radius) {
        this.radius = radius;
        // Each value is the full arc box size. For example, radius 8 px gives 16, and a 16 px box
        // draws an 8 px radius.
        this.setCorners(new float[]{
                radius * 2, radius * 2, radius * 2, radius * 2, radius * 2, radius * 2, radius * 2, radius * 2
        });
        // The placeholder is given the same rounding, with a fixed color.
        this.placeHolderView.setBackgroundDrawable(getRoundCornerColorDrawable(0x1affffff, (int) radius));
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        if (scale >= 0) {
            this.scale = scale;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (focusLightHelper != null) {
            focusLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    private Runnable runnable;

    /**
     * Any new state cancels a pending display. Only state 0 reschedules it, so content appears 50
     * ms after the last stop.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
        handler.removeCallbacks(displayRunnable);
        // 0: scrolling has stopped
        if (scrollState == 0) {
            handler.postDelayed(displayRunnable, 50);
        }
    }

    @Override
    public void postBindView(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Prevents a pending display from attaching or binding after the cell is unbound.
        handler.removeCallbacks(displayRunnable);
    }

    @Override
    public void onSwitchedToBackground() {
        // Walks the attached virtual tree and clears every NativeImage drawable.
        releaseChildImages(viewBase);
    }

    @Override
    public void onSwitchedToForeGround() {
        restoreChildImages(viewBase);
    }

    private void releaseChildImages(ViewBase viewBase) {
        if (viewBase instanceof NativeImage) {
            NativeImage nativeImage = (NativeImage) viewBase;
            nativeImage.setImageDrawable(null, false);
        } else if (viewBase instanceof Layout) {
            List<ViewBase> subViews = ((Layout) viewBase).getSubViews();
            for (ViewBase item : subViews) {
                releaseChildImages(item);
            }
        }
    }

    private void restoreChildImages(ViewBase viewBase) {
        if (viewBase instanceof NativeImage) {
            NativeImage nativeImage = (NativeImage) viewBase;
            // Setting the same source again makes each image load again after returning to the
            // foreground.
            nativeImage.setSrc(nativeImage.getSrc());
        } else if (viewBase instanceof Layout) {
            List<ViewBase> subViews = ((Layout) viewBase).getSubViews();
            for (ViewBase item : subViews) {
                restoreChildImages(item);
            }
        }
    }

    private View placeHolderView;

    /**
     * The helper is notified first, then the card scales around its pivot; for example, 1.05
     * enlarges it by 5% on focus and returns it to 1.0 on loss.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (focusLightHelper != null) {
            focusLightHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        if (gainFocus) {
            setScaleY(scale);
            setScaleX(scale);
        } else {
            setScaleY(1.00f);
            setScaleX(1.00f);
        }
    }

    /**
     * Swaps back to the placeholder, only when the placeholder is currently hidden.
     */
    public void hideContent() {
        if (placeHolderView.getVisibility() != VISIBLE && getChildCount() > 0) {
            getChildAt(1).setVisibility(GONE);
            placeHolderView.setVisibility(VISIBLE);
        }

    }

    public void showContent() {
        // Does nothing if the placeholder is already gone or no content child exists yet.
        if (placeHolderView.getVisibility() == GONE || getChildCount() <= 1) {
            return;
        }
        getChildAt(1).setVisibility(VISIBLE);
        placeHolderView.setVisibility(GONE);
    }

    @Override
    public View getHolderView() {
        return this;
    }

    @Override
    public int getType() {
        return -1;
    }


    /**
     * Draws an outline that follows the same corner values, inset by half the stroke width so the
     * stroke stays inside the view's bounds.
     */
    private class StrokeDrawable extends Drawable {
        Paint paint;
        Path path;
        boolean enable = false;
        int strokeWidth = 3;
        int strokeColor = Color.parseColor("#dedede");

        private void applyCfg() {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }

            // Integer division: a width of 3 gives an offset of 1, not 1.5.
            float offset = strokeWidth / 2;
            float offset_left = 0 + offset;
            float offset_top = 0 + offset;
            // getWidth and getHeight come from the enclosing layout, not from this drawable's
            // bounds.
            float offset_right = getWidth() - offset;
            float offset_bottom = getHeight() - offset;

            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }

            RectF rectF = new RectF();
            // Each corner either adds an arc, with its box shrunk by the offset, or falls back to
            // a straight corner point, so the path stays closed all the way round.
            if (!isInvalid(0, 1)) {
                float leftTopW = corners[0] - offset;
                float leftTopH = corners[1] - offset;
                path.moveTo(offset_left, leftTopH / 2);
                rectF.set(offset_left, offset_top, offset_left + leftTopW, offset_top + leftTopH);
                path.arcTo(rectF, 180f, 90f);
            } else {
                path.moveTo(offset_left, offset_top);
            }

            if (!isInvalid(2, 3)) {
                float rightTopW = corners[2] - offset;
                float rightTopH = corners[3] - offset;
                path.lineTo(offset_right - rightTopW / 2, offset_top);
                rectF.set(offset_right - rightTopW, offset_top, offset_right, offset_top + rightTopH);
                path.arcTo(rectF, 270f, 90f);
            } else {
                path.lineTo(offset_right, offset_top);
            }
            if (!isInvalid(4, 5)) {
                float rightBottomW = corners[4] - offset;
                float rightBottomH = corners[5] - offset;
                path.lineTo(offset_right, offset_bottom - rightBottomH / 2);
                rectF.set(offset_right - rightBottomW, offset_bottom - rightBottomH, offset_right,
                        offset_bottom);
                path.arcTo(rectF, 0, 90f);
            } else {
                path.lineTo(offset_right, offset_bottom);
            }
            if (!isInvalid(6, 7)) {
                float leftBottomW = corners[6] - offset;
                float leftBottomH = corners[7] - offset;
                path.lineTo(offset_left + leftBottomW, offset_bottom);
                rectF.set(offset_left, offset_bottom - leftBottomH, offset_left + leftBottomW, offset_bottom);
                path.arcTo(rectF, 90f, 90f);
            } else {
                path.lineTo(offset_left, offset_bottom);
            }
            path.close();

            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
        }

        @Override
        public void draw(Canvas canvas) {
            // The path and paint are rebuilt on every draw, and only while enabled.
            if (enable) {
                applyCfg();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // When disabled, alpha and color filter calls are dropped and are not remembered.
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
            // Always reports OPAQUE, whatever the stroke color or alpha.
            return PixelFormat.OPAQUE;
        }
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    private IStyleSupport styleSupport;

    @Override
    public void applyStyle(IStyleSupport mssc, double paddingPercent) {
        // A new support object applies its own style. When the same object is passed again, a
        // fresh DefaultStyleCompat applies it instead.
        boolean isChanged = styleSupport != mssc;
        styleSupport = mssc;
        if (isChanged) {
            mssc.applySupportStyle(this, mssc, paddingPercent);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, mssc, paddingPercent);
        }
    }
}
