/*
 * Sends data-follow requests through AlibcMtop and turns the first entry of the response's "model"
 * array into callbacks. One path hands reportData and uri straight back to an MTOPRequestListener.
 * The reporting path first makes sure the global config is loaded; a click then passes reportData
 * to UTAnalyUtils.handleClick and sends the uri either to a BackLinkCallback or to
 * SimpleUriParser, and an exposure goes to handleExpose. initGlobalData writes tradeTTID, the salt
 * and the key into BaseConstant, and the reporting path reads that salt to decide whether it must
 * fetch the config first. assembleMapParams builds every request body from the caller's flat
 * string map.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.request.DataFollowRequest;
import com.zalriria.android.tvalibaselib.request.RequestGlobalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataFollowUtil {

    /**
     * 请求数据跟投接口，将 reportData 和 uri 回调给调用方
     */
    public static void getDataFollowInfo(Context context, Map<String, String> map, final GarvoTraMTOPRequest.MTOPRequestListener requestListener) {
        // This path does not check the salt or fetch the global config; it sends at once.
        Map<String, Serializable> params = assembleMapParams(map);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse bcResponse) {
                String json = bcResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optJSONArray returns null when "model" is missing or is not an array, and
                    // that case goes to onFail with the server's own code and message.
                    JSONArray array = jsonObject.optJSONArray("model");
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (array == null) {
                        if (requestListener != null) {
                            requestListener.onFail(code, message);
                        }
                    } else {
                        // Only the first model entry is used. An empty array or a missing
                        // reportData throws and ends in the catch below, while a missing uri comes
                        // back as "" because optString is used.
                        JSONObject backLinkJson = array.getJSONObject(0);
                        String reportData = backLinkJson.getString("reportData");
                        String uri = backLinkJson.optString("uri");
                        if (requestListener != null) {
                            requestListener.onSuccess(reportData, uri);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, not only JSON errors, reaches the listener as onFail with
                    // code "-1" and the exception text as the message.
                    e.printStackTrace();
                    if (requestListener != null) {
                        requestListener.onFail("-1", e.toString());
                    }
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse bcResponse) {
                Log.i("DataFollowUtil", "getDataFollowInfo error:" + bcResponse.errorMsg);
                if (requestListener != null) {
                    requestListener.onFail(bcResponse.errorCode, bcResponse.errorMsg);
                }
            }
        }, new DataFollowRequest(params));
    }

    /**
     * 上报数据给 数据跟投接口
     *
     * @param isClick 是否跳转
     */
    public static void getDataFollowInfo(Context context, Map<String, String> map, boolean isClick, UTAnalyUtils.OnHandleEventIdListener onHandleEventIdListener) {
        // Passing a null BackLinkCallback means a click's uri is parsed by SimpleUriParser instead
        // of being returned.
        getDataFollowInfo(context,map,isClick,null,onHandleEventIdListener);
    }

    /**
     * 上报数据给 数据跟投接口
     *
     * @param isClick 是否跳转
     * @param backLinkCallback 回调
     */
    public static void getDataFollowInfo(final Context context, final Map<String, String> requestParams, final boolean isClick, final UTAnalyUtils.BackLinkCallback backLinkCallback, final UTAnalyUtils.OnHandleEventIdListener onHandleEventIdListener) {
        // If the salt is still empty after setKeyAndSalt, the global config is fetched first. When
        // that fetch fails, nothing is sent and neither callback is told.
        TDESUtil.setKeyAndSalt(context);
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT)) {
            initGlobalData(context, new GarvoTraMTOPRequest.GlobalDataRequestListener() {
                @Override
                public void onResponse(boolean result) {
                    if (result) {
                        sendDataFollowRequest(context, requestParams, isClick, backLinkCallback, onHandleEventIdListener);
                    }
                }
            });
        } else {
            sendDataFollowRequest(context, requestParams, isClick, backLinkCallback, onHandleEventIdListener);
        }
    }

    /**
     * Parses the response the same way as the listener overload, but routes the result according
     * to isClick and to which callbacks are present.
     */
    private static void sendDataFollowRequest(final Context context, final Map<String, String> map, final boolean isClick, final UTAnalyUtils.BackLinkCallback backLinkCallback, final UTAnalyUtils.OnHandleEventIdListener onHandleEventIdListener) {
        Map<String, Serializable> params = assembleMapParams(map);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse bcResponse) {
                String json = bcResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.optJSONArray("model");
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Without a model array, the BackLinkCallback first gets an empty url and then
                    // onError; the event listener gets only the message.
                    if (array == null) {
                        if (backLinkCallback != null) {
                            backLinkCallback.backLinkUrl("");
                            backLinkCallback.onError(code, message);
                        }
                        if (onHandleEventIdListener != null) {
                            onHandleEventIdListener.onError(message);
                        }
                    } else {
                        JSONObject backLinkJson = array.getJSONObject(0);
                        String reportData = backLinkJson.getString("reportData");
                            // isClick picks between the click and exposure handlers. Only clicks
                            // read the uri, so exposures never call backLinkUrl.
                            if (isClick) {
                                UTAnalyUtils.handleClick(reportData, context, onHandleEventIdListener);
                                String uri = backLinkJson.optString("uri");
                                if (backLinkCallback != null) {
                                    // When a callback is present the uri is handed back unparsed;
                                    // otherwise it is opened through SimpleUriParser. Either way
                                    // it may be "" if the entry has no uri.
                                    backLinkCallback.backLinkUrl(uri);
                                }else {
                                    SimpleUriParser.parse(context,uri);
                                }
                            } else {
                                UTAnalyUtils.handleExpose(reportData, context, onHandleEventIdListener);
                            }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions take the same path as a missing model array, using code "-1" and
                    // the exception text.
                    if (backLinkCallback != null) {
                        backLinkCallback.backLinkUrl("");
                        backLinkCallback.onError("-1", e.toString());
                    }
                    if (onHandleEventIdListener != null) {
                        onHandleEventIdListener.onError(e.toString());
                    }
                }
            }

            @Override
            public void onError(int requestType, NetworkResponse bcResponse) {
                Log.e("DataFollowUtil", "getDataFollowInfo error:" + bcResponse.errorMsg);
                if (backLinkCallback != null) {
                    backLinkCallback.backLinkUrl("");
                    backLinkCallback.onError(bcResponse.errorCode, bcResponse.errorMsg);
                }
                if (onHandleEventIdListener != null) {
                    onHandleEventIdListener.onError(bcResponse.errorMsg);
                }
            }
        }, new DataFollowRequest(params));
    }

    /**
     * passport, sceneSign and uriJumpPlatform are copied even when absent, so they may be null in
     * the body. The other keys are added only when present and non-empty. materialId is sent as a
     * one-element list and also keys each per-item map. For example, materialId "m1" with itemId
     * "42" gives materialIds ["m1"] and itemMap {"m1":"42"} as a JSON string.
     */
    private static Map<String, Serializable> assembleMapParams(Map<String, String> map) {
        Map<String, Serializable> params = new HashMap<>();
        params.put("passport", map.get("passport"));
        params.put("sceneSign", map.get("sceneSign"));
        params.put("uriJumpPlatform", map.get("uriJumpPlatform"));

        String materialId = map.get("materialId");
        ArrayList<String> materials = new ArrayList<>();
        materials.add(materialId);

        params.put("materialIds", materials);

        // The isEmpty check alone would be enough, since a missing key also yields null. Keeping
        // containsKey does not change the result.
        if (map.containsKey("version") && !TextUtils.isEmpty(map.get("version"))) {
            params.put("version", map.get("version"));
        }
        if (map.containsKey("appkey") && !TextUtils.isEmpty(map.get("appkey"))) {
            params.put("appkey", map.get("appkey"));
        }

        if (map.containsKey("itemId") && !TextUtils.isEmpty(map.get("itemId"))) {
            HashMap<String, String> param = new HashMap<>();
            param.put(materialId, map.get("itemId"));
            params.put("itemMap", toJSONString(param));
        }

        if (map.containsKey("shopId") && !TextUtils.isEmpty(map.get("shopId"))) {
            HashMap<String, String> param = new HashMap<>();
            param.put(materialId, map.get("shopId"));
            params.put("shopMap", toJSONString(param));
        }

        if (map.containsKey("url") && !TextUtils.isEmpty(map.get("url"))) {
            HashMap<String, String> param = new HashMap<>();
            param.put(materialId, map.get("url"));
            params.put("urlMap", toJSONString(param));
        }

        if (map.containsKey("showType") && !TextUtils.isEmpty(map.get("showType"))) {
            HashMap<String, String> param = new HashMap<>();
            param.put(materialId, map.get("showType"));
            params.put("showTypeMap", toJSONString(param));
        }

        if (map.containsKey("externalExtParams") && !TextUtils.isEmpty(map.get("externalExtParams"))) {
            params.put("externalExtParams", map.get("externalExtParams"));
        }
        return params;
    }

    /**
     * Any Throwable while building the JSON is swallowed and "" is returned, so a bad map gives an
     * empty field rather than an exception.
     */
    private static String toJSONString(HashMap<String, String> map) {
        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Throwable e) {
        }
        return "";
    }


    /**
     * 获取全局配置，保存 tradeTtid 及加密用的盐和密钥
     */
    public static void initGlobalData(final Context context, final GarvoTraMTOPRequest.GlobalDataRequestListener globalDataRequestListener) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                Log.i("TAG","datafollow initglobaldata success");
                String data = networkResponse.jsonData;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    JSONObject globalJsonConfig = jsonObject.optJSONObject("globalJsonConfig");
                    if (globalJsonConfig != null) {
                        // tradeTtid is read with getString before the salt and key. If it is
                        // missing, the JSONException skips both assignments and the save, and the
                        // listener gets false.
                        BaseConstant.tradeTTID = globalJsonConfig.getString("tradeTtid");
                        // optString yields "" when a key is absent. The call can then report
                        // success while the salt stays empty, so the next report fetches the
                        // config again.
                        BaseConstant.ACH_HTT_EXS_SALT = globalJsonConfig.optString("sdk_encry_md5_salt");
                        BaseConstant.ACH_HTT_EXS_PP = globalJsonConfig.optString("sdk_encry_secret_key");

                        // apply() writes the preferences in the background, but the BaseConstant
                        // fields are already set before the listener is told.
                        SharedPreferences shared = context.getSharedPreferences("shortvideo", Context.MODE_PRIVATE);
                        shared.edit().putString("ach_htt_exs_salt", BaseConstant.ACH_HTT_EXS_SALT)
                                .putString("ach_htt_exs_pp", BaseConstant.ACH_HTT_EXS_PP)
                                .apply();
                        globalDataRequestListener.onResponse(true);
                    } else {
                        // A response without globalJsonConfig counts as a failure and leaves the
                        // earlier BaseConstant values untouched.
                        globalDataRequestListener.onResponse(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    globalDataRequestListener.onResponse(false);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // Transport errors report only false; the error details in the response are
                // dropped.
                globalDataRequestListener.onResponse(false);
            }
        }, new RequestGlobalData(true, "sdkConfig", false, false, DeviceUtil.getUtdid(context)));
    }
}
