/*
 * Wraps an injected MtopRequestHelper so that screens can issue the membership activity's gateway
 * calls without building requests themselves. Each public method fills a string-to-string
 * parameter map and calls mtopRequest with an API name and version. It passes an anonymous
 * listener that either parses the JSON reply with fastjson into a model class or hands the raw
 * string straight to the caller's RequestCallback. Errors are forwarded with requestId, code and
 * message unchanged. The only shared state is the helper instance, and the class itself imposes no
 * order between calls.
 */
package com.garvotra.membership.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotra.membership.data.model.ActivityInfo;
import com.garvotra.membership.data.model.AddressResult;
import com.garvotra.membership.data.model.CompleteMissionResult;
import com.garvotra.membership.data.model.MissionCheckResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.data.model.MissionListResult;
import com.garvotra.membership.data.model.TaskQueryResult;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the injected request helper, so one instance can serve several callers as
 * long as that helper allows it.
 */
public class RequestHelper {

    public final static String API_HOMEPAGE = "mtop.taobao.garvotra.hermes.yshy.loadEntry";
    public final static String API_MISSONLIST = "mtop.taobao.garvotra.hermes.yshy.getMissionList";
    public final static String API_CHECKMISSION = "mtop.taobao.garvotra.hermes.yshy.checkMissionAble";
    public final static String API_COMPLETEMISSION = "mtop.taobao.garvotra.hermes.yshy.completeMission";
    public final static String API_QUERYMISSIONPROGRESS = "mtop.taobao.garvotra.hermes.activity.missionprogress";
    public final static String API_GET_ADDRESS = "com.taobao.mtop.deliver.getAddressList";

    // 预兑换校验、兑换、查询奖励接口
    public final static String EXCHANGE_AWARDS_VERIFICATION_API = "mtop.taobao.garvotra.hermes.yshy.preExchange";
    public final static String EXCHANGE_AWARDS_VERIFICATION_API_VERSION = "1.0";
    public final static String EXCHANGE_AWARDS_API = "mtop.taobao.garvotra.hermes.yshy.exchange";
    public final static String EXCHANGE_AWARDS_API_VERSION = "2.0";
    public final static String QUERY_AWARDS_API = "mtop.taobao.garvotra.hermes.yshy.queryAwards";
    public final static String QUERY_AWARDS_API_VERSION = "1.0";
    public final static String APIVERSION_GET_ADDRESS = "3.0";

    /**
     * Every request in this class goes through this helper, and the class never replaces it after
     * construction.
     */
    private final MtopRequestHelper mtopRequestHelper;

    /**
     * The helper is stored as given, with no null check, so a null argument only fails later, when
     * the first request method runs.
     */
    public RequestHelper(MtopRequestHelper requestHelper) {
        this.mtopRequestHelper = requestHelper;
    }

