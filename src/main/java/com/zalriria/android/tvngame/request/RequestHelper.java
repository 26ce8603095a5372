/*
 * Wraps six remote API calls, each a single mtopRequestHelper.mtopRequest call with a fixed API
 * name and version. Each listener either parses the response string into a bean with fastjson or
 * hands the raw string on, then reports to a RequestCallback. The only shared state is
 * requestParamsMap. requestSlot fills it from the slot response's draw button, and requestSlotDraw
 * and requestMissionList add it to their own parameters, so a slot load should come before those
 * two calls.
 */
package com.zalriria.android.tvngame.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvngame.request.bean.DrawResult;
import com.zalriria.android.tvngame.request.bean.HermesIndexBean;
import com.zalriria.android.tvngame.request.bean.HermesSlotBean;
import com.zalriria.android.tvngame.request.bean.MissionCheckResult;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestHelper {
    /**
     * 活动首页API*
     */
    public static final String HERMES_NGG_INDEX_API = "mtop.taobao.garvotra.hermes.ngg.load";
    public static final String HERMES_NGG_INDEX_API_VERSION = "1.0";

    /**
     * 转盘页API*
     */
    public static final String HERMES_NGG_SLOT_API = "mtop.taobao.garvotra.hermes.ngg.slot.load";
    public static final String HERMES_NGG_SLOT_API_VERSION = "1.0";
    /**
     * 抽奖API *
     */
    public static final String HERMES_NGG_SLOT_DRAW_API = "mtop.taobao.garvotra.hermes.ngg.slot.draw";
    public static final String HERMES_NGG_SLOT_API_DRAW_VERSION = "1.0";

    /**
     * 我的奖励API*
     */
    public static final String QUERY_AWARDS_API = "mtop.taobao.garvotra.hermes.ngg.myawards";
    public static final String QUERY_AWARDS_API_VERSION = "1.0";

    /**
     * 任务列表API*
     */
    public static final String TASK_LIST_API = "mtop.taobao.garvotra.hermes.ngg.missionList";
    public static final String TASK_LIST_API_VERSION = "1.0";

    /**
     * 完成任务API*
     */
    public static final String COMPLETE_MISSION_API = "mtop.taobao.garvotra.hermes.ngg.completeMission";
    public static final String COMPLETE_MISSION_API_VERSION = "1.0";


    /**
     * Sends every request in this class; getMtopRequestHelper exposes the same instance to
     * callers.
     */
    private final MtopRequestHelper mtopRequestHelper;
    /**
     * Holds the non-empty entries of the last successful slot response's draw-button
     * requestParams, and is empty until requestSlot succeeds. requestSlotDraw and
     * requestMissionList read it, so their parameters change each time a slot response arrives.
     */
    private Map<String, String> requestParamsMap = new HashMap<>();

    public RequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    /**
     * 首页
     */
    public void requestIndex(String id, final RequestCallback<HermesIndexBean> callback) {
        // Sends the id parameter only when id is non-null and non-empty, and otherwise sends an
        // empty map. The response is parsed into HermesIndexBean, and a null callback just drops
        // the result.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        mtopRequestHelper.mtopRequest(HERMES_NGG_INDEX_API, HERMES_NGG_INDEX_API_VERSION, params, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                // A parse failure, or an exception thrown inside the callback, is printed and passed
                // to the callback's onError.
                try {
                    HermesIndexBean developerBean = JSON.parseObject(dataString, HermesIndexBean.class);
                    if (callback != null) {
                        callback.onSuccess(developerBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(requestType, e.getClass().getName(), null);
                    }
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                // Returns true after forwarding the error, as do all listeners here except the one
                // in requestMyRewards.
                return true;
            }
        });
    }

    /**
     * 转盘页
     */
    public void requestSlot(String id, final RequestCallback<HermesSlotBean> callback) {
        // Handles id the same way as requestIndex, but sends through the overload with two extra
        // booleans, true and false, which requestMyRewards also uses.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        mtopRequestHelper.mtopRequest(HERMES_NGG_SLOT_API, HERMES_NGG_SLOT_API_VERSION, params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                HermesSlotBean slotBean;
                // Parsing has its own try, so a malformed response reports the exception class
                // name through onError and returns before requestParamsMap is touched, leaving the
                // previous slot's parameters in place.
                try {
                    slotBean = JSON.parseObject(dataString, HermesSlotBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(requestType, e.getClass().getName(), null);
                    }
                    return;
                }
                try {
                    // Clearing first means stale keys never survive a new slot response. If
                    // anything below throws, such as a null bean or draw button, or requestParams
                    // that is absent or not a JSON object, the map stays empty or holds only the
                    // entries read so far.
                    requestParamsMap.clear();
                    JSONObject jsonObject = JSON.parseObject(slotBean.getButtonDraw().getRequestParams());
                    Set<String> keys = jsonObject.keySet();
                    for (String key : keys) {
                        // getString turns non-string values into text, and empty values are
                        // skipped; for example {"a":"1","b":"","c":2} leaves a=1 and c=2.
                        String value = jsonObject.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            requestParamsMap.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only printed; the parsed slot is still delivered to
                    // onSuccess below.
                    e.printStackTrace();
                }
                // The callback runs after requestParamsMap is rebuilt, so a draw started from
                // inside onSuccess sends this slot's parameters.
                if (callback != null) {
                    // This call sits outside both try blocks, so an exception thrown by the
                    // callback is not turned into onError, unlike in requestIndex.
                    callback.onSuccess(slotBean);
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * 请求抽奖
     */
    public void requestSlotDraw(String id, final RequestCallback<DrawResult> callback) {
        // Handles id the same way as requestIndex; the response becomes a DrawResult, and parse
        // failures are reported as in requestIndex.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // Added after id, so an "id" key among the stored slot parameters replaces the id
        // argument: with id "A" and stored {id=B, x=1}, the request sends id=B and x=1.
        params.putAll(requestParamsMap);
        mtopRequestHelper.mtopRequest(HERMES_NGG_SLOT_DRAW_API, HERMES_NGG_SLOT_API_DRAW_VERSION, params, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                try {
                    DrawResult result = JSON.parseObject(dataString, DrawResult.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(requestType, e.getClass().getName(), null);
                    }
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * 我的奖励
     */
    public void requestMyRewards(String id, final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Puts id even when it is null or empty, unlike the three methods above.
        params.put("id", id);
        mtopRequestHelper.mtopRequest(QUERY_AWARDS_API, QUERY_AWARDS_API_VERSION, params, true, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                // The response string is passed on unparsed.
                if (callback != null) {
                    callback.onSuccess(dataString);
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                // Returns false after forwarding the error; it is the only listener in this class
                // that does.
                return false;
            }
        });
    }

    /**
     * 任务列表
     */
    public void requestMissionList(final RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Sends only the stored slot parameters, so before any successful requestSlot the request
        // carries an empty map.
        params.putAll(requestParamsMap);
        mtopRequestHelper.mtopRequest(TASK_LIST_API, TASK_LIST_API_VERSION, params, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                if (callback != null) {
                    callback.onSuccess(dataString);
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * 完成任务
     */
    public void requestCompleteMission(Map<String, String> params, final RequestCallback<MissionCheckResult> callback) {
        // The caller's params are sent as given, without the stored slot parameters. The response
        // becomes a MissionCheckResult, with the same parse-failure handling as requestIndex.
        mtopRequestHelper.mtopRequest(COMPLETE_MISSION_API, COMPLETE_MISSION_API_VERSION, params, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public void onSuccess(int requestType, String dataString) {
                try {
                    MissionCheckResult result = JSON.parseObject(dataString, MissionCheckResult.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(requestType, e.getClass().getName(), null);
                    }
                }
            }

            @Override
            public boolean onError(int requestType, String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(requestType, errorCode, errorMessage);
                }
                return true;
            }
        });
    }

    /**
     * Result channel for every request method here; each method checks for a null callback before
     * calling it.
     */
    public interface RequestCallback<T> {
        void onSuccess(T t);

        /**
         * errorCode and errorMessage come either from the request layer or, when a response fails
         * to parse, as the exception's class name with a null message.
         */
        void onError(int requestType, String errorCode, String errorMessage);
    }
}
