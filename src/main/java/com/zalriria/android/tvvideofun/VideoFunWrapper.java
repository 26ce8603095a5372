/*
 * Keeps one shared VideoFunWrapper that forwards content and UI calls to a ContentWrapper obtained
 * from ContentWrapperManager for a given Context. getInstance binds the wrapper through init, or
 * rebinds it when the Context changes. While nothing is bound, every forwarding method returns
 * without effect, and dispatchBackPress returns false. When the bound ContentWrapper is torn down
 * it calls back into onDestroyWrapper, which detaches the UI listener, has the manager destroy the
 * wrapper and clears the binding, so the next getInstance call binds afresh. Goods detail panels
 * open through a DetailHalfContentMapper looked up from OceanMapper, using the bound wrapper's
 * Context.
 */
package com.zalriria.android.tvvideofun;

import android.content.Context;
import android.view.ViewGroup;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.content.IDestroyWrapper;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.request.BussinessAddBag;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;

public class VideoFunWrapper implements IDestroyWrapper {

    private ContentWrapper contentWrapper;

    private GarvoTraUIStatusListener garvoTraUIStatusListener;

    public VideoFunWrapper() {

    }

    public void init(Context context) {
        // Rebinds only when nothing is bound or the Context differs. A first call with one
        // activity binds its wrapper, and a repeat with the same activity changes nothing and adds
        // no second destroy callback. A call with another activity replaces the binding.
        if (contentWrapper == null || contentWrapper.getContext() != context) {
            final ContentWrapper bound = ContentWrapperManager.getInstance().getContentWrapper(context);
            this.contentWrapper = bound;
            // Registered under the simple class name so the wrapper can call onDestroyWrapper back
            // when it is torn down, while it is still the bound one.
            this.contentWrapper.addDestroyWrapper(this.getClass().getSimpleName(), new IDestroyWrapper() {
                @Override
                public void onDestroyWrapper() {
                    // Compares against the wrapper captured at registration, so teardown of a
                    // wrapper that init has already replaced leaves the newer binding intact.
                    if (contentWrapper == bound) {
                        VideoFunWrapper.this.onDestroyWrapper();
                    }
                }
            });
        }

    }

    public Context getContext() {
        if (null == contentWrapper)
            return null;
        return contentWrapper.getContext();
    }

    public void setContentConfig(ContentConfig contentConfig) {
        if (null == contentWrapper)
            return;
        contentWrapper.setContentConfig(contentConfig);
    }

    public void setAutoDisMissTimeDuration(long duration) {
        if (null == contentWrapper)
            return;
        contentWrapper.setAutoDisMissTimeDuration(duration);
    }

    //注销生命周期监听
    public void unRegisterUIStatusListener() {
        if (null == contentWrapper)
            return;
        contentWrapper.unRegisterUIStatusListener();
    }

    //注册生命周期监听
    public void registerUIStatusListener(GarvoTraUIStatusListener garvoTraUIStatusListener) {
        if (null == contentWrapper)
            return;
        // Kept alongside the registration and cleared again in onDestroyWrapper.
        this.garvoTraUIStatusListener=garvoTraUIStatusListener;
        contentWrapper.registerUIStatusListener(garvoTraUIStatusListener);
    }

    public void attachRootView(ViewGroup rootLayout) {
        if (null == contentWrapper)
            return;
        contentWrapper.attachToView(rootLayout);
    }

    public boolean dispatchBackPress(boolean isBackKey) {
        if (null == contentWrapper)
            return false;
        return contentWrapper.dispatchBackPress(isBackKey);
    }

    public void setDisappear(boolean isDisappear) {
        if (null == contentWrapper)
            return;
        contentWrapper.setDisappearStatus(isDisappear);
    }

    public void businessAddBag(String itemId, String skuId) {
        if (null == contentWrapper)
            return;
        new BussinessAddBag(contentWrapper).businessAddBag(itemId, skuId);
    }

    public void showGoodDetail(String goodsId, String itemId, String shopId, String shopName, String imagPath) {
        // Looked up on every call; when there is no mapper or no bound Context, the request is
        // dropped silently.
        DetailHalfContentMapper detailHalfContentMapper= (DetailHalfContentMapper)OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if(null==detailHalfContentMapper)
            return ;
        if (null == getContext())
            return ;
        detailHalfContentMapper.showGoodsDetailData(getContext(), goodsId, itemId, shopId, shopName, imagPath, "");
    }

    public void showGoodDetail(String goodsId, String itemId, String shopId, String shopName, String imagPath, String price, String topic_item_num, String topic_item_tag) {

        DetailHalfContentMapper detailHalfContentMapper= (DetailHalfContentMapper)OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if(null==detailHalfContentMapper)
            return ;
        if (null == getContext())
            return ;
        detailHalfContentMapper.showGoodsDetailData(getContext(), goodsId, itemId, shopId, shopName, imagPath, price,topic_item_num,topic_item_tag, null);
    }

    @Override
    public void onDestroyWrapper() {
        if (null == contentWrapper)
            return;
        // Order matters here. getContext reads contentWrapper, so the manager must receive both
        // the Context and the wrapper before the field is nulled, and the listener is detached
        // while the wrapper is still reachable.
        unRegisterUIStatusListener();
        ContentWrapperManager.getInstance().destroy(getContext(), contentWrapper);
        this.contentWrapper = null;
        this.garvoTraUIStatusListener=null;
    }

    /**
     * Always returns the same instance, but re-runs init so the binding follows the Context passed
     * in.
     */
    public static VideoFunWrapper getInstance(Context context) {
        VideoFunWrapper contentWrapper = Holder.instance;
        contentWrapper.init(context);
        return contentWrapper;
    }

    public static final class Holder {
        /**
         * Created on first access to Holder, through class initialization, which the JVM performs
         * once.
         */
        private static final VideoFunWrapper instance = new VideoFunWrapper();
    }

}
