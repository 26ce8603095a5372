/*
 * Process-wide static registry through which the host app hands the SDK its implementations of the
 * delegate interfaces, along with a performance level, a build type, a name-to-resource map and a
 * bundle class loader. Each register or set call overwrites the previous value, and each getter
 * returns whatever was stored last, or null before any registration, so a delegate must be
 * registered before the SDK reads it. The delegate fields are plain statics with no locking, while
 * the resource map is a ConcurrentHashMap.
 */
package com.zalriria.android.tvcommon.delegate;

import com.zalriria.android.delegate.APKRequestDelegate;
import com.zalriria.android.delegate.APKStartDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkDelegateConfig {

    /**
     * Starts at 1, equal to PERFORM_LEVEL_L; setPerformLevel stores any int without checking it
     * against the three level constants.
     */
    private static int PERFORM_LEVEL = 1;
    public static final int PERFORM_LEVEL_L = 1;
    public static final int PERFORM_LEVEL_M = 2;
    public static final int PERFORM_LEVEL_H = 3;

    public static final int TYPE_SDK = 111;
    public static final int TYPE_APK = 112;

    /**
     * Defaults to TYPE_SDK (111); setType accepts any int, not only TYPE_SDK or TYPE_APK.
     */
    private static int type = TYPE_SDK;

    public static int getPerformLevel() {
        return PERFORM_LEVEL;
    }

    public static void setPerformLevel(int performLevel) {
        PERFORM_LEVEL = performLevel;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        SdkDelegateConfig.type = type;
    }

    /**
     * Each delegate below has a register method and a getter; the analytics getter is named
     * getAnalyticDelegate.
     */
    private static TransitionDelegate transitionDelegate;
    private static AnalyticParamDelegate analyticPraamDelegate;
    private static DeviceInfoDelegate deviceInfoDelegate;
    private static RequestParamDelegate requestParamDelegate;
    private static UserInfoDelegate userInfoDelegate;
    private static UriHandleDelegate uriHandleDelegate;
    private static RequestDelegate requestDelegate;
    private static StarterDelegate starterDelegate;
    private static UtDelegate utDelegate;
    private static TkDelegate tkDelegate;

    public static TransitionDelegate getTransitionDelegate() {
        return transitionDelegate;
    }

    public static void registerTransitionDelegate(
            TransitionDelegate transitionDelegate) {
        SdkDelegateConfig.transitionDelegate = transitionDelegate;
    }

    public static void registerAnalyticParamDelegate(
            AnalyticParamDelegate analyticPraamDelegate) {
        SdkDelegateConfig.analyticPraamDelegate = analyticPraamDelegate;
    }

    public static void registerDeviceInfoDelegate(
            DeviceInfoDelegate deviceInfoDelegate) {
        SdkDelegateConfig.deviceInfoDelegate = deviceInfoDelegate;
    }

    public static void registerRequestDelegate(
            RequestDelegate requestDelegate) {
        SdkDelegateConfig.requestDelegate = requestDelegate;
    }

    public static void registerRequestParamDelegate(RequestParamDelegate requestParamDelegate) {
        SdkDelegateConfig.requestParamDelegate = requestParamDelegate;
    }

    public static void registerUserInfoDelegate(UserInfoDelegate userInfoDelegate) {
        SdkDelegateConfig.userInfoDelegate = userInfoDelegate;
    }

    public static void registerUriHandleDelegate(UriHandleDelegate uriHandleDelegate) {
        SdkDelegateConfig.uriHandleDelegate = uriHandleDelegate;
    }

    public static void registerStarterDelegate(StarterDelegate starterDelegate) {
        SdkDelegateConfig.starterDelegate = starterDelegate;
    }


    public static AnalyticParamDelegate getAnalyticDelegate() {
        return analyticPraamDelegate;
    }

    public static RequestDelegate getRequestDelegate() {
        return requestDelegate;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public static StarterDelegate getStarterDelegate() {
        return starterDelegate;
    }

    public static DeviceInfoDelegate getDeviceInfoDelegate() {
        return deviceInfoDelegate;
    }

    public static RequestParamDelegate getRequestParamDelegate() {
        return requestParamDelegate;
    }

    public static UtDelegate getUtDelegate() {
        return utDelegate;
    }

    public static UriHandleDelegate getUriHandleDelegate() {
        return uriHandleDelegate;
    }

    public static void registerUtDelegate(
            UtDelegate utDelegate) {
        SdkDelegateConfig.utDelegate = utDelegate;
    }

    public static void registerTkDelegate(
            TkDelegate tkDelegate) {
        SdkDelegateConfig.tkDelegate = tkDelegate;
    }



    public static TkDelegate getTkDelegate() {
        return tkDelegate;
    }

    /**
     * Registers the app's own delegates (com.zalriria.android.delegate.APK*) so that they are set
     * once the SDK is initialised (TvBuyInit.initCommonBusiness calls this). The starter comes in
     * now; the request, user, taoke and analytics ones follow as their classes enter the build.
     */
    @Deprecated
    public static void initInSdk() {
        // Only the starter and request delegates are registered here, each as a fresh instance per
        // call that replaces any earlier registration.
        registerStarterDelegate(new APKStartDelegate());
        registerRequestDelegate(new APKRequestDelegate());
    }

    /**
     * Being a ConcurrentHashMap, it throws NullPointerException for a null name or value, in both
     * setResourceId and getResourceId.
     */
    static final Map<String,Object> RES_MAP = new ConcurrentHashMap<>();
    public static <T> T getResourceId(String name, Class<T> type){
        // A missing name yields null; the cast is unchecked, so a stored value of another type
        // fails only where the caller uses the result, e.g. setResourceId("logo", 5) followed by
        // reading it into a String throws ClassCastException at that assignment.
        if (RES_MAP.containsKey(name)) {
            return (T)RES_MAP.get(name);
        }
        return null;
    }
    public static void setResourceId(String name, Object id){ RES_MAP.put(name,id);}


    /**
     * Null until setBundleCl is called; getBundleCl returns it as stored.
     */
    static ClassLoader cl;

    public static ClassLoader getBundleCl() {
        return cl;
    }

    public static void setBundleCl(ClassLoader cl) {
        SdkDelegateConfig.cl = cl;
    }
}
