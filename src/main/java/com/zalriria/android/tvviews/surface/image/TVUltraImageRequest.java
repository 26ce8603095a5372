/*
 * Splits a list of image URLs into pages of three and fetches one page at a time on a single
 * background thread through TVUltraAsyncCallback. Results are posted to the main thread and passed
 * to the caller's callback with the page index they came from. isRequesting blocks another
 * doRequest until the first result of the current page is handled. A page that yields no tiles
 * moves on to the next page, and cancel stops the background work and drops any posts still
 * queued.
 */
package com.zalriria.android.tvviews.surface.image;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TVUltraImageRequest {
    private String reqKey = "";
    /**
     * 要显示的原始大图list
     */
    private List<String> originImageList;
    /**
     * 当前页
     */
    private int page;
    /**
     * 每页最大数量
     */
    private int pageSize = 3;
    /**
     * 当前view宽度, default=326dp
     */
    private int viewWidth = ViewsUtil.getDimen(R.dimen.values_dp_326);
    /**
     * 分屏的最大高度
     */
    private int splitMaxHeight = 500;

    private Future future;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every page runs on this one worker thread, so a new page waits behind any work still queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private TVUltraAsyncCallback detailAsyncCallback;
    private boolean isRequesting = false;

    private OnResultCallback onResultCallback;

    public TVUltraImageRequest(String reqKey, List<String> imageList, OnResultCallback onResultCallback) {
        this.reqKey = reqKey;
        this.originImageList = imageList;
        this.page = 0;
        this.pageSize = 3;
        this.onResultCallback = onResultCallback;
    }

    /**
     * Applies from the next doRequest on. A request already running keeps the values it was built
     * with.
     */
    public void setViewConfig(int viewWidth, int splitMaxHeight) {
        this.viewWidth = viewWidth;
        this.splitMaxHeight = splitMaxHeight;
    }

    /**
     * future.cancel(true) interrupts the worker, and removeCallbacksAndMessages(null) drops every
     * pending main-thread post. After this, neither a result nor an automatic next-page request
     * runs.
     */
    public void cancel() {
        if (detailAsyncCallback != null) {
            detailAsyncCallback.cancel();
        }
        try {
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {

        } finally {
            future = null;
            detailAsyncCallback = null;
            mainHandler.removeCallbacksAndMessages(null);
            isRequesting = false;
        }
    }

    /**
     * 从头开始获取大图数据
     */
    public void getDetailPicData() {
        page = 0;
        // Any request still running is cancelled, so doRequest below starts a new one.
        cancel();
        doRequest();
    }

    /**
     * 获取下一页大图数据
     */
    public void getNextDetailPicData() {
        // The page advances even when doRequest then returns early because a request is still
        // running.
        page ++;
        doRequest();
    }


    /**
     * 是否所有资源全部请求了
     * @return
     */
    public boolean isRequestAll() {
        // With 7 images, page 1 gives 6 < 7, so more remain. Page 2 gives 9 >= 7, so all are
        // requested.
        if (originImageList == null || originImageList.isEmpty()) {
            return true;
        }
        return (page + 1) * pageSize >= originImageList.size();
    }

    public boolean isRequesting() {
        return isRequesting;
    }


    /**
     * 在后台线程请求当前页的大图数据
     */
    private void doRequest() {
        if (originImageList == null || originImageList.isEmpty() || isRequesting) {
            return;
        }
        // Page wraps by page count. With 7 images there are 3 pages, so page 3 maps back to page 0.
        int pageCount = (originImageList.size() + pageSize - 1) / pageSize;
        final int realPage = page % pageCount;
        int start = realPage * pageSize;
        int end = Math.min(start + pageSize, originImageList.size());
        if (start >= end) {
            return;
        }
        final String TAG = "PicDetailImageRequest";
        TVLog.i(TAG, "doRequest: realPage = " + realPage + ", start = " + start + ", end = " + end);
        isRequesting = true;
        // subList is a view of the caller's list, so that list must not change structurally while
        // the page is processed.
        List<String> dImageList = originImageList.subList(start, end);
        detailAsyncCallback = new TVUltraAsyncCallback(viewWidth,splitMaxHeight,reqKey,dImageList, new TVUltraAsyncCallback.OnResultCallback() {
            @Override
            public void onResult(final List<TVUltraImage> images) {
                //抛到主线程
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each image of the page posts its own result, so this can run several
                            // times for one page. isRequesting is already false after the first.
                            if (onResultCallback != null) {
                                onResultCallback.onResult(realPage, images);
                            }
                            isRequesting = false;
                        }
                    });
                }
            }

            @Override
            public void onResultMore() {
                //返回为空，抛到主线程
                if (mainHandler != null) {
                    // A page with no tiles requests the next one, which wraps back to page 0 after
                    // the last page.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //再次请求
                            isRequesting = false;
                            getNextDetailPicData();
                        }
                    });
                }
            }
        });
        if (executor != null) {
            future = executor.submit(detailAsyncCallback);
        }
    }

    public interface OnResultCallback {
        void onResult(int page, List<TVUltraImage> images);
    }
}
