/*
 * A SurfaceView that draws a vertical strip of remote images, each scaled to showWidth, and
 * scrolls it either steadily or in short animated jumps. addDataList appends images and
 * index-aligned ShowBitmap slots; the first batch is loaded at once and starts drawing, while
 * later slots are loaded lazily as they near the viewport. onFrameDrawStart draws the slots from
 * the position getFirstInfo computes, and onFrameDrawFinish hands off to the main thread, where
 * the offset advances and preparedBitmapShow frees or requests bitmaps. Image load callbacks set
 * slot heights, recompute the total and visible heights and the rounded clip, and report readiness
 * and load-more requests through OnCallback.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.surface.BaseSurfaceView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PicDetailSurfaceView extends BaseSurfaceView {
    public static final String TAG = "PicDetail";

    /**
     * Host hooks: readiness with the visible height, later visible-height changes, requests for
     * the next data page, and a fallback image URL used when the first batch ends up with zero
     * height.
     */
    public interface OnCallback {
        void onReady(int viewHeight);

        /**
         * 当前加载view 可视化高度
         *
         * @param viewHeight
         */
        void onViewHeight(int viewHeight);

        void loadMore();

        String getDefaultImage();
    }

    /**
     * Per-image slot at the same index as its dataList entry; showHeight is the image height
     * scaled to showWidth and survives clearBitmap so layout positions stay fixed, first marks
     * slots whose load must finish before the view reports ready, and retry allows one reload
     * after scaling fails.
     */
    public static class ShowBitmap {
        private String bitmapPath = null;
        private volatile Bitmap bitmap;
        private boolean error = false;
        private boolean first = false;
        private int retry = 0;
        private int showHeight;

        public ShowBitmap(boolean first) {
            this.first = first;
        }

        /**
         * Only pixels and the path are dropped, not showHeight or error, so getFirstInfo offsets
         * don't move; a null bitmapPath lets preparedBitmapShow request the image again, and
         * clearing first removes the slot from the readiness check.
         */
        public void clearBitmap() {
            first = false;
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
            }
            bitmap = null;
            this.bitmapPath = null;
        }
    }

    private OnCallback onCallback;
    /**
     * A copy-on-write list because the draw side snapshots it with toArray while the main thread
     * adds, clears and inserts slots.
     */
    private final CopyOnWriteArrayList<ShowBitmap> showBitmapList = new CopyOnWriteArrayList<>();
    /**
     * False while preparedBitmapShow reworks the slot window; frames and animator updates are
     * skipped meanwhile.
     */
    private volatile boolean isPrepared = true;
    private boolean isScrolling;
    /**
     * Zero or negative pixels: content moves up as it decreases, kept within 0 to
     * -(scrollTotalHeight - viewHeight) by the scroll code.
     */
    private volatile int scrollOffset;
    /**
     * Offset for which bitmaps were last prepared, so onDrawFinishInMain only reprepares after a
     * change.
     */
    private int lastScrollOffset;
    private boolean isReadyed = false;
    private final List<PicDetailImage> dataList = new LinkedList<>();
    private Paint paint;
    private int cornerRadius;
    private Path roundPath;
    private RectF roundRect;
    private boolean useOutline = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ValueAnimator smoothAnimator;
    private int viewHeight;
    private int lastViewHeight;
    /**
     * Sum of every slot's showHeight; viewHeight is this capped at showHeight.
     */
    private int scrollTotalHeight = 0;
    /**
     * Pixels moved per frame during auto-scroll, never below 1.
     */
    private int scrollUpdateSpeed = 1;
    private int showWidth;
    private int showHeight;
    private boolean isLoadMore = false;
    private int loadMoreSize = 0;
    /**
     * Margin, as a fraction of showHeight, kept loaded above and below the viewport; with
     * showHeight 1000 it is 500 px.
     */
    private float overSizeRate = 0.5f;

    public PicDetailSurfaceView(Context context) {
        super(context);
    }

    public PicDetailSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicDetailSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PicDetailSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 增加数据
     */
    public void addDataList(List<PicDetailImage> picDetailImages) {
        // A null or empty page changes nothing and leaves isLoadMore set.
        if (picDetailImages != null && !picDetailImages.isEmpty()) {
            // The first batch is marked first, loaded in full with readiness callbacks, and starts
            // the draw thread; later batches go through windowed loading.
            boolean isAdd = dataList.isEmpty();
            dataList.addAll(picDetailImages);
            // Only new indexes get slots, so existing slots keep their heights and bitmaps.
            for (int i = showBitmapList.size(); i < dataList.size(); i++) {
                showBitmapList.add(new ShowBitmap(isAdd));
            }
            if (isAdd) {
                preparedBitmapFirst();
                startDrawThread();
            } else
                preparedBitmapShow();
            // Lets checkLoadMore request the next page again.
            isLoadMore = false;
        }
    }

    public void setShowSize(int showWidth, int showHeight) {
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        TVLog.i(TAG, "setShowSize: " + showWidth + " " + showHeight);
    }

    public boolean isReady() {
        return isReadyed;
    }

    public boolean isUseOutline() {
        return useOutline;
    }

    public void reset() {
        if (smoothAnimator != null) {
            // Listeners go first so the cancel doesn't run onAnimationEnd, which could restart
            // auto-scroll on cleared data.
            smoothAnimator.removeAllListeners();
            smoothAnimator.cancel();
            smoothAnimator = null;
        }
        stopScroll();
        setReadyed(false);
        dataList.clear();
        isLoadMore = false;
        viewHeight = 0;
        lastViewHeight = 0;
        scrollTotalHeight = 0;
        scrollOffset = 0;
        lastScrollOffset = 0;
        showBitmapList.clear();
        loadMoreSize = 0;
        roundRect = null;
        roundPath = null;
        // With roundRect now null the outline provider sets no shape.
        setOutLine();
        stopDrawThread();
    }

    /**
     * 设置封顶圆角
     *
     * @param radius
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        // Without a viewport rect yet, calculateScrollTotal builds the path once heights are
        // known.
        roundPath = roundRect != null ? newRoundPath(roundRect) : null;
        setOutLine();
    }

    /**
     * The clip path for rect with the current corner radius, built in full before it is returned.
     */
    private Path newRoundPath(RectF rect) {
        Path path = new Path();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        return path;
    }

    /**
     * On API 21+ the view is clipped to this outline, so onFrameDrawStart skips its own path clip;
     * the provider reads roundRect and cornerRadius each time the outline is requested.
     */
    private void setOutLine() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            useOutline = true;
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (roundRect != null)
                        outline.setRoundRect((int) roundRect.left, (int) roundRect.top, (int) roundRect.right, (int) roundRect.bottom, cornerRadius);
                }
            });
        }
    }

    /**
     * Only sets the flag; each pass of onDrawFinishInMain moves the content, and nothing starts if
     * already at the bottom.
     */
    public void startScroll() {
        if (!isCanScrollDown()) {
            return;
        }
        if (isScrolling)
            return;
        isScrolling = true;
    }

    public void stopScroll() {
        if (!isScrolling)
            return;
        isScrolling = false;
    }

    /**
     * Negative val reveals lower images. Example with scrollTotalHeight 3000 and viewHeight 1000:
     * offset -200 and val -500 give -700; val -2500 gives -2700, clamped to -2000; val +300 gives
     * 100, clamped to 0. Auto-scroll pauses for the 300 ms and resumes afterwards.
     */
    public void smoothScroll(int val) {
        if (smoothAnimator != null && smoothAnimator.isRunning())
            return;
        boolean isMove = false;
        if (isScrolling) {
            stopScroll();
            isMove = true;
        }
        int end = scrollOffset + val;
        if (end > 0) {
            end = 0;
        } else if (Math.abs(end) >= Math.abs(scrollTotalHeight - viewHeight)) {
            end = -(scrollTotalHeight - viewHeight);
        }
        TVLog.i(TAG, "smoothScroll: " + scrollOffset + " " + end + " " + scrollTotalHeight);
        smoothAnimator = ValueAnimator.ofFloat(scrollOffset, end);
        smoothAnimator.setInterpolator(new LinearInterpolator());
        smoothAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isPrepared) {
                    updateScrollOffset((float) animation.getAnimatedValue());
                    preparedBitmapShow();
                }
            }
        });
        boolean finalIsMove = isMove;
        smoothAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before resuming so the next smoothScroll isn't blocked.
                smoothAnimator = null;
                if (finalIsMove)
                    startScroll();
            }
        });
        smoothAnimator.setDuration(300);
        smoothAnimator.start();
    }

    public boolean isEmptyData() {
        return dataList.isEmpty();
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public boolean isCanScroll() {
        return scrollTotalHeight > viewHeight;
    }

    public boolean isCanScrollUp() {
        return scrollOffset < 0;
    }

    /**
     * Compares magnitudes because scrollOffset is negative; false once the last image's bottom
     * meets the viewport bottom.
     */
    public boolean isCanScrollDown() {
        return Math.abs(scrollOffset) < Math.abs(scrollTotalHeight - viewHeight);
    }

    public float getScrollTotalHeight() {
        return scrollTotalHeight;
    }

    /**
     * 设置滚动速度
     *
     * @param speed px/s
     */
    public void setScrollSpeed(int speed) {
        // Converts px/s to px per frame with the base class frameDuration in ms; integer division
        // can give 0, e.g. 60 * 16 / 1000, so the floor is 1.
        this.scrollUpdateSpeed = Math.max(speed * frameDuration / 1000, 1);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public float getOverSizeOffset() {
        return showHeight * overSizeRate;
    }

    @Override
    public void setBackgroundTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
        // A translucent surface drawn below the window, so the view's content shows through the
        // cleared areas.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(false);
        setZOrderOnTop(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // The paint is created only here, so drawing relies on the surface having been created.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    protected void onFrameDrawFinish() {
        // Scroll state, bitmap preparation and callbacks are handled on the main thread, not on
        // the drawing side.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDrawFinishInMain();
                }
            });
        }
    }

    @Override
    protected void onDrawStart() {
    }

    @Override
    protected void onDrawFinish() {
    }

    @Override
    protected void onFrameDrawStart(Canvas canvas) {
        if (!isPrepared) {
            TVLog.i(TAG, "onFrameDraw: not prepared");
            return;
        }
        canvas.save();
        // Path clipping is the fallback for when outline clipping isn't in use.
        if (!useOutline && roundPath != null) {
            canvas.clipPath(roundPath);
        }
        // Clears the whole surface to transparent before each frame; the colour has no effect
        // under CLEAR.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

        int[] scrollInfo = getFirstInfo();
        int firstIndex = scrollInfo[0];
        int currentTotalHeight = scrollInfo[1];
        long t = System.currentTimeMillis();
        // A snapshot, so concurrent list changes can't shift indexes mid-frame.
        ShowBitmap[] bitmaps = showBitmapList.toArray(new ShowBitmap[0]);
        for (int i = firstIndex; i < bitmaps.length; i++) {
            ShowBitmap showBitmap = bitmaps[i];
            if (showBitmap == null || showBitmap.error) {
                continue;
            }
            // currentTotalHeight starts at the first slot's top, possibly negative, and drawing
            // stops below the viewport plus margin.
            if (currentTotalHeight >= (showHeight + getOverSizeOffset())) {
                break;
            }
            // A slot with neither pixels nor a known height stops the strip, since nothing below
            // it has a known position.
            if (showBitmap.bitmap == null && showBitmap.showHeight <= 0) {
                break;
            }

            Rect rect = new Rect(0, 0, getShowWidth(), showBitmap.showHeight);
            rect.offset(0, currentTotalHeight);
            try {
                // A slot with a known height but cleared pixels may fail here; the failure is
                // swallowed and the space stays blank.
                canvas.drawBitmap(showBitmap.bitmap, null, rect, paint);
            } catch (Exception e) {
            }

            currentTotalHeight += showBitmap.showHeight;
        }
        canvas.restore();

    }

    public synchronized void setPrepared(boolean prepared) {
        this.isPrepared = prepared;
    }

    public synchronized void updateScrollOffset(float offset) {
        scrollOffset = (int) offset;
    }

    public void updateScrollTotalHeight(int scrollTotalHeight) {
        this.scrollTotalHeight = scrollTotalHeight;
    }

    public void setReadyed(boolean readyed) {
        this.isReadyed = readyed;
    }

    /**
     * Returns the first slot whose bottom lies at or below -margin, and that slot's top y. With
     * margin 500 and heights 800, 800: offset -1200 gives slot 0 at -1200; offset -1500 gives slot
     * 1 at -700. If no slot qualifies, including an empty list, it falls back to slot 0 at y 0.
     */
    private int[] getFirstInfo() {
        int offset = scrollOffset;
        int firstIndex = 0;
        ShowBitmap[] bitmaps = showBitmapList.toArray(new ShowBitmap[0]);
        for (int i = 0; i < bitmaps.length; i++) {
            int currentHeight = bitmaps[i].showHeight + offset;
            if (currentHeight >= -getOverSizeOffset()) {
                firstIndex = i;
                break;
            }
            offset = currentHeight;
            firstIndex++;
        }
        if (firstIndex < 0 || firstIndex >= showBitmapList.size()) {
            firstIndex = 0;
            offset = 0;
        }
        return new int[]{firstIndex, offset};
    }

    /**
     * Requests every slot that has no bitmap and no error, with readiness callbacks on.
     */
    private void preparedBitmapFirst() {
        for (int i = 0; i < showBitmapList.size(); i++) {
            ShowBitmap showBitmap = showBitmapList.get(i);
            if (!showBitmap.error && showBitmap.bitmap == null) {
                loadImageBitmap(dataList.get(i), showBitmap, true);
            }
        }
    }

    /**
     * Frees bitmaps above the window and past the bottom margin, and requests at most one missing
     * image per call, so images load top-down; each load result calls back here through
     * onBitmapCallback.
     */
    private void preparedBitmapShow() {
        if (!isPrepared)
            return;

        setPrepared(false);
        int[] scrollInfo = getFirstInfo();
        int firstIndex = scrollInfo[0];
        int currentTotalHeight = scrollInfo[1];

        for (int i = 0; i < firstIndex; i++) {
            ShowBitmap showBitmap = showBitmapList.get(i);
            showBitmap.clearBitmap();
        }

        for (int i = firstIndex; i < showBitmapList.size(); i++) {
            // Slots and data stay index-aligned, so this only trips if they diverge.
            if (i >= dataList.size())
                return;
            ShowBitmap showBitmap = showBitmapList.get(i);
            PicDetailImage detailImage = dataList.get(i);
            if (showBitmap.error) {
                continue;
            }
            // A freed slot still adds its height below, keeping later positions fixed.
            if (currentTotalHeight >= (showHeight + getOverSizeOffset())) {
                showBitmapList.get(i).clearBitmap();
            } else {
                // Within the last three slots the next page is requested early.
                if (i >= showBitmapList.size() - 3) {
                    checkLoadMore();
                }
                if (showBitmap.bitmap == null) {
                    // A non-empty path means a request is already in flight, so the loop just
                    // waits for it.
                    if (TextUtils.isEmpty(showBitmap.bitmapPath)) {
                        loadImageBitmap(detailImage, showBitmap, false);
                    }
                    break;
                }
            }
            currentTotalHeight = currentTotalHeight + showBitmap.showHeight;
        }
        setPrepared(true);
    }

    /**
     * Example: heights 400 and 300 with showHeight 1000 give viewHeight 700, so the view isn't
     * full yet and more data is requested.
     */
    private void calculateScrollTotal() {
        int totalHeight = 0;
        for (ShowBitmap showBitmap : showBitmapList) {
            if (showBitmap != null)
                totalHeight += showBitmap.showHeight;
        }
        TVLog.i(TAG, "calculateScrollTotal::" + totalHeight);
        int height = Math.min(totalHeight, getShowHeight());
        // The clip rect and path are rebuilt only when the visible height changes.
        if (height != viewHeight) {
            viewHeight = height;
            roundRect = new RectF(0f, 0f, getShowWidth(), viewHeight);
            roundPath = newRoundPath(roundRect);
            setOutLine();
        }
        updateScrollTotalHeight(totalHeight);
        if (height < getShowHeight()) {
            checkLoadMore();
        }
    }

    private void loadImageBitmap(PicDetailImage picDetailImage, ShowBitmap showBitmap, boolean isCallBack) {
        String imageUrl = picDetailImage.getImage();
        // Recorded before the request so preparedBitmapShow won't request the same slot twice.
        showBitmap.bitmapPath = imageUrl;
        TVImage.show(TVImage.Builder.withString(getContext(), imageUrl).decodeFormat(565), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                super.onResourceReady(resource);
                // Results for data removed by reset, or for URLs no longer in the list, are
                // dropped.
                if (!isCurrentData(imageUrl)) return;
                Bitmap tmpBitmap = resource.getBitmap();
                if (tmpBitmap == null || tmpBitmap.getWidth() <= 0 || tmpBitmap.getHeight() <= 0) {
                    showBitmap.error = true;
                } else {
                    showBitmap.error = false;
                    // Height is set once from the aspect ratio: showWidth 1080 and a 720x1440
                    // image give 2160.
                    if (showBitmap.showHeight <= 0) {
                        showBitmap.showHeight = (int) (getShowWidth() * 1.0f * tmpBitmap.getHeight() / tmpBitmap.getWidth());
                    }
                    try {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(tmpBitmap, getShowWidth(), showBitmap.showHeight, true);
                        // createScaledBitmap can return its source when the size already matches;
                        // the copy means clearBitmap only recycles a bitmap this slot created.
                        showBitmap.bitmap = scaledBitmap == tmpBitmap ? tmpBitmap.copy(tmpBitmap.getConfig(), false) : scaledBitmap;
                        showBitmap.retry = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A scaling failure gets one reload; a second failure marks the slot as
                        // error.
                        if (showBitmap.retry == 0) {
                            showBitmap.retry = 1;
                            loadImageBitmap(picDetailImage, showBitmap, isCallBack);
                        } else {
                            showBitmap.error = true;
                        }
                    }
                    calculateScrollTotal();
                }
                onBitmapCallback(isCallBack);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                TVLog.i(TAG, "onLoadFailed::" + imageUrl);
                showBitmap.error = true;
                onBitmapCallback(isCallBack);
            }
        });
    }

    /**
     * Before ready, only first-batch results run the readiness check. If the ready view has zero
     * height, the default image is inserted as a new first slot and loaded, while onReady still
     * reports 0.
     */
    private void onBitmapCallback(boolean isCallBack) {
        if (isCallBack && !isReadyed) {
            boolean isAllError = true;
            boolean isAllPrepared = true;
            for (ShowBitmap showBitmap : showBitmapList) {
                if (showBitmap != null) {
                    if (!showBitmap.error) {
                        isAllError = false;
                    }
                }
                // An absent slot, or a first slot neither loaded nor failed, holds back readiness.
                if (showBitmap == null || (showBitmap.first && showBitmap.bitmap == null && !showBitmap.error)) {
                    isAllPrepared = false;
                    break;
                }
            }
            if (isAllError) {
                TVLog.i(TAG, "onAllError");
                checkLoadMore();
            }
            if (isAllPrepared) {
                setReadyed(true);
                TVLog.i(TAG, "onReady::" + viewHeight);
                if (viewHeight == 0) {
                    if (onCallback != null) {
                        String defaultImage = onCallback.getDefaultImage();
                        if (!TextUtils.isEmpty(defaultImage)) {
                            PicDetailImage picDetailImage = new PicDetailImage("", defaultImage);
                            dataList.add(0, picDetailImage);
                            showBitmapList.add(0, new ShowBitmap(true));
                            preparedBitmapFirst();
                        }
                    }
                } else
                    preparedBitmapShow();
                if (onCallback != null) onCallback.onReady(viewHeight);
            }
        }
        // Once ready, every load result continues the windowed loading.
        if (isReadyed) {
            preparedBitmapShow();
        }
    }

    /**
     * A step that passes the bottom is undone: with max 2000, speed 10 and offset -1995, -2005 is
     * rejected and -1995 kept.
     */
    private void onDrawFinishInMain() {
        if (isScrolling) {
            int tmp = scrollOffset;
            updateScrollOffset(scrollOffset - scrollUpdateSpeed);
            if (!isCanScrollDown()) {
                updateScrollOffset(tmp);
            }
        }
        if (lastScrollOffset != scrollOffset) {
            lastScrollOffset = scrollOffset;
            preparedBitmapShow();
        }
        // Reports each change in visible height once.
        if (lastViewHeight != viewHeight) {
            lastViewHeight = viewHeight;
            TVLog.i(TAG, "onDrawFinishInMain:: onViewHeight:: " + viewHeight);
            if (onCallback != null) onCallback.onViewHeight(viewHeight);
        }
    }

    /**
     * Fires at most once per slot count while no page is pending, so a page that adds nothing
     * can't cause repeated requests.
     */
    private void checkLoadMore() {
        if (!isLoadMore && loadMoreSize != showBitmapList.size()) {
            loadMoreSize = showBitmapList.size();
            TVLog.i(TAG, "checkLoadMore:: " + loadMoreSize + " - " + showBitmapList.size());
            isLoadMore = true;
            if (onCallback != null)
                onCallback.loadMore();
        }
    }

    /**
     * Matches by URL, so duplicate URLs count as current even if the matching entry is another
     * slot.
     */
    private boolean isCurrentData(String imageUrl) {
        if (dataList.isEmpty()) return false;
        boolean isExist = false;
        for (PicDetailImage picDetailImage : dataList) {
            if (picDetailImage.getImage().equals(imageUrl)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

}
