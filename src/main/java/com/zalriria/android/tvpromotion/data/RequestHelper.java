/*
 * Sends each promotion backend call through the request delegate registered in SdkDelegateConfig.
 * The calls cover scene config, floors, awards, the lottery draw, prize receipt, coupons,
 * addresses, rebates and the DQB variants. Each public request method builds a string parameter
 * map and passes it to the delegate together with an API name and a version constant. The delegate
 * answers through either a JSON-object listener or a raw-string listener. Success payloads are
 * converted by the private resolve helpers at the bottom or by fastjson, and both success and
 * failure are forwarded to the caller's RequestCallback when one is given. Each request method
 * returns silently, with no callback at all, when no delegate is registered, so a caller must not
 * wait for an answer in that case.
 */
package com.zalriria.android.tvpromotion.data;

import android.text.TextUtils;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvpromotion.FloorData;
import com.zalriria.android.tvpromotion.activity.BenefitBean;
import com.zalriria.android.tvviews.json.JSONWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and constants, so every call goes through the class name and no state
 * is shared between requests.
 */
public final class RequestHelper {
    /**
     * API names passed as the first argument of mtopRequest; most pair with the APIVERSION_
     * constant that has the same suffix.
     */
    public static final String API_FLOORLIST = "mtop.taobao.garvotra.hermes.lyg.lottery.recommend.floorinfo";
    public static final String API_AWARDLIST = "mtop.taobao.garvotra.hermes.lyg.getawardlist";
    public static final String API_RECEIVE_AWARD = "mtop.taobao.garvotra.hermes.lyg.getprize";
    public static final String API_RECEIVE_AWARD_DQB = "mtop.taobao.garvotra.hermes.dqb.getprize";
    public static final String API_COUPON_CALC = "mtop.taobao.garvotra.hermes.lyg.getPromotionForDetail";
    public static final String API_COUPON_APPLY = "mtop.taobao.garvotra.hermes.lyg.sendAllowance";
    public static final String API_DRAW_LOTTERY = "mtop.taobao.garvotra.hermes.lyg.lotterydraw";
    public static final String API_DETAIL = "mtop.alibaba.detail.open.getdetail";
    public static final String API_REBATE = "mtop.taobao.garvotra.tag.batchQuery";
    public static final String API_GET_ADDRESS = "com.taobao.mtop.deliver.getAddressList";
    public static final String API_UPDATEADDRESS = "mtop.taobao.garvotra.hermes.lyg.lottery.updateaddress";
    public static final String API_UPDATEADDRESS_DQB = "mtop.taobao.garvotra.hermes.lottery.updateaddress";
    public static final String API_GET_SCENECONFIG = "mtop.taobao.garvotra.hermes.lyg.loadEntry";
    public static final String API_TAOBAO_COUPON = "mtop.wallet.store.coupon.getBenefitList";

    /**
     * Endpoints used by the DQB branches: the isdqb path of requestFloor, the Dqb-suffixed
     * methods, and the info, mission and exchange calls further down.
     */
    public static final String API_DQB_INFO = "mtop.taobao.garvotra.hermes.dqb.loadEntry";
    public static final String API_DQB_FLOORLIST = "mtop.taobao.garvotra.hermes.recommend.floorinfo";
    public static final String API_DQB_COMPLETE_MISSION = "mtop.taobao.garvotra.hermes.dqb.completemission";
    public static final String API_DQB_EXCHANGE = "mtop.taobao.garvotra.hermes.dqb.exchange";

