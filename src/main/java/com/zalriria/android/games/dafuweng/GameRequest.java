/*
 * Wraps each mini-game server call (game config, dice roll, coupon claim and its confirmation,
 * award list paging, mission start and completion, and the utHit/utPage event reports) in a static
 * method that builds a request object and passes it to the shared BusinessRequest singleton with
 * an anonymous RequestListener. Every listener maps the outcome onto the caller's IDRCallBack:
 * code 200 hands the response object to onSuccess, and any other code hands a text to onFailed.
 * The class keeps no state between calls, so the methods may be called in any order and from any
 * caller. A null callBack is accepted, and the result is then dropped.
 */
package com.zalriria.android.games.dafuweng;

import android.text.TextUtils;

import com.zalriria.android.games.dafuweng.bo.ApplyCouponConfirmRequest;
import com.zalriria.android.games.dafuweng.bo.AwardsListRequest;
import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionRequest;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionResponse;
import com.zalriria.android.games.dafuweng.bo.GameConfigRequest;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceRequest;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.StartMissionRequest;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 大富翁小程序接口请求
 *
 */
public class GameRequest {

    /**
     * 获取游戏配置
     */
    public static void requestGameCfg(String activityId, final IDataRequest.IDRCallBack<GameConfigResponse> callBack) {
        // The trailing flag here is false, as in the utHit and utPage calls, while rollDice and
        // the other game calls pass true; its effect lies inside BusinessRequest, so keep each
        // call's flag unchanged when editing.
        BusinessRequest.getBusinessRequest().baseRequest(new GameConfigRequest(activityId), new RequestListener<GameConfigResponse>() {
            @Override
            public void onRequestDone(GameConfigResponse responseBo, int code, String message) {
                // Only an exact 200 counts as success; any other code, including other 2xx values,
                // goes to onFailed with the server message, and responseBo is ignored on that
                // path.
                if (code == 200) {//成功
                    // The null check on callBack lets callers that do not need the result pass
                    // null without causing a NullPointerException when the response arrives.
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, false);

    }


    /**
     * 摇点子
     */
    public static void rollDice(String activityId, final IDataRequest.IDRCallBack<RollDiceResponse> callBack) {
        // Only the activity id is sent; the RollDiceResponse is passed to the caller unchanged,
        // and a failed roll is reported once with no retry.
        BusinessRequest.getBusinessRequest().baseRequest(new RollDiceRequest(activityId), new RequestListener<RollDiceResponse>() {
            @Override
            public void onRequestDone(RollDiceResponse responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, true);

    }

    /**
     * 申请优惠券
     */
    public static void applyCoupon(String activityId, String couponId, final IDataRequest.IDRCallBack<JSONObject> callBack) {
        // Unlike the other calls, this goes through the dedicated applyShopCoupon method rather
        // than baseRequest, passes null as its second argument and takes no trailing flag.
        BusinessRequest.getBusinessRequest().applyShopCoupon(activityId, null, couponId, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        // On failure the JSON body's string form replaces the plain message
                        // whenever the server returned one, so the caller gets the whole payload
                        // text; message is used only when responseBo is null.
                        callBack.onFailed(responseBo != null ? responseBo.toString() : message);
                    }
                }
            }
        });
    }

    /**
     * 申请优惠券确认
     */
    public static void applyCouponConfirm(String activityId, boolean accept, String shopId, String couponId, String rewardId, final IDataRequest.IDRCallBack<JSONObject> callBack) {
        // The accept choice and the shop, coupon and reward ids are all placed into
        // ApplyCouponConfirmRequest; the raw JSONObject reply goes to onSuccess without parsing.
        BusinessRequest.getBusinessRequest().baseRequest(new ApplyCouponConfirmRequest(activityId, accept, shopId, couponId, rewardId), new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, true);

    }

    /**
     * 获取中奖列表
     */
    public static void awardList(String activityId, int page, final IDataRequest.IDRCallBack<AwardsListResponse> callBack) {
        // page is forwarded as given, with no range check, so the caller tracks paging itself, for
        // example asking for page 1 and then page 2 after the first reply.
        BusinessRequest.getBusinessRequest().baseRequest(new AwardsListRequest(activityId, page), new RequestListener<AwardsListResponse>() {
            @Override
            public void onRequestDone(AwardsListResponse responseBo, int code, String message) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, true);

    }

    /**
     * 任务开始
     */
    public static void startMission(String activityId, String missionId, final IDataRequest.IDRCallBack<MissionItem> callBack) {
        // startMission returns a MissionItem, while completeMission returns a
        // CompleteMissionResponse; nothing here requires a start before a completion, so any
        // ordering between the two must be kept by the caller.
        BusinessRequest.getBusinessRequest().baseRequest(new StartMissionRequest(activityId, missionId), new RequestListener<MissionItem>() {
            @Override
            public void onRequestDone(MissionItem responseBo, int code, String message) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, true);

    }

    /**
     * 完成任务
     */
    public static void completeMission(String activityId, String missionId, final IDataRequest.IDRCallBack<CompleteMissionResponse> callBack) {
        // Both mission calls take the same activity and mission ids, so the same pair should be
        // passed to start and complete one mission.
        BusinessRequest.getBusinessRequest().baseRequest(new CompleteMissionRequest(activityId, missionId), new RequestListener<CompleteMissionResponse>() {
            @Override
            public void onRequestDone(CompleteMissionResponse responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, true);

    }

    /**
     * Builds the event request from id, type and module alone; it behaves the same as the overload
     * below when that overload gets a null args map.
     */
    public static void utHit(String id, int type, String module, final IDataRequest.IDRCallBack<Object> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new UTMtopRequest(id, type, module), new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, false);

    }

    /**
     * Same as the three-argument utHit, but first copies each extra entry of args into the
     * request.
     */
    public static void utHit(String id, int type, String module, Map<String, String> args, final IDataRequest.IDRCallBack<Object> callBack) {
        UTMtopRequest request = new UTMtopRequest(id, type, module);
        // A null args map skips the copying, and the request is sent with only id, type and
        // module.
        if (args != null) {
            Set<String> keySet = args.keySet();
            for (String key : keySet) {
                // Each entry is written twice, through addParams and through appendArgs, so the
                // same key and value reach both of the request's parameter sets; with a map
                // {"a":"1"} both receive a=1. Entries follow the map's own iteration order.
                request.addParams(key, args.get(key));
                request.appendArgs(key, args.get(key));
            }
        }
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, false);

    }


    /**
     * Delegates with null args, so only the page name and the optional stay time are sent.
     */
    public static void utPage(String pageName, String pagePropertys, final IDataRequest.IDRCallBack<Object> callBack) {
        utPage(pageName, pagePropertys, null, callBack);
    }

    public static void utPage(String pageName, String pagePropertys, Map<String, String> args, final IDataRequest.IDRCallBack<Object> callBack) {
        // A page event uses the page name as its id, the EVENT_ID_PAGE type and an empty module
        // string.
        UTMtopRequest request = new UTMtopRequest(pageName, UTMtopRequest.EVENT_ID_PAGE, "");
        // pagePropertys is stored under the key "pageStayTime" only when it is neither null nor
        // empty; with "" the key is left out entirely.
        if (!TextUtils.isEmpty(pagePropertys)) {
            request.addParams("pageStayTime", pagePropertys);
        }
        // Extra args are added after pageStayTime, so an args entry that also uses the key
        // "pageStayTime" is added later than the stay-time value.
        if (args != null) {
            Set<String> keySet = args.keySet();
            for (String key : keySet) {
                request.addParams(key, args.get(key));
                request.appendArgs(key, args.get(key));
            }
        }
        // The reply is handled the same way as in utHit: a 200 passes the untyped response object
        // to onSuccess, and any other code passes the server message to onFailed.
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object responseBo, int code, String message) {
                if (code == 200) {//成功
                    if (callBack != null) {
                        callBack.onSuccess(responseBo);
                    }
                } else {//失败
                    if (callBack != null) {
                        callBack.onFailed(message);
                    }
                }
            }
        }, false);
    }


}
