/*
 * Wraps a TvBuyView as the buy view of a live parent and links it both ways with the parent's
 * LiveViewState. Show and dismiss callbacks from the buy view, and toggle callbacks in the
 * three-argument constructor, are posted as notifyChange events. In return, state events from the
 * parent drive the buy view: login, clear, dim or light up, host back, and, in the three-argument
 * form, detail-button focus and hiding. setData then handles two data types: type 6 switches the
 * display according to whether the current item is a TAOBAO_WEBCAST and whether a previous video
 * exists, and type 8 shows a goods card or an empty button. isLiveSdk, fixed at construction,
 * decides which of these paths run.
 */
package com.zalriria.tvshortvideo.live.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.List;

public class BuyView1 implements LiveView.BuyView {
    TvBuyView buyView;
    LiveView.LiveParentView parent;

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    public BuyView1(LiveView.LiveParentView parent, ViewGroup container) {
        this.parent = parent;
        // This assignment runs after the field initializer that sets isLiveSdk to false, so this
        // constructor always ends up in live-SDK mode.
        isLiveSdk = true;
        buyView = TvBuyView.newInstanceAndAttach(container, true);
        this.buyView.setOnBuyViewDismissListener(new TvBuyView.OnBuyViewDismiss() {
            @Override
            public void onDismiss() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_DISMISSED);
            }
        });
        this.buyView.setOnBuyViewShowListener(new TvBuyView.OnBuyViewShow() {
            @Override
            public void onShow() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
            }
        });
        // The listener is registered on whatever state object the parent holds at this moment.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int state, LiveViewState parentState) {
                if(state == LiveViewState.SHOW_LOGIN_IN_BUY_VIEW){
                    buyView.showLoginView();
                }
                if(state == LiveViewState.LIVE_VIEW_CLEAR){
                    buyView.clear();
                }
                if(state == LiveViewState.TO_FOCUS_ON_DAREN_ICON){
                    buyView.dimLive();
                }
                if(state == LiveViewState.FOCUS_ON_TVBUY_EVENT){
                    buyView.lightUpLive();
                }
                if(state == LiveViewState.HOST_ACTIVITY_BACK){
                    TvBuyLog.i("TvBuyView", "-----BuyView1---HOST_ACTIVITY_PAUSE:" );
                    buyView.onHostBack();
                }
            }
        });
        // Starts the live display with no collection, before any setData call.
        buyView.showLive(null);

    }

    /**
     * The initializer runs before either constructor body, so each constructor's own assignment of
     * isLiveSdk wins.
     */
    boolean isLiveSdk = false;
    public BuyView1(LiveView.LiveParentView parent, ViewGroup container, boolean isLiveSdk) {
        this.parent = parent;
        this.isLiveSdk = isLiveSdk;
        buyView = TvBuyView.newInstanceAndAttach(container, isLiveSdk);
        this.buyView.setOnBuyViewDismissListener(new TvBuyView.OnBuyViewDismiss() {
            @Override
            public void onDismiss() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_DISMISSED);
            }
        });
        this.buyView.setOnBuyViewShowListener(new TvBuyView.OnBuyViewShow() {
            @Override
            public void onShow() {
                getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
            }
        });
        // Visible maps to DAREN_ICON_POS1 and hidden maps to DAREN_ICON_POS2.
        this.buyView.setOnToggleBtnVisibility(new TvBuyView.OnToggleBtnVisibility() {
            @Override
            public void show(boolean show) {
                if (show) {
                    getParent().getViewState().notifyChange(LiveViewState.DAREN_ICON_POS1);
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.DAREN_ICON_POS2);
                }
            }
        });
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int state, LiveViewState parentState) {
                if(state == LiveViewState.SHOW_LOGIN_IN_BUY_VIEW){
                    buyView.showLoginView();
                }
                if(state == LiveViewState.LIVE_VIEW_CLEAR){
                    buyView.clear();
                }
                if(state == LiveViewState.TO_FOCUS_ON_DAREN_ICON){
                    buyView.dimLive();
                }
                if(state == LiveViewState.FOCUS_ON_TVBUY_EVENT){
                    buyView.lightUpLive();
                }
                if(state == LiveViewState.HOST_ACTIVITY_BACK){
                    buyView.onHostBack();
                }
                if(state == LiveViewState.TO_FOCUS_ON_DETAIL_BTN){
                    buyView.focusDetailBtn();
                }
                // Both kinds of video change hide the detail button.
                if(state == LiveViewState.VIDEO_CHANGE || state == LiveViewState.VIDEO_CHANGE_BY_UP_DOWN_KEY){
                    buyView.hideDetailBtn();
                }
            }
        });
    }
    /**
     * True only when the state holds a previous video with a non-empty id; a null item is treated
     * as an empty id.
     */
    private boolean hasPrevVideo(){
        GetVideoContentResult.VideoItem item = getParent().getViewState().getPreVideo();
        if (TextUtils.isEmpty(item == null ? "" : item.id)) {
            return false;
        }
        return true;
    }
    @Override
    public void setData(int type, GarvoTraVideosCollection collection) {
        // Detail-button focus is saved before anything is cleared. Live mode starts as isLiveSdk
        // and is replaced by whether the current item is "TAOBAO_WEBCAST". The branches below read
        // the current item only when it is non-null.
        if(type == 6){
            buyView.saveDetailBtnFocus();
            boolean isLiveMode = isLiveSdk;
            if(collection.getCurrentDisplayVideoItem() != null) {
                isLiveMode = "TAOBAO_WEBCAST".equals(collection.getCurrentDisplayVideoItem().getVideoType());
            }
            // With a previous video, the view is first cleared in the computed mode. Only a
            // webcast item in live-SDK mode is then shown live again; for example, isLiveSdk true
            // with a webcast item runs clearBuyView(true) and then showLive(collection).
            if (hasPrevVideo()) { // 由短视频切回直播间
                buyView.clearBuyView(isLiveMode);
                if (collection.getCurrentDisplayVideoItem() != null && "TAOBAO_WEBCAST".equals(collection.getCurrentDisplayVideoItem().videoType) && isLiveSdk) {
                    if (buyView != null) {
                        buyView.showLive(collection);
                    }
                }
                if (collection.getCurrentDisplayVideoItem() != null && !"TAOBAO_WEBCAST".equals(collection.getCurrentDisplayVideoItem().videoType) && !isLiveSdk) {

                }
            } else {
                // With no previous video, a webcast item posts BUY_VIEW_SHOW before updateLive
                // receives its id. Any other item, or a null current item, clears the view using
                // isLiveMode.
                if (collection.getCurrentDisplayVideoItem() != null && "TAOBAO_WEBCAST".equals(collection.getCurrentDisplayVideoItem().videoType)) {
                    getParent().getViewState().notifyChange(LiveViewState.BUY_VIEW_SHOW);
                    if (buyView != null) {
                        buyView.updateLive(collection.getCurrentDisplayVideoItem().id);
                    }
                } else {
                    if (buyView != null) {
                        buyView.clearBuyView(isLiveMode);
                    }
                }
            }
        }
        if(type == 8){
            // Goods data is ignored in live-SDK mode.
            if (isLiveSdk) return;
            // A null goods item shows the empty button. A goods item that is not a VideoItem
            // leaves the view unchanged.
            if (collection.getGoodItem() == null) {
                buyView.showEmptyBtn();
            } else {
                if (collection.getGoodItem() instanceof GetVideoContentResult.VideoItem) {
                    GetVideoContentResult.VideoItem videoItem = (GetVideoContentResult.VideoItem) collection.getGoodItem();
                    // The card needs the picture URL, discount and sold count all to be non-empty;
                    // if any of them is empty, the empty button is shown.
                    if (!TextUtils.isEmpty(videoItem.getPicUrl())
                            && !TextUtils.isEmpty(videoItem.getItemDiscount())
                            && !TextUtils.isEmpty(videoItem.getSold())
                    ) {
                        // Without a coupon, showCard receives a null discount.
                        if (collection.getCoupon() == null) {
                            buyView.showCard(null, collection.getCurrentDisplayVideoItem(), getParent().getViewState());
                        } else {
                            buyView.showCard(collection.getCoupon().getDiscountFee(), collection.getCurrentDisplayVideoItem(), getParent().getViewState());
                        }
                        // After a card is shown, the buy view's toggle listener, when that field
                        // is non-null, is told the button is visible.
                        if (buyView.onToggleBtnVisibility != null) {
                            buyView.onToggleBtnVisibility.show(true);
                        }
                    } else {
                        buyView.showEmptyBtn();
                    }
                }
            }
        }
    }
    @Override
    public View findFocus() {
        // Always returns null; this view does not report a focused child.
        return null;
    }


    String TAG = "BuyView1";

    @Override
    public boolean isShowingAndHandleBackPress() {
        // Reports whether the buy view is showing; it does not hide or dismiss anything itself.
        return buyView.isShowing();
    }

    @Override
    public void setupLive(List<GoodItem> goods) {

    }

    @Override
    public void setupShortVideo() {

    }

}
