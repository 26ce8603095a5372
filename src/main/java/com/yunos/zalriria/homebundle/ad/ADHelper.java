/*
 * Fetches the advert list for a scene over the network, filters it and caches it as a fastjson
 * string in the local table under "ad_" plus the scene name. Later calls read only that cache, so
 * request must have stored something before needShowAD or show can find an ad; until then they
 * return 0 and false. needShowAD and show use the same selection rule: the first non-null cached
 * entry whose start and end times hold the current time. Expose and click tracking events carry
 * that entry's report data.
 */
package com.yunos.zalriria.homebundle.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.LoadingBo;
import com.yunos.tvtaobao.biz.request.bo.LoadingResultBo;
import com.yunos.zalriria.biz.request.item.GetAdvertsRequest;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.zalriria.biz.util.TimeUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ADHelper {
    private static final String TABLE_AD = "garvotraAD";

    public static final String SCENE_SPLASH = "SPLASH";


    /**
     * The scene only names the cache key; the request sent is the same for every scene.
     */
    public static void request(final String scene) {
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new GetAdvertsRequest(null, "APPKEY_LOADING_2", null))
                .addRequestInterceptList(new NetworkIntercept() {
                    // Rebuilds the request with the cloud device id and a JSON parameter string
                    // before it is sent. If any step throws, the original request, built with null
                    // id and null parameters, goes out unchanged.
                    @Override
                    public AResult onPreIntercept(IRequestParam request) {
                        try {
                            Context context = TVANet.getInstance().getContext();
                            String pkgName =  context.getPackageName();
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                            String udid = CloudUUIDWrapper.getCloudUUID();
                            String versionName = packageInfo.versionName;
                            String subkey = (String) RtEnv.get("SUBKEY");

                            JSONObject params = new JSONObject();
                            params.put("umToken", Config.getUmtoken(context));
                            params.put("appkey", Config.getDeviceAppKey(context));
                            params.put("subkey", subkey);
                            params.put("versionName", versionName);
                            params.put("business", "loading");
                            params.put("platform", "APK");
                            String jsonStr = params.toString();

                            return super.onPreIntercept(new GetAdvertsRequest(udid, "APPKEY_LOADING_2", jsonStr));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        return super.onPreIntercept(request);
                    }
                })
                .setNetCallback(new ANetCallback<LoadingResultBo>() {
                    @Override
                    public void onResult(AResponse<LoadingResultBo> response) {
                        LoadingResultBo resultBo = response.getData();
                        // A null payload writes nothing, so the previously cached list stays in
                        // use.
                        if (null != resultBo) {
                            List<LoadingBo> realBos = new LinkedList<LoadingBo>();
                            // When the server turns local adverts off, the list stays empty and
                            // "[]" is written, which replaces any earlier cache, so needShowAD
                            // then returns 0.
                            if (resultBo.isShowLocalAdvert()) {
                                List<LoadingBo> bos = resultBo.getAdvertList();
                                if (null != bos) {
                                    for (LoadingBo bo : bos) {
                                        if (TimeUtil.compareToCurrentTime(bo.getEndTime()) <= 0) {
                                            realBos.add(bo);
                                        }
                                    }
                                }
                            }

                            // This key must match the one read in needShowAD and show.
                            LocalDataUtil.get(TABLE_AD).put("ad_" + scene, JSON.toJSONString(realBos));
                        }

                    }
                }));
    }

    /**
     * Returns how long the ad should stay on screen in milliseconds, with 0 meaning no ad. A null
     * activity counts as wanting an ad, and a missing "NEED_AD" extra defaults to true.
     */
    public static long needShowAD(Activity activity, String scene) {
        boolean needAD = activity == null || activity.getIntent().getBooleanExtra("NEED_AD", true);
        if (!needAD) {
            return 0;
        }
        if (SharePreferences.getBoolean("debug_no_ad", false)) {
            return 0;
        }
        String cacheString = LocalDataUtil.get(TABLE_AD).getString("ad_" + scene);
        if (TextUtils.isEmpty(cacheString)) {
            return 0;
        }
        List<LoadingBo> boList = JSON.parseArray(cacheString, LoadingBo.class);
        if (null != boList && boList.size() > 0) {
            for (LoadingBo bo : boList) {
                if (null == bo) {
                    continue;
                }
                // Only the first entry in its time window is used; entries after it are never
                // consulted.
                if (TimeUtil.isBteenStartAndEnd(bo.getStartTime(), bo.getEndTime())) {
                    int duration = bo.getDuration();
                    // Durations are in seconds and only 1 to 10 are taken as given, so 5 gives
                    // 5000, while 0 or 12 fall back to 3000.
                    return duration <= 10 && duration >= 1 ? duration * 1000 : 3000;
                }
            }
        }

        return 0;
    }

    public static interface OnADClickListener {
        void onClick(View view, LoadingBo bo);
    }

    /**
     * Returns true only when an entry was bound to the view. Any exception, such as unparsable
     * cache text, is swallowed and yields false.
     */
    public static boolean show(final String scene, final ImageView imageView, int defaultDrawable, final OnADClickListener onClickListener) {
        try {
            String cacheString = LocalDataUtil.get(TABLE_AD).getString("ad_" + scene);
            if (TextUtils.isEmpty(cacheString)) {
                return false;
            }
            List<LoadingBo> boList = JSON.parseArray(cacheString, LoadingBo.class);
            if (null != boList && boList.size() > 0) {
                for (final LoadingBo bo : boList) {
                    if (null == bo) {
                        continue;
                    }
                    if (TimeUtil.isBteenStartAndEnd(bo.getStartTime(), bo.getEndTime())) {
                        TVImage.show(TVImage.Builder.withString(imageView.getContext(), bo.getImgUrl())
                                .placeholder(defaultDrawable)
                                .error(defaultDrawable)
                                .skipMemoryCache(true)
                                .allowLostOnLowMemory()
                                .diskCacheStrategy(0),imageView);
                        // Exposure is reported when the image request is made, not when the image
                        // has finished loading.
                        utExpose(bo);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                utClick(v.getContext(), bo);
                                if (null != onClickListener) {
                                    onClickListener.onClick(v, bo);
                                }
                            }
                        });

                        // Focus is moved onto the image so that a remote control can trigger the
                        // click listener.
                        imageView.setFocusable(true);
                        imageView.requestFocus();
                        return true;
                    }
                }
            }
            return false;
        }catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Nothing is reported until the application has finished initialising.
     */
    private static void utExpose(LoadingBo bo) {
        if (!CoreApplication.getApplication().isInitialzed()) {
            return;
        }
        if (bo == null) {
            return;
        }
        TVTracker.onADServer(GarvoTraUTUtils.EVENT_ID_2201)
                .withArgs1("Expose_OpenLoading")
                .withReport(bo.getReport())
                .send();
    }

    private static void utClick(Context context, LoadingBo bo) {
        if (bo == null ) {
            return;
        }
        TVTracker.onADServer(GarvoTraUTUtils.EVENT_ID_2101)
                .withArgs1("Click_OpenLoading")
                .withReport(bo.getReport())
                .send();
    }

    /**
     * Builds tracking properties. appkey is added only when non-empty, is_login is "1" or "0" from
     * the login helper, and uuid and a fixed spm value are always set.
     */
    public static Map<String, String> initTBSProperty(Context context) {
        Map<String, String> property = Utils.getProperties(null, null, null);

        if (!TextUtils.isEmpty(Config.getDeviceAppKey(context))) {
            property.put("appkey", Config.getDeviceAppKey(context));
        }

        if (CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
            property.put("is_login", "1");
        } else {
            property.put("is_login", "0");
        }

        property.put("uuid", CloudUUIDWrapper.getCloudUUID());
        property.put("spm", "a2o0j.13817269.openloading.button");
        return property;
    }

}
