/*
 * Acts as a process-wide singleton entry point for network calls. Callers build a Request through
 * the static factories and fluent setters, then pass it to request, syncRequest or mergeRequest.
 * Those run the registered RequestIntercept chain against the current top Activity before handing
 * the request to TVANetCore. init must run once with a Context and a TVANetServer; it sets up the
 * cache manager, Activity tracking and the server's proxies. The interceptor lists, CacheConfig
 * and timeout live on the singleton and are shared by every request, while cancellation and
 * fetch-loop control go through static helpers keyed by tag or fetch key.
 */
package com.zalriria.android.tvanet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.zalriria.android.tvanet.cache.CacheConfig;
import com.zalriria.android.tvanet.cache.CacheManager;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.download.DownloadManager;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.fetch.TVFetchCallback;
import com.zalriria.android.tvanet.fetch.TVFetchManager;
import com.zalriria.android.tvanet.inters.NetworkIntercept;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.IRequestParam;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.ANetMargeCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.util.TVANetActivityTop;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TVANet {

    /**
     * Failure codes are all negative, so none of them can equal RESULT_SUC.
     */
    public static final int ERROR_TYPE_SYS = -1000;
    public static final int ERROR_TYPE_ERROR_MODEL = -1002;
    public static final int ERROR_TYPE_TIME_OUT = -1003;
    public static final int ERROR_TYPE_NET = -1004;

    public static final int RESULT_SUC = 200;


    /**
     * Global timeout in milliseconds: 15 * 1000 = 15000. Each Request keeps its own timeoutMills
     * instead, which defaults to 10000.
     */
    private long timeout = 15 * 1000;//默认15秒超时

    /**
     * Doubles as the initialized flag: init returns early once this is non-null, so a second init
     * with a different server is ignored.
     */
    private Context context;
    private TVANetServer netServer;

    /**
     * Created in init, but getNetCore also creates it on demand, so core-backed calls such as
     * cancel or executeAsync work even before init.
     */
    private TVANetCore tvaNetCore;

    private TVFetchManager fetchManager;

    private TVANetActivityTop activityManager;

    /**
     * Kept in registration order; request appends these to each non-SYNCHTTP Request's own list
     * before sending.
     */
    private List<NetworkIntercept> networkInterceptList = new LinkedList<>();
    /**
     * Checked in registration order by isRequestIntercept before request or mergeRequest sends
     * anything.
     */
    private List<RequestIntercept> requestInterceptList = new LinkedList<>();

    private CacheConfig cacheConfig = new CacheConfig();

    /**
     * Private so the only instance is the one Holder creates.
     */
    private TVANet() {}

    /**
     * The cache manager and Activity tracker are set up before the server's three build calls run.
     * The cast assumes getApplicationContext returns an Application instance.
     */
    public void init(Context context, TVANetServer netServer) {
        if(this.context != null){
            return;
        }
        this.context = context;
        this.netServer = netServer;
        this.tvaNetCore = new TVANetCore();
        this.fetchManager = new TVFetchManager();
        this.activityManager = new TVANetActivityTop();

        CacheManager.getInstance().init(context);
        this.activityManager.init((Application) context.getApplicationContext());

        this.netServer.buildRequestProxy();
        this.netServer.buildHttpRequestProxy();
        this.netServer.buildDownloadProxy();

    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * Requires init; before it, netServer is null and this throws NullPointerException.
     */
    public boolean isDebug() {
        return this.netServer.isDebug();
    }

    public TVFetchManager getFetchManager() {
        return fetchManager;
    }

    /**
     * Returns null before init, since activityManager is only created there.
     */
    public Activity getTopActivity() {

        if(this.activityManager != null){
            return this.activityManager.getTopActivity();
        }
        return null;
    }

    /**
     * Both a null Activity and a missing tracker yield null. The returned name is what
     * isRequestIntercept stores in Request.bindContext.
     */
    public String getActivityHashName(Activity tempActivity){
        if(tempActivity == null){
            return null;
        }
        if(this.activityManager != null){
            return this.activityManager.getActivityHashName(tempActivity);
        }
        return null;
    }

    /**
     * Reverse lookup of getActivityHashName, so a name kept in bindContext can be turned back into
     * its Activity; returns null before init.
     */
    public Activity getActivityByHashName(String fromHashName){
        if(this.activityManager != null){
            return this.activityManager.getHashActivity(fromHashName);
        }
        return null;
    }

    public Handler getMainHandler(){
        return this.getNetCore().getMainHandler();
    }



    public TVANetCore getNetCore() {

        if(this.tvaNetCore == null){
            this.tvaNetCore = new TVANetCore();
        }

        return tvaNetCore;
    }

    public TVANetServer getNetServer() {
        return netServer;
    }

    /**
     * Holder is initialized on the first call, so creation is lazy and happens once under the
     * JVM's class-initialization rules.
     */
    public static TVANet getInstance() {
        return Holder.instance;
    }

    public void addNetworkIntercept(NetworkIntercept networkIntercept) {
        this.networkInterceptList.add(networkIntercept);
    }

    /**
     * Returns the live list, so adding to it has the same effect as addNetworkIntercept.
     */
    public List<NetworkIntercept> getNetworkInterceptList() {
        return networkInterceptList;
    }

    public void addRequestIntercept(RequestIntercept dataIntercept) {
        this.requestInterceptList.add(dataIntercept);
    }

    public List<RequestIntercept> getRequestInterceptList() {
        return requestInterceptList;
    }

    /**
     * Replaces the default CacheConfig created with the instance.
     */
    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }


    /**
     * Returns at once and the deletion runs later through the core's executeAsync, so cached data
     * may still exist right after this call.
     */
    public void cleanAllCache(){
        this.getNetCore().executeAsync(new Runnable() {
            @Override
            public void run() {
                //缓存清理
                CacheManager.getInstance().deleteAllCacheNetData(null);
            }
        });
    }

    public static void cancel(String tag) {
        TVANet.getInstance().getNetCore().cancelByTag(tag);
    }

    public static void cancel(Object object) {
        String tag = object.getClass().getName() + "@" + object.hashCode();
        TVANet.getInstance().getNetCore().cancelByTag(tag);
    }

    /**
     * Fetch keys are the ones given to Request.joinFetchLoop.
     */
    public static void pauseFetch(String fetchKey) {
        TVANet.getInstance().getFetchManager().pause(fetchKey);
    }

    public static void resumeFetch(String fetchKey) {
        TVANet.getInstance().getFetchManager().resume(fetchKey);
    }

    public static void cancelFetch(String fetchKey) {
        TVANet.getInstance().getFetchManager().remove(fetchKey);
    }

    /**
     * Defaults to POST, giving the same result as getRequestWithPost.
     */
    public static Request getRequest(){
        return Request.post();
    }

    public static Request getRequestWithGet(){
        return Request.get();
    }

    public static Request getRequestWithPost(){
        return Request.post();
    }

    /**
     * A SYNCHTTP request skips both interceptor chains in request; pass it to syncRequest to get
     * its response back.
     */
    public static Request getSyncRequestWithHttp(){
        return Request.syncHttp();
    }


    /**
     * SYNCHTTP requests go straight to the core, and their response is discarded here. Every other
     * type first passes the RequestIntercept chain, which may stop it, and then gains the global
     * network interceptors.
     */
    public <T> void request(Request request) {
        if(request.requestType == RequestType.SYNCHTTP){
            this.getNetCore().syncHttpRequest(request);
        }else{
            boolean isIntercept = isRequestIntercept(request);
            if(isIntercept){//拦截返回不访问了
                return;
            }
            //添加全局拦截器
            for (NetworkIntercept networkIntercept : this.networkInterceptList) {
                if (!request.getRequestInterceptList().contains(networkIntercept)) {
                    request.getRequestInterceptList().add(networkIntercept);
                }
            }
            // Global network interceptors not already in the request's own list are appended.
            // Sending the same Request twice does not add them twice. A list given through
            // setRequestInterceptList is modified in place.
            this.getNetCore().singleRequest(request);
        }

    }

    /**
     * Bypasses both interceptor chains whatever the request type, and returns the core's response
     * to the caller.
     */
    public AResponse<String> syncRequest(Request request) {
        return this.getNetCore().syncHttpRequest(request);
    }

    /**
     * The download is handed to the DownloadManager singleton without passing any interceptor.
     */
    public void request(DownloadRequest downloadRequest) {
        DownloadManager.getInstance().startDownload(downloadRequest);
    }

    /**
     * A null or empty array does nothing. Each request faces only the RequestIntercept chain;
     * global network interceptors are not appended as they are in request. If every request is
     * intercepted, the core is never called and anetMargeCallback is not invoked from here.
     */
    public void mergeRequest(Request[] requests,ANetMargeCallback anetMargeCallback){
        if(requests != null && requests.length != 0){
            List<Request> tempRequest = new LinkedList<>();
            for(Request request:requests){
                boolean isIntercept = isRequestIntercept(request);
                if(!isIntercept){//拦截返回不访问了
                    tempRequest.add(request);
                }
            }

            if(!tempRequest.isEmpty()){
                this.getNetCore().mergeRequest(tempRequest.toArray(new Request[0]),anetMargeCallback);
            }

        }
    }

    /**
     * Asks each RequestIntercept in order, and the first whose onBeforeIntercept returns true
     * stops the request. Every registered interceptor then gets onAfterIntercept with a null third
     * argument. For example, with A, B and C registered and B returning true, C's
     * onBeforeIntercept is skipped, yet A, B and C all receive onAfterIntercept. bindContext is
     * written inside the loop, so it stays null when no interceptor is registered.
     */
    private boolean isRequestIntercept(Request request){
        Activity topActivity = this.getTopActivity();
        for (RequestIntercept requestIntercept : this.getRequestInterceptList()) {

            request.bindContext = this.getActivityHashName(topActivity);

            if (requestIntercept.onBeforeIntercept(topActivity, request)) {
                for (RequestIntercept afterIntercept : this.getRequestInterceptList()) {
                    afterIntercept.onAfterIntercept(topActivity, request, null);
                }
                return true;
            }
        }
        return false;
    }

    public void executeAsync(Runnable task) {
        this.getNetCore().executeAsync(task);
    }

    public ExecutorService getNetExecutors() {
        return this.getNetCore().getNetExecutors();
    }

    /**
     * 拼接缓存参数字符串
     */
    public static String getCacheParamsStr(Map<String, Serializable> tempParams) {
        // Appends key:value; for each entry in the map's iteration order, so a map holding page=2
        // gives "page:2;", and a null or empty map gives "". Because setParams uses this as the
        // cache parameter key, the map's iteration order shapes the key.
        StringBuffer stringBuffer = new StringBuffer();
        if (tempParams != null) {
            for (Map.Entry<String, Serializable> entry : tempParams.entrySet()) {
                // An exception during appending, such as one thrown by a value's toString, is
                // printed, and the loop moves on to the next entry.
                try {
                    stringBuffer.append(entry.getKey());
                    stringBuffer.append(":");
                    stringBuffer.append(entry.getValue());
                    stringBuffer.append(";");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    private static final class Holder {
        private static final TVANet instance = new TVANet();

    }

    /**
     * Instances come only from the static factories, which fix requestType for the request's
     * lifetime; every builder-style setter returns this for chaining.
     */
    public static class Request {

        private RequestType requestType;
        private String tag;
        /**
         * Both cache keys are computed once in setParams, so later changes to the param object do
         * not update them.
         */
        private String cacheAPIKey;
        private String cacheParamKey;
        /**
         * Set by isRequestIntercept to the top Activity's hash name; stays null on the SYNCHTTP
         * path and when no RequestIntercept is registered.
         */
        private String bindContext;

        private IRequestParam requestParam;

        public ANetCallback resultCallback;

        private ANetCallback netCallback;

        //拦截器
        private List<NetworkIntercept> requestInterceptList = new LinkedList<>();

        //超时时间
        private int timeoutMills = 10 * 1000;

        //缓存策略
        private CacheStrategy cacheStrategy = CacheStrategy.none();

        private AResDataDecode resDataDecode;

        private boolean needLoading = false;
        private boolean needLogin = false;
        /**
         * The only flag that defaults to true.
         */
        private boolean needWua = true;

        /**
         * needLogin(boolean) resets this to 0; only needLogin(boolean, int) sets any other value.
         */
        private int loginType = 0;

        private boolean needErrorDialog = false;
        private boolean needErrorTip = false;

        private String mockPath;

        private String fetchKey;
        private TVFetchCallback fetchCallback;

        public static Request post() {
            Request request = new Request();
            request.requestType = RequestType.POST;
            return request;
        }

        public static Request get() {
            Request request = new Request();
            request.requestType = RequestType.GET;
            return request;
        }

        public static Request download() {
            Request request = new Request();
            request.requestType = RequestType.DOWNLOAD;
            return request;
        }

        public static Request syncHttp() {
            Request request = new Request();
            request.requestType = RequestType.SYNCHTTP;
            return request;
        }

        public Request setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request setTag(Object object) {
            this.tag = object.getClass().getName() + "@" + object.hashCode();
            return this;
        }

        /**
         * requestParam must be non-null. For example, api "user.info" with version "2" gives
         * cacheAPIKey "user.info_2".
         */
        public Request setParams(IRequestParam requestParam) {
            this.requestParam = requestParam;
            this.cacheAPIKey = requestParam.getANetApi() + "_" + requestParam.getANetApiVersion();
            this.cacheParamKey = TVANet.getCacheParamsStr(requestParam.getDataParamsKey());
            return this;
        }

        public Request setNetCallback(ANetCallback netCallback) {
            this.netCallback = netCallback;
            return this;
        }

        public Request addRequestInterceptList(NetworkIntercept requestIntercept) {
            this.requestInterceptList.add(requestIntercept);
            return this;
        }

        /**
         * Replaces the default list, and later addRequestInterceptList calls append to the list
         * given here.
         */
        public Request setRequestInterceptList(List<NetworkIntercept> requestInterceptList) {
            this.requestInterceptList = requestInterceptList;
            return this;
        }

        public Request setTimeoutMills(int timeoutMills) {
            this.timeoutMills = timeoutMills;
            return this;
        }

        public Request setCacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public Request setDataDecode(AResDataDecode resDataDecode) {
            this.resDataDecode = resDataDecode;
            return this;
        }

        public Request needLoading(boolean needloading) {
            this.needLoading = needloading;
            return this;
        }

        /**
         * Unlike setNeedLogin, this also resets loginType to 0.
         */
        public Request needLogin(boolean needLogin) {
            this.needLogin = needLogin;
            this.loginType = 0;
            return this;
        }

        public Request needLogin(boolean needLogin,int loginType) {
            this.needLogin = needLogin;
            this.loginType = loginType;
            return this;
        }

        public Request needWua(boolean needWua) {
            this.needWua = needWua;
            return this;
        }

        public Request setMockPath(String mockPath) {
            this.mockPath = mockPath;
            return this;
        }

        /**
         * This fetchKey is the key that pauseFetch, resumeFetch and cancelFetch look up.
         */
        public Request joinFetchLoop(String fetchKey, TVFetchCallback fetchCallback) {
            this.fetchKey = fetchKey;
            this.fetchCallback = fetchCallback;
            return this;
        }

        public Request needErrorDialog(boolean needErrorDialog) {
            this.needErrorDialog = needErrorDialog;
            return this;
        }

        public Request needErrorTip(boolean needErrorTip) {
            this.needErrorTip = needErrorTip;
            return this;
        }

        private Request() {}

        public RequestType getRequestType() {
            return requestType;
        }

        /**
         * Each call writes the current flag values into an ARequestParams, so a change made after
         * an earlier call is picked up. Any other IRequestParam type is returned untouched.
         * bindContext is only present once request or mergeRequest has run the intercept chain.
         */
        public IRequestParam getRequestParam() {
            //这里用于特殊处理特殊字段
            if(this.requestParam instanceof ARequestParams){
                ((ARequestParams)this.requestParam).addFlagMap("needLogin",needLogin);
                ((ARequestParams)this.requestParam).addFlagMap("needLoading",needLoading);
                ((ARequestParams)this.requestParam).addFlagMap("needWua",needWua);
                ((ARequestParams)this.requestParam).addFlagMap("loginType",loginType);
                ((ARequestParams)this.requestParam).addFlagMap("bindContext",bindContext);
            }

            return this.requestParam;
        }

        public String getTag() {
            return tag;
        }

        public List<NetworkIntercept> getRequestInterceptList() {
            return requestInterceptList;
        }

        public ANetCallback getNetCallback() {
            return netCallback;
        }

        public int getTimeoutMills() {
            return timeoutMills;
        }

        public CacheStrategy getCacheStrategy() {
            return cacheStrategy;
        }

        public AResDataDecode getResDataDecode() {
            return resDataDecode;
        }

        public String getCacheAPIKey() {
            return cacheAPIKey;
        }

        public String getCacheParamKey() {
            return cacheParamKey;
        }

        public boolean isNeedLoading(){
            return this.needLoading;
        }

        public void setNeedLoading(boolean needLoading) {
            this.needLoading = needLoading;
        }

        public boolean isNeedLogin(){
            return this.needLogin;
        }

        public boolean isNeedWua() {
            return this.needWua;
        }

        /**
         * Leaves loginType unchanged.
         */
        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public int getLoginType(){
            return this.loginType;
        }

        public String getMockPath() {
            return mockPath;
        }

        public String getBindContext(){
            return this.bindContext;
        }

        public String getFetchKey() {
            return fetchKey;
        }

        public TVFetchCallback getFetchCallback() {
            return fetchCallback;
        }


        public boolean isNeedErrorDialog() {
            return needErrorDialog;
        }

        public boolean isNeedErrorTip() {
            return needErrorTip;
        }
    }

}