    /**
     * Versions sent alongside the API names; every constant in this block holds "1.0", so reusing
     * one constant for another API sends the same value.
     */
    public static final String APIVERSION_FLOORLIST = "1.0";
    public static final String APIVERSION_AWARDLIST = "1.0";
    public static final String APIVERSION_RECEIVE_AWARD = "1.0";
    public static final String APIVERSION_RECEIVE_AWARD_DQB = "1.0";
    public static final String APIVERSION_COUPON_CALC = "1.0";
    public static final String APIVERSION_COUPON_APPLY = "1.0";
    public static final String APIVERSION_DRAW_LOTTERY = "1.0";
    public static final String APIVERSION_DETAIL = "1.0";
    public static final String APIVERSION_REBATE = "1.0";
    public static final String APIVERSION_GET_ADDRESS = "1.0";
    public static final String APIVERSION_UPDATEADDRESS = "1.0";
    public static final String APIVERSION_UPDATEADDRESS_DQB = "1.0";
    public static final String APIVERSION_GET_SCENECONFIG = "1.0";
    public static final String APIVERSION_TAOBAO_COUPON = "1.0";
    public static final String APIVERSION_DQB_INFO = "1.0";
    public static final String APIVERSION_DQB_FLOORLIST = "1.0";
    public static final String APIVERSION_DQB_COMPLETE_MISSION = "1.0";
    public static final String APIVERSION_DQB_EXCHANGE = "1.0";


    /**
     * Result sink shared by all request methods. onSuccess can receive null when a resolver finds
     * nothing usable, and callers must handle that.
     */
    public interface RequestCallback<T> {
        void onSuccess(T data);

        /**
         * errorCode and both messages come from the delegate unchanged, except for the address
         * parse failure, which reports -1 with a null errorMsg.
         */
        void onFailure(int errorCode, String errorMsg, String failMessage);
    }

    /**
     * @param activityId
     * @param callback
     */
    public static void requestPromConfig(String activityId, final RequestCallback<SceneConfig> callback, String... modules){
        // Shorthand that passes a null showId, so the showId key is left out of the map entirely.
        requestPromConfig(activityId, null, callback, modules);
    }

    public static void requestPromConfig(String activityId, String showId, final RequestCallback<SceneConfig> callback, String... modules) {
        // With no delegate registered the call is dropped here, and neither onSuccess nor
        // onFailure ever runs.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Null or empty ids are omitted rather than sent as blank values; the same TextUtils check
        // guards showId below.
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        if (!TextUtils.isEmpty(showId)) {
            params.put("showId", showId);
        }
        // Joins the modules with commas and no trailing comma, for example {"a","b","c"} becomes
        // "a,b,c". Calling with no varargs gives an empty array, which still adds the key with an
        // empty string; only an explicit null array omits it.
        if(modules != null){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<modules.length; i++){
                sb.append(modules[i]);
                if(i < modules.length -1){
                    sb.append(",");
                }
            }
            params.put("modules", sb.toString());
        }
        // The fourth argument is a boolean passed straight to the delegate; the award,
        // prize-receipt and address calls pass true, and all other calls pass false.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GET_SCENECONFIG, APIVERSION_GET_SCENECONFIG, params, false,
                new RequestDelegate.JSONMtopRequestListener() {

                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        // The delegate's org.json object is serialized to text and reparsed into
                        // the view library's JSONObject, because that is the type
                        // SceneConfig.createFromJSON takes.
                        SceneConfig sceneConfig = resolveSceneConfig(new com.zalriria.android.tvviews.json.JSONObject(data.toString()));
                        // A null callback makes the request fire-and-forget; the response is still
                        // parsed before the check.
                        if (callback != null) {
                            callback.onSuccess(sceneConfig);
                        }
                    }

