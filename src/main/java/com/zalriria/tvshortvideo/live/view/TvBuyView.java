/*
 * Overlays a product card and a detail button on a host view group, and drives a video wrapper
 * that shows live pages, product detail pages and redirect dialogs. newInstanceAndAttach builds
 * the view, configures the wrapper against the host and registers a status listener, then adds
 * itself full-size to the host. showCard fills the card from a video item and keeps that item. The
 * button or card then calls showDetailView, which fetches the detail through DataCenter and opens
 * the detail page. Wrapper status events are passed on to the show and dismiss listeners, and the
 * button and card states saved before the detail page opened are put back when it closes.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvshortvideo.TvShortVideoWrapper;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.fragments.BaseLiveContentView;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.views.FloatGoodCardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import rca.rc.zalriria.R;

public class TvBuyView extends FrameLayout{
    String TAG ="TvBuyView";
    private ViewGroup sdkView;
    private GarvoTraUIStatusListener onUIStatusLister;
    private DataCenter dataCenter;
    /**
     * True while a detail request is in flight. showDetailView sets it, and both the success and
     * error callbacks clear it, so clicks during a request are ignored.
     */
    private boolean isRequest;
    OnBuyViewDismiss listener;
    OnBuyViewShow showListener;
    private FloatGoodCardView floatGoodCardView;
    private ImageView detailBtn;
    /**
     * Visibility of the button and card, saved before the detail page opens and put back when it
     * closes. Both start as INVISIBLE, so a close with no earlier save leaves both invisible.
     */
    int lastDetailVisibility = View.INVISIBLE;
    int lastCardVisibility = View.INVISIBLE;
    /**
     * Set by saveDetailBtnFocus and used once by restoreDetailBtnFocus.
     */
    boolean focusOnDetail = false;

    public static interface OnBuyViewDismiss {
        void onDismiss();
    }


    public static interface  OnBuyViewShow {
        void onShow();
    }

    /**
     * Picks the focus-search setup in initInnerDirect and decides whether non-back dismissals are
     * ignored, so it must be set before initView and initInnerDirect run.
     */
    private boolean isLiveSdk;
    GetVideoContentResult.VideoItem videoItem;

    /**
     * Private, so every instance comes from newInstanceAndAttach, which sets the fields the other
     * methods depend on.
     */
    private TvBuyView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout into this frame and starts with the button and card GONE until showCard
     * runs. The frame itself is not focusable, so focus goes to its children.
     */
    private void initView(){
        setFocusable(false);
        LayoutInflater.from(getContext()).inflate(R.layout.tvshortvideo_tvbuy_lo, this, true);
        floatGoodCardView = (FloatGoodCardView)findViewById(R.id.float_good_card);
        detailBtn = (ImageView) findViewById(R.id.detail_button);
        TvBuyLog.d(TAG, "initView  isShortSdk():" +isShortSdk());
        detailBtn.setVisibility(GONE);
        floatGoodCardView.setVisibility(GONE);

        detailBtn.setTag(LiveView.LEVEL_KEY, 20006);
    }

    private boolean isShortSdk() {
       return !isLiveSdk;
    }

    /**
     * The order matters: isLiveSdk is read by initView's log and by initInnerDirect, and sdkView
     * is later used by getScale and the delayed dimLive posts.
     */
    public static TvBuyView newInstanceAndAttach(ViewGroup sdkView, boolean isLiveSdk){
        TvBuyView view = new TvBuyView(sdkView.getContext());
        view.isLiveSdk = isLiveSdk;
        view.initView();
        view.sdkView = sdkView;
        view.initInnerDirect(sdkView);
        sdkView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    OnToggleBtnVisibility onToggleBtnVisibility;

    public ImageView getDetailBtn(){
        return detailBtn;
    }
    public static interface OnToggleBtnVisibility{
        void show(boolean show);
    }
    private TvShortVideoWrapper tvShortVideoWrapper;

    /**
     * Sets up the wrapper as a right-aligned vertical panel with a 0.33 screen ratio, no animation
     * and no header, with touch support taken from the device. The listener is registered before
     * attachRootView, so events from the attached wrapper reach it.
     */
    private void initInnerDirect(ViewGroup decorView) {
        tvShortVideoWrapper = TvShortVideoWrapper.getInstance(getContext());
        final ContentConfig contentConfig = new ContentConfig();
        contentConfig.setEnableAnimation(false);

        contentConfig.setHorizontalLayout(false);

        contentConfig.setVerticalGravityRight(true);

        contentConfig.setScreenRadio(0.33f);
        contentConfig.setBackgroundVResource(R.drawable.tvshortvideo_garvotra_short_video_v_bg);

        contentConfig.setSupportTouchTV(DeviceUtil.isTouch(decorView.getContext()));

        contentConfig.setVideoSDK(true);

        contentConfig.setShowHeader(false);
        // Both modes keep focus search inside except to the left; only the short-video mode also
        // sets focusSearchInside to true.
        if (isLiveSdk) {
            contentConfig.focusSearchInsideExceptLeft(true);
            contentConfig.focusSearchInside(false);
        }else {
            contentConfig.focusSearchInsideExceptLeft(true);
            contentConfig.focusSearchInside(true);
        }

        tvShortVideoWrapper.setContentConfig(contentConfig);
        // The largest int value, which pushes auto-dismiss as far out as this setting allows.
        tvShortVideoWrapper.setAutoDisMissTimeDuration((long) Integer.MAX_VALUE);
        onUIStatusLister = new GarvoTraUIStatusListener() {
            @Override
            public void onShow(int type) {
                TvBuyLog.d(TAG, "show tvtaoview show");

                if (showListener != null) {
                    showListener.onShow();
                }
            }

            @Override
            public void onError(int type, String msg) {
                TvBuyLog.d(TAG, "show tvtaoview error:" + msg);
            }

            @Override
            public void onClosed(int type, Bundle bundle) {
                TvBuyLog.d(TAG, "goodsDetailPage dismiss");
                TvBuyLog.d("TvBuyView", "goodsDetailPage dismiss");
                restoreLastViewStates();
                if (listener != null){
                    listener.onDismiss();
                }
            }

            @Override
            public void onDismiss(int type, boolean isBackPress) {
                TvBuyLog.d("TvBuyView", "onDismiss  isBackPress:" + isBackPress);
                // In live mode, only a back press counts as a dismissal here; other dismissals are
                // ignored.
                if (isLiveSdk && !isBackPress) {
                    return;
                }

                // After 60 ms the wrapper is checked again, and the listener is told only if
                // nothing is showing at that point. A page that reopens within that window
                // therefore sends no dismiss.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isVisibility =tvShortVideoWrapper.isShowing();
                        TvBuyLog.d(TAG, "show tvtaoview dismiss   --- is showing:" + isVisibility);
                        if (!isVisibility && listener != null){
                            listener.onDismiss();
                        }
                    }
                }, 60);
            }
        };
        tvShortVideoWrapper.registerUIStatusListener(onUIStatusLister);
        tvShortVideoWrapper.attachRootView(decorView);
    }

    public void setOnBuyViewDismissListener(OnBuyViewDismiss listener) {
        this.listener = listener;
    }

    public void setOnBuyViewShowListener(OnBuyViewShow listener) {
        this.showListener = listener;
    }

    /**
     * Returns true only when the wrapper is showing a page other than the live page, and in that
     * case it also sends a back press to the wrapper. It returns false when nothing is showing or
     * the live page is current.
     */
    public boolean isShowing() {
        boolean isShowing = tvShortVideoWrapper.isShowing();
        boolean isCurrentLive= tvShortVideoWrapper.isCurrentLivePage();
        if (!isShowing){
            return false;
        }

        if (isShowing && !isCurrentLive){
            tvShortVideoWrapper.dispatchBackPress(true);
            return true;
        }

        return false;
    }

    public void setOnToggleBtnVisibility(OnToggleBtnVisibility onToggleBtnVisibility){
        this.onToggleBtnVisibility = onToggleBtnVisibility;
    }

    public void showDetailBtn() {
        TvBuyLog.d(TAG, "showDetailBtn:");
        detailBtn.setVisibility(VISIBLE);
    }


    public void focusDetailBtn() {
        TvBuyLog.d(TAG, "focusDetailBtn:");
        detailBtn.setVisibility(VISIBLE);
        detailBtn.requestFocus();
    }

    public void hideDetailBtn(){
        detailBtn.setVisibility(GONE);
    }

    /**
     * Hides the card while keeping its space, removes the button, and makes the wrapper disappear.
     */
    public void clearBuyView(boolean switchSdk) {
        floatGoodCardView.setVisibility(INVISIBLE);
        if (!isShortSdk() || switchSdk) {
            detailBtn.setVisibility(GONE);
        } else {
            detailBtn.setVisibility(GONE);
        }
        tvShortVideoWrapper.disappear(false);
    }

    /**
     * Paired with restoreLastViewStates, which onClosed calls. Only the card is hidden here; the
     * button keeps its current visibility.
     */
    private void saveLastViewStateAndHideFocusableView() {
        TvBuyLog.d(TAG, "saveLastViewStateAndHideFocusableView>>" +lastCardVisibility);
        lastDetailVisibility = detailBtn.getVisibility();
        lastCardVisibility = floatGoodCardView.getVisibility();
        floatGoodCardView.setVisibility(INVISIBLE);
    }

    /**
     * Focus is requested on the button even when its restored visibility is not VISIBLE.
     */
    private void restoreLastViewStates() {
        TvBuyLog.d(TAG, "restoreLastViewStates>>" + lastCardVisibility);
        detailBtn.setVisibility(lastDetailVisibility);
        detailBtn.requestFocus();
        floatGoodCardView.setVisibility(lastCardVisibility);
    }

    public void saveDetailBtnFocus() {
        if (detailBtn == null) {
            return;
        }
        focusOnDetail = detailBtn.isFocused();
    }

    /**
     * Clears the flag before requesting focus, so a second call without a new save does nothing.
     */
    public void restoreDetailBtnFocus() {
        if (detailBtn == null) {
            return;
        }
        if (focusOnDetail) {
            focusOnDetail = false;
            detailBtn.requestFocus();
        }
    }


    /**
     * Reopens the live page for the given id with a refresh extra, then dims it after a delay.
     */
    public void updateLive(String videoId) {
        setDisappear();
        HashMap<String,String> extras = new HashMap<>();
        extras.put("FRAGMENT_REFRESH_KEY", "true");
        tvShortVideoWrapper.showLive(videoId, null, extras);
        // If the wrapper has not created the live content view within 400 ms, dimLive only logs
        // and returns.
        sdkView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dimLive();
            }
        }, 400);

    }
    public void showLive(GarvoTraVideosCollection videosCollection) {
        setDisappear();
        HashMap<String,String> extras = new HashMap<>();
        // Scene, id and title come from the collection's current display item and are passed to
        // the wrapper as extras.
        if(videosCollection != null) {
            extras.put("scene", videosCollection.getSceneCode());
            extras.put("video_id", videosCollection.getCurrentDisplayVideoItem().getId());
            extras.put("video_name", videosCollection.getCurrentDisplayVideoItem().getTitle());
            tvShortVideoWrapper.showLive(videosCollection.getCurrentDisplayVideoItem().getId(), null, extras);
            sdkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dimLive();
                }
            }, 400);
        } else {
            // Without a collection, a fixed id is used with empty extras.
            tvShortVideoWrapper.showLive("sadfsaddfadsf", null, extras);
            sdkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dimLive();
                }
            }, 400);
        }
    }

    private void setDisappear() {
        tvShortVideoWrapper.setDisappear(false);
    }

    /**
     * Maps the host's measured height to a card scale between 0.5 and 1.0 of screen height. For
     * example, a 540 px host on a 1080 px screen gives 540/1080/2 + 0.5 = 0.75. An unmeasured
     * host, with height 0, gives 0.5.
     */
    private float getScale(){
        if(floatGoodCardView == null)
            return 0f;
        int height = sdkView.getMeasuredHeight();
        DisplayMetrics displayMetrics = floatGoodCardView.getContext().getResources().getDisplayMetrics();
       return (float) height/displayMetrics.heightPixels/2f +0.5f;
    }

    /**
     * Tells the toggle listener to hide, then removes the detail button.
     */
    public void showEmptyBtn(){
        if(onToggleBtnVisibility != null){
            onToggleBtnVisibility.show(false);
        }
        detailBtn.setVisibility(GONE);
    }

    private boolean isTouch() {
        return DeviceUtil.isTouch(getContext());
    }

    /**
     * Does nothing but hide the button when item is null; otherwise it stores the item for
     * showDetailView and lays out the card. examination is either a live label or a coupon amount,
     * depending on its text.
     */
    public void showCard(final String examination, GetVideoContentResult.VideoItem item, LiveViewState state) {
        if(item == null){
            detailBtn.setVisibility(GONE);
            return;
        }
        this.videoItem = item;
        detailBtn.setVisibility(VISIBLE);
        if (isTouch()) {
            // On touch devices, ACTION_DOWN opens the detail. Returning false lets the event
            // continue to normal handling. Other devices use a click listener instead.
            detailBtn.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        showDetailView();
                    }
                    return false;
                }
            });
        } else {
            detailBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  showDetailView();
                }
            });
        }

        // The button takes focus only when the channel list is not showing, so an open channel
        // list keeps its focus.
        if(!state.isChannelsShowing()) {
            detailBtn.requestFocus();
        }

            // The card is scaled to the host size, reset to a white placeholder image, and then
            // loaded from the item's picture URL when there is one.
            float scale = getScale();
            floatGoodCardView.setVisibility(VISIBLE, scale);
            TvBuyLog.d(TAG, "showCard   floatGoodCardView   scale:" + scale);
            floatGoodCardView.getImageView().setImageResource(com.yunos.voice.R.color.tvcommon_white);
            setDisappear();

            if(!TextUtils.isEmpty(videoItem.getPicUrl())) {
                    String pic32 = videoItem.getPicUrl();
                    String url = videoItem.getPicUrl();
                    MImageLoader.getInstance().displayImage(getContext(), url, floatGoodCardView.getImageView());
            }else {
                floatGoodCardView.getImageView().setImageResource(com.yunos.voice.R.color.tvcommon_white);
            }

            // An empty discount clears the price text, so an earlier item's price does not carry
            // over.
            if(!TextUtils.isEmpty(videoItem.getItemDiscount())){
                String itemDiscount = videoItem.getItemDiscount();
                if(TextUtils.isEmpty(itemDiscount)){
                    floatGoodCardView.getGoodPrice().setText("");
                } else {
                    floatGoodCardView.getGoodPrice().setText(itemDiscount);
                }
            }else{
                floatGoodCardView.getGoodPrice().setText("");
            }

            // The sold-count text is written only when the item has one; otherwise the previous
            // text stays.
            if(!TextUtils.isEmpty(videoItem.getSold())){
                floatGoodCardView.getBuyCount().setText("月销 "+videoItem.getSold());
            }

            // When the text contains the marker, it appears as a live label on the card bottom
            // background. Any other non-empty text is treated as a coupon amount, so "5" is shown
            // as "5 元" on the coupon background. Empty text hides the whole coupon area.
            if(!TextUtils.isEmpty(examination)){

                if(examination.contains("上架")){
                    floatGoodCardView.getCouponView().setVisibility(VISIBLE);
                    floatGoodCardView.getCouponView().setBackgroundResource(R.drawable.tvshortvideo_live_card_bottom);
                    floatGoodCardView.getLive().setVisibility(VISIBLE);
                    floatGoodCardView.getLive().setText(examination);
                    floatGoodCardView.getCouponTitle().setVisibility(GONE);
                    floatGoodCardView.getCouponValue().setVisibility(GONE);
                }else{

                    floatGoodCardView.getCouponView().setVisibility(VISIBLE);
                    floatGoodCardView.getCouponView().setBackgroundResource(R.drawable.tvshortvideo_card_couponlabel);
                    floatGoodCardView.getLive().setVisibility(GONE);
                    floatGoodCardView.getCouponTitle().setVisibility(VISIBLE);
                    floatGoodCardView.getCouponTitle().setText("店铺券");
                    floatGoodCardView.getCouponValue().setVisibility(VISIBLE);
                    floatGoodCardView.getCouponValue().setText(String.format("%s 元", examination));
                }

            }else{
                floatGoodCardView.getCouponView().setVisibility(GONE);
            }

        // For CBS items that have report data, the click is handled and collected params replace
        // the empty map. The item's card params are then added for every item before the exposure
        // hit is sent.
        Map<String, String> args = new HashMap<>();
        JSONObject reportData = videoItem.reportData;
        if (videoItem.isCBS() && reportData != null) {
            UTAnalyUtils.handleClick(reportData.toString(), getContext());
            args = UTAnalyUtils.collectParams(reportData.toString(), getContext(), "2101");
        }
        TvLiveUt.addVideoShopCardParams(args, videoItem);
        UTAnalyUtils.utExposeHit("Expose_ItemCard_" + UTAnalyUtils.Type, args);
        // On touch devices, the whole card also opens the detail.
        if(isTouch()) {
            floatGoodCardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailView();
                }
            });
        }

    }

    /**
     * A result counts as valid only when it and its item are both present.
     */
    private boolean checkValid(TBOpenDetailResult result) {
        if(result == null)
            return false;
        if(result.getItem() == null)
            return false;
        return true;
    }

    /**
     * Creates DataCenter on first use. It returns early when there is no item or item id, or while
     * a request is pending. On success it sends the click tracking and then opens either the
     * detail page or, for an invalid result, a redirect dialog.
     */
    public void showDetailView() {
        if(dataCenter == null) {
            dataCenter = new DataCenter();
        }
        if (null == videoItem || TextUtils.isEmpty(videoItem.getItemId())) {
            return;
        }
        if(isRequest) {
            return;
        }
        isRequest = true;
        dataCenter.requestGoodDetail(videoItem.getItemId(), new DataCenter.OnGetDetailCallback() {
            @Override
            public void onSuccess(final TBOpenDetailResult result) {
                isRequest  = false;

                UTAnalyUtils.updateNextPageProperties("a2o0j.13523040");
                UTAnalyUtils.pageDisAppear("Page_ShortVideoPlay");
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    org.json.JSONObject customParam = new org.json.JSONObject();
                    customParam.put("cid", videoItem.getId());
                    customParam.put("item_id", videoItem.getItemId());
                    customParam.put("taobaotv_maiin", "taobaotv_maiin");
                    customParam.put("product_type", "videointeract");
                    customParam.put("sourcegroup", "taobaotv");
                    map.put("utparam-url", customParam.toString());
                    UTAnalyUtils.utbcContronl("Page_ShortVideoPlay", "Button-itemlayerclick", map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setDisappear();
                // Captures the item at callback time. VideoItem must be a ShortVideoItem subtype
                // for this assignment to compile.
                final ShortVideoItem tempVideoItem = videoItem;
                // The response is acted on only if this view is still shown on screen when it
                // arrives.
                if (isShown()) {
                    if(!checkValid(result)){
                        // result or its item is missing here, so take the id from the current video item
                        tvShortVideoWrapper.setItemId(tempVideoItem.getItemId(), tempVideoItem.getTitle());
                        tvShortVideoWrapper.showReDirectDialog(tempVideoItem.getItemId(), TaoBaoOpenDetailResolve.resolveTBDetailResult(result));
                    } else {
                        // Saving first lets onClosed restore the card and button once the detail
                        // page closes.
                        saveLastViewStateAndHideFocusableView();
                        tvShortVideoWrapper.setVideoInfo(tempVideoItem.getId(), tempVideoItem.getTitle(), null);
                        tvShortVideoWrapper.showGoodDetail(result);
                    }

                }
            }

            @Override
            public void onError() {
                isRequest = false;
            }
        });
    }


    public void showLoginView(){
        tvShortVideoWrapper.showAuthTaoBaoPage(null, -1);
    }

    public void clear() {
        // Destroys the wrapper; the null check covers calls made before initInnerDirect assigned
        // it.
        if (tvShortVideoWrapper != null) {
            tvShortVideoWrapper.onDestroy();
        }
    }

    /**
     * Always sends a back press to the wrapper, unlike isShowing, which first checks the current
     * page.
     */
    public void onHostBack() {
        tvShortVideoWrapper.dispatchBackPress(true);
    }


    /**
     * Sets the live content to 0.9 alpha and does nothing if the wrapper has no live content view;
     * lightUpLive undoes this with full alpha.
     */
    public void dimLive() {
        BaseLiveContentView liveContentView = tvShortVideoWrapper.findLiveContentView();
        if (liveContentView == null) {
            TvBuyLog.d(TAG, " null live");
            return;
        }
        View view = liveContentView.getView();
        view.setAlpha(0.9f);

    }

    public void lightUpLive() {
        BaseLiveContentView liveContentView = tvShortVideoWrapper.findLiveContentView();
        if (liveContentView == null) {
            return;
        }
        View view = liveContentView.getView();
        view.setAlpha(1f);
    }
}
