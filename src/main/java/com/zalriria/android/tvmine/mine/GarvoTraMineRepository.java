/*
 * Fetches the data for a user's account page over the network and pushes each result into the
 * stored view: points balance, check-in status, cart size with a sample item picture, favourite
 * and follow counts, order counts and a banner. Every request is asynchronous, and each callback
 * checks that the view is still attached before using it. The calls chain together: an "all" order
 * query starts the sign status, cart, points, "waitPay" and "waitConfirm" queries. The
 * "waitConfirm" result then feeds the favourite and follow request. A successful check-in
 * re-queries status and points, and downgrade flips a locally stored flag and then ends the
 * process.
 */
package com.zalriria.android.tvmine.mine;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.IModel;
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
import com.zalriria.android.tvmine.model.TaobaoPointCheckinStatusBo;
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
 * 这是应用的model但是没有照顾到多个数据源的获取，比如网络请求接口我直接放在这里
 */
public class GarvoTraMineRepository implements IModel, GarvoTraMineContract.Model {
    /**
     * Receiver of every callback result; onDestroy sets it to null, after which responses that
     * arrive late are dropped instead of touching a finished view.
     */
    private GarvoTraMineContract.View mView;
    private static final String TAG = "GarvoTraMineRepository";
    /**
     * Keeps the view passed in; no request is issued until one of the query methods is called.
     */
    public GarvoTraMineRepository(GarvoTraMineContract.View view) {
        mView = view;
    }

    /**
     * Responses still in flight after this call find mView null and return without doing anything.
     */
    @Override
    public void onDestroy() {
        mView = null;
    }