                    // Delegate errors are forwarded as-is; no retry or local error mapping happens
                    // in this class.
                    @Override
                    public void onError(int errorCode, String errorMsg, String failMessage) {

                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, failMessage);
                        }
                    }
                });
    }


    /**
     * 请求楼层
     * @param callback
     */
    public static void requestFloor(boolean isdqb, String activityId, String floorNum, final RequestCallback<FloorData> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // Starts empty and is always replaced by one of the two branches before the request is
        // sent.
        String api = "";
        Map<String, String> params = new HashMap<String, String>();
        // putMap skips a null floorNum, so the server then receives no floorNum key at all rather
        // than an empty one.
        putMap(params, "floorNum", floorNum);
        // The DQB floor API identifies the activity as bizId and adds a fixed marketType, while
        // the other floor API takes the same value as activityId.
        if(isdqb){
            api = API_DQB_FLOORLIST;
            putMap(params, "bizId", activityId);
            putMap(params, "marketType", "DIANQIANBAO");
        }else {
            api = API_FLOORLIST;
            putMap(params, "activityId", activityId);
        }
        // Both branches send the floor-list version constant, even when the DQB floor API is
        // chosen.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(api, APIVERSION_FLOORLIST, params, false,
                new RequestDelegate.JSONMtopRequestListener() {

                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        // resolveFloors also copies the floor's recommendId onto each item before
                        // the callback sees the data.
                        FloorData floorData = resolveFloors(new com.zalriria.android.tvviews.json.JSONObject(data.toString()));
                        if (callback != null) {
                            callback.onSuccess(floorData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String failMessage) {

                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, failMessage);
                        }
                    }
                });
    }

    /**
     * 活动奖品请求
     * @param activityId 活动Id
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @param callback
     */
    public static void requestAwards(final String activityId, final int pageNum, final int pageSize, final RequestCallback<AwardData> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        putMap(params, "activityId", activityId);
        // Page values are sent as decimal strings, so pageNum 2 and pageSize 20 become "2" and
        // "20"; no range check happens here.
        putMap(params, "pageNum", "" + pageNum);
        putMap(params, "pageSize", "" + pageSize);

        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_AWARDLIST, APIVERSION_AWARDLIST, params, true,
                new RequestDelegate.JSONMtopRequestListener() {

                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        // Despite the local name, this holds the parsed award page, not floor
                        // data.
                        AwardData floorData = resolveAwards(new com.zalriria.android.tvviews.json.JSONObject(data.toString()));
                        if (callback != null) {
                            callback.onSuccess(floorData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String failMessage) {

                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, failMessage);
                        }
                    }
                });
    }

    /**
     * @param activityId 活动id
     * @param itemId
     * @param benefitId
     * @param benefitStockId
     * @param callback
     */
    public static void requestDrawLottery(String activityId, String itemId, String benefitId, String benefitStockId,final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // activityId, benefitId and benefitStockId are dropped when null or empty, but itemId goes
        // through putMap, which drops only null, so an empty itemId is still sent.
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        putMap(params, "itemId", itemId);
        if(!TextUtils.isEmpty(benefitId)){
            params.put("benefitId", benefitId);
        }
        if(!TextUtils.isEmpty(benefitStockId)){
            params.put("benefitStockId", benefitStockId);
        }

        // Uses the raw-string listener so fastjson can bind the response text directly onto
        // DrawLotteryResult without the JSONObject round trip.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DRAW_LOTTERY, APIVERSION_DRAW_LOTTERY, params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                DrawLotteryResult floorData = JSON.parseObject(data, DrawLotteryResult.class);
                if (callback != null) {
                    callback.onSuccess(floorData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });

    }


    public static void requestItemDetail(final String itemId, final RequestCallback<TBOpenDetailResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // itemId is put without putMap, so a null id stays in the map as a null value instead of
        // being skipped.
        params.put("itemId", itemId);
        // A fixed accessKey literal accompanies every detail request.
        params.put("accessKey", "121212");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DETAIL, APIVERSION_DETAIL, params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                // Parsing of the raw detail text is left entirely to TaoBaoOpenDetailResolve.
                TBOpenDetailResult detailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(data);
                if (callback != null) {
                    callback.onSuccess(detailResult);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void requestRebateInfo(String appKey, String traceRoutes, String tvOptions, String params, final RequestCallback<List<RebateBo>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        // The caller's params string is forwarded as the value of the "params" key; it is separate
        // from the serverParams map built here. Null arguments are skipped by putMap.
        HashMap<String, String> serverParams = new HashMap<String, String>();
        putMap(serverParams, "tvOptions", tvOptions);
        putMap(serverParams, "params", params);
        putMap(serverParams, "appKey", appKey);
        putMap(serverParams, "traceRoutes", traceRoutes);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_REBATE, APIVERSION_REBATE, serverParams, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                // May deliver null to onSuccess when the response has no result field or fails to
                // parse, so callers must handle a null list.
                List<RebateBo> rebateBos = resolveRebateInfo(data);
                if (callback != null) {
                    callback.onSuccess(rebateBos);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }


    /**
     * @param itemId 商品id
     * @param activityId
     * @param benefitId
     * @param lygUserAwardId 未发送
     * @param receiveId
     * @param benefitStockId
     * @param callback
     */
    public static void requestReceiveAward(String activityId, String itemId, String benefitId, String lygUserAwardId, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The three fixed keys with trailing underscores are set on each authenticated call in
        // this class: both prize receipts, the address fetch and both address updates. All five of
        // those calls also pass true as the delegate flag.
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");

        // Each optional field is sent only when non-null; empty strings still go through, unlike
        // the TextUtils checks in requestDrawLottery.
        putMap(params, "itemId", itemId);
        putMap(params, "activityId", activityId);
        putMap(params, "benefitId", benefitId);
        putMap(params, "receiveId", receiveId);
        putMap(params, "benefitStockId", benefitStockId);

        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD, APIVERSION_RECEIVE_AWARD, params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                DrawLotteryResult floorData = JSON.parseObject(data, DrawLotteryResult.class);
                if (callback != null) {
                    callback.onSuccess(floorData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    /**
     * Builds the same map as requestReceiveAward; it differs only in the API name and version
     * constant used below.
     */
    public static void requestReceiveAwardDqb(String activityId, String itemId, String benefitId, String lygUserAwardId, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");

        putMap(params, "itemId", itemId);
        putMap(params, "activityId", activityId);
        putMap(params, "benefitId", benefitId);
        putMap(params, "receiveId", receiveId);
        putMap(params, "benefitStockId", benefitStockId);

        // The response is bound onto the same DrawLotteryResult type as the non-DQB receipt, so
        // one result handler can serve both.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD_DQB, APIVERSION_RECEIVE_AWARD_DQB, params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                DrawLotteryResult floorData = JSON.parseObject(data, DrawLotteryResult.class);
                if (callback != null) {
                    callback.onSuccess(floorData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    /**
     * 详情优惠券试算
     *
     * @param activityId
     * @param itemId
     * @param userNick
     * @param itemPrice
     * @param totalPrice
     * @param callback
     */
    public static void requestCalculateCoupon(final String activityId, final String itemId, final String userNick, final String itemPrice, final String totalPrice, String showId, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        putMap(params, "activityId", activityId);
        putMap(params, "itemId", itemId);
        putMap(params, "userNick", userNick);
        putMap(params, "itemPrice", itemPrice);
        putMap(params, "totalPrice", totalPrice);
        putMap(params, "showId", showId);
        // The raw response string goes to the callback unparsed; interpreting the calculated
        // coupon is left to the caller.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_CALC, APIVERSION_COUPON_CALC, params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    /**
     * Adds the pair only when the map, key and value are all non-null. An empty string value is
     * still added, so use a TextUtils check first when blanks must be omitted.
     */
    private static void putMap(Map map, String key, String value) {
        if (map == null) return;

        if (key == null) return;

        if (value != null) {
            map.put(key, value);
        }
    }

    public static void requestApplyCouponFromLottery(final boolean isdqb, String activityId, String benefitStockId, String receiveId, String showId, List<String> products, List<String> addresses, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // The request map holds only activityId and benefitStockId.
        HashMap<String, String> params = new HashMap<String, String>();
        putMap(params, "activityId", activityId);
        putMap(params, "benefitStockId", benefitStockId);
        // The API name is the same for both markets; isdqb switches only the version constant, and
        // both candidates hold "1.0".
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, (isdqb ? APIVERSION_DQB_INFO : APIVERSION_COUPON_APPLY), params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }


    public static void requestApplyCoupon(final boolean isdqb, String activityId, PromData promData, String receiveId, String showId, List<String> products, List<String> addresses, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // The request map holds only activityId.
        HashMap<String, String> params = new HashMap<String, String>();
        putMap(params, "activityId", activityId);

        // Posts to the same coupon-apply API as requestApplyCouponFromLottery, with the same isdqb
        // version choice.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, (isdqb ? APIVERSION_DQB_INFO : APIVERSION_COUPON_APPLY), params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void requestGetAddress(final RequestCallback<List<Address>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // openSid is read from the current CredentialManager session at call time, so the session
        // must exist before this method is called.
        params.put("sid", CredentialManager.INSTANCE.getSession().openSid);
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GET_ADDRESS, APIVERSION_GET_ADDRESS, params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                try {
					// The text is parsed into the view JSONObject, converted back to org.json by
					// JSONWrapper, and then resolved by CommonJsonResolver.
					List<Address> addresses = CommonJsonResolver.resolveAddressList(JSONWrapper
							.toJSONObject(new com.zalriria.android.tvviews.json.JSONObject(data)));

                    if (callback != null) {
                        callback.onSuccess(addresses);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, null, "数据解析出错");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void requestUpdateAddressDqb(String benefitDeliverId, String userName, String mobile, String address, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // Sends the recipient name, mobile and address for benefitDeliverId to the DQB update API;
        // null fields are omitted and the raw response string is returned.
        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "benefitDeliverId", benefitDeliverId);
        putMap(params, "userName", userName);
        putMap(params, "mobile", mobile);
        putMap(params, "address", address);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS_DQB, APIVERSION_UPDATEADDRESS_DQB, params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void requestUpdateAddress(String benefitDeliverId, String lygUserAwardId, String userName, String mobile, String address, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        // Builds the same map as requestUpdateAddressDqb plus lygUserAwardId, and targets the
        // other update API.
        Map<String, String> params = new HashMap<String, String>();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "benefitDeliverId", benefitDeliverId);
        putMap(params, "lygUserAwardId", lygUserAwardId);
        putMap(params, "userName", userName);
        putMap(params, "mobile", mobile);
        putMap(params, "address", address);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS, APIVERSION_UPDATEADDRESS, params, true, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    /**
     * 请求淘宝优惠券。
     *
     * @param callback
     */
    public static void requestTaobaoCoupon(final RequestCallback<List<BenefitBean>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Fixed filter values sent as strings on every call; bracketed ones such as "[2]" are sent
        // as literal text.
        putMap(params, "alipayRedEnvelopes", "[2]");
        putMap(params, "days", "360");
        putMap(params, "status", "1");
        putMap(params, "redEnvelopes", "[3]");
        putMap(params, "pageSize", "100");
        putMap(params, "bizType", "0");
        putMap(params, "isAsyn", "1");
        putMap(params, "isAsy", "1");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_TAOBAO_COUPON, APIVERSION_TAOBAO_COUPON, params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                // resolveTaobaoCoupon returns null on an empty, malformed or benefitList-less
                // response, and that null is passed on as the success value.
                List<BenefitBean> rebateBos = resolveTaobaoCoupon(data);
                if (callback != null) {
                    callback.onSuccess(rebateBos);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void requestDqbinfo(String activityId, String modules, final RequestCallback<DqbRootBean> callback){
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Both values are put directly, so nulls stay in the map; modules here is one string built
        // by the caller, unlike the joined varargs of requestPromConfig.
        params.put("activityId", activityId);
        params.put("modules", modules);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_INFO, APIVERSION_DQB_INFO, params, false, new RequestDelegate.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (callback != null) {
                    // Parsing happens only inside the null check, so with no callback the response
                    // is never resolved.
                    callback.onSuccess(resolveDqbRoot(new com.zalriria.android.tvviews.json.JSONObject(data.toString())));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void getCompleteMissionResult(String activityId, String itemId, final RequestCallback<DqbRootBean> callback){
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        params.put("itemId", itemId);
        // The response is resolved with the same DqbRootBean parser as requestDqbinfo, so both
        // calls deliver the same bean type.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_COMPLETE_MISSION, APIVERSION_DQB_COMPLETE_MISSION, params, false, new RequestDelegate.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(resolveDqbRoot(new com.zalriria.android.tvviews.json.JSONObject(data.toString())));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    public static void getExchangeResult(String activityId, final RequestCallback<DqbExchangeResult> callback){
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);
        // Uses the raw-string listener because resolveDqbExchangeResult binds text with fastjson.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_EXCHANGE, APIVERSION_DQB_EXCHANGE, params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String data) {
                if (callback != null) {
                    callback.onSuccess(resolveDqbExchangeResult(data));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String failMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, failMessage);
                }
            }
        });
    }

    private static AwardData resolveAwards(com.zalriria.android.tvviews.json.JSONObject jsonData) {
        // Thin wrapper that leaves all field mapping to AwardData.createFromJSON.
        AwardData awardBo = AwardData.createFromJSON(jsonData);
        return awardBo;
    }

    private static SceneConfig resolveSceneConfig(com.zalriria.android.tvviews.json.JSONObject jsonData) {
        // After parsing, localStartTime is stamped with System.currentTimeMillis(), giving the
        // config a device-clock reference taken when the response arrived.
        SceneConfig sceneConfigBo = SceneConfig.createFromJSON(jsonData);
        sceneConfigBo.localStartTime = System.currentTimeMillis();
        return sceneConfigBo;
    }

    private static FloorData resolveFloors(com.zalriria.android.tvviews.json.JSONObject jsonData) {
        // Every item in the floor receives the floor's recommendId; for example, a floor with
        // recommendId R and three items leaves all three items carrying R. Nothing is copied when
        // the floor, its item list or its recommend entry is null.
        FloorData floorData = FloorData.createFromJSON(jsonData);
        if(floorData != null && floorData.items != null && floorData.recommendEntry != null) {
            for (ItemData itemData : floorData.items) {
                itemData.setRecommendId(floorData.recommendEntry.recommendId);
            }
        }
        return floorData;
    }

    /**
     * Reads the result field as text and binds it to a RebateBo list with fastjson. Returns null
     * when result is missing or null, or when the view parser throws its JSONException.
     */
    private static List<RebateBo> resolveRebateInfo(String data) {
        try {
            com.zalriria.android.tvviews.json.JSONObject jsonData = new com.zalriria.android.tvviews.json.JSONObject(data);
            if (!jsonData.isNull("result")) {
                List<RebateBo> rebateInfo = JSON.parseArray(jsonData.getString("result"), RebateBo.class);
                return rebateInfo;
            }
        } catch (com.zalriria.android.tvviews.json.JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null or empty input, a missing or null benefitList, and any exception while parsing all
     * yield null rather than an empty list.
     */
    public static List<BenefitBean> resolveTaobaoCoupon(String data) {
        if(data != null && data.length() != 0) {
            try {
                com.zalriria.android.tvviews.json.JSONObject jsonData = new com.zalriria.android.tvviews.json.JSONObject(data);
                if (!jsonData.isNull("benefitList")) {
                    List<BenefitBean> rebateInfo = JSON.parseArray(jsonData.getString("benefitList"), BenefitBean.class);
                    return rebateInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Guards only against a null object; all field mapping lives in DqbRootBean.createFromJSON.
     */
    private static DqbRootBean resolveDqbRoot(com.zalriria.android.tvviews.json.JSONObject jsonData){
        if(jsonData == null) return null;
        return DqbRootBean.createFromJSON(jsonData);
    }

    private static DqbExchangeResult resolveDqbExchangeResult(String data){
        // Null or empty text returns null before fastjson runs; otherwise the raw text is bound
        // onto DqbExchangeResult.
        if(data == null || data.length() == 0) return null;
        return JSON.parseObject(data, DqbExchangeResult.class);
    }



}
