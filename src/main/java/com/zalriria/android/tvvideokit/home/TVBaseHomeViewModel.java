/*
 * Loads a page's activity info when the page is created and spreads it into the shared
 * TVParameter, the tracker, the nav helper, the DataCenter and an event bus. setParameter must
 * come before onPageCreated, because without a DataCenter and its parameter nothing is loaded.
 * Info passed in with setActivityInfo is used as it is; otherwise it is fetched over the network
 * and applied when the response carries data. The class also turns the user's login state into a
 * type code and posts an event when that code changes.
 */
package com.zalriria.android.tvvideokit.home;

import android.content.Context;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.core.BaseViewModel;
import com.zalriria.android.tvvideokit.core.DataCenter;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;

import java.io.Serializable;
import java.util.Map;

public class TVBaseHomeViewModel extends BaseViewModel {

    protected DataCenter dataCenter;
    protected TVActivityInfo activityInfo;
    /**
     * Starts at -1, the same code as logged out, so a first check while logged out posts nothing.
     */
    private int lastLoginType = -1;

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        requestActivityData(context);
    }

    /**
     * 设置全局参数
     *
     * @param dataCenter
     */
    public void setParameter(DataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    /**
     * 设置 ActivityInfo
     *
     * @param activityInfo
     */
    public void setActivityInfo(TVActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * 请求活动信息
     *
     * @param context
     */
    private void requestActivityData(Context context) {
        if (dataCenter == null) return;
        TVParameter parameter = dataCenter.getParameter();
        if (parameter == null || context == null) return;
        // Preset info skips the network request; the same steps as the response handler below are
        // applied directly and the method returns.
        if (this.activityInfo != null) {
            parameter.setOwnedScore(activityInfo.getOwned());
            parameter.setScanQRConfig(activityInfo.getScanQrConfig());
            parameter.setStyle(activityInfo.getStyle());
            parameter.setQrCodeUrl(activityInfo.getQrcodeUrl());
            parameter.setVideoJumpToSdkCountdownMs(activityInfo.getVideoJumpToSdkCountdownMs());
            parameter.setVideoJumpToSdkWaitMs(activityInfo.getVideoJumpToSdkWaitMs());
            parameter.setVideoJumpWarmUpMs(activityInfo.getVideoJumpWarmUpMs());
            // The fields are copied before the tracker call because setActivityId reads the id and
            // config id back from the parameter.
            parameter.setActivityId(activityInfo.getActivityId());

            TVMarkerTracker.setActivityId(context, parameter.getActivityId(), parameter.getConfigId());
            TVNavHelper.getIns().setHasExposeBaseArgs(true);
            // The nav helper's tracker is sent only while the view is shown.
            if (isViewShow()) {
                TVNavHelper.getIns().sendTracker(context);
            }
            dataCenter.bindActivityInfo(this.activityInfo);
            OceanEventBus.get().post(new OceanEvent("onActivityDataRequestedMarket", getContextName(context), this.activityInfo));
            return;
        }

        if (parameter != null && context != null) {
            Map<String, Serializable> params = parameter.getRequestVideoParams();
            // gwpLoad is true when TVMarkerTracker reports that the page is not resumed. Both
            // extra entries go into the map returned by getRequestVideoParams.
            params.put("gwpLoad", !TVMarkerTracker.isPageResume(context));
            params.put("useQrcode", true);
            // The request is tagged with this view model.
            TVANet.getInstance().request(TVANet.getRequest()
                    .setTag(this)
                    .needWua(false)
                    .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getActivityCustom", "1.0", params))
                    .setNetCallback(new ANetCallback<TVActivityInfo>() {
                        @Override
                        public void onResult(AResponse<TVActivityInfo> response) {
                            TVLog.i(TAG, "MarketView ActivityData", response.getData() == null);
                            // A response without data is dropped, which leaves activityInfo and
                            // the parameter unchanged.
                            if (response.getData() == null) return;
                            activityInfo = response.getData();
                            parameter.setOwnedScore(activityInfo.getOwned());
                            parameter.setScanQRConfig(activityInfo.getScanQrConfig());
                            parameter.setStyle(activityInfo.getStyle());
                            parameter.setQrCodeUrl(activityInfo.getQrcodeUrl());
                            parameter.setVideoJumpToSdkCountdownMs(activityInfo.getVideoJumpToSdkCountdownMs());
                            parameter.setVideoJumpToSdkWaitMs(activityInfo.getVideoJumpToSdkWaitMs());
                            parameter.setVideoJumpWarmUpMs(activityInfo.getVideoJumpWarmUpMs());
                            parameter.setActivityId(activityInfo.getActivityId());

                            TVMarkerTracker.setActivityId(context, parameter.getActivityId(), parameter.getConfigId());
                            TVNavHelper.getIns().setHasExposeBaseArgs(true);
                            if (isViewShow()) {
                                TVNavHelper.getIns().sendTracker(context);
                            }
                            dataCenter.bindActivityInfo(activityInfo);
                            OceanEventBus.get().post(new OceanEvent("onActivityDataRequestedMarket", getContextName(context), activityInfo));
                        }
                    }));
        }
    }

    /**
     * 检测 用户登录情况是否发生变化
     */
    public void checkLoginChanged() {
        // Type 200 is checked first, so a user logged in under both gives 200, and a user logged
        // in under neither gives -1. Example: from -1, a 100 login posts 100 and stores it;
        // another call still at 100 posts nothing.
        int type = UserManager.get().isLogin(200) ? 200 : UserManager.get().isLogin(100) ? 100 : -1;
        if (lastLoginType != type) {
            OceanEventBus.get().post(new OceanEvent("onMarketsLoginStatusChangedMarket", type));
            lastLoginType = type;
        }
    }


    public TVActivityInfo getActivityInfo() {
        return activityInfo;
    }
}
