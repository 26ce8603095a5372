/*
 * Fetches TMS configuration over HTTP, caches it in shared preferences and drives the reward flow
 * of the login slideshow screens. checkTMSInfo posts to the TMS URL on a background AsyncTask and
 * flattens the first entry of the returned params array into a string map through parseTmsData.
 * Back on the UI thread it can pass the award event id to checkReward, and then it hands the map
 * to the TmsCallbacks listener. checkReward and activeReward send asynchronous TYID common API
 * requests: the first chooses an award image for updateAwardPage and records the active event key,
 * and the second ends in onAwardEnd, which shows a toast, may switch apps and may finish the
 * activity. parseLocalTmsData rebuilds the same map from the cached JSON without a network call.
 */
package com.yunos.account.slideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.gamebox.authorize.SharedPreferencesHelper;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsRewardManager {
    private static final String TAG = TmsRewardManager.class.getSimpleName();
    /**
     * Host activity. Its application context is used for preferences and device identifiers. Its
     * concrete type (AccountLoginSlideActivity or AccountSelectActivity) decides which UI hooks
     * updateAwardPage and onAwardEnd call.
     */
    private Activity mActivity;
    private TmsCallbacks mTmsCallbacks;
    /**
     * Stays empty until checkReward finds an activity inside its time window. That value is
     * reported with the login event and returned by getAwardEventKey.
     */
    private String mAwardEventKey = "";// 活动key
    /**
     * Read from the "awardDefaultImage" entry of the TMS map in onPostExecute. It is the fallback
     * image shown when the reward check does not succeed.
     */
    private String mAwardDefaultImage;
    /**
     * Collects the non-empty hyperlinkUrl of each award returned by checkReward. Only the first
     * entry is shown, and the list is never cleared here.
     */
    private ArrayList<String> mAwardUrlList = new ArrayList<String>();
    /**
     * When true, every UserTrackManager.customEventLogin call in this class is skipped.
     */
    private boolean fromSelectPage = false;

    public TmsRewardManager(Activity activity) {
        mActivity = activity;
    }

    //广告投放等TMS信息
    public static final String TMS_MSG_KEY = "tms_msg_key";
    /**
     * Key names for the map built by parseTmsData. In this file only TMS_AWARD_EVENT_ID is read
     * (in onPostExecute); the other keys are only declared.
     */
    public static final String TMS_AWARD_EVENT_ID = "awardEventId";
    public static final String TMS_MY_ACCOUNT_TIPS = "myAccountTips";
    public static final String TMS_TAOBAO_REWARD_BG = "taobaoRewardBg";
    public static final String TMS_TAOBAO_ITEM_TITLE = "taobaoItemTitle";
    public static final String TMS_TAOBAO_DESC = "taobaoDesc";
    public static final String TMS_YOUKU_REWARD_BG = "youkuRewardBg";
    public static final String TMS_YOUKU_SCAN_LOGO = "youkuScanLogo";
    public static final String TMS_YOUKU_LOGIN_TITLE = "youkuLoginTitle";
    public static final String TMS_YOUKU_DESC = "youkuDesc";
    public static final String TMS_YOUKU_ITEM_TITLE = "youkuItemTitle";
    public static final String TMS_YOUKU_REFRESH_TIME = "youkuRefreshTime";
    public static final String TMS_NOT_SUPPORT_WAVE_DEVICE_LIST = "notSupportWaveDeviceList";
    public static final String TMS_IS_OPEN_WAVE_SHAKE = "isOpenWaveShake";
    public static final String TMS_IS_OPEN_TAOBAO_SHAKE = "isOpenTaobaoShake";
    public static final String TMS_IS_OPEN_MAC_SHAKE = "isOpenMACShake";
    /**
     * Receives the flattened TMS map on the UI thread after each fetch. On a failed fetch the map
     * is empty.
     */
    public interface TmsCallbacks {
        public void onLoadSuccssTMSInfo(Map<String, String> map);
    }

    public void setTmsCallbacks(TmsCallbacks callback) {
        mTmsCallbacks = callback;
    }

    public void setFromSelectPage(boolean isFromSelect) {
        fromSelectPage = isFromSelect;
    }
    /**
     * Starts one background fetch per call. isCheckAward decides whether the result also starts
     * the reward check and updates the award image.
     */
    public void checkTMSInfo(final boolean isCheckAward) {
        AsyncTask<String, Object, Map<String, String>> task = new AsyncTask<String, Object, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(String... params) {
                Map<String, String> map = new HashMap<String, String>();
                // 连接超时
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts of 5 * 1000 = 5000 ms. A stalled server therefore
                // produces the empty map instead of an open-ended wait.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(AccountApplication.getInstance().getTmsURL());
                HttpResponse httpResponse = null;
                try {
                    // A ClientProtocolException or IOException shuts down the connection manager
                    // and returns the empty map.
                    httpResponse = httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    httpClient.getConnectionManager().shutdown();
                    return map;
                } catch (IOException e) {
                    e.printStackTrace();
                    httpClient.getConnectionManager().shutdown();
                    return map;
                }
                // Any status other than 200 falls through to the empty map at the end.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String strResult = "";
                    try {
                        // 获得返回结果
                        strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (!TextUtils.isEmpty(strResult)) {
                            Config.Logger.debug(TAG, "return from tms:" + strResult.trim());
                            JSONObject json = new JSONObject(strResult);
                            // Takes element 0 of the "params" array under the "103210" → "value"
                            // objects. If a level is missing, the chain throws inside the try, and
                            // the generic catch below leaves the result as the empty map.
                            JSONObject resultJson = json.optJSONObject("103210").optJSONObject("value")
                                    .optJSONArray("params").getJSONObject(0);

                            if (resultJson != null) {
                                Config.Logger.debug(TAG, "resultJson is " + resultJson.toString());
                                // 存入本地保存
                                SharedPreferencesHelper.put(TMS_MSG_KEY, resultJson.toString(), mActivity.getApplicationContext());
                                // This early return skips the shutdown at the end, so the
                                // connection manager is closed here as well.
                                httpClient.getConnectionManager().shutdown();
                                return parseTmsData(resultJson);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                httpClient.getConnectionManager().shutdown();
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, String> resultMap) {
                if (resultMap != null) {
                    if (isCheckAward) {
                        // For an empty map both lookups give null. The path then logs an empty key
                        // and calls updateAwardPage(null), which does nothing.
                        mAwardDefaultImage = resultMap.get("awardDefaultImage");
                        if (!TextUtils.isEmpty(resultMap.get(TMS_AWARD_EVENT_ID))) {
                            // checkReward only dispatches the request. Its result arrives later in
                            // the TYID callback, and its boolean return is ignored here.
                            checkReward(resultMap.get(TMS_AWARD_EVENT_ID));
                        } else {
                            if (!fromSelectPage) {
                                UserTrackManager.customEventLogin("");
                            }
                            updateAwardPage(mAwardDefaultImage);
                        }
                    }
                    // The listener is called for empty maps too, so it must handle missing keys.
                    if (mTmsCallbacks != null) {
                        mTmsCallbacks.onLoadSuccssTMSInfo(resultMap);
                    }
                } else {
                    if (!fromSelectPage) {
                        UserTrackManager.customEventLogin("");
                    }
                }
            }
        };
        // The "" argument is never read by doInBackground.
        task.execute("");
    }

    /**
     * yunosCheckReward 根据eventKey请求活动数据
     */
    private boolean checkReward(String eventKey) {
        // Returns true only when the yunosCheckReward request was sent. The outcome is handled
        // later in the callback.
        Context applicationContext = mActivity.getApplicationContext();
        boolean isAcs = false;
        long mVersionCode = PublicLib.getTyidVersionCode(applicationContext);
        // A TYID version code below 2100501000 skips the request entirely and reports the login
        // event with an empty key.
        if (mVersionCode < 2100501000) {
            if (!fromSelectPage) {
                UserTrackManager.customEventLogin("");
            }
        } else {
            TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
            if (tyidManager != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("api", "yunosCheckReward");
                map.put("appKey", "6664");
                map.put("eventKey", eventKey);
                // The source string is built as model + "-account-" + account version + "-" +
                // fromApk. For example, model M, version V and fromApk F give "M-account-V-F". A
                // null Build.MODEL becomes the text "null" through string concatenation.
                map.put("source",Build.MODEL+"-account-" + PublicLib.getAccountVersion(applicationContext)+ "-" + GlobalVar.fromApk);
                map.put("uuid", PublicLib.getUuid(applicationContext));

                TYIDManagerCallback<Bundle> myCallBack = new TYIDManagerCallback<Bundle>() {

                    @Override
                    public void run(TYIDManagerFuture<Bundle> future) {
                        Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckReward bundle::" + future);
                        // The success path needs all of these: code 200, "error" equal to "false",
                        // "passCheck" equal to "true", an activityVO object, and the current time
                        // strictly inside its window. Every other outcome reaches the fallback
                        // after this block.
                        if (future != null) {
                            try {
                                Bundle mMyTYidBundle = future.getResult();
                                int code = mMyTYidBundle.getInt("code");
                                Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckReward retCode=" + code);
                                if (code == 200) {
                                    String data = mMyTYidBundle.getString("yunos_raw_data");
                                    Config.Logger.debug(TAG, " yunosCommonApi data::" + data);
                                    try {
                                        JSONObject json = new JSONObject(data);
                                        String error = json.getString("error");
                                        if (!TextUtils.isEmpty(error) && "false".equalsIgnoreCase(error)) {
                                            JSONObject dataObj = json.getJSONObject("data");
                                            if (dataObj != null) {
                                                String isCheck = dataObj.getString("passCheck"); // "passCheck":"true"
                                                if ("true".equalsIgnoreCase(isCheck)) {
                                                    JSONObject activityObj = dataObj.getJSONObject("activityVO");
                                                    if (activityObj != null) {
                                                        String startTime = activityObj.getString("startTime");
                                                        String endTime = activityObj.getString("endTime");
                                                        // If startTime fails to parse, endTime is never
                                                        // parsed, so both bounds stay open and the window
                                                        // always matches. If only endTime fails, the
                                                        // activity has no end.
                                                        long lStartTime = Long.MIN_VALUE;
                                                        long lEndTime = Long.MAX_VALUE;
                                                        try {
                                                            lStartTime = Long.valueOf(startTime);
                                                            lEndTime = Long.valueOf(endTime);
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // 判断活动是否在时间内
                                                        if (System.currentTimeMillis() > lStartTime && System.currentTimeMillis() < lEndTime) {
                                                            // The event key is set before "awards" is read. A
                                                            // missing awards array therefore throws after the
                                                            // key is stored, and the fallback then reports that
                                                            // key.
                                                            mAwardEventKey = activityObj.getString("eventKey");
                                                            JSONArray awardArray = activityObj.getJSONArray("awards");
                                                            int count = awardArray.length();
                                                            for (int i = 0; i < count; i++) {
                                                                JSONObject awardObj = awardArray.getJSONObject(i);
                                                                if (awardObj != null) {
                                                                    String url = awardObj.getString("hyperlinkUrl");
                                                                    if (!TextUtils.isEmpty(url)) {
                                                                        mAwardUrlList.add(url);
                                                                    }
                                                                }
                                                            }
                                                            if (mAwardUrlList.size() > 0) {
                                                                Config.Logger.debug(TAG, " yunosCommonApi updateAwardPage::" + mAwardUrlList.get(0));
                                                                // Only the first collected URL is displayed. If no
                                                                // award has a URL, the image stays unchanged on this
                                                                // path.
                                                                updateAwardPage(mAwardUrlList.get(0));
                                                            }
                                                            if (!fromSelectPage) {
                                                                UserTrackManager.customEventLogin(mAwardEventKey);
                                                            }
                                                            // This return skips the fallback below, so the
                                                            // default image is applied only when the check did
                                                            // not succeed.
                                                            return;
                                                        }

                                                    }
                                                }

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (TYIDException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        // 奖励查询失败调整为默认图
                        if (!TextUtils.isEmpty(mAwardDefaultImage)) {
                            updateAwardPage(mAwardDefaultImage);
                        }
                        if (!fromSelectPage) {
                            UserTrackManager.customEventLogin(mAwardEventKey);
                        }
                    }
                };
                // The request is asynchronous. isAcs only records that it was sent.
                tyidManager.yunosCommonApi(myCallBack, map, "yunosCheckReward", null);
                isAcs = true;
            } else {
                Config.Logger.error(TAG, "TyidManager is null");
            }
        }
        return isAcs;
    }

    // 更新奖励提示图
    private void updateAwardPage(String picRul) {
        // Empty or null values are ignored. A value that starts with neither "http" nor "https",
        // such as one beginning with "//", gets "http:" prepended.
        Config.Logger.debug(TAG, "updateAwardPage url is " + picRul);
        if (!TextUtils.isEmpty(picRul)) {
            if (!picRul.startsWith("http") && !picRul.startsWith("https")) {
                picRul = "http:" + picRul;
            }
            // Only AccountLoginSlideActivity displays the image. Other host activities ignore the
            // update.
            if (mActivity != null && mActivity instanceof AccountLoginSlideActivity) {
                ((AccountLoginSlideActivity) mActivity).setShowImageUrl(picRul);
            }
        }
    }

    /**
     * yunosActiveReward 根据eventKey领取奖励
     */
    public boolean activeReward(String eventKey, final boolean isFinish) {
        // Returns true only when the request was sent. When the TYID version code is below
        // 2100501000 it returns false, and onAwardEnd is never called.
        Context applicationContext = mActivity.getApplicationContext();
        boolean isAcs = false;
        long mVersionCode = PublicLib.getTyidVersionCode(applicationContext);
        if (mVersionCode >= 2100501000) {
            Config.Logger.debug(TAG, "yunosCommonApi: activeReward::" + eventKey);
            TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
            if (tyidManager != null) {
            	HashMap<String, String> map = new HashMap<String, String>();
            	map.put("api", "yunosActiveReward");
                map.put("appKey", "6664");
                map.put("eventKey", eventKey);
                map.put("source",Build.MODEL+ "-account-" + PublicLib.getAccountVersion(applicationContext)+ "-" + GlobalVar.fromApk);
                // Unlike the source string, deviceModel becomes an empty string when Build.MODEL
                // is null.
                map.put("deviceModel", Build.MODEL == null ? "" : Build.MODEL);
                map.put("uuid", PublicLib.getUuid(applicationContext));

                TYIDManagerCallback<Bundle> myCallBack = new TYIDManagerCallback<Bundle>() {

                    @Override
                    public void run(TYIDManagerFuture<Bundle> future) {
                        Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward bundle::" + future);
                        if (future != null) {
                            try {
                                Bundle mMyTYidBundle = future.getResult();
                                int code = mMyTYidBundle.getInt("code");
                                Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward retCode=" + code);
                                // Success needs code 200, "error" equal to "false", and data.award
                                // with a fullDesc. Only then is award_succ_times incremented and
                                // the tip text passed on.
                                if (code == 200) {
                                    String data = mMyTYidBundle.getString("yunos_raw_data");
                                    Config.Logger.debug(TAG, " yunosCommonApi: yunosActiveReward data::" + data);
                                    JSONObject json = new JSONObject(data);
                                    if (json != null) {
                                        String error = json.getString("error");
                                        if ("false".equalsIgnoreCase(error)) {
                                            JSONObject dataOjc = json.getJSONObject("data");
                                            if (dataOjc != null) {
                                                JSONObject awardVo = dataOjc.getJSONObject("award");
                                                if (awardVo != null) {
                                                    String mMsgTip = awardVo.getString("fullDesc");// 奖励后提示文字
                                                    UserTrackManager.award_succ_times++;
                                                    onAwardEnd(mMsgTip, isFinish);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (TYIDException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Every failure, including any exception caught above, still ends the flow
                        // through onAwardEnd with an empty tip.
                        onAwardEnd("", isFinish);
                    }
                };
                tyidManager.yunosCommonApi(myCallBack, map, "yunosActiveReward", null);
                isAcs = true;
            } else {
                Config.Logger.error(TAG, "activeReward TyidManager is null");
            }
        }
        return isAcs;
    }

    /**
     * Does nothing when mActivity is null. Otherwise it counts tvhelper logins, shows a toast
     * chosen by msgTip, switches apps for the slide activity and optionally finishes.
     */
    private void onAwardEnd(String msgTip, boolean isFinish) {
        if (mActivity != null) {
            // toast提示奖励结果，并切换到应用
            String loginType = "qrcode";
            // loginType defaults to "qrcode". The host activity's own accessor overrides it, and
            // only "tvhelper" increments submit_tvhelper_times.
            if (mActivity instanceof AccountLoginSlideActivity) {
                loginType = ((AccountLoginSlideActivity) mActivity).getLoginWay();
            }
            if (mActivity instanceof AccountSelectActivity) {
                loginType = ((AccountSelectActivity) mActivity).getTaobaoLoginWay();
            }
            Log.d(TAG, "onAwardEnd loginType is " + loginType);
            if (!TextUtils.isEmpty(loginType)) {
                if ("tvhelper".equals(loginType)) {

                    UserTrackManager.submit_tvhelper_times++;
                }
            }
            // An empty tip shows the toastSuccess toast and sets awardTaobao to false. A non-empty
            // tip shows that text and sets awardTaobao to true.
            if (TextUtils.isEmpty(msgTip)) {
                PublicLib.toastSuccess(mActivity.getBaseContext());
                UserTrackManager.awardTaobao = false;
            } else {
                PublicLib.toastMessage(mActivity.getBaseContext(), msgTip);
                UserTrackManager.awardTaobao = true;
            }

            // switchToApk runs before the optional finish, and only on AccountLoginSlideActivity.
            if (mActivity instanceof AccountLoginSlideActivity) {
                ((AccountLoginSlideActivity) mActivity).switchToApk();
            }
            if (isFinish) {
                mActivity.finish();
            }
        }
    }

    public String getAwardEventKey() {
        return mAwardEventKey;
    }

    // 解析本地保存的Tms信息
    public static HashMap<String, String> parseLocalTmsData(Context context) {
        // Returns null when context is null, when nothing is cached, or when the cached text is
        // not valid JSON. This differs from checkTMSInfo, which passes an empty map on failure.
        if (context != null) {
            String localTmsMsg = SharedPreferencesHelper.getString(TMS_MSG_KEY, context.getApplicationContext());
            if (!TextUtils.isEmpty(localTmsMsg)) {
                try {
                    JSONObject resultJson = new JSONObject(localTmsMsg);
                    if (resultJson != null) {
                        return parseTmsData(resultJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * Copies each top-level key with its value converted to a string by getString. A JSON null and
     * the literal text "null" in any case both become "". For example, {"a":1,"b":null} gives
     * {"a":"1","b":""}. If an exception is thrown partway, the keys already copied are kept.
     */
    private static HashMap<String, String> parseTmsData(JSONObject resultJson) {
        HashMap<String, String> tmsMap = new HashMap<String, String>();
        @SuppressWarnings("rawtypes")
        Iterator itor = resultJson.keys();
        String key;
        try {
            while (itor.hasNext()) {
                key = itor.next().toString();
                if (resultJson.getString(key) != null && !"null".equalsIgnoreCase(resultJson.getString(key))) {
                    Config.Logger.debug(TAG, "return from tms, key:" + key + ", value:" + resultJson.getString(key));
                    tmsMap.put(key, resultJson.getString(key));
                } else {
                    Config.Logger.debug(TAG, "return from tms, key:" + key + ", value is null");
                    tmsMap.put(key, "");
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return tmsMap;
    }
}
