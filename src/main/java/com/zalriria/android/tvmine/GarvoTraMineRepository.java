/*
 * Fetches counts, pictures and banner data over TVANet and pushes each result into the TVMineView
 * held in mView. Each request builds a parameter map and posts it by API name and version. Each
 * callback that touches the view first checks mView, so results arriving after onDestroy are
 * dropped. getOrderCount with tab "all" drives most of the rest: on success it starts the cart and
 * points lookups plus order counts for "waitPay" and "waitConfirm", and the "waitConfirm" total is
 * passed on to getCollectAndFollowCount. getBanner and downgrade stand apart, and downgrade
 * rewrites a stored "isDegrade" flag and can end the process.
 */
package com.zalriria.android.tvmine;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmine.model.BannerBo;
import com.zalriria.android.tvmine.model.FavModule;
import com.zalriria.android.tvmine.model.FavoriteCnt;
import com.zalriria.android.tvmine.model.FollowCnt;
import com.zalriria.android.tvmine.model.MyTaoBaoModule;
import com.zalriria.android.tvmine.model.OrderListData;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

/**
 * Holds no state but the view reference, so every callback acts on whatever mView is when the
 * response arrives, not when the request was made.
 */
public class GarvoTraMineRepository {
    private static final String TAG = "GarvoTraMineRepository";
    /**
     * Set once by the constructor and cleared by onDestroy; the view callbacks here all null-check
     * it before use.
     */
    private TVMineView mView;

    public GarvoTraMineRepository(TVMineView TVMineView) {
        mView = TVMineView;
    }

    /**
     * Requests already in flight still complete, but their callbacks see a null view and update
     * nothing.
     */
    public void onDestroy() {
        mView = null;
    }

    /**
     * Reports the bag count plus one randomly chosen item picture to the view. Returns at once,
     * without any request, when isLogin(100) returns true.
     */
    public void getCartCount() {
        if (UserManager.get().isLogin(100)) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("version", "1.1.1");
        object.put("mergeCombo", true);
        object.put("globalSell", "1");
        // exParams is sent as a JSON string inside the map rather than as a nested object.
        params.put("exParams", object.toString());
        params.put("isPage", true);
        params.put("extStatus", 0);

        TVANet.getInstance().request(
                TVANet.getRequestWithPost()
                        .setParams(new ARequestParams("mtop.trade.queryBag", "5.0", params))
                        .needLogin(true)
                        .setNetCallback(new ANetCallback<String>() {
                            @Override
                            public void onResult(AResponse<String> response) {
                                if (mView != null) {
                                    int totalResults = 0;
                                    String pic = "";
                                    // A null body reports 0 with an empty picture; a body that
                                    // parses but lacks data, allItemv2_1 or fields leaves the
                                    // count at 0 and still reports it.
                                    if (response.getData() != null) {
                                        JSONObject responseObject = JSON.parseObject(response.getData());
                                        if (responseObject != null) {
                                            JSONObject dataObject = responseObject.getJSONObject("data");
                                            if (dataObject != null) {
                                                JSONObject allItemv2_1Object = dataObject.getJSONObject("allItemv2_1");
                                                if (allItemv2_1Object != null) {
                                                    JSONObject fieldsObject = allItemv2_1Object.getJSONObject("fields");
                                                    if (fieldsObject != null) {
                                                        // getIntValue yields 0 when "value" is absent, which
                                                        // also skips the picture scan below.
                                                        totalResults = fieldsObject.getIntValue("value");
                                                    }
                                                }
                                                if (totalResults > 0) {
                                                    List<String> listPic = new ArrayList();
                                                    // Only entries tagged "itemv2" whose fields hold a
                                                    // non-empty "pic" contribute, so the picture list
                                                    // can be shorter than totalResults, or empty, in
                                                    // which case pic stays "".
                                                    Set<String> keySet = dataObject.keySet();
                                                    for (String key : keySet) {
                                                        JSONObject dataKeyObject = dataObject.getJSONObject(key);
                                                        if (dataKeyObject != null && dataKeyObject.containsKey("tag") && "itemv2".equals(dataKeyObject.getString("tag")) && dataKeyObject.containsKey("fields")) {
                                                            JSONObject dataKeyFieldsObject = dataKeyObject.getJSONObject("fields");
                                                            if (dataKeyFieldsObject != null && dataKeyFieldsObject.containsKey("pic") && !TextUtils.isEmpty(dataKeyFieldsObject.getString("pic"))) {
                                                                listPic.add(dataKeyFieldsObject.getString("pic"));
                                                                TVLog.i(TAG, TAG + "listPic.size = " + listPic.size());
                                                            }
                                                        }
                                                    }
                                                    if (listPic.size() > 0) {
                                                        // nextInt(size) picks an index from 0 to size-1;
                                                        // with three pictures it returns 0, 1 or 2, so the
                                                        // picture shown can differ between calls for the
                                                        // same bag.
                                                        int itemNumber = new Random().nextInt(listPic.size());
                                                        pic = listPic.get(itemNumber);
                                                        TVLog.i(TAG, TAG + "itemNumber = " + itemNumber);
                                                    }
                                                }
                                            }
                                        }
                                        TVLog.i(TAG, TAG + "totalResults = " + totalResults + " pic = " + pic);
                                        mView.setCartCount(totalResults,pic);
                                    } else {
                                        mView.setCartCount(0,pic);
                                    }
                                }
                            }
                        })
        );
    }

