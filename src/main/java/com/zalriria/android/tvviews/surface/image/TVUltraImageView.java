/*
 * Wraps a TVUltraSurfaceView in a FrameLayout so that a long, scrollable strip of images can be
 * shown and resized. A TVUltraImageRequest fetches the image pages, and the surface view's
 * callbacks drive the layout height, the ready signal and the loading of more pages. Page
 * visibility (isPageShow) gates several things: which results are accepted, whether the ready
 * signal is delivered now or held back (resetToShow), and whether auto-scroll resumes
 * (lastScrolling). Callers should load with getPicDetailData, page on with getNextDetailPicData,
 * flip visibility with togglePageStatus and clear everything with reset.
 */
package com.zalriria.android.tvviews.surface.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TVUltraImageView extends FrameLayout {

    private TVUltraSurfaceView tvUltraSurfaceView;

    /**
     * True while the host page is visible; request results that arrive while it is false are
     * dropped.
     */
    private boolean isPageShow = true;
    /**
     * Set when the surface becomes ready while the page is hidden, so that the onReady callback is
     * replayed on the next show.
     */
    private boolean resetToShow = false;
    /**
     * Remembers whether scrolling was active when the view was hidden or drawing stopped, so that
     * the next show can restart it.
     */
    private boolean lastScrolling = false;
    /**
     * Last height passed on by changeLayoutParams; it suppresses repeated callbacks for the same
     * height and is replayed to onReady on a deferred show.
     */
    private int lastViewHeight = 0;

    private TVUltraSurfaceView.OnCallback onCallback;
    private OnFocusViewHeightCallback onFocusViewHeightCallback;

    private TVUltraImageRequest detailImageRequest;
    private String currentItemId;

    private boolean supportAutoScroll = true;

    public void setSupportAutoScroll(boolean supportAutoScroll) {
        this.supportAutoScroll = supportAutoScroll;
    }

    public void setShowSize(int width, int height){
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.setShowSize(width,height);
        }
    }

    public void setMaxFirstThumbnail(int maxFirstThumbnail){
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.setMaxFirstThumbnail(maxFirstThumbnail);
        }
    }

    /**
     * When enabled, every loaded image is also kept in loopDetailImageList so that pages can be
     * appended again in a cycle once the request has nothing more to fetch.
     */
    private boolean needLoop = false;
    private int loopIndex = 0;
    private int loopPageSize = 3;
    private List<TVUltraImage> loopDetailImageList = new LinkedList<>();

    /**
     * Overwritten in init with the real screen height; it is the fixed height used whenever the
     * surface view is attached.
     */
    private int screenHeight = 2000;
    private boolean useOutline = false;
    private int cornerRadius;
    private RectF roundRect = new RectF();
    private Path roundPath = new Path();

    public TVUltraImageView(Context context) {
        super(context);
        init();
    }

    public TVUltraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVUltraImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TVUltraImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    public void setNeedLoop(boolean b){
        needLoop = b;
    }
    public void setOverSizeRate(float overSizeRate){
        if (tvUltraSurfaceView != null){
            tvUltraSurfaceView.setOverSizeRate(overSizeRate);
        }
    }



    // view的完整高度回调。即图片所有canvas绘制完成，改变view高度
    public static interface OnFocusViewHeightCallback{
        public void onChanged(int viewHeight);
    }

    public void setOnFocusViewHeightCallback(OnFocusViewHeightCallback onFocusViewHeightCallback){
        this.onFocusViewHeightCallback = onFocusViewHeightCallback;
    }

    public List<Bitmap> getShowBitmapList(){
        if(tvUltraSurfaceView != null){
            return tvUltraSurfaceView.getShowBitmapList();
        }
        return null;
    }

    public void setZOrderMediaOverlay(boolean overlay){
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.setZOrderMediaOverlay(overlay);
        }
    }

    public boolean isPageShow() {
        return isPageShow;
    }

    /**
     * 置为非显示状态，会空白界面
     * 说明:切换意味着短暂挂起当前图片资源，然后切换到其他图片资源已展示；如果想停止当前图片资源，调用reset方法
     * @param isPageShow 页面是否显示
     */
    public void togglePageStatus(boolean isPageShow){
        this.isPageShow = isPageShow;
        if(isPageShow){
            if(resetToShow && !isEmptyData()){
                handleReady(lastViewHeight);
                resetToShow = false;
            }
            // A pending ready signal is replayed before drawing resumes, and only when the surface
            // already holds data.
            tvUltraSurfaceView.setToggleFlag(true);
            tvUltraSurfaceView.toggleShowSelf(true);
            if(lastScrolling){
                startScroll();
            }
            lastScrolling = false;
        }else{
            // The OR keeps a scrolling state already saved by stopDraw, which would otherwise be
            // lost because stopDraw has halted the scroll.
            lastScrolling = lastScrolling || isScrolling();
            stopScroll();
            tvUltraSurfaceView.setToggleFlag(false);
            tvUltraSurfaceView.toggleShowSelf(false);
        }
    }

    public void stopDraw(){
        if(tvUltraSurfaceView != null){
            // Saved so that a later togglePageStatus(true) restarts the auto-scroll that is
            // stopped here.
            lastScrolling = isScrolling();
            tvUltraSurfaceView.setToggleFlag(false);
            tvUltraSurfaceView.stopScroll();
            tvUltraSurfaceView.stopDrawThread();
        }
    }

    public void getPicDetailData(int width, int height, String finalTMID, List<String> url) {
        // Loop state is cleared first so that images from the previous item cannot be cycled into
        // the new one.
        loopDetailImageList.clear();
        loopIndex = 0;

        currentItemId = finalTMID;
        // Only one request is live at a time; a request still in flight for the old item is
        // cancelled before it is replaced.
        if(detailImageRequest != null){
            detailImageRequest.cancel();
        }
        detailImageRequest = new TVUltraImageRequest(finalTMID, url, new TVUltraImageRequest.OnResultCallback() {
            @Override
            public void onResult(int code, List<TVUltraImage> detailPicList) {
                if(!isPageShow){
                    return;
                }
                // Drops results that belong to an older item: the item id is compared without
                // regard to case, while each image key below must match exactly.
                if(!finalTMID.equalsIgnoreCase(currentItemId)){
                    return;
                }
                if(detailPicList != null && !detailPicList.isEmpty()){
                    // A single image whose key does not match throws away the whole batch, so no
                    // mixed list ever reaches the surface.
                    for(TVUltraImage image : detailPicList){
                        if(!finalTMID.equals(image.getKey())){
                            return;
                        }
                    }
                    if(needLoop){
                        loopDetailImageList.addAll(detailPicList);
                    }
                    addDataList(detailPicList);
                }
            }
        });
        detailImageRequest.setViewConfig(width,height);
        detailImageRequest.getDetailPicData();
        // Default images from the callback are added at once, before any request result, so
        // something can be drawn while the fetch runs; with looping on they also join the loop
        // list.
        if(onCallback != null){
            List<String> defaultImage = onCallback.getDefaultImage();
            if(defaultImage != null && !defaultImage.isEmpty()){
                List<TVUltraImage> list = new ArrayList<>();
                for(String item : defaultImage){
                    list.add(new TVUltraImage(finalTMID, item));
                }
                if(needLoop){
                    loopDetailImageList.addAll(list);
                }
                addDataList(list);
            }
        }
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.setScaleImageHeight(height);
        }
    }


    /**
     * Called through the surface view's loadMore. A new page is requested only when no request is
     * already running, so overlapping loadMore events do not start duplicate fetches.
     */
    public void getNextDetailPicData() {
        if (detailImageRequest != null && !detailImageRequest.isRequesting()) {
            if (detailImageRequest.isRequestAll()) {
                if(loopDetailImageList.isEmpty()){
                    return;
                }
                // Looping starts only when the content is taller than the visible area, because
                // otherwise there is nothing to scroll through.
                if(needLoop && tvUltraSurfaceView.getScrollTotalHeight() > tvUltraSurfaceView.getShowHeight()){
                    try {
                        // Steps through the loop list in windows of loopPageSize. With 5 images
                        // and a page size of 3, the windows are 0 to 3, then 3 to 5, and then
                        // realIndex wraps to 0 again because 5 % 5 is 0.
                        int realIndex = loopIndex%loopDetailImageList.size();
                        int endIndex = Math.min(realIndex + loopPageSize, loopDetailImageList.size());
                        // subList is a view that stays backed by loopDetailImageList; any
                        // exception raised on this path is caught below.
                        List<TVUltraImage> cloneLoopImageList = loopDetailImageList.subList(realIndex, endIndex);
                        addDataList(cloneLoopImageList);
                        loopIndex = endIndex;
                    }catch (Exception e){
                    }
                }
                return;
            }
            // Used while the request still has pages left; the request's callback then delivers
            // the new page through addDataList.
            detailImageRequest.getNextDetailPicData();
        }
    }

    public boolean isReady(){
        return tvUltraSurfaceView != null && tvUltraSurfaceView.isReadyed();
    }


    public void startScroll(){
        // When auto-scroll is disabled, startScroll does nothing at all, and this includes the
        // restart made by togglePageStatus.
        if(supportAutoScroll){
            if (tvUltraSurfaceView != null){
                tvUltraSurfaceView.startScroll();
            }
        }
    }

    public void stopScroll(){
        if (tvUltraSurfaceView != null){
            tvUltraSurfaceView.stopScroll();
        }
    }

    public void smoothScroll(int scrollOffsetY){
        if (tvUltraSurfaceView != null){
            tvUltraSurfaceView.smoothScroll(scrollOffsetY);
        }
    }

    public void smoothScroll(int scrollOffsetY,int duration){
        if (tvUltraSurfaceView != null){
            tvUltraSurfaceView.smoothScroll(scrollOffsetY,duration,false);
        }
    }

    public void scrollByOffsetY(int scrollOffsetBy){
        if (tvUltraSurfaceView != null){
            tvUltraSurfaceView.scrollByOffsetY(scrollOffsetBy);
        }
    }

    public void setCornerRadius(int radius){
        cornerRadius = radius;

        roundPath = null;
        setOutLine();
    }

    public boolean isScrolling(){
      return tvUltraSurfaceView != null && tvUltraSurfaceView.isScrolling();
    }

    public boolean isCanScroll(){
        return tvUltraSurfaceView != null && tvUltraSurfaceView.isCanScroll();
    }

    public boolean isCanScrollUp(){
        return tvUltraSurfaceView != null && tvUltraSurfaceView.isCanScrollUp();
    }

    public boolean isCanScrollDown(){
        return tvUltraSurfaceView != null && tvUltraSurfaceView.isCanScrollDown();
    }

    public float getImageTotalSize(){
        return tvUltraSurfaceView != null?tvUltraSurfaceView.getScrollTotalHeight():0;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip path is applied only when outline clipping is not in use and a path exists; in
        // every other case children are drawn unclipped.
        if(roundPath == null || useOutline){
            super.dispatchDraw(canvas);
        }else {
            canvas.save();
            canvas.clipPath(roundPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    private void setOutLine() {
        try {
            // Outline clipping needs API 21 or higher; below that, the view relies on the clipPath
            // branch in dispatchDraw.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if(roundRect != null){
                            // The rect edges are truncated to ints for Outline.setRoundRect.
                            // A non-positive stored width (MATCH_PARENT or WRAP_CONTENT) falls
                            // back to the view's width.
                            int right = roundRect.right > 0 ? (int) roundRect.right : view.getWidth();
                            outline.setRoundRect((int) roundRect.left,(int)roundRect.top,right,(int) roundRect.bottom, cornerRadius);
                        }else{
                            // With no rect stored, an empty outline is set.
                            outline.setRoundRect(0,0,0,0, cornerRadius);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset(){
        if(roundRect != null){
            roundRect.setEmpty();
        }
        // After a reset the view counts as hidden, so any late results are ignored until
        // togglePageStatus(true) is called.
        isPageShow = false;
        currentItemId = null;
        resetToShow = false;
        lastScrolling = false;
        lastViewHeight = 0;
        if(detailImageRequest != null){
            detailImageRequest.cancel();
        }
        // Clearing the loop list and index here matches getPicDetailData, so a reused view never
        // cycles images from an earlier item.
        loopDetailImageList.clear();
        loopIndex = 0;
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.reset();
        }
    }

    public void addDataList(List<TVUltraImage> data){
        if(tvUltraSurfaceView != null){
            tvUltraSurfaceView.addDataList(data);
        }
    }

    public void setOnCallback(TVUltraSurfaceView.OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public boolean isEmptyData(){
        return tvUltraSurfaceView != null && tvUltraSurfaceView.isEmptyData();
    }

    public boolean isAllLoadData(){
        return detailImageRequest != null && detailImageRequest.isRequestAll();
    }

    /**
     * findViewWithTag also checks the given view itself, so the lookup finds either the view
     * passed in or a descendant tagged in init, and resets it.
     */
    public static void safeRelease(View view){
        if(view != null){
            View findView = view.findViewWithTag("TVUltraImageView");
            if(findView instanceof TVUltraImageView){
                ((TVUltraImageView) findView).reset();
            }
        }
    }

    /**
     * Both attach helpers check the parent first, so repeated draw-start and draw-finish events do
     * not throw on a double add or remove; any other Throwable is swallowed as well.
     */
    public void safeRemove(){
        try {
            if(tvUltraSurfaceView != null && tvUltraSurfaceView.getParent() != null) {
                removeView(tvUltraSurfaceView);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    public void safeAdd(){
        try {
            if(tvUltraSurfaceView != null && tvUltraSurfaceView.getParent() == null) {
                addView(tvUltraSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight));
            }
        } catch (Throwable e) {
            // ignore
        }
    }



    private void init() {

        // The tag set here is the key that safeRelease uses to find this view inside a container.
        setClipChildren(true);
        setClipToPadding(true);
        setTag("TVUltraImageView");

        // Decided once at construction; it selects outline clipping over path clipping for the
        // rest of the view's life.
        useOutline = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        screenHeight = ViewsUtil.getScreenSize()[1];


        tvUltraSurfaceView = new TVUltraSurfaceView(getContext());
        tvUltraSurfaceView.setOnCallback(new TVUltraSurfaceView.OnCallback() {
            @Override
            public void onViewHeight(int viewHeight) {
                // Both the height callback and the ready callback go through changeLayoutParams,
                // so the clamping and de-duplication by height apply to each of them.
                changeLayoutParams(viewHeight);

            }

            @Override
            public void onReady(int scaleImageHeight) {
                changeLayoutParams(scaleImageHeight);
                // While the page is hidden, the ready signal is held back by setting resetToShow
                // instead of being delivered.
                if (isPageShow) {
                    resetToShow = false;
                    handleReady(scaleImageHeight);
                }else{
                    resetToShow = true;
                }
            }

            @Override
            public void loadMore() {
                // Fetches this view's next page first and then tells the outer callback.
                getNextDetailPicData();
                if(onCallback != null){
                    onCallback.loadMore();
                }
            }

             @Override
            public List<String> getDefaultImage() {
                if(onCallback != null){
                    return onCallback.getDefaultImage();
                }
                return null;
            }
        });
        // On devices for which canVisible returns true, the surface is attached only while it
        // draws and is detached when drawing finishes; on all other devices these hooks do
        // nothing.
        tvUltraSurfaceView.setOnDrawLifeCallback(new TVUltraSurfaceView.OnDrawLifeCallback() {
            @Override
            public void onDrawStart() {
                if(canVisible()){
                    safeAdd();
                }
            }

            @Override
            public void onDrawFinish() {
                if(canVisible()){
                    safeRemove();
                }
            }
        });
        // Attached at full screen height; the height shown is limited through changeLayoutParams
        // rather than through this child's size.
        addView(tvUltraSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight));

    }

    private void handleReady(int scaleImageHeight) {
        if(onCallback != null){
            onCallback.onReady(scaleImageHeight);
        }
    }

    /**
     * 改变View高度回调
     * @param viewHeight
     */
    public void changeLayoutParams(int viewHeight) {
        if (tvUltraSurfaceView == null) {
            return;
        }
        // Width and height come from this view's own layout params and can be negative constants
        // such as MATCH_PARENT.
        int width = getLayoutParams().width;
        int maxHeight = getLayoutParams().height;
        // A positive layout height acts as a cap. For example, with a layout height of 1080 and a
        // reported height of 3000, the value used is 1080; with WRAP_CONTENT (negative) the 3000
        // passes through unchanged.
        if(maxHeight > 0){
            viewHeight = Math.min(maxHeight,viewHeight);
        }
        // Equal heights return early, so listeners and the outline are updated only when the
        // height really changes.
        if (lastViewHeight == viewHeight) {
            return;
        }
        lastViewHeight = viewHeight;
        if(onFocusViewHeightCallback != null){
            onFocusViewHeightCallback.onChanged(viewHeight);
        }
        if(useOutline){
            if(roundRect == null){
                return;
            }
            // The rect is rebuilt only when its int height differs, so the outline provider is not
            // replaced on every call.
            if ((int) roundRect.height() != viewHeight) {
                if(roundRect != null){
                    roundRect.set(0,0,width,viewHeight);
                }
                if(roundPath != null){
                    roundPath.reset();
                    roundPath.addRoundRect(roundRect,cornerRadius,cornerRadius, Path.Direction.CCW);
                }
                setOutLine();
            }
        }
    }






    /**
     * Returns true only when the build brand and model match the substrings checked here; this
     * decides whether the attach and detach hooks in init take effect.
     */
    private boolean canVisible() {
        // 特殊机型的处理
        //机型数组
        boolean device660 = false;
        List<String> models = new ArrayList<>(Arrays.asList("660"));
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("konka") && !TextUtils.isEmpty(model)) {
            for (String item : models) {
                if (model.toLowerCase().contains(item)) {
                    device660 = true;
                    break;
                }
            }
        }
        // Runs after the brand check and can override its result: when the model itself contains
        // the brand text, the result depends only on whether the model contains the second
        // substring.
        if (model.toLowerCase().contains("konka")) {
            device660 = model.toLowerCase().contains("560");
        }
        return device660;
    }
}
