/*
 * Draws a horizontal progress bar from a bound Data object: a background, a filled bar, a dot at
 * the bar's end and a text label, each drawable and text style picked by status value. onAttach
 * creates the text paint, onBindData stores the data and resets progress, and onStatus applies the
 * status's text size and color and may start an async load of the dot image. onMeasure records the
 * size and rebuilds the rectangles through buildRect. updateProgress clamps a new value and either
 * sets it directly or steps toward it on a main-thread handler. onDraw then paints from the shared
 * progress, statusType and rectangle fields, and text is skipped until onAttach has created the
 * paint.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

/**
 * 横向进度条
 */
public class TVHorizontalProgressBar extends View implements IViewsLife {
    /**
     * Bound configuration; onStatus, updateProgress and onDraw return early while it is null.
     */
    private Data data;
    /**
     * Background bounds: full width, either the whole height or a vertically centred strip of
     * data.barHeight.
     */
    private Rect bgRect = new Rect();
    /**
     * Same vertical span as bgRect; its right edge is moved to the current progress width on every
     * draw.
     */
    private Rect barRect = new Rect();
    /**
     * Spans the full view height (set in buildRect); left and right are recomputed around the
     * bar's end on each draw.
     */
    private Rect dotRect = new Rect();
    /**
     * Current value in data units, kept within 0..maxProgress and at least minLimitProgress by
     * updateProgress; it holds intermediate values while an animation runs.
     */
    private int progress;
    /**
     * Non-null only while an animation step is scheduled; it is cleared when the animation ends or
     * is cancelled by a new update.
     */
    private Runnable animRunnable;
    private Paint txtPaint;
    private String text;

    public TVHorizontalProgressBar(Context context) {
        super(context);
    }

    public TVHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttach() {
        // The paint is created once. Centre alignment means every x passed to drawText is the
        // text's horizontal centre.
        if (txtPaint == null) {
            txtPaint = new Paint();
            txtPaint.setAntiAlias(true);
            txtPaint.setStyle(Paint.Style.FILL);
            txtPaint.setStrokeWidth(1);
            txtPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        if (viewsData == null) {
            return;
        }
        if (viewsData instanceof Data) {
            this.data = (Data) viewsData;

            // Before the first measure both sizes are zero, so the rectangles are built later in
            // onMeasure.
            if (measuredWidth > 0 && measuredHeight > 0) {
                buildRect();
            }

            this.progress = data.initProgress;

            //圆点图片 单独异步处理；
            this.cacheDotDrawable = null;
            if (data.dotImageUrl != null) {
                this.cacheDotDrawable = new StatusData<>();
            }

            text = data.text;

            // Re-applies the last known status so the new data's text style and dot image follow
            // the view's current state.
            onStatus(statusType);
        }
    }

    /**
     * Status index; the image callback maps 0..3 to sleep, wake, focus and other.
     */
    private int statusType = 0;
    /**
     * Dot images loaded from data.dotImageUrl per status; getDotDrawable prefers these over
     * data.dotDrawable.
     */
    private StatusData<Drawable> cacheDotDrawable;

    @Override
    public void onStatus(final int finalType) {
        if (data == null) {
            return;
        }

        this.statusType = finalType;

        if (txtPaint != null) {
            // Text size and color are read per status, so each status change restyles the label.
            txtPaint.setTextSize(data.textSizePX.getData(finalType));
            txtPaint.setColor(ViewsUtil.parseColor(data.textColor.getData(finalType)));
        }


        if (cacheDotDrawable != null) {
            // A load starts only when this status has no cached image yet. An empty URL just
            // redraws, leaving the static dotDrawable in use.
            if (cacheDotDrawable.getData(finalType) == null && data.dotImageUrl != null) {
                String dotImageUrl = data.dotImageUrl.getData(finalType);
                if (TextUtils.isEmpty(dotImageUrl)) {
                    invalidate();
                    return;
                }
                // Captured so the callback can tell whether the view was rebound while the image
                // loaded.
                final StatusData<Drawable> requestCache = cacheDotDrawable;
                TVImage.show(TVImage.Builder.withString(getContext(), dotImageUrl), new TVImageTarget() {

                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        if (cacheDotDrawable == requestCache) {
                            // Stores the image under the status active when the request was made,
                            // not the current one. Any value outside 0..3 is dropped, but the view
                            // still redraws.
                            switch (finalType) {
                                case 0:
                                    cacheDotDrawable.setSleep(resource);
                                    break;
                                case 1:
                                    cacheDotDrawable.setWake(resource);
                                    break;
                                case 2:
                                    cacheDotDrawable.setFocus(resource);
                                    break;
                                case 3:
                                    cacheDotDrawable.setOther(resource);
                                    break;
                            }
                            invalidate();
                        }
                    }
                });
            }
        }
        invalidate();
    }

    /**
     * 刷新进度，默认有动画效果
     */
    public void updateProgress(int progress, String text) {
        updateProgress(progress, text, true);
    }