    public void getPointsCount() {
    }

    /**
     * Reports favourite and follow counts. waitReceiveOrderCnt is the waitConfirm total from
     * getOrderCount and is sent as a string, so 4 becomes "4".
     */
    public void getCollectAndFollowCount(final int waitReceiveOrderCnt) {
        if (UserManager.get().isLogin(100)) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("mytbVersion", ConfigCenter.getInstance().getAppVersionName());
        params.put("moduleConfigVersion", "-1");
        params.put("dataConfigVersion", "-1");
        params.put("waitReceiveOrderCnt", waitReceiveOrderCnt + "");

        TVANet.getInstance().request(
                TVANet.getRequestWithPost()
                        .setParams(new ARequestParams("mtop.taobao.mclaren.index.data.get", "4.1", params))
                        .needLogin(true)
                        .setNetCallback(new ANetCallback<MyTaoBaoModule>() {
                            @Override
                            public void onResult(AResponse<MyTaoBaoModule> response) {
                                if (mView != null) {
                                    if (response.getData() != null) {
                                        MyTaoBaoModule myTaoBaoModule = response.getData();
                                        // When data exists but lacks favModule or a count, or the
                                        // count is empty, that view value is left unchanged; only
                                        // a null body resets both counts to "0".
                                        if (myTaoBaoModule.getFavModule() != null) {
                                            FavModule favModule = myTaoBaoModule.getFavModule();
                                            if (favModule.getFavoriteCnt() != null) {
                                                FavoriteCnt favoriteCnt = favModule.getFavoriteCnt();
                                                if (!TextUtils.isEmpty(favoriteCnt.getNum())) {
                                                    mView.setCollectCount(favoriteCnt.getNum());
                                                }
                                            }
                                            if (favModule.getFollowCnt() != null) {
                                                FollowCnt followCnt = favModule.getFollowCnt();
                                                if (!TextUtils.isEmpty(followCnt.getNum())) {
                                                    mView.setFollowCount(followCnt.getNum());
                                                }
                                            }
                                        }
                                    } else {
                                        mView.setCollectCount("0");
                                        mView.setFollowCount("0");
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Fetches page 1 of the bought list for one tab and uses data.getTotal() as that tab's count.
     * With "all" it also fans out to the other lookups; the other tabs start no further order
     * requests, so the chain stops after one level.
     */
    public void getOrderCount(final String tabCode) {
        if (UserManager.get().isLogin(100)) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("page", "1");
        params.put("tabCode", tabCode);
        params.put("appName", "tborder");
        params.put("appVersion", "1.0");
        TVANet.getInstance().request(
                TVANet.getRequestWithPost()
                        .setParams(new ARequestParams("mtop.order.queryBoughtList", "4.0", params))
                        .needLogin(true)
                        .needLoading(false)
                        .setNetCallback(new ANetCallback<String>() {
                            @Override
                            public void onResult(AResponse<String> response) {
                                // Parsing runs before the view check; when resolverFromMtop
                                // returns null, nothing is updated and no follow-up request
                                // starts.
                                OrderListData data = OrderListData.resolverFromMtop(response.getData());
                                if (data != null && mView != null) {
                                    // A second login check, with argument 200, runs at response
                                    // time and can stop both the view update and the follow-up
                                    // requests for this response.
                                    if (UserManager.get().isLogin(200)) {
                                        return;
                                    }
                                    if ("all".equals(tabCode)) {

                                        // These requests start only after the "all" response
                                        // arrives and run independently, so their callbacks may
                                        // reach the view in any order.
                                        getCartCount();
                                        getPointsCount();
                                        getOrderCount("waitPay");
                                        getOrderCount("waitConfirm");

                                        mView.setOrderCount(tabCode, data.getTotal() + "");
                                    } else if ("waitConfirm".equals(tabCode)) {
                                        TVLog.i("logistics", "  --waitConfirm  data.getTotal():" + data.getTotal());
                                        // The waitConfirm total is not shown as an order count; it
                                        // becomes waitReceiveOrderCnt, so favourite and follow
                                        // counts are only requested when this response parses.
                                        getCollectAndFollowCount(data.getTotal());
                                    } else {
                                        mView.setOrderCount(tabCode, data.getTotal() + "");
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Loads the banner without requiring login. callback fires only when data is non-null and
     * mView is still set; on null data the error message goes to the view and callback is skipped.
     */
    public void getBanner(final OnNetCallback<BannerBo> callback) {
        Map<String, Serializable> params = new HashMap<>();
        // In APK builds the app key comes from a static getChannel method found by reflection; any
        // Throwable there, including a missing class or a non-String result, falls back to the
        // fixed literal.
        if (VenueProtocolConfig.ISAPK) {
            params.put("activityCode", "apk_mysign");
            try {
                Class<?> clzz=Class.forName("com.yunos.tv.core.config.Config");
                Method method = clzz.getDeclaredMethod("getChannel");
                String result =  (String)method.invoke(null);
                params.put("appkey", result);
            } catch (Throwable e) {
                params.put("appkey", "YOUR_APP_KEY");
            }
        } else {
            params.put("activityCode", "sdk_mysign");
            params.put("appkey", ConfigCenter.getInstance().getAppKey());
        }

        TVANet.getInstance().request(
                TVANet.getRequestWithPost()
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo", "1.0", params))
                        .needLogin(false)
                        .setNetCallback(new ANetCallback<BannerBo>() {
                            @Override
                            public void onResult(AResponse<BannerBo> response) {
                                if (mView != null) {
                                    if (response.getData() != null) {
                                        BannerBo data = response.getData();
                                        mView.setBanner(data);
                                        if (callback != null) {
                                            callback.onResult(data);
                                        }
                                    } else {
                                        mView.showErrorPointsSigned(response.getErrorMsg());
                                    }
                                }

                            }
                        })
        );
    }

    /**
     * Sends the stored "isDegrade" flag (default "false") as viewType and stores the inverse of
     * the server's "result": "true" saves "false", "false" saves "true", and any other value
     * leaves the flag unchanged.
     */
    public void downgrade(final Context activity){
        String isDegrade = LocalDataUtil.get().getString("isDegrade","false");
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("viewType", isDegrade);
            TVANet.getInstance().request(
                    TVANet.getRequest().setParams(
                            new ARequestParams("mtop.taobao.garvotra.devicejudgeapi.downgradeswitch", "1.0", params))
                            .setNetCallback(new ANetCallback<org.json.JSONObject>() {
                        @Override
                        public void onResult(AResponse<org.json.JSONObject> response) {
                            if(response.getData() != null) {
                                    try {
                                        org.json.JSONObject jsonObject = response.getData();
                                        if (jsonObject != null) {
                                            // org.json getString throws JSONException when
                                            // "result" is missing; the catch below then prints it,
                                            // so neither the flag write nor the exit happens.
                                            String result = jsonObject.getString("result");
                                            if (!TextUtils.isEmpty(result)) {
                                                if (TextUtils.equals("true", result)) {
                                                    LocalDataUtil.get().put("isDegrade", "false");
                                                } else if (TextUtils.equals("false", result)) {
                                                    LocalDataUtil.get().put("isDegrade", "true");
                                                }
                                            }
                                            // With a non-null context, every activity is finished
                                            // and the process exits after the flag step, whether
                                            // or not the result was recognised.
                                            if (activity != null) {
                                                TVActivityManager.get().finishAllActivity();
                                                System.exit(0);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                            }
                        }
                    }));
    }

    /**
     * Hands the parsed result back to the caller of getBanner, in addition to the view update.
     */
    public interface OnNetCallback<T>{
        public void onResult(T data);
    }

}
