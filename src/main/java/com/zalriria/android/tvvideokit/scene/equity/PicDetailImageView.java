/*
 * Shows an item's detail images in a scrolling surface and sizes itself to match that surface.
 * Requests go through a PicDetailImageRequest tied to the current item id. A result for another
 * id, or a result holding any image with a different key, is dropped, and an empty result can fall
 * back to the main image from the outer callback. The inner surface view reports its height and
 * readiness back here, which resizes this view, notifies the height callback and makes the view
 * visible once ready. Page show and hide calls pause and resume scrolling, and they hold back
 * readiness handling until the page is visible again.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvmeson.device.TVDevice;

import java.util.Arrays;
import java.util.List;

/**
 * A FrameLayout holding one PicDetailSurfaceView that fills it, and it stays GONE until the
 * surface reports readiness while the page is shown.
 */
public class PicDetailImageView extends FrameLayout {

    private PicDetailSurfaceView picDetailSurfaceView;
    private PicDetailImageRequest detailImageRequest;
    private PicDetailSurfaceView.OnCallback onCallback;
    private OnFocusViewHeightCallback onFocusViewHeightCallback;
    private String currentItemId;
    private boolean isPageShow = true; //当前页面展示

    /**
     * Whether scrolling was running when the page was last hidden, so that showing the page again
     * can restart it.
     */
    private boolean lastScrolling = false;

    /**
     * Last height applied, so a repeated height is skipped: onViewHeight(600) followed by
     * onReady(600) resizes this view and notifies the height callback only once.
     */
    private int lastViewHeight = 0;

    /**
     * Height from the latest readiness report, kept so togglePageStatus can replay handleReady
     * after the page returns.
     */
    private int readyViewHeight = 0;

    public PicDetailImageView(Context context) {
        super(context);
        init();
    }

