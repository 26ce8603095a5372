/*
 * Bridges commands from an H5 page in a YunosWebView to backend services and hands every outcome
 * back to the page as JavaScript. Each public entry point reads the web view through a weak
 * reference, answers at once with NETWORK_ERROR when it cannot proceed, and otherwise runs the
 * request in the background, either as an AsyncTask on a shared cached pool or, for callMTop, on a
 * new thread. Results return to the main thread through onPostExecute or through mHandler, which
 * dispatches on four message codes. They reach the page either through webViewLoadJs, which calls
 * the page's onReceive with an escaped string, or through webViewLoadJsForMTop, which answers a
 * callback registered under a sequence id. Once destroy has run, the pool-based commands stop
 * starting requests.
 */
package com.yunos.tv.newactivity.webview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.mtop.JSMTopParams;
import com.taobao.K2WebView.mtop.MTopManager;
import com.taobao.K2WebView.mtop.MTopRequstInfo;
import com.yunos.tv.h5sdk.util.JSStandardEventCenter;
import com.yunos.tv.h5sdk.util.NACallMethodContext;
import com.yunos.tv.h5sdk.util.NACallbackResult;
import com.yunos.tv.h5sdk.util.NAJSCallBackManager;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.h5sdk.view.YunosWebView;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.bonus.BonusConfig;
import com.yunos.tv.newactivity.bonus.common.MTopHttpRequest;
import com.yunos.tv.newactivity.bonus.common.MTopServerInfo;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.LoginUserInfos;
import com.yunos.tv.newactivity.download.AppInfoUpdateToUT;
import com.yunos.tv.newactivity.download.CacheUpdateInfos;
import com.yunos.tv.newactivity.download.UpdateToUTManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5容器中，接口请求的统一处理
 */
public class ApiHelper {
    private final String TAG = "ApiHelper";
    
    /**
     * Shared by every AsyncTask started here through executeOnExecutor. It becomes null after
     * destroy, and the entry points test for that before they queue work.
     */
    private ExecutorService mExecutorService;

    /**
     * Held weakly so the helper does not keep the activity alive. It is passed as the context to
     * MTopServerInfo and MTopHttpRequest, and get() may return null once the activity has been
     * collected.
     */
    private WeakReference<Activity> mActivityRef = null;
    
    /**
     * Every path reads this again at the moment it needs it, and acts only when the object is a
     * YunosWebView. Any other IWebView implementation, or a collected one, gets no response.
     */
    private WeakReference<IWebView> mWebViewRef = null;
    
    /**
     * Both references are wrapped weakly, and a cached pool is created, which starts threads on
     * demand and reuses idle ones.
     */
    public ApiHelper(Activity activity, IWebView webView) {
        mActivityRef = new WeakReference<Activity>(activity);
        mWebViewRef = new WeakReference<IWebView>(webView);
        
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
    }
    