    /**
     * 请求Entries
     */
    public void requestEntries(final String activityId, final RequestCallback<ActivityInfo> callback, final String... modules) {
        // A null activityId is put into the map unchecked, since HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        // The modules parameter is sent only when at least one module is given. Each module is
        // followed by a comma, so modules "a" and "b" produce "a,b," with a trailing comma.
        if (modules != null && modules.length > 0) {
            StringBuilder modulesStr = new StringBuilder();
            for (String module : modules) {
                modulesStr.append(module).append(",");
            }
            params.put("modules", modulesStr.toString());
        }
        // The reply arrives as a JSON string in the listener rather than as a return value, so
        // results reach the caller only through the callback.
        mtopRequestHelper.mtopRequest(API_HOMEPAGE, "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                // Parsing happens before the null-callback check, so the reply is parsed even when
                // no callback was supplied.
                ActivityInfo activityInfo = JSON.parseObject(data, ActivityInfo.class);
                if (callback != null) {
                    callback.onSuccess(activityInfo);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                // This listener returns true after forwarding the error. requestMyRewards,
                // preExchange and requestAddress return false from their listeners, so the return
                // value differs from method to method.
                return true;
            }

        });
    }


    /**
     * 请求任务列表
     */
    public void requestMissions(final String activityId, final RequestCallback<MissionListResult> callback) {
        // Only the activity id is sent. The reply is parsed into MissionListResult in the same way
        // requestEntries parses ActivityInfo.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        mtopRequestHelper.mtopRequest(API_MISSONLIST, "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                MissionListResult result = JSON.parseObject(data, MissionListResult.class);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                return true;
            }
        });
    }

    /**
     * 检查任务是否可以做
     */
    public void requestCheckMission(final MissionInfo missionInfo, final RequestCallback<MissionCheckResult> callback) {
        // missionInfo is dereferenced here before any request is made, so a null MissionInfo
        // throws NullPointerException at once and the callback is never called.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", missionInfo.activityId);
        params.put("missionId", missionInfo.missionId);
        params.put("missionAction", missionInfo.missionType);
        // sceneValue is left out entirely when it is null. completeMission instead always puts a
        // sceneValue key.
        if (missionInfo.sceneValue != null) {
            params.put("sceneValue", missionInfo.sceneValue);
        }
        mtopRequestHelper.mtopRequest(API_CHECKMISSION, "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                MissionCheckResult result = JSON.parseObject(data, MissionCheckResult.class);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                return true;
            }
        });
    }

    /**
     * 查询任务结果
     */
    public void queryMissionResult(MissionInfo missionInfo, final RequestCallback<TaskQueryResult> callback) {
        // This query carries no activityId, only a fixed outerBizType and the mission id, which
        // sets it apart from the other mission calls.
        Map<String, String> params = new HashMap<>();
        params.put("outerBizType", "YINGSHIHUIYUAN");
        params.put("missionId", missionInfo.missionId);
        mtopRequestHelper.mtopRequest(API_QUERYMISSIONPROGRESS, "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                TaskQueryResult result = JSON.parseObject(data, TaskQueryResult.class);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                return true;
            }
        });
    }


    /**
     * 完成任务
     */
    public void completeMission(final MissionInfo missionInfo, final RequestCallback<CompleteMissionResult> callback) {
        // Unlike requestCheckMission, this call chooses its scene value from two fields before
        // sending.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", missionInfo.activityId);
        params.put("missionId", missionInfo.missionId);
        params.put("missionAction", missionInfo.missionType);

        // 优先使用自定义的sceneValue
        String valueOfSceneValue = !TextUtils.isEmpty(missionInfo.customSceneValue) ? missionInfo.customSceneValue : missionInfo.sceneValue;
        // The key is always present. If both customSceneValue and sceneValue are null, the map
        // holds a null value. An empty customSceneValue ("") falls back to sceneValue.
        params.put("sceneValue", valueOfSceneValue);

        mtopRequestHelper.mtopRequest(API_COMPLETEMISSION, "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                CompleteMissionResult result = JSON.parseObject(data, CompleteMissionResult.class);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                return true;
            }
        });
    }

    /**
     * Fetches the first page of up to 100 reward records, since pageNum is "1" and pageSize is
     * "100". Records beyond the 100th are never requested.
     */
    public void requestMyRewards(String activityId, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        params.put("activityId", activityId);
        // Here the fifth argument to mtopRequest is true, whereas the mission calls above pass
        // false. The reply is handed over as a raw string without parsing.
        mtopRequestHelper.mtopRequest(QUERY_AWARDS_API, QUERY_AWARDS_API_VERSION, params, true, true, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                // The listener returns false, unlike the mission calls, which return true.
                return false;
            }
        });

    }

    /**
     * 预兑换校验
     */
    public void preExchange(String activityId, String groupId, String exchangeId, final RequestCallback<String> callback) {
        // The three ids are sent without checks, and the raw reply string goes back to the caller
        // unparsed.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("exchangeId", exchangeId);
        params.put("activityId", activityId);
        mtopRequestHelper.mtopRequest(EXCHANGE_AWARDS_VERIFICATION_API, EXCHANGE_AWARDS_VERIFICATION_API_VERSION, params, true, true, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                return false;
            }
        });
    }


    /**
     * Sends the same three ids as preExchange plus the recipient details, using API version "2.0"
     * rather than the "1.0" used by the pre-exchange check.
     */
    public void exchangeGift(String activityId, String groupId, String exchangeId, String addressId, String consigneeName, String consigneePhone, final RequestCallback<String> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("exchangeId", exchangeId);
        params.put("activityId", activityId);

        // The address id is sent under the key "address", and the name and phone under "userName"
        // and "mobile". Null values go into the map as they are.
        params.put("address", addressId);
        params.put("userName", consigneeName);
        params.put("mobile", consigneePhone);

        mtopRequestHelper.mtopRequest(EXCHANGE_AWARDS_API, EXCHANGE_AWARDS_API_VERSION, params, true, true, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                // This exchange listener returns true, while preExchange's listener returns false.
                return true;
            }
        });
    }

    public void requestAddress(final RequestCallback<List<AddressPickDlg.IAddress>> callback) {
        // The parameter map is null here because the address list call takes no arguments from
        // this class.
        mtopRequestHelper.mtopRequest(RequestHelper.API_GET_ADDRESS, RequestHelper.APIVERSION_GET_ADDRESS, null, true, true, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestId, String data) {
                AddressResult addressResult = JSON.parseObject(data, AddressResult.class);
                if (callback != null) {
                    // The callback receives the address list taken from the parsed AddressResult,
                    // not the result object itself, or null when nothing was parsed.
                    callback.onSuccess(addressResult != null ? addressResult.getAddressList() : null);
                }
            }

            @Override
            public boolean onError(int requestId, String code, String message) {
                if (callback != null) {
                    callback.onError(requestId, code, message);
                }
                // The listener returns false after forwarding the error, the same value used by
                // requestMyRewards and preExchange.
                return false;
            }
        });
    }


    /**
     * One callback type serves every request. T is the parsed model for the parsing methods, and a
     * raw JSON String for the reward and exchange calls.
     */
    public interface RequestCallback<T> {
        void onSuccess(T data);

        /**
         * This gives the same requestId, code and message that the request helper reported, with
         * nothing translated.
         */
        void onError(int requestId, String code, String message);
    }

}
