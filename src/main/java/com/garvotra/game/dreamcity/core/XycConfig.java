/*
 * Acts as a process-wide static registry where the host installs its request, user-action,
 * user-info, analytics and image-loader implementations, which the rest of the code fetches
 * through the getters. Until a delegate is registered, its getter returns null. The class also
 * holds a reduced-memory flag.
 */
package com.garvotra.game.dreamcity.core;

public class XycConfig {

    private static RequestDelegate requestDelegate;
    private static UserActionDelegate userActionDelegate;
    private static UserInfoDelegate userInfoDelegate;
    private static IImageLoader imageLoader;
    private static AnalyticDelegate analyticDelegate;
    private static boolean memDegrade;

    public static void registerRequestDelegate(RequestDelegate delegate) {
        requestDelegate = delegate;
    }

    public static void registerUserActionDelegate(UserActionDelegate delegate) {
        userActionDelegate = delegate;
    }

    public static void registerUserInfoDelegate(UserInfoDelegate delegate) {
        userInfoDelegate = delegate;
    }

    public static void registerAnalyticDelegate(AnalyticDelegate delegate) {
        analyticDelegate = delegate;
    }

    public static void registerImageLoader(IImageLoader loader) {
        imageLoader = loader;
    }


    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static UserActionDelegate getUserActionDelegate() {
        return userActionDelegate;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public static RequestDelegate getRequestDelegate() {
        return requestDelegate;
    }

    public static AnalyticDelegate getAnalyticDelegate() {
        return analyticDelegate;
    }

    /**
     * Clears four delegates, so their getters return null afterwards. The analytics delegate and
     * the memDegrade flag keep their values.
     */
    public static void dispose() {
        requestDelegate = null;
        userActionDelegate = null;
        userInfoDelegate = null;
        imageLoader = null;
    }

    /**
     * Only stored here. Its effect depends on the callers that read memDegrade().
     */
    public static void setMemDegrade(boolean degrade) {
        memDegrade = degrade;
    }

    public static boolean memDegrade() {
        return memDegrade;
    }
}
