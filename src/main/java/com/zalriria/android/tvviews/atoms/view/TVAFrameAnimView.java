/*
 * Plays a frame-by-frame animation from images packed in a zip archive. renderSelfAttr reads
 * timing settings and passes the path to checkDownloadPath, which downloads the zip through TVANet
 * and unpacks its images beside the download, reusing an already unpacked folder. It then fills
 * imageList with the sorted image paths and calls onFrameDataReady, which starts playback when
 * autoplay is set. Each tick of a Runnable on the main-looper Handler shows the head of
 * cacheBitmapList if it has been decoded, recycles the previous frame and queues one more frame
 * for background decoding, scaled to the view size. onCreate must come first, because
 * renderSelfAttr and the other lifecycle calls return early while lifeData is null.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TVAFrameAnimView extends View implements ITVALife<TVAState<TVAAttr>>, ITVARender {

    private static final String TAG = "TVAFrameAnimView";
    /**
     * Cache size used when setDrawBitmapFrameCacheSize gets zero or a negative value.
     */
    private static final int DEFAULT_MAX_FRAME_SIZE = 10;

    private TVALifeData lifeData;

    private Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect drawRect = null;

    private OnCallback onCallback;
    /**
     * Compared in checkDownloadPath to skip a second download of the same URL, and sent with stall
     * reports.
     */
    private String lastShowPath = "";
    /**
     * Absolute image paths in lexicographic order; currentIndex and startIndex index into this
     * list.
     */
    private List<String> imageList = new LinkedList<>();

    /**
     * drawBitmap is the frame on screen and is recycled when replaced. cacheBitmap is the first
     * decoded bitmap, reused as inBitmap by later decodes until stopAnim clears it.
     */
    private Bitmap drawBitmap = null;
    private Bitmap cacheBitmap = null;
    private int cacheMaxSize = DEFAULT_MAX_FRAME_SIZE;
    /**
     * FIFO of frames queued ahead of the current frame; the head is shown once its bitmap is
     * decoded.
     */
    private LinkedList<DrawBitmapInfo> cacheBitmapList = new LinkedList<>();

    private Handler animHandler = new Handler(Looper.getMainLooper());
    private Runnable animRunnable;
    private int repeatNum = 0;

    private int startIndex = 0;
    /**
     * A negative value loops forever. Both 0 and 1 play one pass, and N > 1 plays N passes.
     */
    private int repeatCount = -1;
    private boolean isAutoPlay = false;
    private int currentIndex = 0;
    private long animDuration = 100;
    private long animStartDelay = 0;

    /**
     * frequency counts ticks in a row whose head frame was not ready, and frequencyTime adds up
     * the milliseconds of those ticks.
     */
    private int frequency = 0;
    private long frequencyTime = 0;
    private long lastTrackTime = 0;

    public TVAFrameAnimView(Context context) {
        super(context);
    }

    public TVAFrameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVAFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public void setDrawBitmapFrameCacheSize(int cacheMaxSize) {
        if (cacheMaxSize <= 0) {
            this.cacheMaxSize = DEFAULT_MAX_FRAME_SIZE;
        } else {
            this.cacheMaxSize = cacheMaxSize;
        }
    }

    @Override
    public void onCreate(TVAState<TVAAttr> state) {
        if (lifeData == null) {
            lifeData = new TVALifeData(this);
        }
        lifeData.onCreate(state);
    }

    @Override
    public void onShow() {
        if (lifeData == null) {
            return;
        }
        lifeData.onShow();
    }

    @Override
    public void onStateChanged(int stateCode) {
        if (lifeData == null) {
            return;
        }
        lifeData.onStateChanged(stateCode);
    }

    @Override
    public TVAState<TVAAttr> getData() {
        return lifeData == null ? null : lifeData.getData();
    }

    /**
     * Beyond stopping, this clears the frame list and drops lifeData, so every later lifecycle
     * call and renderSelfAttr does nothing until onCreate runs again.
     */
    @Override
    public void onDestroy() {
        if (lifeData == null) {
            return;
        }
        stopAnim();
        this.imageList.clear();
        lifeData.onDestroy();
        lifeData = null;
        cacheBitmapList.clear();
        cacheBitmap = null;
        drawBitmap = null;
        currentIndex = 0;
        postInvalidate();
    }

    /**
     * Unlike onDestroy, this keeps imageList and lifeData, so startAnim can replay without
     * downloading again.
     */
    public void onCancelAnim() {
        stopAnim();
        cacheBitmapList.clear();
        cacheBitmap = null;
        drawBitmap = null;
        currentIndex = 0;
        postInvalidate();
    }

    @Override
    public void renderSelfAttr(TVAAttr attr) {
        if (this.lifeData == null) {
            return;
        }
        if (!(attr instanceof TVAFrameAnimViewAttr)) {
            return;
        }
        TVAFrameAnimViewAttr animViewAttr = (TVAFrameAnimViewAttr) attr;

        if (TextUtils.isEmpty(animViewAttr.getPath())) {
            return;
        }
        // Frame interval in ms is 1000 divided by fps, truncated: 20 fps gives 50, and 30 fps
        // gives 33.
        animDuration = (long) (1000 / (double) ViewsUtil.parseInt(animViewAttr.getFps(), 20));
        repeatCount = ViewsUtil.parseInt(animViewAttr.getRepeatCount(), -1);
        startIndex = ViewsUtil.parseInt(animViewAttr.getProgress(), 0);
        isAutoPlay = "true".equalsIgnoreCase(animViewAttr.getAutoPlay());
        animStartDelay = ViewsUtil.parseInt(animViewAttr.getStartDelay(), 0);
        // Must run before lastShowPath is updated, since checkDownloadPath compares the new URL
        // with the previous one.
        checkDownloadPath(animViewAttr.getPath());
        lastShowPath = animViewAttr.getPath();
    }

    /**
     * True from startAnim until stopAnim clears the runnable.
     */
    public boolean isAnim() {
        return animRunnable != null;
    }

    private void onFrameDataReady() {
        if (imageList.isEmpty()) {
            stopAnim();
        }
        if (isAutoPlay) {
            startAnim(startIndex);
        }
    }

    /**
     * onAnimEnd(false) fires only if a runnable was set. Clearing cacheBitmap makes the next
     * decode allocate a new reuse bitmap.
     */
    public void stopAnim() {
        if (animRunnable != null) {
            animHandler.removeCallbacks(animRunnable);
            if (this.onCallback != null) {
                this.onCallback.onAnimEnd(false);
            }
        }
        cacheBitmap = null;
        animRunnable = null;
    }

    public void startAnim() {
        startAnim(0);
    }

    /**
     * Stops any running loop first, so only one runnable is ever scheduled. The first tick waits
     * animStartDelay.
     */
    public void startAnim(int startIndex) {
        stopAnim();
        this.currentIndex = startIndex;
        repeatNum = 0;
        animRunnable = new Runnable() {
            @Override
            public void run() {
                // Waits for layout, retrying every frame interval, because frames are scaled to
                // drawRect and checkBitmapCache does nothing without it.
                if (drawRect == null || drawRect.width() == 0 || drawRect.height() == 0) {
                    animHandler.postDelayed(this, animDuration);
                    return;
                }

                DrawBitmapInfo info = null;
                try {
                    if (!cacheBitmapList.isEmpty()) {
                        info = cacheBitmapList.getFirst();
                    }
                    // The head frame is shown only once decoded; otherwise this tick repeats the
                    // last frame and counts as a stall.
                    if (info != null && info.canDraw()) {
                        if (info != null && info.canDraw()) {
                            frequency = 0;
                            frequencyTime = 0;
                            // 释放上一帧内存
                            try {
                                if (drawBitmap != null) {
                                    // Each shown frame is its own scaled bitmap, held only by this
                                    // view, so the previous one is freed.
                                    drawBitmap.recycle();
                                }
                            } catch (Throwable ingoreError) {
                            }
                            drawBitmap = info.bitmap;
                            cacheBitmapList.pop();
                            postInvalidate();
                        }
                    } else {
                        // Stalls at index 0 are not counted, since the cache starts empty and the
                        // first frame is never ready yet.
                        if (currentIndex > 0) {
                            frequency++;
                            // lastTrackTime is zero only before the first tick ever, so the first
                            // stall counts one frame interval.
                            if (lastTrackTime == 0) {
                                frequencyTime = animDuration;
                            } else {
                                frequencyTime += System.currentTimeMillis() - lastTrackTime;
                            }
                            trackFrequency();
                        }
                    }
                    lastTrackTime = System.currentTimeMillis();
                    // Adds at most one frame per tick, so the cache grows by one frame each tick
                    // until it reaches cacheMaxSize.
                    checkBitmapCache();
                    currentIndex = currentIndex + 1;
                    // With 10 frames and repeatCount 2, the tick after index 9 makes currentIndex
                    // 10 and repeatNum 1, so playback wraps to 0. At the end of the second pass
                    // repeatNum becomes 2, onAnimEnd(true) fires, and nothing is reposted.
                    if (currentIndex >= imageList.size()) {
                        if (repeatCount == 0) {
                            // 不重复播放
                        } else {
                            repeatNum++;
                            if (repeatCount > 0 && repeatCount <= repeatNum) {
                                // 不播放了
                                if (onCallback != null) {
                                    onCallback.onAnimEnd(true);
                                }
                                return;
                            } else {
                                // 继续循环
                                currentIndex = currentIndex % imageList.size();
                            }
                        }
                    }
                    if (onCallback != null) {
                        onCallback.onAnimProgress(currentIndex);
                    }
                } catch (Throwable ignore) {
                }
                if (currentIndex < imageList.size()) {
                    // Each wrap to frame 0 waits animStartDelay again: 50 ms frames with a 500 ms
                    // delay give 550 ms before a loop restarts.
                    animHandler.postDelayed(this, animDuration + (currentIndex == 0 ? animStartDelay : 0));
                } else if (onCallback != null) {
                    onCallback.onAnimEnd(true);
                }
            }
        };
        animHandler.postDelayed(animRunnable, animStartDelay);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Frames are decoded at this size, and onDraw stretches each one over it.
        this.drawRect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBitmap != null) {
            // A null source rect draws the whole bitmap, scaled into drawRect.
            canvas.drawBitmap(drawBitmap, null, drawRect, drawPaint);
        }
    }
    /**
     * Reports once on the fourth stall in a row, with the stall count and the time spent, then
     * resets both counters so the next report needs four more stalls.
     */
    private void trackFrequency() {
        if (frequency > 3) {
            TVLog.reportProfiler(TVLogSLSBuilder.build(getContext())
                    .withScene("VIEW", "Stuck_TVAFrameAnimView").withSceneData("path", lastShowPath).withScene("frequency", String.valueOf(frequency))
                    .withScene("frequency_time", String.valueOf(frequencyTime)));
            frequency = 0;
            frequencyTime = 0;
        }
    }

    private void checkBitmapCache() {
        if (drawRect == null) {
            return;
        }
        if (cacheBitmapList.size() < cacheMaxSize) {
            DrawBitmapInfo info = new DrawBitmapInfo();
            // The next frame to queue is currentIndex plus the number already queued: at index 3
            // with 2 queued, frame 5 is queued.
            int cacheItemIndex = currentIndex + cacheBitmapList.size();
            if (cacheItemIndex < imageList.size()) {
                info.path = imageList.get(cacheItemIndex);
                cacheBitmapList.add(info);
                getBitmapData(info);
            }
        }
    }

    /**
     * The view size is captured when the request is made. onResult only stores the bitmap, and the
     * animation runnable picks it up on a later tick once canDraw is true.
     */
    private void getBitmapData(final DrawBitmapInfo bitmapInfo) {
        if (drawRect == null) {
            return;
        }
        final int bitmapTargetWidth = drawRect.width();
        final int bitmapTargetHeight = drawRect.height();
        AsyncViewUtil.get().runAsync(new AsyncCallback<Bitmap>() {
            @Override
            public Bitmap onBackground() {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(bitmapInfo.path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                Bitmap targetBitmap;
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // inBitmap reuse requires a mutable bitmap. The decode goes into the shared
                    // reuse buffer, and a scaled copy is returned so the shown frame does not
                    // change when the buffer is overwritten.
                    opt.inMutable = true;
                    opt.inScaled = true;
                    if (cacheBitmap != null) {
                        opt.inBitmap = cacheBitmap;
                    }
                    Bitmap _bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                    if (cacheBitmap == null) {
                        cacheBitmap = _bitmap;
                    }
                    targetBitmap = Bitmap.createScaledBitmap(_bitmap, bitmapTargetWidth, bitmapTargetHeight, true);
                } catch (Exception e) {
                    try {
                        inputStream.close();
                    } catch (Throwable ignore) {
                    }
                    e.printStackTrace();
                    return null;
                } catch (Error e) {
                    try {
                        inputStream.close();
                    } catch (Throwable ignore) {
                    }
                    throw e;
                }
                try {
                    inputStream.close();
                    return targetBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                bitmapInfo.bitmap = bitmap;
            }
        });
    }

    /**
     * Only URLs containing ".zip" are handled. The same URL with frames already loaded skips the
     * download and goes straight to onFrameDataReady. On a download error nothing is started and
     * the list stays empty.
     */
    public void checkDownloadPath(final String url) {
        if (!url.contains(".zip")) {
            return;
        }
        // 下载
        if (url.equalsIgnoreCase(lastShowPath) && !this.imageList.isEmpty()) {
            onFrameDataReady();
            return;
        }
        this.imageList.clear();
        TVANet.getInstance().request(DownloadRequest.createDownload(url)
                .setCallback(new IDownloadCallback() {
                    @Override
                    public void onCompleted(DownloadRequest request) {
                        final String savePath = request.getSavePath();
                        File saveFile = new File(savePath);
                        // Unpacks into the folder lottie/<name without ".zip"> beside the
                        // download: /cache/a.zip unpacks to /cache/lottie/a/.
                        File unzipRootDir = new File(saveFile.getParent() + "/lottie/");
                        String fileName = saveFile.getName();
                        final File localUnzipDir = new File(unzipRootDir, fileName.replace(".zip", "") + "/");
                        // An existing folder is used as is, without extracting again.
                        if (localUnzipDir.exists()) {
                            List<String> pathList = traverseFolder(localUnzipDir);
                            if (pathList != null) {
                                imageList.addAll(pathList);
                            }
                            onFrameDataReady();
                            return;
                        }
                        AsyncViewUtil.get().runAsync(new AsyncCallback<List<String>>() {
                            @Override
                            public List<String> onBackground() {
                                try {
                                    if (!localUnzipDir.exists()) {
                                        localUnzipDir.mkdirs();
                                    }
                                    unZipFolder(savePath, localUnzipDir.getAbsolutePath());
                                    return traverseFolder(localUnzipDir);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Removes a partly extracted folder, so the next completion
                                    // extracts again rather than reusing incomplete frames.
                                    deleteRecursively(localUnzipDir);
                                }
                                return null;
                            }

                            @Override
                            public void onResult(List<String> result) {
                                if (result != null) {
                                    imageList.addAll(result);
                                }
                                onFrameDataReady();
                            }
                        });
                    }

                    @Override
                    public void onError(DownloadRequest request, String errorMessage) {
                    }

                    @Override
                    public void onProgress(DownloadRequest request, long completed, long total) {
                    }
                }));
    }

    /**
     * Deletes children first, because File.delete fails on a directory that is not empty.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Writes only image entries and creates directory entries. It skips __MACOSX and dot-prefixed
     * names and any entry whose canonical path falls outside outputFolder. Both streams are closed
     * in the finally block.
     */
    public void unZipFolder(String zipFilePath, String outputFolder) throws Exception {
        FileInputStream inputStream = new FileInputStream(zipFilePath);
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        try {
            // The trailing separator keeps a sibling such as "out2" from passing the prefix check
            // for "out".
            String outputCanonicalPath = new File(outputFolder).getCanonicalPath() + File.separator;
            ZipEntry zEntry;
            while ((zEntry = zipStream.getNextEntry()) != null) {
                String fileName = zEntry.getName();
                if (fileName.startsWith("__MACOSX") || fileName.startsWith(".")) {
                    continue;
                }
                // 跳过会解压到目标目录之外的条目
                if (!new File(outputFolder, fileName).getCanonicalPath().startsWith(outputCanonicalPath)) {
                    continue;
                }
                if (zEntry.isDirectory()) {
                    // Drops the trailing "/" of a directory entry name.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(outputFolder + File.separator + fileName);
                    folder.mkdirs();
                } else {
                    if (isImage(fileName)) {
                        File file = new File(outputFolder + File.separator + fileName);
                        if (!file.exists()) {
                            Log.e("unzip", "Create the file:" + outputFolder + File.separator + fileName);
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            byte[] buffer = new byte[4096];
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive.
                            while ((len = zipStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                    }
                }
            }
        } finally {
            zipStream.close();
            inputStream.close();
        }
    }

    /**
     * BFS 遍历文件夹
     */
    public List<String> traverseFolder(File rootFile) {
        Queue<File> queue = new ArrayDeque<>();
        queue.add(rootFile);
        List<String> arrayList = new ArrayList<>();
        while (!queue.isEmpty()) {
            File parentFile = queue.poll();
            File[] files = parentFile.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    queue.offer(file);
                } else {
                    if (isImage(file.getName())) {
                        arrayList.add(file.getAbsolutePath());
                    }
                }
            }
        }
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        return arrayList;
    }

    /**
     * The suffix match is case-sensitive, so ".PNG" is not treated as an image.
     */
    private boolean isImage(String fileName) {
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
    }

    /**
     * path is set when the frame is queued, and bitmap is set when its decode returns; bitmap
     * stays null if the decode failed.
     */
    public static class DrawBitmapInfo {

        private String path;

        private Bitmap bitmap;

        public boolean canDraw() {
            return bitmap != null && !bitmap.isRecycled();
        }
    }

    /**
     * onAnimEnd gets false when stopAnim interrupts a scheduled loop and true at the natural end.
     * onAnimProgress gets the index after it has advanced.
     */
    public interface OnCallback {
        void onAnimStart();

        void onAnimEnd(boolean isClearMode);

        void onAnimProgress(int index);
    }
}
