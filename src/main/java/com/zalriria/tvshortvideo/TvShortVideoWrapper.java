package com.zalriria.tvshortvideo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.content.IDestroyWrapper;
import com.zalriria.android.tvcommon.listener.GarvoTraUIListener;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.tvshortvideo.fragments.BaseLiveContentView;
import com.zalriria.tvshortvideo.fragments.VLiveContentView;

import java.util.HashMap;

/**
 * Process-wide single instance through which the live and short-video pages show their side
 * panels (live goods list, goods card, goods detail, login, coupons) in the ContentWrapper of the
 * page's context. The goods panels are those of the half-screen detail (DetailHalfWrapper on the
 * same ContentWrapper); the live goods list is a VLiveContentView.
 */
public class TvShortVideoWrapper implements IDestroyWrapper {
    private static final String TAG = "TvShortVideoWrapper";

    /**
     * Whether the host page hides its own buttons while a panel is shown. The live and short-video
     * pages turn it off, as they hide and restore their buttons themselves.
     */
    public static boolean HIDE_BTN_ON_VIEW_SHOWN = true;

    private ContentWrapper contentWrapper;

    public static TvShortVideoWrapper getInstance(Context context) {
        TvShortVideoWrapper wrapper = Holder.instance;
        wrapper.init(context);
        return wrapper;
    }

    public void init(Context context) {
        if (contentWrapper == null || contentWrapper.getContext() != context) {
            contentWrapper = ContentWrapperManager.getInstance().getContentWrapper(context);
            final ContentWrapper bound = contentWrapper;
            contentWrapper.addDestroyWrapper(getClass().getSimpleName(), new IDestroyWrapper() {
                @Override
                public void onDestroyWrapper() {
                    if (contentWrapper == bound) TvShortVideoWrapper.this.onDestroyWrapper();
                }
            });
        }
    }

    public Context getContext() {
        return contentWrapper == null ? null : contentWrapper.getContext();
    }

    private DetailHalfWrapper detail() {
        return DetailHalfWrapper.getInstance(getContext());
    }

    public void setContentConfig(ContentConfig contentConfig) {
        if (contentWrapper == null) return;
        contentWrapper.setContentConfig(contentConfig);
    }

    public boolean isVideoSDK() {
        return contentWrapper != null && contentWrapper.getContentConfig() != null
            && contentWrapper.getContentConfig().isVideoSDK();
    }

    public void setAutoDisMissTimeDuration(long duration) {
        if (contentWrapper == null) return;
        contentWrapper.setAutoDisMissTimeDuration(duration);
    }

    public void registerUIStatusListener(GarvoTraUIStatusListener listener) {
        if (contentWrapper == null) return;
        contentWrapper.registerUIStatusListener(listener);
    }

    public void attachRootView(ViewGroup rootLayout) {
        if (contentWrapper == null) return;
        contentWrapper.attachToView(rootLayout);
    }

    public View getRootView() {
        return contentWrapper == null ? null : contentWrapper.getRootView();
    }

    public void setDisappear(boolean disappear) {
        if (contentWrapper == null) return;
        contentWrapper.setDisappearStatus(disappear);
    }

    public void disappear(boolean isBackPress) {
        if (contentWrapper == null) return;
        contentWrapper.disappear(isBackPress);
    }

    public boolean isShowing() {
        return contentWrapper != null && contentWrapper.isShowing();
    }

    public boolean dispatchBackPress(boolean isBackKey) {
        return contentWrapper != null && contentWrapper.dispatchBackPress(isBackKey);
    }

    /**
     * The live goods list shown now, or null when another panel (or none) is on top.
     */
    public BaseLiveContentView findLiveContentView() {
        if (contentWrapper == null) return null;
        ContentView current = contentWrapper.getCurrentContentView();
        return current instanceof BaseLiveContentView ? (BaseLiveContentView) current : null;
    }

    public boolean isCurrentLivePage() {
        return findLiveContentView() != null;
    }