    /**
     * Queries the current points total and hands it to the view as a string.
     */
    @Override
    public void getPointsCount() {
        // Each user-specific query starts with this guard: when isLogin(100) is true, no request
        // is sent and the view is not updated.
        if(UserManager.get().isLogin(100)){
            return;
        }
        //查询淘宝积分
        HashMap<String, Serializable> pointHshMap = new HashMap<>();
        // The points query is keyed by the current user id, so the result reflects whoever is
        // signed in when the request starts.
        pointHshMap.put("userId", UserManager.get().getUserId());
        TVANet.getInstance().request(TVANet.getRequestWithGet()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal", "1.0", pointHshMap))
                .needLogin(true).setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        TVLog.i(TAG, "getPointsCount onResult: " + response.getData());
                        if (mView == null) {
                            return;
                        }
                        // A null payload or an empty "ct" field both show "0", so the view always
                        // receives a value from a completed response while still attached.
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getString("ct"))) {
                            mView.setPointsCount(response.getData().getString("ct"));
                        } else {
                            mView.setPointsCount("0");
                        }
                    }
                }));
    }

    /**
     * Asks whether check-in is available and forwards the flag unchanged, so the view decides
     * whether to open the points dialog.
     */
    @Override
    public void getSignPointsStatus(boolean isShowPointsDialog) {
        if(UserManager.get().isLogin(100)){
            return;
        }
        HashMap<String, Serializable> signPointsHshMap = new HashMap<>();
        signPointsHshMap.put("userId", UserManager.get().getUserId());
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.garvotra.tvtaopointservice.checkinStatus", "1.0", signPointsHshMap))
                .needLogin(true).setNetCallback(new ANetCallback<TaobaoPointCheckinStatusBo>() {
                    @Override
                    public void onResult(AResponse<TaobaoPointCheckinStatusBo> response) {
                        // Unlike the points query, a null payload leaves the view untouched rather
                        // than passing a default.
                        if (response.getData() == null || mView == null) {
                            return;
                        }
                        TaobaoPointCheckinStatusBo checkinStatusBo = response.getData();
                        mView.setSignPointsStatus(isShowPointsDialog, checkinStatusBo);
                    }
                })
        );
    }

    /**
     * Performs the check-in; its outcome decides whether the status and balance are re-queried.
     */
    @Override
    public void pointsSign() {
        if(UserManager.get().isLogin(100)){
            return;
        }
        HashMap<String, Serializable> signHshMap = new HashMap<>();
        // The check-in call sends the app key rather than a user id; the user is identified by the
        // needLogin request.
        signHshMap.put("appKey", ConfigCenter.getInstance().getAppKey());
        TVANet.getInstance().request(TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.tvtaopointservice.checkInPoints", "1.0", signHshMap))
                .needLogin(true).setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        if (response.getData() == null || mView == null) {
                            return;
                        }
                        // A non-empty reply triggers a fresh status query with the dialog flag set
                        // and a new balance query. An empty string reply calls showPointsSigned
                        // instead, and a null reply does nothing.
                        if (!TextUtils.isEmpty(response.getData())) {
                            //重新查询签到是否可签到，查询显示积分
                            getSignPointsStatus(true);
                            getPointsCount();
                        } else {
                            if (mView != null) {
                                mView.showPointsSigned();
                            }
                        }
                    }
                }));
    }
    /**
     * Requests the cart contents, reports the item count, and picks one item picture at random to
     * show with it.
     */
    @Override
    public void getCartCount() {
        if(UserManager.get().isLogin(100)){
            return;
        }
        HashMap<String, Serializable> cartHashMap = new HashMap<>();
        // The extra parameters are built as a JSON object and sent as its serialized string under
        // "exParams", not as nested map entries.
        JSONObject cartExParams = new JSONObject();
        cartExParams.put("version", "1.1.1");
        cartExParams.put("mergeCombo", true);
        cartExParams.put("globalSell", "1");
        cartHashMap.put("exParams", cartExParams.toString());
        cartHashMap.put("isPage", true);
        cartHashMap.put("extStatus", 0);
        TVANet.getInstance().request(TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.trade.queryBag", "5.0", cartHashMap))
                .needLogin(true).setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        if (mView != null) {
                            if (response.getData() != null) {
                                // The reply arrives as raw text and is parsed here; the count and
                                // picture start at 0 and "" so any missing level in the reply
                                // falls through to those values.
                                JSONObject data = JSON.parseObject(response.getData());
                                String picUrl="";
                                int totalResults = 0;
                                if (data != null) {
                                    JSONObject jsonObject = data.getJSONObject("data");
                                    if (jsonObject != null) {
                                        // The total count is read from the "value" field inside
                                        // "fields" of the "allItemv2_1" entry of the inner "data"
                                        // object.
                                        JSONObject allItem = jsonObject.getJSONObject("allItemv2_1");
                                        if (allItem != null) {
                                            JSONObject fields = allItem.getJSONObject("fields");
                                            if (fields != null) {
                                                totalResults = fields.getIntValue("value");
                                            }
                                        }
                                        // Pictures are collected only when the count is positive,
                                        // so an empty cart reports 0 with an empty URL even if
                                        // item entries exist.
                                        if (totalResults>0){
                                            List<String> listPic=new ArrayList<>();
                                            Set<String> keys = jsonObject.keySet();
                                            // Every entry of the inner data object is scanned,
                                            // because item entries are siblings of the count entry
                                            // and are told apart only by their tag.
                                            for (String key : keys) {
                                                JSONObject itemJson = jsonObject.getJSONObject(key);
                                                if (itemJson == null) {
                                                    continue;
                                                }
                                                if (itemJson.containsKey("tag")) {
                                                    String tag = itemJson.getString("tag");
                                                    // Only entries tagged "itemv2" with a non-empty
                                                    // "pic" field add a picture; other tags and empty
                                                    // pictures are skipped.
                                                    if ("itemv2".equals(tag)) {
                                                        if (itemJson.containsKey("fields")) {
                                                            JSONObject itemFields = itemJson.getJSONObject("fields");
                                                            if(itemFields!=null){
                                                                if(itemFields.containsKey("pic") && !TextUtils.isEmpty(itemFields.getString("pic"))){
                                                                    listPic.add(itemFields.getString("pic"));
                                                                    TVLog.i(TAG, "GarvoTraMineRepositorylistPic.size = " + listPic.size());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if(listPic.size()>0){
                                                // Uniform pick over the collected pictures: with
                                                // three pictures, nextInt(3) returns 0, 1 or 2 and
                                                // that entry becomes picUrl.
                                                int itemNumber = new Random().nextInt(listPic.size());
                                                picUrl=listPic.get(itemNumber);
                                                TVLog.i(TAG, "GarvoTraMineRepositoryitemNumber = " + itemNumber);
                                            }
                                        }
                                    }
                                }
                                TVLog.i(TAG, "GarvoTraMineRepositorytotalResults = " + totalResults + " pic = " + picUrl);
                                // A positive count with no usable pictures still reports the
                                // count, with an empty picture URL.
                                mView.setCartCount(totalResults,picUrl);
                            } else {
                                mView.setCartCount(0,"");
                            }
                        }
                    }
                }));
    }

    /**
     * Requests favourite and follow counts; the caller supplies the number of orders awaiting
     * receipt, which is sent along as a string.
     */
    @Override
    public void getCollectAndFollowCount(int waitCount) {
        if(UserManager.get().isLogin(100)){
            return;
        }
        HashMap<String, Serializable> paramMap = new HashMap<>();
        paramMap.put("mytbVersion", ConfigCenter.getInstance().getAppVersionName());
        paramMap.put("moduleConfigVersion", "-1");
        paramMap.put("dataConfigVersion", "-1");
        paramMap.put("waitReceiveOrderCnt", "" + waitCount);
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.taobao.mclaren.index.data.get", "4.1", paramMap))
                .needLogin(true).setNetCallback(new ANetCallback<MyTaoBaoModule>() {
                    @Override
                    public void onResult(AResponse<MyTaoBaoModule> response) {
                        if (mView != null) {
                            if (response.getData() != null) {
                                MyTaoBaoModule myTaoBaoModule = response.getData();
                                // Only a null payload resets both counts to "0". A payload lacking
                                // the fav module, a count object or a number leaves that count as
                                // the view last had it.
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
     * Queries the first page of the bought-orders list for one tab, and uses the tab code to
     * choose what happens with the total.
     */
    @Override
    public void getOrderCount(final String tabCode) {
        if(UserManager.get().isLogin(100)){
            return;
        }
        HashMap<String, Serializable> requestMap = new HashMap<>();
        requestMap.put("page", "1");
        requestMap.put("tabCode", tabCode);
        requestMap.put("appName", "tborder");
        requestMap.put("appVersion", "1.0");
        TVANet.getInstance().request(TVANet.getRequestWithPost()
                .setParams(new ARequestParams("mtop.order.queryBoughtList", "4.0", requestMap))
                .needLogin(true).needLoading(false).setNetCallback(new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        // The raw reply is converted by OrderListData; a null result ends the
                        // callback before the view or login checks are reached.
                        OrderListData orderListData = OrderListData.resolverFromMtop(response.getData());
                        if (orderListData == null) {
                            return;
                        }
                        if (mView != null) {
                            // Besides the isLogin(100) guard before the request, the callback also
                            // drops the result when isLogin(200) is true.
                            if (UserManager.get().isLogin(200)) {
                                return;
                            }
                            // The "all" tab drives the page refresh. It starts the sign status
                            // query without the dialog, the cart and points queries, and nested
                            // order queries for "waitPay" and "waitConfirm". Those nested calls
                            // take the other branches, so the recursion stops after one level.
                            if ("all".equals(tabCode)) {
                                getSignPointsStatus(false);
                                getCartCount();
                                getPointsCount();
                                // 全部，显示待收货、待付款
                                getOrderCount("waitPay");
                                getOrderCount("waitConfirm");
                                mView.setOrderCount(tabCode, "" + orderListData.getTotal());
                            } else if ("waitConfirm".equals(tabCode)) {
                                TVLog.i("logistics", "  --waitConfirm  data.getTotal():" + orderListData.getTotal());
                                // The "waitConfirm" total is not shown as an order count; it
                                // becomes the waitReceiveOrderCnt parameter of the favourite and
                                // follow request.
                                getCollectAndFollowCount(orderListData.getTotal());
                            } else {
                                // 待付款
                                mView.setOrderCount(tabCode, "" + orderListData.getTotal());
                            }
                        }
                    }
                })
        );
    }

    /**
     * Fetches banner data without requiring login. Results go to the view and, on success, to the
     * optional listener.
     */
    @Override
    public void getBanner(final GarvoTraMineContract.OnNetCallback<BannerBo> listener) {
        HashMap<String, Serializable> bannerHashMap = new HashMap<>();
        // Packaged builds send "apk_mysign" with a channel read through reflection. Other builds
        // send "sdk_mysign" with the configured app key.
        if (VenueProtocolConfig.ISAPK) {
            bannerHashMap.put("activityCode", "apk_mysign");
            String channel = "701229";
            // The channel is looked up by reflection on a static no-argument getChannel method.
            // Any failure, including a missing class or method, keeps the literal default channel.
            try {
                Class<?> configClass = Class.forName("com.yunos.tv.core.config.Config");
                Method method = configClass.getDeclaredMethod("getChannel");
                channel = (String) method.invoke(null);
            } catch (Throwable throwable) {
                //取不到渠道时使用默认的appkey
            }
            bannerHashMap.put("appkey", channel);
        } else {
            bannerHashMap.put("activityCode", "sdk_mysign");
            bannerHashMap.put("appkey", ConfigCenter.getInstance().getAppKey());
        }
        TVANet.getInstance().request(TVANet.getRequestWithPost().setParams(new ARequestParams("mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo", "1.0", bannerHashMap))
                .needLogin(false).setNetCallback(new ANetCallback<BannerBo>() {
                    @Override
                    public void onResult(AResponse<BannerBo> response) {
                        if (mView != null) {
                            if (response.getData() != null) {
                                BannerBo banner = response.getData();
                                mView.setBanner(banner);
                                // The listener is only called on success and only while a view is
                                // attached; with a null payload it is never called.
                                if (listener != null) {
                                    listener.onResult(banner);
                                }
                            } else {
                                // A null payload is reported through the view's points-signed
                                // error display, with the response's error message.
                                mView.showErrorPointsSigned(response.getErrorMsg());
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the locally stored degrade flag to the server, stores a new flag based on the reply,
     * and then closes every activity and exits the process.
     */
    @Override
    public void downgrade(final Activity activity) {
        // The flag defaults to the string "false" when nothing has been stored yet.
        String isDegrade = LocalDataUtil.get().getString("isDegrade", "false");

        Map<String, Serializable> dataMap = new HashMap<>();
        dataMap.put("viewType", isDegrade);
        TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.devicejudgeapi.downgradeswitch", "1.0", dataMap))
                .setNetCallback(new ANetCallback<org.json.JSONObject>() {
                    @Override
                    public void onResult(AResponse<org.json.JSONObject> response) {
                        {
                            if(response.getData() == null){
                                return;
                            }
                            try {
                                org.json.JSONObject data = response.getData();
                                if(data != null){
                                    String result = data.getString("result");
                                    if(!TextUtils.isEmpty(result)){
                                        // A "true" result stores "false" and a "false" result
                                        // stores "true". Any other or empty result leaves the
                                        // stored flag unchanged.
                                        if(TextUtils.equals("true", result)){
                                            LocalDataUtil.get().put("isDegrade","false");
                                        }else if(TextUtils.equals("false", result)){
                                            LocalDataUtil.get().put("isDegrade","true");
                                        }
                                    }

                                    // The shutdown happens whenever the payload is non-null and an
                                    // activity was passed in, whatever the result value was. The
                                    // caller's activity serves only as this switch.
                                    if(activity != null){
                                        TVActivityManager.get().finishAllActivity();
                                        System.exit(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

}