    /**
     * When hasAnim is false the value jumps at once.
     */
    public void updateProgress(int progress, String text, boolean hasAnim) {
        if (data == null) {
            return;
        }
        // Cancels any running animation so two runnables never step the same progress field.
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }

        // The text is stored even when progress does not change, but a redraw is requested only
        // when the clamped value differs.
        this.text = text;

        // Clamps in order 0, then maxProgress, then minLimitProgress, so the minimum limit wins.
        // Example: -5 with max 100 and limit 10 becomes 0, stays 0, then becomes 10.
        int newProgress = Math.max(0, progress);
        newProgress = Math.min(newProgress, data.maxProgress);
        newProgress = Math.max(newProgress, data.minLimitProgress);
        if (newProgress != this.progress) {
            if (hasAnim) {
                startProgressAnim(this.progress, newProgress);
            } else {
                this.progress = newProgress;
            }
            invalidate();
        }
    }

    public int getProgress() {
        return this.progress;
    }

    public int getMaxProgress() {
        if (data == null) {
            return 1;
        }
        return data.maxProgress;
    }

    @Override
    public Data getData() {
        return this.data;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Steps progress from start to end on the main looper every 50 ms, aiming at 20 steps.
     * Example: 0 to 50 gives step 2.5, but int truncation turns each add into +2, so it takes 25
     * ticks. When end is below start, the step is 1, so the first tick already reaches end and the
     * bar jumps down.
     */
    private void startProgressAnim(final int start, final int end) {
        if (animRunnable != null) {
            mHandler.removeCallbacks(animRunnable);
        }
        final int count = 20;
        int diff = end - start;
        // The step is at least 1, so small differences advance by whole units and finish in fewer
        // than 20 ticks.
        final float step = Math.max(diff / (float) count, 1);
        this.progress = start;
        animRunnable = new Runnable() {
            @Override
            public void run() {
                // The compound assignment on an int truncates the float sum at every tick.
                progress += step;
                if (progress >= end) {
                    progress = end;
                    animRunnable = null;
                    invalidate();
                } else {
                    invalidate();
                    mHandler.postDelayed(this, 50);
                }
            }
        };
        // The first step runs without delay; later steps are posted 50 ms apart.
        mHandler.post(animRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) {
            return;
        }

        // A value above maxProgress draws nothing at all, not even the background.
        if (progress > data.maxProgress) {
            return;
        }

        if (data.bgDrawable != null) {
            Drawable bg = data.bgDrawable.getData(statusType);
            if (bg != null) {
                bg.setBounds(bgRect);
                bg.draw(canvas);
            }
        }

        drawProgress(canvas);


        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        if (txtPaint == null) {
            return;
        }
        // An empty current text falls back to data.text and keeps it for later draws.
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(data.text)) {
                return;
            }
            text = data.text;
        }
        // In flow mode the label rides just left of the bar's end and is hidden at zero progress.
        if (data.type == Data.TYPE_FLOW_TEXT) {
            if (progress > 0) {
                float progressWidth = getProgressWidth();
                float textWidth = txtPaint.measureText(text);
                float textFlowPadding = data.textFlowPadding;
                Drawable dotDrawable = getDotDrawable();
                if (dotDrawable != null) {
                    if (data.dotSize == 0) {
                        // An unset dotSize is filled from the drawable's intrinsic width and
                        // written back into the shared Data object.
                        data.dotSize = dotDrawable.getIntrinsicWidth();
                    }
                    int dotWidth = data.dotSize;
                    textFlowPadding = textFlowPadding + dotWidth;
                }
                // Puts the text's right edge at progressWidth minus padding. Example: width 200,
                // text 40, padding 10, dot 16 gives centre 200-20-26=154, so the right edge is at
                // 174.
                float txtRight = progressWidth - textWidth / 2 - textFlowPadding;
                canvas.drawText(text, txtRight, txtBaseLineY, txtPaint);
            }
        } else {
            // Normal mode centres the label horizontally.
            canvas.drawText(text, measuredWidth / 2f, txtBaseLineY, txtPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (progress > 0) {
            if (barRect != null && data.barDrawable != null) {
                float progressWidth = getProgressWidth();
                // The bar grows from the left edge; a width of 0 from getProgressWidth draws an
                // empty bar.
                barRect.right = (int) progressWidth;
                Drawable bar = data.barDrawable.getData(statusType);
                if (bar != null) {
                    bar.setBounds(barRect);
                    bar.draw(canvas);
                }

                Drawable dot = getDotDrawable();
                if (dot != null) {
                    if (data.dotSize == 0) {
                        data.dotSize = dot.getIntrinsicWidth();
                    }
                    int dotProgress = (int) progressWidth;
                    // Centres the dot on the bar's end. Example: end 200 with dotSize 16 gives
                    // 192..208.
                    dotRect.left = dotProgress - (data.dotSize / 2);
                    dotRect.right = dotProgress + (data.dotSize / 2);
                    dot.setBounds(dotRect);
                    dot.draw(canvas);
                }
            }
        }
    }

    private Drawable getDotDrawable() {
        // Lookup order is the URL-loaded image for the current status, then the static
        // dotDrawable.
        Drawable dot = cacheDotDrawable != null ? cacheDotDrawable.getData(statusType) : null;
        if (dot == null && data.dotDrawable != null) {
            dot = data.dotDrawable.getData(statusType);
        }
        return dot;
    }

    /**
     * Maps progress to pixels, capped at the view width. Example: width 400, max 100, progress 25
     * gives 100 px.
     */
    private float getProgressWidth() {
        float progressRate = progress / (float) data.maxProgress;
        float progressWidth = progressRate * measuredWidth;
        progressWidth = progressWidth > measuredWidth ? measuredWidth : progressWidth;
        // Widths below the view height become 0. Example: height 20, width 400, progress 4 gives
        // 16, which becomes 0; progress 5 gives 20 and stays.
        if (progressWidth < measuredHeight) {
            progressWidth = 0;
        }
        return progressWidth;
    }

    private int measuredWidth, measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec sizes directly, whatever the measure mode.
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (data != null) {
            buildRect();
            postInvalidate();
        }
    }

    /**
     * Text baseline y, computed in buildRect from the paint's current font metrics; it stays 0 if
     * the paint did not exist then.
     */
    private int txtBaseLineY;

    private void buildRect() {
        // 默认竖向居中的
        dotRect.set(0, 0, 0, measuredHeight);
        int top = 0;
        // A bar height between 0 and the view height is centred. Example: height 30 and barHeight
        // 10 give top 10, bottom 20.
        if (data.barHeight > 0 && data.barHeight < measuredHeight) {
            top = (measuredHeight - data.barHeight) / 2;
            bgRect.set(0, top, measuredWidth, top + data.barHeight);
            barRect.set(0, top, 0, top + data.barHeight);
            if (txtPaint != null) {
                Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
                // Offsets the baseline so the glyph box's middle sits on the view's vertical
                // centre.
                float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                txtBaseLineY = measuredHeight / 2 + (int) baseline;
            }
        } else {
            // A barHeight of 0 or one at least the view height fills the whole height.
            bgRect.set(0, top, measuredWidth, measuredHeight);
            barRect.set(0, top, 0, measuredHeight);
            if (txtPaint != null) {
                Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
                float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                txtBaseLineY = measuredHeight / 2 + (int) baseline;
            }
        }
    }

    @Override
    public void onDetach() {
    }


    /**
     * Builder-style configuration consumed by onBindData, onStatus and the draw methods.
     */
    public static class Data extends ViewsData {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_FLOW_TEXT = 1;

        private StatusData<Drawable> bgDrawable, barDrawable;
        private StatusData<Drawable> dotDrawable;
        private StatusData<String> dotImageUrl;
        /**
         * Defaults: 12 px white text, maximum 100, normal type, no padding, and a bar filling the
         * height.
         */
        private StatusData<Integer> textSizePX = StatusData.DEFAULT(12);
        private StatusData<String> textColor = StatusData.DEFAULT("#ffffff");
        private int maxProgress = 100;
        private int initProgress, minLimitProgress;
        private int type = TYPE_NORMAL;
        private int textFlowPadding = 0;
        private String text;
        private int barHeight = 0;
        /**
         * 0 means take the dot drawable's intrinsic width at first draw.
         */
        private int dotSize = 0;

        public Data() {
            // Type id passed to ViewsData.
            super(10004);
        }

        public Data setTextSize(StatusData<Integer> textSizePX) {
            this.textSizePX = textSizePX;
            return this;
        }

        public Data setTextColor(StatusData<String> textColor) {
            this.textColor = textColor;
            return this;
        }

        public Data setTextFlowPadding(int textFlowPadding) {
            this.textFlowPadding = textFlowPadding;
            return this;
        }

        public Data setBarDrawable(StatusData<Drawable> barDrawable) {
            this.barDrawable = barDrawable;
            return this;
        }

        public Data setBgDrawable(StatusData<Drawable> bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Data setBarHeight(int barHeight) {
            this.barHeight = barHeight;
            return this;
        }

        public Data setDotDrawable(StatusData<Drawable> dotDrawable) {
            this.dotDrawable = dotDrawable;
            return this;
        }

        public Data setDotImageUrl(StatusData<String> dotImageUrl) {
            this.dotImageUrl = dotImageUrl;
            return this;
        }

        public Data setDotSize(int dotSize) {
            this.dotSize = dotSize;
            return this;
        }

        public Data setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public Data setInitProgress(int initProgress) {
            this.initProgress = initProgress;
            return this;
        }

        public Data setMinLimitProgress(int minLimitProgress) {
            this.minLimitProgress = minLimitProgress;
            return this;
        }

        public Data setType(int type) {
            this.type = type;
            return this;
        }

        public Data setText(String text) {
            this.text = text;
            return this;
        }
    }
}