    public PicDetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicDetailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PicDetailImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setShowSize(int width, int height) {
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.setShowSize(width, height);
        }
    }

    //设置聚焦容器的高度回调
    public void setOnFocusViewHeightCallback(OnFocusViewHeightCallback onFocusViewHeightCallback) {
        this.onFocusViewHeightCallback = onFocusViewHeightCallback;
    }

    /**
     * On hide, records whether scrolling was running and then stops it. On show, replays readiness
     * the surface reached while hidden (ready, but this view not yet VISIBLE) and restarts
     * scrolling if it was running before.
     */
    public void togglePageStatus(boolean show) {
        this.isPageShow = show;
        if (show) {
            changeSurfaceViewShow(true);
            if (isReady() && getVisibility() != VISIBLE) {
                handleReady(readyViewHeight);
            }
            if (lastScrolling) {
                startScroll();
            }
        } else {
            lastScrolling = isScrolling();
            stopScroll();
            changeSurfaceViewShow(false);
        }
    }

    /**
     * 获取数据源数据，链式加载
     * @param width 展示区域的宽度
     * @param height 展示区域的高度
     * @param finalTMID 商品ID
     * @param keyList 查询接口所需的详情图的key值
     */
    public void getPicDetailData(int width, int height, final String finalTMID, List<String> keyList) {
        // Set before the request starts so the callback below can tell whether its result still
        // belongs to the item on screen; reset sets it to null, so every pending result then fails
        // the id check.
        this.currentItemId = finalTMID;
        // Only one request is live at a time, so starting a new item cancels the old one.
        if (detailImageRequest != null) {
            detailImageRequest.cancel();
        }
        detailImageRequest = new PicDetailImageRequest(finalTMID, keyList, new PicDetailImageRequest.OnResultCallback() {
            @Override
            public void onResult(int code, List<PicDetailImage> picDetailImageList) {
                //这里只处理当前的图片
                if (!finalTMID.equalsIgnoreCase(currentItemId)) {
                    // A result for an item other than the current one is dropped, for example
                    // after the user has moved on or after reset.
                    return;
                }

                if (picDetailImageList == null || picDetailImageList.isEmpty()) {
                    // An empty result falls back to the main image only while no detail image
                    // has been shown.
                    if (isEmptyData() && onCallback != null) {
                        //无数据，直接用主图
                        String url = onCallback.getDefaultImage();
                        // A null or empty main image URL adds nothing, so the view keeps no data.
                        if (!TextUtils.isEmpty(url)) {
                            picDetailImageList = Arrays.asList(new PicDetailImage(finalTMID, url));
                            addDataList(picDetailImageList);
                        }
                    }
                    return;
                }

                // Every image must carry the requested item id as its key, and a single mismatch
                // discards the whole list rather than adding part of it.
                for (PicDetailImage image : picDetailImageList) {
                    if (!finalTMID.equals(image.getKey())) {
                        return;
                    }
                }
                PicDetailImageView.this.addDataList(picDetailImageList);
            }
        });
        detailImageRequest.setViewConfig(width, height);
        detailImageRequest.getDetailPicData();
    }

    //加载更多
    public void getNextDetailPicData() {
        // Loads the next page only while more pages remain and no request is in flight, so
        // repeated loadMore signals from the surface do not stack requests.
        if (detailImageRequest != null && !detailImageRequest.isRequestAll() && !detailImageRequest.isRequesting()) {
            detailImageRequest.getNextDetailPicData();
        }
    }

    public boolean isReady() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isReady();
    }

    public void startScroll() {
        // Scrolling starts only on devices that report support for item detail scrolling, and
        // stopScroll has no such check.
        if (TVDevice.getInstance().isSupportItemDetailScroll(getContext())) {
            if (picDetailSurfaceView != null) {
                picDetailSurfaceView.startScroll();
            }
        }
    }

    public void stopScroll() {
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.stopScroll();
        }
    }

    public void smoothScroll(int offset) {
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.smoothScroll(offset);
        }
    }

    public void setCornerRadius(int radius) {
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.setCornerRadius(radius);
        }
    }

    public boolean isScrolling() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isScrolling();
    }

    public boolean isCanScroll() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isCanScroll();
    }

    public boolean isCanScrollUp() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isCanScrollUp();
    }

    public boolean isCanScrollDown() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isCanScrollDown();
    }

    public float getImageTotalSize() {
        if(picDetailSurfaceView!=null){
            return picDetailSurfaceView.getScrollTotalHeight();
        }
        return 0f;
    }

    /**
     * Returns this view to its starting state for reuse with another item: cancels the request,
     * clears the surface and hides the view until the next readiness report.
     */
    public void reset() {
        isPageShow = true;
        currentItemId = null;
        lastViewHeight = 0;
        if (detailImageRequest != null) {
            detailImageRequest.cancel();
        }
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.reset();
        }
        changeLayoutParams(0);
        setVisibility(GONE);
    }

    public void addDataList(List<PicDetailImage> imageList) {
        if (picDetailSurfaceView != null) {
            picDetailSurfaceView.addDataList(imageList);
        }
    }

    public void setOnCallback(PicDetailSurfaceView.OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public boolean isEmptyData() {
        return picDetailSurfaceView != null && picDetailSurfaceView.isEmptyData();
    }

    private void init() {
        // The surface callback routes height and readiness into this view's layout handling, and
        // it forwards loadMore and the default image lookup to the outer callback when one is set.
        picDetailSurfaceView = new PicDetailSurfaceView(getContext());
        picDetailSurfaceView.setOnCallback(new PicDetailSurfaceView.OnCallback() {
            @Override
            public void onViewHeight(int viewHeight) {
                changeLayoutParams(viewHeight);
            }

            @Override
            public void onReady(int viewHeight) {
                changeLayoutParams(viewHeight);
                handleReady(viewHeight);
            }

            @Override
            public void loadMore() {
                // Fetches the next page here first, then lets the outer callback react.
                PicDetailImageView.this.getNextDetailPicData();
                if (onCallback != null) {
                    onCallback.loadMore();
                }
            }

            @Override
            public String getDefaultImage() {
                if (onCallback != null) {
                    return onCallback.getDefaultImage();
                }
                return "";
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(picDetailSurfaceView, layoutParams);
        setVisibility(GONE);
    }

    private void handleReady(int viewHeight) {
        // While the page is hidden, readiness neither shows this view nor reaches the outer
        // callback until the page is shown again.
        readyViewHeight = viewHeight;
        // When the page is shown, makes the view VISIBLE and passes the height on to the outer
        // onReady.
        if (isPageShow) {
            changeSurfaceViewShow(true);
            PicDetailImageView.this.setVisibility(VISIBLE);
            if (onCallback != null) {
                onCallback.onReady(viewHeight);
            }
        }
    }

    private void changeSurfaceViewShow(boolean showSurfaceView) {
    }

    /**
     * Reports a changed height to the focus height callback, then applies it as this view's layout
     * height unless the surface uses an outline.
     */
    private void changeLayoutParams(int layoutParams) {
        if (picDetailSurfaceView == null) {
            return;
        }

        if (lastViewHeight == layoutParams) {
            return;
        }

        if (onFocusViewHeightCallback != null) {
            onFocusViewHeightCallback.onChanged(layoutParams);
        }

        // In outline mode lastViewHeight stays unchanged, so a later call with the same height
        // reaches the focus callback again.
        if (picDetailSurfaceView.isUseOutline()) {
            return;
        }
        lastViewHeight = layoutParams;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = lastViewHeight;
        setLayoutParams(params);
    }

    /**
     * Receives the surface height whenever it differs from the last applied height.
     */
    public interface OnFocusViewHeightCallback {
        void onChanged(int viewHeight);
    }
}
