/*
 * Shows a vertical strip of images loaded by URL on a surface, stacked top to bottom, with
 * auto-scroll, jump and animated scrolling, lazy loading and load-more requests. addDataList turns
 * each image into a DrawBitmap. preparedBitmap posts a load to the main thread: a 100x100
 * thumbnail or the full image through TVImage. Each loaded drawable is scaled to showWidth on a
 * two-thread pool and handed back on the main thread to onBitmapReady, which stores the bitmap and
 * height and recomputes the total. The frame hooks lay out, draw and release entries far above the
 * screen; a 300 ms main-thread loop recycles them. setShowSize should run before loads complete,
 * since scaling reads showWidth.
 */
package com.zalriria.android.tvviews.surface.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.Priority;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvimage_loader.core.MemoryCacheSmartHandler;
import com.zalriria.android.tvviews.surface.BaseSurfaceView;
import com.zalriria.android.tvviews.tools.async.AsyncNamedThreadFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TVUltraSurfaceView extends BaseSurfaceView {

    public static final String TAG = "PicDetail";

    /**
     * One entry per image, in dataList order, so an entry's position equals its dataIndex.
     * Iteration works on a snapshot, so a slot replaced by set() while a frame is iterating does
     * not throw.
     */
    private final CopyOnWriteArrayList<DrawBitmap> drawBitmapList = new CopyOnWriteArrayList<>();
    /**
     * Entries whose slot was replaced by a copy; their bitmaps wait here until recyclerBitmap
     * frees them on the main thread.
     */
    private final CopyOnWriteArrayList<DrawBitmap> recyclerBitmapList = new CopyOnWriteArrayList<>();
    /**
     * Every image added so far; its size is the start index of the next batch, and its emptiness
     * gates startDrawThread.
     */
    private final List<TVUltraImage> dataList = new LinkedList<>();

    //图片最多拿几个首屏前的小图
    private int maxFirstThumbnail = 3;

    /**
     * Created in surfaceCreated, so it is null until the surface exists.
     */
    private Paint paint;
    /**
     * Created lazily by getScaleService and shut down and dropped by reset.
     */
    private ExecutorService scaleService;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so postRecyclerBitmap can remove the previous loop before starting a new one, leaving
     * one loop pending at a time.
     */
    private Runnable recyclerRunnable;

    private boolean isScrolling;//是否自动滚动
    /**
     * Y at which the first image's top sits; updateScrollOffset keeps it between
     * -(scrollTotalHeight - viewHeight) and 0.
     */
    private volatile int scrollOffset;//绘制坐标偏移量
    private int scrollTotalHeight = 0;//图片总长度
    private int showWidth;//显示实宽
    private int showHeight;//显示实高
    /**
     * Set to min(scrollTotalHeight, showHeight), so it never exceeds the screen.
     */
    private int viewHeight;//当前的view绘制内容高度
    private int lastViewHeight;//上一个view的绘制内容高度
    /**
     * Layout buffer as a fraction of showHeight: with showHeight 1000 and 0.75, images up to 750
     * px above the top or below the bottom stay laid out.
     */
    private float overSizeRate = 0.75f;//buff值：以最后一个图片展现出来开始算起
    private int scrollUpdateSpeed = 1;//每帧自动滚动的距离
    private boolean isLoadMore = false;//正在加载更多
    /**
     * drawBitmapList size at the last load-more request; checkLoadMore asks again only after the
     * list has grown past it.
     */
    private volatile int loadMoreSize = 0;//已经加载的图片长度

    private volatile boolean hasReadyed = false;//第一波图片是否已经加载成功

    private ValueAnimator smoothAnimator;//平滑移动动画

    /**
     * Lower bound for the decode height requested in showHDImage.
     */
    private int scaleImageHeight;

    private OnCallback onCallback;
    private OnDrawLifeCallback onDrawLifeCallback;

    public TVUltraSurfaceView(Context context) {
        super(context);
    }

    /**
     * 添加新数据(分批次形式添加一个完整的图片列表)
     */
    public void addDataList(List<TVUltraImage> dataList) {
        // A null or empty batch returns before isLoadMore is cleared, so a pending load-more stays
        // marked as in progress.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int startIndex = this.dataList.size();
        this.dataList.addAll(dataList);
        // A first batch starts from an empty entry list so entry positions line up with dataList
        // indexes.
        if (startIndex == 0) {
            drawBitmapList.clear();
        }
        for (int index = startIndex; index < this.dataList.size(); index++) {
            TVUltraImage data = this.dataList.get(index);
            DrawBitmap drawBitmap = new DrawBitmap(data.getImage(), index);
            // Every entry of the first batch is marked; these load at HIGH priority and gate the
            // first-screen check in onBitmapCallback.
            drawBitmap.firstData = startIndex == 0;
            this.drawBitmapList.add(drawBitmap);
        }
        // Only the first batch is loaded eagerly, with thumbnails allowed; later batches load when
        // onFrameDrawFinish reaches them.
        if (startIndex == 0) {
            hasReadyed = false;
            for (DrawBitmap drawBitmap : drawBitmapList) {
                preparedBitmap(drawBitmap, true);
            }
        }
        // Clearing this lets the runnable posted by checkLoadMore call loadMore again for the next
        // batch.
        isLoadMore = false;
    }

    public List<Bitmap> getShowBitmapList() {
        // Keeps one element per entry, with null for entries lacking a usable bitmap, so list
        // positions match image indexes.
        List<Bitmap> list = new LinkedList<>();
        for (DrawBitmap data : drawBitmapList) {
            if (data == null || data.bitmap == null || data.bitmap.isRecycled()) {
                list.add(null);
            } else {
                list.add(data.bitmap);
            }
        }
        return list;
    }

    /**
     * 设置兜底的高度
     */
    public void setScaleImageHeight(int scaleImageHeight) {
        this.scaleImageHeight = scaleImageHeight;
    }

    public void setOverSizeRate(float overSizeRate) {
        this.overSizeRate = overSizeRate;
    }

    public void setOnDrawLifeCallback(OnDrawLifeCallback onDrawLifeCallback) {
        this.onDrawLifeCallback = onDrawLifeCallback;
    }

    /**
     * 设置显示尺寸
     */
    public void setShowSize(int showWidth, int showHeight) {
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        // Auto-scroll is paused while the sizes change and resumed afterwards if it was running.
        boolean reScroll = isScrolling();//重置scrollY的状态
        if (reScroll) {
            stopScroll();
        }
        // Compared against the old viewHeight: with viewHeight 600, showHeight 800 and total 2000,
        // viewHeight becomes 800 and the callback reports 800. onViewHeightCallback fires only
        // when the value changed.
        boolean viewHeightbigger = showHeight > viewHeight;
        viewHeight = Math.min(scrollTotalHeight, showHeight);
        if (viewHeight > scrollTotalHeight || viewHeightbigger) {
            onViewHeightCallback();
        }
        if (reScroll) {
            startScroll();
        }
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

    public boolean isCanScrollDown() {
        // With total 3000, viewHeight 1000 and offset -1500, 1500 < 2000, so the view can still
        // scroll down.
        return Math.abs(scrollOffset) < Math.abs(scrollTotalHeight - viewHeight);
    }

    public float getScrollTotalHeight() {
        return scrollTotalHeight;
    }

    public void setScrollSpeed(int scrollSpeed) {
        // Converts a per-second speed to a per-frame step with integer division: 120 and a
        // frameDuration of 16 give 1920/1000 = 1. Results below 1 are raised to 1, so auto-scroll
        // always moves.
        int newSpeed = scrollSpeed * frameDuration / 1000;
        scrollUpdateSpeed = Math.max(newSpeed, 1);
    }

    public int getShowWidth() {
        return showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public float getOverSizeOffset() {
        // With showHeight 1000 and the default rate 0.75, the buffer is 750 px.
        return showHeight * overSizeRate;
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * 图片最多拿几个首屏前的小图
     */
    public void setMaxFirstThumbnail(int maxFirstThumbnail) {
        this.maxFirstThumbnail = maxFirstThumbnail;
    }

    /**
     * 是否已经第一波图片加载成功
     */
    public boolean isReadyed() {
        return hasReadyed;
    }

    /**
     * 重置状态
     */
    public void reset() {
        TVLog.i(TAG, "reset " + this);
        // Stops the scaler first; any scale result that still reaches the main thread is dropped
        // by isCurrentData, which returns false once drawBitmapList is cleared below.
        try {
            if (scaleService != null) {
                scaleService.shutdownNow();
                scaleService = null;
            }
        } catch (Throwable e) {
        }
        if (smoothAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
            // would otherwise restart auto-scroll.
            smoothAnimator.removeAllListeners();
            smoothAnimator.cancel();
            smoothAnimator = null;
        }
        stopDrawThread();
        hasReadyed = false;
        scrollOffset = 0;
        isScrolling = false;
        scrollTotalHeight = 0;
        viewHeight = 0;
        lastViewHeight = 0;
        isLoadMore = false;
        loadMoreSize = 0;
        drawBitmapList.clear();
        dataList.clear();
        // Schedules recycling of any entries already queued in recyclerBitmapList.
        postRecyclerBitmap();
    }

    /**
     * Only flips the flag; the movement happens in onFrameDrawFinish, one scrollUpdateSpeed step
     * per frame.
     */
    public void startScroll() {
        if (isScrolling) {
            return;
        }
        isScrolling = true;
    }

    public void stopScroll() {
        if (!isScrolling) {
            return;
        }
        isScrolling = false;
    }

    public void scrollByOffsetY(int offsetY) {
        // Cancelling fires onAnimationEnd, which may call startScroll; the check below then stops
        // it again, so a jump always leaves auto-scroll off.
        if (smoothAnimator != null && smoothAnimator.isRunning()) {
            smoothAnimator.cancel();
        }
        if (isScrolling) {
            stopScroll();
        }
        // Relative move: a negative offsetY shows lower content. With offset -100 and offsetY -50
        // the target is -150, clamped to the scroll range.
        int destOfferY = getScrollLimit(offsetY);
        updateScrollOffset(destOfferY);
    }

    public void smoothScroll(int offsetY, int duration, boolean linear) {
        boolean resumeScroll = false;
        if (isScrolling) {
            stopScroll();
            resumeScroll = true;
        }
        int destOfferY = getScrollLimit(offsetY);
        TVLog.i(TAG, "smoothScroll: " + scrollOffset + " " + destOfferY + " " + scrollTotalHeight);
        // A new animator is built only when none exists; onAnimationEnd clears the field. When one
        // is still there, only its start and end values are replaced, so the duration,
        // interpolator and resume flag from its creation stay in effect.
        if (smoothAnimator == null) {
            smoothAnimator = ValueAnimator.ofFloat(scrollOffset, destOfferY);
            smoothAnimator.setInterpolator(linear ? new LinearInterpolator() : new DecelerateInterpolator());
            smoothAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animation frames are ignored until the first images are ready.
                    if (hasReadyed) {
                        updateScrollOffset((float) animation.getAnimatedValue());
                    }
                }
            });
            final boolean finalResumeScroll = resumeScroll;
            smoothAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing the field lets the next smoothScroll build an animator with fresh
                    // settings.
                    smoothAnimator = null;
                    if (finalResumeScroll) {
                        startScroll();
                    }
                }
            });
            smoothAnimator.setDuration(duration);
        } else {
            smoothAnimator.setFloatValues(scrollOffset, destOfferY);
        }
        smoothAnimator.start();
    }

    public void smoothScroll(int offsetY) {
        smoothScroll(offsetY, 250, true);
    }

    /**
     * Clamps the target into [-(scrollTotalHeight - viewHeight), 0]: with total 3000, viewHeight
     * 1000, offset -1900 and offsetY -300, -2200 becomes -2000. A positive result becomes 0.
     */
    private int getScrollLimit(int offsetY) {
        int result = scrollOffset + offsetY;
        if (result > 0) {
            result = 0;
        } else {
            if (Math.abs(result) >= Math.abs(scrollTotalHeight - viewHeight)) {
                result = -(scrollTotalHeight - viewHeight);
            }
        }
        return result;
    }

    @Override
    protected void onDrawStart() {
        // Starts the recycling loop when drawing begins; the listener callbacks are posted so they
        // run on the main thread.
        postRecyclerBitmap();
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onDrawLifeCallback != null) {
                        onDrawLifeCallback.onDrawStart();
                    }
                }
            });
        }
    }

    @Override
    protected void onDrawFinish() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onDrawLifeCallback != null) {
                        onDrawLifeCallback.onDrawFinish();
                    }
                }
            });
        }
    }

    /**
     * Same clamp as getScrollLimit, applied to every animator frame and auto-scroll step; at the
     * bottom auto-scroll stays at the limit. The cast truncates toward zero, so -150.7 becomes
     * -150.
     */
    public synchronized void updateScrollOffset(float valueAnimator) {
        this.scrollOffset = (int) valueAnimator;
        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        } else {
            if (Math.abs(this.scrollOffset) >= Math.abs(scrollTotalHeight - viewHeight)) {
                this.scrollOffset = -(scrollTotalHeight - viewHeight);
            }
        }
    }

    private void postRecyclerBitmap() {
        if (mainHandler != null) {
            if (recyclerRunnable != null) {
                // Removing the old runnable first keeps a single 300 ms loop, which reschedules
                // itself only while isAlive() is true.
                mainHandler.removeCallbacks(recyclerRunnable);
            }
            recyclerRunnable = new Runnable() {
                @Override
                public void run() {
                    recyclerBitmap();
                    if (isAlive()) {
                        mainHandler.postDelayed(recyclerRunnable, 300);
                    }
                }
            };
            mainHandler.postDelayed(recyclerRunnable, 300);
        }
    }

    /**
     * Frees the bitmaps of entries already swapped out of drawBitmapList, then empties the queue.
     */
    private void recyclerBitmap() {
        if (recyclerBitmapList != null && !recyclerBitmapList.isEmpty()) {
            TVLog.i(TAG, "recyclerBitmap::" + recyclerBitmapList.size());
            for (DrawBitmap data : recyclerBitmapList) {
                if (data == null) {
                    continue;
                }
                try {
                    if (data.bitmap != null && !data.bitmap.isRecycled()) {
                        data.bitmap.recycle();
                    }
                } catch (Throwable t) {
                }
            }
            recyclerBitmapList.clear();
        }
    }

    @Override
    protected void onFrameDrawStart(Canvas canvas) {
        canvas.save();
        // Clears to white, then draws each laid-out entry at x 0 and its own y.
        canvas.drawColor(0xffffffff);

        if (drawBitmapList != null && !drawBitmapList.isEmpty()) {
            boolean finishDraw = false;
            for (DrawBitmap data : drawBitmapList) {
                // Entries not placed by the last layout keep Integer.MAX_VALUE. Released entries
                // are skipped because a snapshot taken before the swap may still hold them while
                // their bitmap is being recycled.
                if (data == null || data.scrollOffset == Integer.MAX_VALUE || data.releaseFlag) {
                    continue;
                }
                final Bitmap bitmap = data.bitmap;
                if (bitmap != null) {
                    try {
                        if (isSafe(bitmap)) {
                            canvas.drawBitmap(bitmap, 0, data.scrollOffset, paint);
                            finishDraw = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (finishDraw) {
                    break;
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onFrameDrawFinish() {
        // Auto-scroll advances by scrollUpdateSpeed per frame, clamped by updateScrollOffset.
        if (isScrolling) {
            int dstOffset = this.scrollOffset;
            updateScrollOffset(dstOffset - scrollUpdateSpeed);
        }
        int starY = this.scrollOffset;
        int firstItem = 0;
        boolean found = false;
        // Finds the first entry whose bottom reaches past the buffer above the top. Offset -2000,
        // heights 800 and buffer 750: entry 0 ends at -1200 < -750 and is skipped; entry 1 ends at
        // -400, so firstItem is 1 with starY -1200.
        for (int i = 0; i < drawBitmapList.size(); i++) {
            if (i < drawBitmapList.size()) {
                DrawBitmap drawBitmap = drawBitmapList.get(i);
                if (starY + drawBitmap.bitmapHeight < -getOverSizeOffset()) {
                    starY += drawBitmap.bitmapHeight;
                } else {
                    firstItem = i;
                    found = true;
                    break;
                }
            }
        }
        // 所有图片都已滚出可见范围时从头开始排布
        if (!found) {
            starY = 0;
        }
        int lastItem = firstItem;
        boolean stop = false;
        int zeroCount = 0;
        // Lays entries out top-down from firstItem. Entries with no URL, which is the state
        // onBitmapFail leaves, are skipped and take no space.
        for (int i = firstItem; i < drawBitmapList.size(); i++) {
            if (i < drawBitmapList.size()) {
                DrawBitmap drawBitmap = drawBitmapList.get(i);
                if (drawBitmap == null || TextUtils.isEmpty(drawBitmap.imageUrl)) {
                    continue;
                }
                drawBitmap.scrollOffset = starY;
                starY += drawBitmap.bitmapHeight;
                // An entry whose height is still unknown ends the layout, since nothing below it
                // can be placed.
                if (drawBitmap.bitmapHeight <= 0) {
                    zeroCount++;
                }
                if (!stop) {
                    lastItem = i;
                }
                // The entry that crosses the limit still becomes lastItem, so it gets loaded, but
                // it and every later entry are marked MAX_VALUE and not drawn. With showHeight
                // 1000 and buffer 750, an entry ending at 2000 crosses 1750.
                stop = zeroCount >= 1 || starY > showHeight + getOverSizeOffset();
                if (stop) {
                    drawBitmap.scrollOffset = Integer.MAX_VALUE;
                }
            }
        }
        // Entries more than two before firstItem are released; the rest up to lastItem are loaded
        // if missing. With firstItem 5, indexes 0 to 2 are released. The copy keeps the height, so
        // the total and layout do not shift, and its flags are fresh, so it reloads when scrolled
        // back into range.
        for (int i = 0; i < Math.min(drawBitmapList.size(), lastItem + 1); i++) {
            boolean recycler = i < Math.max(firstItem - 2, 0);
            if (i < drawBitmapList.size()) {
                DrawBitmap drawBitmap = drawBitmapList.get(i);
                if (recycler) {
                    if (drawBitmap != null && drawBitmap.bitmap != null) {
                        drawBitmap.releaseFlag = true;
                        drawBitmapList.set(i, drawBitmap.copy());
                        recyclerBitmapList.add(drawBitmap);
                    }
                } else {
                    if (drawBitmap != null && drawBitmap.bitmap == null) {
                        preparedBitmap(drawBitmap, false);
                    }
                }
            }
        }
        if (mainHandler != null) {
            // Posted every frame, but onViewHeightCallback reports only when viewHeight changed.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onViewHeightCallback();
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setDither(true);
    }

    private static boolean isSafe(Bitmap bitmap) {
        // Draw guard: a recycled or zero-sized bitmap is never passed to the canvas.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private void preparedBitmap(final DrawBitmap drawBitmap, final boolean lowImage) {
        // getBitmapFlag marks a load already requested, so repeated frames don't request the same
        // image again; onBitmapFail clears it.
        if (drawBitmap.getBitmapFlag || TextUtils.isEmpty(drawBitmap.imageUrl)) {
            return;
        }
        TVLog.i(TAG, "preparedBitmap " + drawBitmap.imageUrl + " " + lowImage);
        drawBitmap.getBitmapFlag = true;
        if (mainHandler != null) {
            // The load is posted to the main thread because preparedBitmap is also called from the
            // frame hook.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (lowImage && canShowLowImage(drawBitmap)) {
                        showLowImage(drawBitmap);
                    } else {
                        showHDImage(drawBitmap, false, drawBitmap.firstData ? Priority.HIGH : Priority.NORMAL);
                    }
                }
            });
        }
    }

    //缩略图最多拿几个首屏前的小图
    private boolean canShowLowImage(DrawBitmap drawBitmap) {
        if (drawBitmap == null || TextUtils.isEmpty(drawBitmap.imageUrl)) {
            return false;
        }
        // 已带尺寸后缀或 oss 处理参数的图片不取缩略图
        Pattern pattern = Pattern.compile("(_[0-9]*x[0-9]*.)");
        Matcher matcher = pattern.matcher(drawBitmap.imageUrl);
        if (matcher.find()) {
            return false;
        }
        if (drawBitmap.imageUrl.contains("x-oss-process")) {
            return false;
        }
        // Even a plain URL gets a thumbnail only within the first maxFirstThumbnail indexes.
        return drawBitmap.dataIndex < maxFirstThumbnail;
    }

    private void showLowImage(final DrawBitmap drawBitmap) {
        final String imgUrl = drawBitmap.imageUrl;
        String target = MemoryCacheSmartHandler.displayFactory(imgUrl, 100, 100, true);
        // When displayFactory returns the URL unchanged, the thumbnail step is skipped and the
        // full image loads at HIGH priority.
        if (imgUrl.equals(target)) {
            this.showHDImage(drawBitmap, false, Priority.HIGH);
            return;
        }
        TVImage.show(TVImage.Builder.withString(getContext(), target)
                .priority(Priority.HIGH)
                .size(100, 100)
                .diskCacheStrategy(-1)
                .decodeFormat(565), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable drawable) {
                super.onResourceReady(drawable);
                // Results for images no longer in the list, for example after reset, are dropped.
                if (!isCurrentData(imgUrl)) {
                    return;
                }
                // After the thumbnail is shown, the full image follows at LOW priority with
                // replace set, swapping in the sharper bitmap.
                if (drawBitmap.bitmap == null || drawBitmap.bitmap.isRecycled()) {
                    asyncScaleBitmap(drawable, new BitmapCallback() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            if (!isCurrentData(imgUrl)) {
                                return;
                            }
                            onBitmapReady(bitmap, drawBitmap);
                            showHDImage(drawBitmap, true, Priority.LOW);
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (!isCurrentData(imgUrl)) {
                    return;
                }
                showHDImage(drawBitmap, false, Priority.HIGH);
            }
        });
    }

    private void showHDImage(final DrawBitmap drawBitmap, final boolean replace, final Priority priority) {
        final String imageUrl = drawBitmap.imageUrl;
        final long startTime = System.currentTimeMillis();
        TVImage.show(TVImage.Builder.withString(getContext(), imageUrl)
                .priority(priority)
                .size(getWidth(), Math.max(scaleImageHeight, getWidth()))
                .diskCacheStrategy(-1)
                .decodeFormat(565), new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable drawable) {
                super.onResourceReady(drawable);
                if (!isCurrentData(imageUrl)) {
                    return;
                }
                // With 10 entries, only dataIndex 9 satisfies 9 > 8, so loading the last image
                // triggers a load-more check whether it succeeds or fails.
                onCheckLoadMoreAfterBitmap(drawBitmap);

                asyncScaleBitmap(drawable, new BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (!isCurrentData(imageUrl)) {
                            return;
                        }
                        // Replace only swaps the bitmap; height, total and callbacks were already
                        // handled by the thumbnail. Both are scaled to showWidth, so heights match
                        // when the aspect ratios agree.
                        if (replace) {
                            try {
                                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                    TVLog.i(TAG, "onResourceReady_time: ", System.currentTimeMillis() - startTime);
                                    drawBitmap.bitmap = bitmap;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            TVUltraSurfaceView.this.onBitmapReady(bitmap, drawBitmap);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (!isCurrentData(imageUrl)) {
                    return;
                }
                onCheckLoadMoreAfterBitmap(drawBitmap);
                TVLog.i(TAG, "onLoadFailed::" + imageUrl);
                onBitmapFail(drawBitmap);
            }
        });
    }

    private void onCheckLoadMoreAfterBitmap(DrawBitmap drawBitmap) {
        if (drawBitmap != null && drawBitmap.dataIndex > (drawBitmapList.size() - 2)) {
            checkLoadMore();
        }
    }

    private void asyncScaleBitmap(final BitmapDrawable bitmapDrawable, final BitmapCallback callback) {
        // With no usable source the callback runs at once, on the caller's thread.
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        final Bitmap bitmap = bitmapDrawable.getBitmap();
        final int bitmapTargetWidth = showWidth;
        // Keeps the aspect ratio at showWidth: width 1080 and a 500x1000 source give 2160.
        final int bitmapTargetHeight = (int) (1.0f * bitmapTargetWidth * bitmap.getHeight() / bitmap.getWidth());
        ExecutorService service = getScaleService();
        service.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                        bitmapTargetWidth, bitmapTargetHeight, true);
                // An unchanged size returns the loader's own bitmap, which the recycling pass must not free.
                final Bitmap scaleBitmap = scaled == bitmap ? bitmap.copy(bitmap.getConfig(), false) : scaled;
                if (mainHandler != null) {
                    // The result is handed back on the main thread, where all DrawBitmap fields
                    // are written.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(scaleBitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private void onBitmapReady(Bitmap bitmap, DrawBitmap drawBitmap) {
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // A height set earlier, by the thumbnail or kept by a copy, is not overwritten, so
            // reloading does not shift the layout.
            if (drawBitmap.bitmapHeight <= 0) {
                drawBitmap.bitmapHeight = bitmap.getHeight();
            }
            drawBitmap.bitmap = bitmap;
            calculateScrollTotal();
        }
        // Runs even for a null bitmap, so the ready and load-more checks still advance.
        onBitmapCallback();
    }

    private void onBitmapFail(DrawBitmap drawBitmap) {
        drawBitmap.getBitmapFlag = false;
        // A null URL makes layout skip the entry and isCurrentData stop matching it.
        drawBitmap.imageUrl = null;
        drawBitmap.bitmapHeight = 0;
        onBitmapCallback();
    }

    private void calculateScrollTotal() {
        int total = 0;
        // Unloaded entries count as 0, and released copies count with their kept height.
        for (DrawBitmap data : drawBitmapList) {
            if (data != null) {
                total += data.bitmapHeight;
            }
        }
        TVLog.i(TAG, "calculateScrollTotal::" + total);
        viewHeight = Math.min(total, showHeight);
        scrollTotalHeight = total;
    }

    private void onBitmapCallback() {
        if (drawBitmapList == null || drawBitmapList.size() <= 0) {
            return;
        }
        // allReceived stays true only while no entry holds a usable bitmap. firstReceive stays
        // true once every first-batch entry that still has a URL has a bitmap.
        boolean allReceived = true;
        boolean firstReceive = true;
        for (DrawBitmap data : drawBitmapList) {
            if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
                allReceived = false;
            }
            if (data != null && data.firstData && data.bitmap == null && !TextUtils.isEmpty(data.imageUrl)) {
                firstReceive = false;
            }
        }
        // Ready once the first batch is in or the content already fills the screen.
        if (firstReceive || scrollTotalHeight >= showHeight) {
            onFirstDataReady();
        }
        // Example: a first batch of three images totalling 900 px with showHeight 1000 both marks
        // the view ready and asks for more.
        if (allReceived) {
            checkLoadMore();
        } else if (firstReceive && scrollTotalHeight <= showHeight) {
            checkLoadMore();
        }
        TVLog.i(TAG, "onBitmapCallback::" + viewHeight + " " + showHeight + " " + scrollTotalHeight);
    }

    private void checkLoadMore() {
        // Each list size triggers one request: at size 10 the first call records 10 and asks, and
        // later calls do nothing until a new batch grows the list. The posted isLoadMore check
        // keeps requests from overlapping.
        if (loadMoreSize < drawBitmapList.size()) {
            loadMoreSize = drawBitmapList.size();
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadMore) {
                            isLoadMore = true;
                            TVLog.i(TAG, "checkLoadMore:: " + loadMoreSize + " - " + dataList.size());
                            if (onCallback != null) {
                                onCallback.loadMore();
                            }
                        }
                    }
                });
            }
        }
    }

    private void onViewHeightCallback() {
        if (lastViewHeight != viewHeight) {
            lastViewHeight = viewHeight;
            if (onCallback != null) {
                onCallback.onViewHeight(lastViewHeight);
            }
        }
    }

    private void onFirstDataReady() {
        if (!dataList.isEmpty()) {
            // Called on every qualifying callback, not only the first.
            startDrawThread();
        }
        if (!hasReadyed) {
            hasReadyed = true;
            TVLog.i(TAG, "onReady::" + scrollTotalHeight + " " + showHeight);
            if (mainHandler != null) {
                // onReady is delayed 100 ms and rechecks hasReadyed, so a reset in between
                // suppresses it.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasReadyed && onCallback != null) {
                            onCallback.onReady(viewHeight);
                        }
                    }
                }, 100);
            }
        }
    }

    private ExecutorService getScaleService() {
        if (scaleService == null) {
            // Two threads and an unbounded queue; core threads time out after 10 s idle.
            scaleService = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new AsyncNamedThreadFactory("UltraSurface"));
            ((ThreadPoolExecutor) scaleService).allowCoreThreadTimeOut(true);
        }
        return scaleService;
    }

    private boolean isCurrentData(String imageUrl) {
        if (drawBitmapList.isEmpty()) {
            return false;
        }
        boolean isCurrent = false;
        for (DrawBitmap drawBitmap : drawBitmapList) {
            // Matches a URL case-insensitively against any entry; with an empty list, as after
            // reset, nothing matches.
            if (imageUrl.equalsIgnoreCase(drawBitmap.imageUrl)) {
                isCurrent = true;
                break;
            }
        }
        return isCurrent;
    }

    /**
     * Per-image state: URL, scaled bitmap, its height, position, and layout y, where
     * Integer.MAX_VALUE means not placed.
     */
    private static class DrawBitmap {
        private String imageUrl;
        private Bitmap bitmap;
        private int bitmapHeight;
        private int dataIndex;
        private boolean firstData = false;
        private boolean getBitmapFlag = false;
        private boolean releaseFlag = false;
        private int scrollOffset = Integer.MAX_VALUE;

        public DrawBitmap(String imageUrl, int dataIndex) {
            this.imageUrl = imageUrl;
            this.dataIndex = dataIndex;
        }

        /**
         * Used when releasing: same URL, index and height, but no bitmap, with fresh flags and
         * firstData false, so a reload uses NORMAL priority and no thumbnail.
         */
        public DrawBitmap copy() {
            DrawBitmap newBitmap = new DrawBitmap(imageUrl, this.dataIndex);
            newBitmap.bitmapHeight = this.bitmapHeight;
            newBitmap.scrollOffset = Integer.MAX_VALUE;
            return newBitmap;
        }
    }

    public interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }

    public interface OnCallback {
        /**
         * 设置兜底图片
         */
        List<String> getDefaultImage();

        /**
         * 加载更多
         */
        void loadMore();

        /**
         * 第一屏图片加载完成
         */
        void onReady(int scrollHeight);

        /**
         * 当前view的高度
         */
        void onViewHeight(int scrollHeight);
    }

    public interface OnDrawLifeCallback {
        void onDrawStart();

        void onDrawFinish();
    }
}