    /**
     * Shows the goods list of a live (or the empty list for BaseLiveContentView.EMPTY_LIVE_ID).
     * The extras go to the list as its UT params; "FRAGMENT_REFRESH_KEY" = "true" replaces a list
     * already shown.
     */
    public void showLive(String videoId, Bundle arguments, HashMap<String, String> extras) {
        if (contentWrapper == null) return;
        BaseLiveContentView current = findLiveContentView();
        boolean refresh = extras != null && "true".equals(extras.get(BaseLiveContentView.FRAGMENT_REFRESH_KEY));
        if (current != null && !refresh) {
            return;
        }
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(BaseLiveContentView.LIVE_ID_KEY, videoId);
        args.putBoolean("fromLiveSDK", isVideoSDK());
        if (extras != null) {
            args.putSerializable(BaseLiveContentView.LIVE_UTPARAMS_KEY, extras);
        }
        VLiveContentView liveView = new VLiveContentView();
        liveView.setArguments(args);
        contentWrapper.setDisappearStatus(false);
        contentWrapper.switchToShow(liveView);
    }

    public void setItemId(String itemId, String itemName) {
        TvCommonUT.setItemInfo(itemId, itemName);
    }

    public void setVideoInfo(String videoId, String videoName, String videoType) {
        TvCommonUT.setVideoInfo(videoId, videoName, videoType);
    }

    public void showReDirectDialog(String itemId, ResolveResult resultType) {
        detail().showReDirectDialog(itemId, resultType);
    }

    public void showGoodDetail(TBOpenDetailResult result) {
        detail().showGoodsDetailViewPage(result, null, null, "");
    }

    public void showGoodDetail(GoodItem item, boolean isFromZTC, String bizcode) {
        detail().showGoodsDetailPage(item, isFromZTC, bizcode);
    }

    public void showAuthTaoBaoPage(Bundle bundle, int type) {
        detail().showAuthTaoBaoPage(bundle, type);
    }

    public void businessOneKeyAddBag(String itemId, String skuId, boolean isMicroDetailAddBag) {
        detail().businessOneKeyAddBag(itemId, skuId, isMicroDetailAddBag);
    }

    public void showCoupons(String sellerId, boolean type, String bizcode) {
        detail().showCoupons(sellerId, type, bizcode);
    }

    /**
     * The goods card of a short video: goodsCardData is the item id, data its link.
     */
    public void showShortVideoGoodsCard(String goodsCardData, String data, String videoId, String viewId, String session, boolean needTitle, boolean needButton) {
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (mapper == null || getContext() == null) return;
        mapper.showShortVideoGoodsCard(getContext(), goodsCardData, data, videoId, viewId, session, !needButton, !needTitle, null);
    }

    public void setShortVideoGoodsCardOnlyShow(boolean onlyShow) {
        detail().setOnlyShowStyle(onlyShow);
    }

    public void showGoodsDetailViewForGoodCard() {
        detail().showShortVideoGoodsCardToDetailPage();
    }

    /**
     * The benefit draw panel is not part of this app: the panel counts as closed at once, so the
     * caller goes on with its goods card.
     */
    public void showShortVideoForBenefit(String drawKey, String session, GarvoTraUIListener listener) {
        Log.w(TAG, "no benefit panel for drawKey " + drawKey);
        if (listener != null) {
            listener.onDismiss(-1, false);
        }
    }

    /**
     * The game panel is not part of this app either; handled like showShortVideoForBenefit.
     */
    public void showShortVideoForGarvoTraGame(String drawKey, String session, GarvoTraUIListener listener) {
        Log.w(TAG, "no game panel for drawKey " + drawKey);
        if (listener != null) {
            listener.onDismiss(-1, false);
        }
    }

    public void onDestroy() {
        if (contentWrapper != null) {
            contentWrapper.onDestroy();
        }
    }

    @Override
    public void onDestroyWrapper() {
        if (contentWrapper == null) return;
        contentWrapper.unRegisterUIStatusListener();
        contentWrapper = null;
    }

    public static final class Holder {
        private static final TvShortVideoWrapper instance = new TvShortVideoWrapper();
    }
}
