package com.zalriria.android.tvvideokit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvvideokit.core.PersistentHelper;
import com.zalriria.android.tvvideokit.core.PersistentViewModel;
import com.zalriria.android.tvvideokit.view.helper.IViewKitBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points for a host app. Most calls look up, through PersistentHelper, the persistent
 * view model tied to a view or context, and read or set its environment, config id, kit builder or
 * mode flags. The class also sends the homepage and activity requests over TVANet. It keeps the
 * latest homepage response text and a global market-show flag in static fields, and that flag
 * shapes each homepage request.
 */
public class TVAbility {

    public static void bindEnv(View containView, String env) {
        PersistentHelper.getIns().persistentVM(containView).setEnv(env);
    }

    public static void bindEnv(Context context, String env) {
        PersistentHelper.getIns().persistentVM(context).setEnv(env);
    }

    public static void bindConfigID(View containView, String configID) {
        // The config id is stored in the view model's data center rather than on the view model
        // itself.
        PersistentHelper.getIns().persistentVM(containView).dataCenter().setConfigID(configID);
    }

    public static PersistentViewModel persistVM(View containView) {
        return PersistentHelper.getIns().persistentVM(containView);
    }

    public static IViewKitBuilder kitBuilder(View containView) {
        return PersistentHelper.getIns().persistentVM(containView).getKitBuilder();
    }

    public static boolean isMarket(View containView) {
        return PersistentHelper.getIns().persistentVM(containView).isMarket();
    }

    public static boolean isMarket(Context context) {
        return PersistentHelper.getIns().persistentVM(context).isMarket();
    }

    /**
     * Whether an event sent from the page clazz belongs to this page (TVMarketLimitChecker).
     */
    public static boolean isSameEnv(String clazz, Context context) {
        return TVMarketLimitChecker.ins().isSameEnv(clazz, context);
    }

    public static boolean isAPK(View containView) {
        return PersistentHelper.getIns().persistentVM(containView).isAPK();
    }

    public static boolean isSDK(View containView) {
        return PersistentHelper.getIns().persistentVM(containView).isSDK();
    }

    public static String homepageEnv(View containView) {
        return PersistentHelper.getIns().persistentVM(containView).getEnv();
    }

    /**
     * 主动释放常驻ViewModel
     */
    public static void releasePersistent() {
        PersistentHelper.getIns().release();
    }

    /**
     * Process-wide state shared by all callers. isMarketShow is read each time a homepage request
     * is built, and pageModel holds the data of the latest homepage reply.
     */
    private static boolean isMarketShow = false;
    private static String pageModel = null;

    public static boolean isMarketShow() {
        return isMarketShow;
    }

    public static void setIsMarketShow(boolean isMarketShow) {
        TVAbility.isMarketShow = isMarketShow;
    }

    public static void registerKitBuilder(View view, IViewKitBuilder builder){
        PersistentHelper.getIns().persistentVM(view).setKitBuilder(builder);
    }

    /**
     * useCache picks CacheStrategy.only() when true and none() when false. The one
     * needLoadingAndErrorDialog flag turns on both the loading indicator and the error dialog.
     */
    public static void requestHomePageData(final boolean useCache, boolean needLoadingAndErrorDialog, String channelId, String homepageEnv, final ANetCallback<String> callback) {
        Map<String, Serializable> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        if (!TextUtils.isEmpty(homepageEnv)) {
            params.put("homepageEnv", homepageEnv);
        }
        // gwpLoad is sent as a boolean that is the inverse of the market-show flag. For example,
        // calling setIsMarketShow(true) first sends gwpLoad false.
        params.put("gwpLoad", !isMarketShow);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tangram.page.getHomepage", "1.0", params))
                .setCacheStrategy(useCache ? CacheStrategy.only() : CacheStrategy.none())
                .needLoading(needLoadingAndErrorDialog)
                .needErrorDialog(needLoadingAndErrorDialog)
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public boolean beforeResult(AResponse<String> response) {
                        // When a callback is given, its answer decides the boolean; with no
                        // callback the library default applies.
                        if (callback != null)
                            return callback.beforeResult(response);
                        return super.beforeResult(response);
                    }

                    @Override
                    public void onResult(AResponse<String> response) {
                        // pageModel is overwritten on every result before the callback runs, even
                        // with null data. getPageModel therefore returns the latest reply even
                        // when no callback was passed.
                        pageModel = response.getData();
                        if (callback != null)
                            callback.onResult(response);
                    }
                }));
    }

    public static void requestActivityCustom(String activityId, String configId, final ANetCallback<String> callback) {
        Map<String, Serializable> params = new HashMap<>();
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(configId)) {
            params.put("configId", configId);
        }
        // These values are fixed: the env is always sdk, and gwpLoad is the string "false" here,
        // unlike the boolean sent by requestHomePageData. This request also sets needWua(false).
        params.put("homepageEnv", "sdk");
        params.put("gwpLoad", "false");
        params.put("useQrcode", true);
        TVANet.getInstance().request(TVANet.getRequest().needWua(false)
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.getActivityCustom", "1.0", params))
                .setNetCallback(new ANetCallback<String>() {
                    @Override
                    public boolean beforeResult(AResponse<String> response) {
                        if (callback != null)
                            return callback.beforeResult(response);
                        return super.beforeResult(response);
                    }

                    @Override
                    public void onResult(AResponse<String> response) {
                        // No cache strategy, loading or error-dialog flags are set for this
                        // request, and its reply is not stored anywhere here.
                        if (callback != null)
                            callback.onResult(response);
                    }
                }));
    }

    public static String getPageModel() {
        return pageModel;
    }
}