    /**
     * shutdown refuses new tasks but lets queued ones finish, so their onPostExecute can still
     * write to a live web view. Clearing the field is what makes later commands return early.
     */
    public void destroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }
    
    /**
     * 调用指定tv端接口,根据是否已登录
     * @param apiInfo 接口名称
     */
    public void execTVCmd(String apiInfo) {
        // Shorthand with no JSON payload and with login required.
        execTVCmd(apiInfo, null, true);
    }
    
    /**
     * apiInfo and json pass through the map unchanged, so a null json stays null all the way to
     * callTVServer.
     */
    public void execTVCmd(String apiInfo, String json, boolean checkLogin) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apiInfo", apiInfo);
        params.put("json", json);

        execTVCmdInter(params.get("apiInfo"), params.get("json"), checkLogin);
    }

    /**
     * On the caller's thread only the web view and the network are checked. Everything else,
     * including the executor check, reading the page URL and starting the task, happens inside a
     * runnable posted to the web view. That runnable therefore sees the executor as it stands when
     * it runs, not when the command was issued.
     */
    private void execTVCmdInter(String apiInfo, String json, boolean checkLogin) {
        APPLog.i(TAG, "ApiHelper.execTVCmdInter.begin execute cmd:" + apiInfo + ",json is " + json + ".checkLogin = " + checkLogin);
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (webView == null) {
            return;
        }

        // 判断网络
        if (!BrowserUtils.isNetworkConnected()) {
            APPLog.i(TAG, "ApiHelper.execTVCmdInter.begin execute cmd:" + apiInfo);
            // Offline, the bare string NETWORK_ERROR goes to the page. It is not passed through
            // the version mapping in onPostExecute.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String result = "NETWORK_ERROR";
                    webViewLoadJs(result);
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // destroy may have run between posting and running, so the executor is checked
                    // here rather than before posting.
                    if (mExecutorService == null) {
                        APPLog.e(TAG, "ApiHelper.execTVCmdInter.mExecutorService == null || webView == null");
                        return;
                    } else {
                        String from = webView.getUrl();
                        APPLog.i(TAG, "ApiHelper.execTVCmdInter.from:" + from);

                        // AsyncTask parameters are all strings, so the login flag travels as "1"
                        // or "0". It is decoded back at the equalsIgnoreCase check in
                        // doInBackground.
                        final String FALSE = "0";
                        final String TRUE = "1";
                        String s = FALSE;
                        if (checkLogin == true) {
                            s = TRUE;
                        }

                        AsyncTask<String, Integer, String> callServerTask = new AsyncTask<String, Integer, String>(){
                            // Expects exactly the four strings passed by executeOnExecutor, in the
                            // order apiInfo, page URL, json, login flag. Fewer than four gives
                            // JSON_PARAM_ERROR.
                            @Override
                            protected String doInBackground(String ...params) {
                                String result;
                                int i = 0;
                                if (params.length < 4) {
                                    result = "JSON_PARAM_ERROR";
                                    return result;
                                }

                                String tmpApiInfo = params[i++];
                                String tmpFrom = params[i++];
                                String tmpJson = params[i++];
                                String tmpCheckLoginState = params[i++];

                                // An empty command or an empty page URL is rejected, while a null
                                // json is allowed through to the server call.
                                if (TextUtils.isEmpty(tmpApiInfo) || TextUtils.isEmpty(tmpFrom)) {
                                    result = "JSON_PARAM_ERROR";
                                } else {
                                    boolean checkLogin = false;
                                    if (tmpCheckLoginState.equalsIgnoreCase(TRUE)) {
                                        checkLogin = true;
                                    }
                                    // The default token comes from getYunOSAppToken. If apiInfo
                                    // itself parses as a JSON object whose tokenType reads "1"
                                    // (case-insensitive, so a numeric 1 qualifies too),
                                    // getYoukuHavenToken is used instead. A plain command name is
                                    // not JSON: the parse throws, the stack trace is printed, and
                                    // the default token is kept.
                                    String token = BrowserUtils.getYunOSAppToken();
                                    try {
                                        JSONObject tmpData = new JSONObject(String.valueOf(tmpApiInfo));
                                        if (tmpData != null) {
                                            Object objTokenType = tmpData.opt("tokenType");
                                            if (objTokenType != null) {
                                                String sValue = String.valueOf(objTokenType);
                                                if (!TextUtils.isEmpty(sValue) && sValue.equalsIgnoreCase(TRUE)) {
                                                    token = BrowserUtils.getYoukuHavenToken();
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // An empty token is fatal only when login is required.
                                    // Otherwise the server is called with the empty token.
                                    if (TextUtils.isEmpty(token) && checkLogin) {
                                        result = "USER_NOT_LOGIN";
                                    } else {
                                        // callTVServer may return null; onPostExecute turns that
                                        // into SYS_ERROR.
                                        result = BonusClient.getInstance().callTVServer(tmpApiInfo, token, tmpFrom, tmpJson);
                                        APPLog.i(TAG, "ApiHelper.execTVCmdInter,result is=" + result);
                                    }
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                APPLog.i(TAG, "ApiHelper.execTVCmdInter.onPostExecute result = " + result);
                                if(result == null) {
                                    result = "SYS_ERROR";
                                }

                                final int versionCode = Config.getVersionCode();
                                APPLog.i(TAG, "ApiHelper.execTVCmdInter.onPostExecute.versionCode = " + versionCode);
                                // Below version 3 the page receives plain strings. Only SUCCESS is
                                // rewritten, and only for commands starting with hongbao or
                                // tmallcoupon. For example, apiInfo "hongbao.draw" with SUCCESS
                                // gives "hongbao-SUCCESS", while USER_NOT_LOGIN is passed on
                                // unchanged.
                                if (versionCode < 3) {

                                    //适配老版本
                                    if(result != null && result.equals("SUCCESS")) {
                                        if (apiInfo != null && apiInfo.startsWith("hongbao")) {
                                            result = "hongbao-SUCCESS";
                                        } else if (apiInfo != null && apiInfo.startsWith("tmallcoupon")) {
                                            result = "tmallcoupon-SUCCESS";
                                        }
                                    }
                                } else {

                                    // From version 3 on, the five known error names are replaced
                                    // by generateErrorMsg with their numeric codes, and any other
                                    // string, including SUCCESS or a server payload, is kept.
                                    // Either way the value is then wrapped by generateJSResult
                                    // together with apiInfo. For example, USER_NOT_LOGIN becomes
                                    // generateErrorMsg(61003), which is then wrapped with the
                                    // command name.
                                    if(result.equals("NETWORK_ERROR")) {
                                        result = BrowserUtils.generateErrorMsg(1010);

                                    } else if(result.equals("SELLER_ID_ERROR")) {
                                        result = BrowserUtils.generateErrorMsg(1020);

                                    } else if(result.equals("SYS_ERROR")) {
                                        result = BrowserUtils.generateErrorMsg(1030);

                                    } else if(result.equals("USER_NOT_LOGIN")) {
                                        result = BrowserUtils.generateErrorMsg(61003);

                                    } else if(result.equals("JSON_PARAM_ERROR")) {
                                        result = BrowserUtils.generateErrorMsg(1040);
                                    }

                                    //生成标准数据格式
                                    result = BrowserUtils.generateJSResult(apiInfo, result);
                                }

                                webViewLoadJs(result);
                            }
                        };
                        // The argument order must match the unpacking in doInBackground: apiInfo,
                        // from, json, login flag.
                        callServerTask.executeOnExecutor(mExecutorService, apiInfo, from, json, s);
                    }
                }
            });
        }
    }

    /**
     * 天猫模块
     */
    public void execTmallCmd(String apiInfo, String json) {
        // The executor is checked before the web view. When the web view is gone, the request
        // still runs and its result is simply dropped by webViewLoadJs. Unlike execTVCmdInter, the
        // task is created and started on the calling thread.
        APPLog.i(TAG, "begin execute Tmall cmd:" + apiInfo + "json is" + json);
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (mExecutorService == null) {
            APPLog.e(TAG, "ApiHelper.execTmallCmd.mExecutorService == null || webView == null");
            return;
        }
        if (webView != null) {
            // 判断网络
            if (apiInfo == null || json == null || !BrowserUtils.isNetworkConnected()) {
                APPLog.i(TAG, "begin execute cmd:" + apiInfo);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = "NETWORK_ERROR";
                        webViewLoadJs(result);
                    }
                });
                return;
            }
        }
        // doInBackground expects apiInfo then json, and answers with either a sentinel string or
        // the raw server reply.
        AsyncTask<String, Object, String> callServerTask = new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                String s;
                int i = 0;
                if (params.length < 2) {
                    s = "JSON_PARAM_ERROR";
                } else {
                    String tmpApiInfo = params[i++];
                    String tmpJson = params[i++];
                    String deviceId = CommonUtils.getUUID();
                    final String APP_SOURCE_ID = "yunostv";
                    String from = APP_SOURCE_ID;
                    // The session is looked up with the device UUID and the fixed source
                    // "yunostv". An empty session means USER_NOT_LOGIN, and the sentinels
                    // USER_NOT_LOGIN and SYS_ERROR are passed on as the result. Any other value is
                    // used as the session for callTmallServer.
                    String sessionId = BrowserUtils.getTmallSessionId(deviceId, from);
                    if(TextUtils.isEmpty(sessionId)) {
                        s = "USER_NOT_LOGIN";
                    } else if(!sessionId.equalsIgnoreCase("USER_NOT_LOGIN") &&
                            !sessionId.equalsIgnoreCase("SYS_ERROR")) {
                        s = BonusClient.getInstance().callTmallServer(tmpApiInfo, sessionId, deviceId, from, tmpJson);
                    } else {
                        s = sessionId;
                    }
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                // SUCCESS is prefixed with the full command name, so "coupon.get" becomes
                // "coupon.get-SUCCESS". A null result becomes SYS_ERROR. Error names are not
                // mapped to codes here.
                if (result != null && result.equals("SUCCESS")) {
                    result = apiInfo + "-SUCCESS";
                }

                if (result == null) {
                    result = "SYS_ERROR";
                }

                APPLog.d(TAG, "ApiHelper.execTmallCmd.onPostExecute.api info is :" + apiInfo + ";result is :" + result);
                webViewLoadJs(result);
            }
        };
        callServerTask.executeOnExecutor(mExecutorService, apiInfo, json);
    }
    /**
     * 调用mtop接口
     * @param api  mtopapi
     * @param apiInfoJson  M平台信息保存的json字符串
     * @param paramsJson mtop接口调用参数
     */
    public void execMTopCmdByUrl(String api, String apiInfoJson, String paramsJson, boolean needSid) {
        // Performs the mtop call itself over HTTP with MTopHttpRequest. In the background it
        // resolves token data, extracts the sid and ecode, strips the wua keys from the
        // parameters, sends the request, and wraps the outcome in an {api, resultCode, resultData}
        // envelope. onPostExecute then unpacks the envelope, reports statistics and sends only
        // resultData to the page.
        APPLog.i(TAG, "ApiHelper.execMTopCmd:" + api +", apiInfoJson="+apiInfoJson + ", paramsJson="+paramsJson + ", needSid="+needSid);
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (mExecutorService == null) {
            APPLog.e(TAG, "ApiHelper.execMTopCmd.mExecutorService == null || webView == null");
            return;
        }
        if (webView != null) {
            // 判断网络
            if (api == null || !BrowserUtils.isNetworkConnected()) {
                APPLog.i(TAG, "begin execute cmd:" + api + ", netWork="+BrowserUtils.isNetworkConnected());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = "NETWORK_ERROR";
                        webViewLoadJs(result);
                    }
                });
               return;
            }
        }
        APPLog.i(TAG, "ApiHelper.execMTopCmdByUrl 2==>:" + api +", apiInfoJson="+apiInfoJson + ", paramsJson="+paramsJson + ", needSid="+needSid + " threadId="+Thread.currentThread().getId());
        // The four task parameters are api, apiInfoJson, paramsJson and a "1"/"0" sid flag, packed
        // at the executeOnExecutor call.
        AsyncTask<String, Integer, String> callMTopServerTask = new AsyncTask<String, Integer, String>(){
            @Override
            protected void onPreExecute() {
                APPLog.i(TAG, "ApiHelper.onPreExecute 3==>:");
            }

            @Override
            protected String doInBackground(String ...params) {
                APPLog.i(TAG, "ApiHelper.doInBackground 4==>: sessionId=");
                String strApi       = null;
                String strApiInfoJson    = null;
                String strParamsJson = null;
                boolean needSid      = true;
                if (params.length > 3) {
                    strApi          = params[0];
                    strApiInfoJson  = params[1];
                    strParamsJson   = params[2];
                    String sidFlag  = params[3];

                    // An empty flag leaves needSid at true. Only "1", in any case, keeps it true;
                    // any other value turns it off.
                    if (!TextUtils.isEmpty(sidFlag)) {
                        needSid = sidFlag.equalsIgnoreCase("1");
                    }
                }

                // Server settings, including the app key used for the first token lookup, come
                // from the apiInfoJson that the page supplied.
                MTopServerInfo serverInfo = new MTopServerInfo(mActivityRef.get(), strApiInfoJson);
                String sessionId    = null;
                String ecode        = null;
                APPLog.i(TAG, "ApiHelper.doInBackground 4.1==>: sessionId=");
                String tokenData = BrowserUtils.getMtopTokenData(serverInfo.mtopAppKey, "", "", "", true);
                APPLog.i(TAG, "ApiHelper.doInBackground 4.2==>: tokenData empty="+TextUtils.isEmpty(tokenData));
                // When the lookup with the server's own app key yields nothing or SYS_ERROR, it is
                // retried with the session app key, the TTID, the "yunostv" source and the device
                // UUID.
                if (TextUtils.isEmpty(tokenData) || tokenData.equalsIgnoreCase("SYS_ERROR")) {
                    String appkey = BonusConfig.getSessionAppKey();
                    String ttid = BonusConfig.getTmallTTID();
                    final String APP_SOURCE_ID = "yunostv";//渠道号
                    String from = APP_SOURCE_ID;
                    String deviceId     = CommonUtils.getUUID();
                    tokenData = BrowserUtils.getMtopTokenData(appkey, ttid, from, deviceId, false);
                }

                if (tokenData != null) {
                    sessionId = getValueInMtopTokenData(tokenData, "sid");
                }
                APPLog.i(TAG, "ApiHelper.execMTopCmd 5==>: hasSessionId="+!TextUtils.isEmpty(sessionId));
                if (needSid) {
                    // getValueInMtopTokenData returns null for the sentinel strings. So when the
                    // token lookup yields SYS_ERROR or USER_NOT_LOGIN and a sid is required, the
                    // result here is USER_NOT_LOGIN.
                    if (sessionId == null || sessionId.length() <= 0) {
                        return "USER_NOT_LOGIN";
                    }

                    if (tokenData == null || tokenData.length() <= 0) {
                        return "USER_NOT_LOGIN";
                    }

                    if ("SYS_ERROR".equalsIgnoreCase(tokenData) ||
                            "USER_NOT_LOGIN".equalsIgnoreCase(tokenData)) {
                        return tokenData;
                    }

                    // ecode is read only when a sid is required; otherwise it stays null for the
                    // request.
                    ecode = getValueInMtopTokenData(tokenData, "ecode");
                }

                APPLog.i(TAG, "ApiHelper.execMTopCmd.doInBackground needSid=" + needSid
                        + ", hasSessionId=" + !TextUtils.isEmpty(sessionId) + ", hasEcode=" + !TextUtils.isEmpty(ecode));
                JSONObject jsonParam = null;
                // The request timestamp is in whole seconds since the epoch.
                long  serverTime = System.currentTimeMillis() / 1000;
                try {
                    // The wua keys are always stripped from parseable parameters. If paramsJson
                    // does not parse, the raw string is sent as it is.
                    jsonParam = new JSONObject(strParamsJson);
                    jsonParam.remove("wuaAction");
                    jsonParam.remove("wua");
                } catch(JSONException e) {
                    APPLog.i(TAG, "ApiHelper.execMTopCmd.doInBackground paramsJson=" + strParamsJson);
                }
                APPLog.i(TAG, "ApiHelper.execMTopCmd 6==>");
                // These defaults survive when the request throws. When the request returns no
                // JSON, the HTTP status becomes resultCode and resultData stays NETWORK_ERROR.
                String resultCode       = "-1";
                String resultData       = "NETWORK_ERROR";
                MTopHttpRequest mtopRequest = new MTopHttpRequest(mActivityRef.get());
                try {
                    JSONObject response = mtopRequest.getMTOPJSONObject(serverInfo, strApi, sessionId, ecode, serverTime, (jsonParam != null) ? jsonParam.toString() : strParamsJson);
                    if (response != null) {
                        // ret is converted to a string as it stands. If it is missing, opt returns
                        // null and resultCode becomes the text "null".
                        resultCode = String.valueOf(response.opt("ret"));
                        resultData = response.toString();
                    } else {
                        resultCode       = String.valueOf(mtopRequest.getHttpStatusCode());
                    }
                } catch (Exception e) {
                    APPLog.i(TAG, " getMTOPJSONObject Exception:" + e.toString());
                }

                try {
                    // The envelope carries api and resultCode across to onPostExecute alongside
                    // the data. An empty api or resultCode is left out, and empty data is replaced
                    // by NETWORK_ERROR.
                    JSONObject obj = new JSONObject();

                    if (!TextUtils.isEmpty(strApi)) {
                        obj.put("api", strApi);
                    }

                    if (!TextUtils.isEmpty(resultCode)) {
                        obj.put("resultCode", resultCode);
                    }

                    if (TextUtils.isEmpty(resultData)) {
                        resultData = "NETWORK_ERROR";
                    }
                    obj.put("resultData", resultData);

                    resultData = obj.toString();

                } catch (JSONException e) {
                    APPLog.printStackTrace(TAG, e);
                    // A null return makes onPostExecute send UNKNOWN_ERROR.
                    resultData = null;
                }

                return resultData;
            }

            @Override
            protected void onPostExecute(String result) {
                APPLog.d(TAG, "ApiHelper.execMTopCmd.onPostExecute result is :" + result + " threadId="+Thread.currentThread().getId());
                String strApi       = "";
                String resultCode       = "";
                String resultData       = "";

                // A bare sentinel such as USER_NOT_LOGIN is not JSON. Parsing it fails, and
                // resultData stays empty, so the page receives an empty string.
                if (TextUtils.isEmpty(result)) {
                    resultData = "UNKNOWN_ERROR";
                } else {

                    try {
                        JSONObject obj = new JSONObject(result);

                        strApi = obj.optString("api");
                        resultCode = obj.optString("resultCode");
                        resultData = obj.optString("resultData");
                    } catch(JSONException e) {
                        APPLog.printStackTrace(TAG, e);
                    }

                }

                // The call is recorded with the type "https", its result code is set, the record
                // is reported through MTopCallToUT and then removed, so each call is reported
                // once.
                if (!TextUtils.isEmpty(strApi)) {
                    CacheUpdateInfos.getInstance().appendMTopInvoke(strApi, "https");
                    AppInfoUpdateToUT obj = CacheUpdateInfos.getInstance().getMTopInvoke(strApi);
                    APPLog.i(TAG, ".https mtop type obj=" + obj.toString());
                    if (null != obj) {
                        obj.mtopResult = resultCode;
                        UpdateToUTManager.getInstance().MTopCallToUT(strApi);

                        CacheUpdateInfos.getInstance().removeMTopInvoke(strApi);
                    }
                }
                webViewLoadJs(resultData);
            }

        };

        // The sid requirement is encoded as "1" or "0", because task parameters must be strings.
        String sidFlag = needSid ? "1" : "0";
        callMTopServerTask.executeOnExecutor(mExecutorService, api, apiInfoJson, paramsJson, sidFlag);
    }
    /**
     * Unlike execMTopCmdByUrl, the background step only validates and packages the request. The
     * actual call is made from onPostExecute through MTopManager.asyncMtopRequest, and every
     * outcome is routed through mHandler: code 0 carries an error string, code 1 carries a
     * response.
     */
    public void execMTopCmd(String api, String apiInfoJson, String paramsJson, boolean needSid) {
        APPLog.i(TAG, "ApiHelper.execMTopCmd:" + api +", apiInfoJson="+apiInfoJson + ", paramsJson="+paramsJson + ", needSid="+needSid);
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (mExecutorService == null) {
            APPLog.e(TAG, "ApiHelper.execMTopCmd.mExecutorService == null || webView == null");
            return;
        }
        if (webView != null) {
            // 判断网络
            if (api == null || !BrowserUtils.isNetworkConnected()) {
                APPLog.i(TAG, "begin execute cmd:" + api + ", netWork="+BrowserUtils.isNetworkConnected());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = "NETWORK_ERROR";
                        webViewLoadJs(result);
                    }
                });
               return;
            }
        }
        APPLog.i(TAG, "ApiHelper.execMTopCmd 2==>:" + api +", apiInfoJson="+apiInfoJson + ", paramsJson="+paramsJson + ", needSid="+needSid + " threadId="+Thread.currentThread().getId());
        AsyncTask<String, Integer, String> callMTopServerTask = new AsyncTask<String, Integer, String>(){
            @Override
            protected void onPreExecute() {
                APPLog.i(TAG, "ApiHelper.onPreExecute 3==>:");
            }

            @Override
            protected String doInBackground(String ...params) {

                APPLog.i(TAG, "ApiHelper.doInBackground 4==>");

                String strApi       = "";
                String jsonData     = "";
                String apiInfo      = "";
                boolean needSid      = true;
                if (params.length > 3) {
                    strApi      = params[0];
                    apiInfo     = params[1];
                    jsonData    = params[2];
                    String sidFlag  = params[3];

                    if (!TextUtils.isEmpty(sidFlag)) {
                        needSid = sidFlag.equalsIgnoreCase("1");
                    }
                }

                String s;
                boolean bUseWua = false;
                // An empty or missing payload stops here with JSON_PARAM_ERROR.
                if (TextUtils.isEmpty(jsonData)) {
                    s = "JSON_PARAM_ERROR";
                } else {
                    String sId = null;
                    // The sid comes from LoginUserInfos and is required only when needSid is set.
                    if (needSid) {
                        sId = LoginUserInfos.getInstance().getSid();
                        APPLog.i(TAG, "ApiHelper.doInBackground 5==>: hasSessionId="+!TextUtils.isEmpty(sId));
                        if (TextUtils.isEmpty(sId)) {
                            return "USER_NOT_LOGIN";
                        }
                    }

                    try {
                        JSONObject jsonParam = new JSONObject(jsonData);
                        String wuaEnable = jsonParam.optString("wua");
                        // Only a wua value of "1" enables useWua and removes both wua keys;
                        // otherwise those keys stay in the parameters. For example,
                        // {"wua":"1","id":5} gives useWua true and parameters {"id":5}.
                        if (!TextUtils.isEmpty(wuaEnable) && wuaEnable.equalsIgnoreCase("1")) {
                            bUseWua = true;
                            jsonParam.remove("wua");
                            jsonParam.remove("wuaAction");
                        }

                        // An intermediate envelope that carries api, sId, useSid, the cleaned
                        // parameters, useWua and apiInfo through the string-only task result into
                        // onPostExecute.
                        JSONObject resultObj = new JSONObject();
                        resultObj.putOpt("api", strApi);
                        if (!TextUtils.isEmpty(sId)) {
                            resultObj.putOpt("sId", sId);
                        }
                        resultObj.putOpt("useSid",needSid);
                        resultObj.putOpt("paramsJson", jsonParam.toString());
                        resultObj.putOpt("useWua", bUseWua);

                        if (!TextUtils.isEmpty(apiInfo)) {
                            resultObj.put("apiInfo", apiInfo);
                        }
                        APPLog.i(TAG, "ApiHelper.execMTopCmd.doInBackground api=" + strApi + ", useSid=" + needSid + ", useWua=" + bUseWua);
                        s = resultObj.toString();
                    } catch (JSONException e) {
                        APPLog.e(TAG, "ApiHelper.execMTopCmd.doInBackground paramsJson=" + jsonData);
                        s = "JSON_PARAM_ERROR";
                    }
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                APPLog.i(TAG, "ApiHelper.onPostExecute 6==>: result empty="+TextUtils.isEmpty(result));
                if (TextUtils.isEmpty(result)) {
                    // An empty result reaches the page as an empty string by way of message code
                    // 0.
                    mHandler.obtainMessage(Handler_MsgWhat_0, "").sendToTarget();
                } else if (!result.equalsIgnoreCase("USER_NOT_LOGIN") &&
                        !result.equalsIgnoreCase("JSON_PARAM_ERROR")) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        String api          = obj.optString("api");
                        String sId          = obj.optString("sId");
                        boolean bUseSid      = obj.optBoolean("useSid");
                        String paramsJson   = obj.optString("paramsJson");
                        boolean bUseWua       = obj.optBoolean("useWua");

                        String apiInfo = obj.optString("apiInfo");
                        APPLog.i(TAG, "ApiHelper.onPostExecute 7==>: api="+api);

                        final String userId = BrowserUtils.getLoginUserId();
                        // Whatever thread the listener runs on, the response is handed to
                        // mHandler, so processing happens on the main looper. A null event or a
                        // null response sends nothing, and the page gets no reply.
                        MTopManager.getInstance().asyncMtopRequest(api, userId, sId, apiInfo, paramsJson, bUseSid, bUseWua, new MtopCallback.MtopFinishListener() {
                            @Override
                            public void onFinished(MtopFinishEvent finishEvent, Object arg1) {
                                if (finishEvent != null) {
                                    MtopResponse response = finishEvent.getMtopResponse();
                                    APPLog.i(TAG, "ApiHelper.onPostExecute 8==>: asyncMtopRequest response="+response);
                                    if (response != null) {
                                        mHandler.obtainMessage(Handler_MsgWhat_1, response).sendToTarget();
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // If the helper's own envelope does not parse, the raw text goes to the
                        // page as an error string.
                        mHandler.obtainMessage(Handler_MsgWhat_0, result).sendToTarget();
                    }
                } else {
                    // USER_NOT_LOGIN and JSON_PARAM_ERROR reach the page as they are.
                    mHandler.obtainMessage(Handler_MsgWhat_0, result).sendToTarget();
                }
            }

        };

        String sidFlag = needSid ? "1":"0";
        callMTopServerTask.executeOnExecutor(mExecutorService, api, apiInfoJson, paramsJson, sidFlag);
    }

    /**
     * 调用mtop接口
     */
    public void callMTop(String api, String param, String seqId) {

        // Handles a bridge-style call. param is a JSON object with v, tokenType, data, useSid,
        // useEcode and useWua, and seqId identifies the page callback that webViewLoadJsForMTop
        // answers. The request runs on its own thread, not on the pool, so destroy does not stop
        // it.
        APPLog.i(TAG, ".callMTop api="+api + ", param="+param + ", token="+seqId);
        JSMTopParams mtopParams = new JSMTopParams();
        try {
            JSONObject obj = new JSONObject(param);
            mtopParams.setVersion(obj.optString("v"));
            mtopParams.setApi(api);


            // A top-level tokenType takes precedence. A value of "1" selects getYoukuHavenToken,
            // and any other value selects getLoginToken.
            boolean bUseLoginToken = false;
            String loginToken = null;
            Object objTokenType = obj.opt("tokenType");
            if (objTokenType != null) {
                bUseLoginToken = true;
                String sValue = String.valueOf(objTokenType);
                if (!TextUtils.isEmpty(sValue) && sValue.equalsIgnoreCase("1")) {
                    loginToken = BrowserUtils.getYoukuHavenToken();
                } else {
                    loginToken = BrowserUtils.getLoginToken();
                }
            }

            // data may be a JSON string or a nested object; both become a fresh JSONObject. Text
            // that is not JSON throws and ends in RET_PARAM_ERR.
            Object dataObj = obj.opt("data");
            if (dataObj != null) {

                JSONObject tmpData = null;
                if (dataObj instanceof String) {
                    tmpData = new JSONObject(String.valueOf(dataObj));
                } else {
                    tmpData = new JSONObject(dataObj.toString());
                }

                // Only when there is no top-level tokenType is one looked up inside data, and it
                // is resolved to a token the same way.
                if (objTokenType == null && tmpData != null) {
                    objTokenType = tmpData.opt("tokenType");
                    if (objTokenType != null) {
                        bUseLoginToken = true;
                        String sValue = String.valueOf(objTokenType);
                        if (!TextUtils.isEmpty(sValue) && sValue.equalsIgnoreCase("1")) {
                            loginToken = BrowserUtils.getYoukuHavenToken();
                        } else {
                            loginToken = BrowserUtils.getLoginToken();
                        }
                    }

                }

                // The token and its type are added to data only when a tokenType was found and the
                // token is not empty. For example, {"v":"1.0","tokenType":"1","data":{"id":3}}
                // with token t sends data {"id":3,"token":"t","tokenType":"1"}. Without data, no
                // token is sent.
                if (bUseLoginToken && !TextUtils.isEmpty(loginToken)) {
                    tmpData.putOpt("token", loginToken);
                    tmpData.putOpt("tokenType", objTokenType);
                }

                mtopParams.setData(tmpData.toString());
            }

            mtopParams.setUseSid(obj.optBoolean("useSid"));
            mtopParams.setUseEcode(obj.optBoolean("useEcode"));
            mtopParams.setUseWua(obj.optBoolean("useWua"));
        } catch(Exception e) {
            // Any parse failure answers the callback with RET_PARAM_ERR before any network work
            // starts.
            APPLog.printStackTrace(TAG, e);

            webViewLoadJsForMTop(seqId, NACallbackResult.RET_PARAM_ERR);
            return;
        }

        // Data present but empty is rejected; a request with no data at all goes ahead.
        if (mtopParams == null || (mtopParams.getData() != null && mtopParams.getData().isEmpty())) {
            webViewLoadJsForMTop(seqId, NACallbackResult.RET_PARAM_ERR);
            return;
        }

        mtopParams.setApi(api);
        // seqId is stored as the user info, so it travels with the request and comes back in the
        // handler bundles.
        mtopParams.setUserInfo(seqId);

        final JSMTopParams jsParams = mtopParams;

        // Any stale statistics record for this api is dropped before sending. processResponseData
        // then creates a fresh record of type "mtopsdk".
        final AppInfoUpdateToUT obj = CacheUpdateInfos.getInstance().getMTopInvoke(api);
        if(null != obj) {
            CacheUpdateInfos.getInstance().removeMTopInvoke(api);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                String sId = LoginUserInfos.getInstance().getSid();
                String userInfo = jsParams.getUserInfo();
                // A required sid that is missing is reported through message code 3 instead of
                // sending the request.
                if(jsParams.getUseSid() && TextUtils.isEmpty(sId)) {
                    //未登录
                    Message msg = Message.obtain();
                    msg.what = Handler_MsgWhat_3;

                    Bundle bundle = new Bundle();
                    bundle.putString("api", api);
                    bundle.putString("userinfo", userInfo);
                    bundle.putString("data", "USER_NOT_LOGIN");
                    msg.setData(bundle);

                    mHandler.sendMessage(msg);
                } else {
                    MTopRequstInfo reqInfo = new MTopRequstInfo(jsParams);
                    // The sid is attached even when useSid is false, in which case it may be
                    // empty.
                    reqInfo.sId = sId;

                    APPLog.i(TAG, ".callMTop.asyncMTopRequest...");
                    final String userId = BrowserUtils.getLoginUserId();
                    MTopManager.getInstance().asyncMTopRequest(reqInfo, userId, new MtopCallback.MtopFinishListener() {
                        @Override
                        public void onFinished(MtopFinishEvent finishEvent, Object arg1) {
                            APPLog.i(TAG, ".callMTop==>asyncMtopRequest onFinished...");
                            if(finishEvent != null) {
                                MtopResponse response = finishEvent.getMtopResponse();

                                APPLog.i(TAG, "ApiHelper.callMTop==>asyncMtopRequest response="+response);
                                if (response != null) {

                                    // Message code 2 carries the response in obj and the seqId in
                                    // the bundle, so the handler can find the right callback.
                                    Message msg = Message.obtain();
                                    msg.what = Handler_MsgWhat_2;

                                    Bundle bundle = new Bundle();
                                    bundle.putString("userinfo", userInfo);
                                    msg.setData(bundle);

                                    msg.obj = response;

                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 将response内容转换成string
     */
    private String processResponseData(MtopResponse response) {
        // The response body is decoded as UTF-8. If the body is a JSON object, its api key is set
        // to the response's API name; a body that is not JSON is returned as decoded, and a
        // missing body leaves the result null. resultCode is the retCode, falling back to the HTTP
        // response code, and it is stored only for statistics.
        APPLog.i(TAG, "ApiHelper.processResponseData:" + response.toString());

        String result = null;

        String api = response.getApi();
        String resultCode = response.getRetCode();
        if (TextUtils.isEmpty(resultCode)) {
            resultCode = String.valueOf(response.getResponseCode());
        }
        APPLog.i(TAG, ".processResponseData api="+api + ", resultCode="+resultCode);
        try {
            byte[] bytedata = response.getBytedata();
            if (bytedata != null) {
                result = new String(bytedata, "UTF-8");
            }

            try {
                JSONObject obj = new JSONObject(result);
                if(obj.optString("api") != null) {
                    obj.putOpt("api", api);
                }
                result = obj.toString();
            } catch (JSONException e) {
                APPLog.i(TAG, " byte to string error: "+response.toString());
                APPLog.printStackTrace(TAG, e);
            }
        } catch (UnsupportedEncodingException e) {
            APPLog.i(TAG, " processResponseData result Encoding error");
            result = response.toString();
        }  catch (Exception ex) {
            APPLog.i(TAG, " byte to string error: "+ex.getMessage());
            APPLog.printStackTrace(TAG, ex);
        }

        // If no record exists yet for this api, one of type "mtopsdk" is created so the result can
        // still be reported. The record is then removed after reporting.
        if(!TextUtils.isEmpty(api)) {
            AppInfoUpdateToUT obj = CacheUpdateInfos.getInstance().getMTopInvoke(api);
            if(null == obj) {
                CacheUpdateInfos.getInstance().appendMTopInvoke(api, "mtopsdk");
                obj = CacheUpdateInfos.getInstance().getMTopInvoke(api);
            }

            if (null != obj) {
                obj.mtopResult = resultCode;
                UpdateToUTManager.getInstance().MTopCallToUT(api);

                CacheUpdateInfos.getInstance().removeMTopInvoke(api);
            }
        }

        return result;
    }
    /**
     * Sends the string to the page unchanged.
     */
    private void processResponseErrorData(String errInfo) {
        String result = errInfo;
        webViewLoadJs(result);
    }
    /**
     * Message codes for mHandler. Code 0 carries an error string in obj; code 1 a response from
     * execMTopCmd; code 2 a response with the seqId in the bundle, from callMTop; code 3 a
     * not-logged-in bundle, from callMTop.
     */
    private final int Handler_MsgWhat_0 = 0;
    private final int Handler_MsgWhat_1 = 1;
    private final int Handler_MsgWhat_2 = 2;
    private final int Handler_MsgWhat_3 = 3;
    /**
     * Parses the token data as JSON and returns the string under key. It returns null for empty
     * input, for the SYS_ERROR and USER_NOT_LOGIN sentinels, for text that is not JSON, and for a
     * missing key, since getString throws in that case. For example, {"sid":"abc","ecode":"e"}
     * with key "sid" gives "abc".
     */
    private String getValueInMtopTokenData(String mtopTokenData, String key) {
        String s = null;
        if (!TextUtils.isEmpty(mtopTokenData)&&!TextUtils.isEmpty(key)
                && !mtopTokenData.equalsIgnoreCase("SYS_ERROR")
                && !mtopTokenData.equalsIgnoreCase("USER_NOT_LOGIN")) {
            try {
                JSONObject tokenJson = new JSONObject(mtopTokenData);
                s = tokenJson.getString(key);
            } catch (JSONException e) {
                APPLog.i(TAG, "ApiHelper.getValueInMtopTokenData key="+key);
            }
        }
        return s;
    }

    /**
     * Bound to the main looper, so all web view calls in the handler happen on the main thread,
     * whichever thread sent the message.
     */
    final android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Handler_MsgWhat_0) {
                // An obj that is not a string is dropped, and the page gets nothing.
                if (msg.obj != null && msg.obj instanceof String) {
                    String errInfo = (String)msg.obj;
                    processResponseErrorData(errInfo);
                }
            } else if (msg.what == Handler_MsgWhat_1) {
                if (msg.obj instanceof MtopResponse) {
                    MtopResponse response = (MtopResponse)msg.obj;
                    String result = processResponseData(response);
                    webViewLoadJs(result);
                } else {
                    // Code 1 without a response still answers the page, with UNKNOWN_ERROR.
                    processResponseErrorData("UNKNOWN_ERROR");
                }
            } else if (msg.what == Handler_MsgWhat_2) {
                // The seqId put into the bundle by callMTop selects which page callback receives
                // the result or RET_FAIL.
                String userinfo = msg.getData().getString("userinfo");
                if (msg.obj != null && msg.obj instanceof MtopResponse) {
                    MtopResponse response = (MtopResponse)msg.obj;
                    String result = processResponseData(response);
                    webViewLoadJsForMTop(userinfo, new NACallbackResult(result));
                } else {
                    webViewLoadJsForMTop(userinfo, NACallbackResult.RET_FAIL);
                }
            } else if (msg.what == Handler_MsgWhat_3) {
                Bundle bundle = msg.getData();
                String userinfo = bundle.getString("userinfo");
                String data = bundle.getString("data");
                // callMTop sends code 3 only with USER_NOT_LOGIN, which becomes RET_NO_LOGINUSER
                // for that callback.
                if (data.equalsIgnoreCase("USER_NOT_LOGIN")) {
                    webViewLoadJsForMTop(userinfo, NACallbackResult.RET_NO_LOGINUSER);
                }
            }
        }
    };

    /**
     * Calls the page's global onReceive with the result inside a single-quoted JavaScript literal.
     * Nothing is sent unless the web view is a live YunosWebView for which isInit returns true. A
     * null result becomes the text null inside the quotes.
     */
    private void webViewLoadJs(String result) {
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (webView != null && webView.isInit()) {
            if (result != null) {
                // Backslashes are doubled first, so the backslashes added by the later
                // replacements are not doubled again. For example, a'b\c becomes a\'b\\c, and a
                // newline becomes the two characters \n, keeping the literal on one line.
                result = result.replace("\\", "\\\\")
                               .replace("'", "\\'")
                               .replace("\"", "\\\"")
                               .replace("\n", "\\n")
                               .replace("\r", "\\r")
                               .replace("&", "\\&");
            }
            webView.loadUrl("javascript:" + "onReceive('" + result + "')");
        }
    }
    
    /**
     * Looks up the callback context that NAJSCallBackManager holds under seqId and delivers the
     * result through JSStandardEventCenter.callNativeToJS. An unknown seqId, a null result or a
     * web view that is not ready drops the answer.
     */
    private void webViewLoadJsForMTop(String seqId, NACallbackResult result) {
        IWebView webViewObj = mWebViewRef.get();
        final YunosWebView webView = (webViewObj instanceof YunosWebView) ? (YunosWebView) webViewObj : null;
        if (webView != null && webView.isInit()) {
            NACallMethodContext callContext = NAJSCallBackManager.getInstance().getCallBackData(seqId);
            if (callContext != null && result != null) {
                JSStandardEventCenter.callNativeToJS(webView, callContext, result);
            }
        }
    }
}
