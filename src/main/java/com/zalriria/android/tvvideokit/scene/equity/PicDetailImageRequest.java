/*
 * Pages through a list of source image URLs three at a time, hands each page slice to a
 * PicDetailAsyncCallback run under the EquityDetail tag, and forwards its part lists, tagged with
 * the current page, to the caller. getDetailPicData restarts at page 0 and getNextDetailPicData
 * moves on one page. isRequesting blocks a new page until the running one delivers its first
 * result or reports that it produced nothing, in which case the next page is requested
 * automatically. An empty list or a page past the end is answered synchronously with an empty
 * list.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class PicDetailImageRequest {

    public interface OnResultCallback{
        void onResult(int nextPage, List<PicDetailImage> list);
    }

    private PicDetailAsyncCallback detailAsyncCallback;

    private List<String> originImageList;
    private String reqKey = "";
    private int pageSize = 3;
    private int page;
    /**
     * Read from resources when the object is constructed; setViewConfig replaces it together with
     * splitMaxHeight.
     */
    private int viewWidth = ViewsUtil.getDimen(R.dimen.values_dp_326);
    private int splitMaxHeight = 500;
    private OnResultCallback onResultCallback;
    private boolean isRequesting = false;

    public  void setViewConfig(int viewWidth, int splitMaxHeight) {
        this.viewWidth = viewWidth;
        this.splitMaxHeight = splitMaxHeight;
    }

    public PicDetailImageRequest(String reqKey, List<String> orgList, OnResultCallback onResultCallback) {
        this.reqKey = reqKey;
        this.originImageList = orgList;
        this.page = 0;
        this.pageSize = 3;
        this.onResultCallback = onResultCallback;
    }

    public void cancel() {
        if(detailAsyncCallback != null) {
            detailAsyncCallback.cancel();
        }
        // Purges using the same tag that doRequest passes to runAsync.
        AsyncUtil.get().purge("EquityDetail");
    }

    public void getDetailPicData() {
        page = 0;
        if(detailAsyncCallback != null) {
            detailAsyncCallback.cancel();
        }
        doRequest();
    }

    public void getNextDetailPicData() {
        ++page;
        doRequest();
    }

    /**
     * Example with 7 URLs: page 1 checks 6 >= 7, which is false, and page 2 checks 9 >= 7, which
     * is true.
     */
    public boolean isRequestAll() {
        return originImageList == null || originImageList.isEmpty() || (page + 1) * pageSize >= originImageList.size();
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    private void doRequest() {
        // With no key, or past the last page, an empty result tells the caller that nothing more
        // comes.
        if(originImageList == null || originImageList.isEmpty()) {
            if(onResultCallback != null) {
                onResultCallback.onResult(page, new ArrayList<PicDetailImage>());
            }
            return;
        }
        if(isRequesting) {
            return;
        }
        // Example with 7 URLs: page 0 covers indices 0-3, page 1 covers 3-6 and page 2 covers 6-7,
        // while page 3 gives start 9 >= end 7 and is answered with an empty list.
        int start = page * pageSize;
        int end = Math.min((start + pageSize), originImageList.size());
        if(start >= end) {
            if(onResultCallback != null) {
                onResultCallback.onResult(page, new ArrayList<PicDetailImage>());
            }
            return;
        }

        isRequesting = true;
        // subList is a view backed by originImageList, so that list must not be structurally
        // changed while the task runs.
        List<String> list = originImageList.subList(start, end);
        detailAsyncCallback = new PicDetailAsyncCallback(viewWidth,splitMaxHeight,reqKey,list,
                new PicDetailAsyncCallback.OnResultCallback() {
                    @Override
                    public void onResult(List<PicDetailImage> list) {
                        if(onResultCallback != null) {
                            // page is read when each result arrives, not when the request began.
                            // isRequesting clears after the first image's parts, while later
                            // images of the same slice may still arrive.
                            onResultCallback.onResult(page, list);
                        }
                        isRequesting = false;
                    }

                    @Override
                    public void onResultMore() {
                        isRequesting = false;
                        // A slice that yields no parts moves straight on to the next page,
                        // repeating until a page yields parts or the range runs out and an empty
                        // result is delivered.
                        getNextDetailPicData();
                    }
                });
        AsyncUtil.get().runAsync("EquityDetail", detailAsyncCallback);
    }

}
