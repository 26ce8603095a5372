/*
 * Static registry for the four delegates the points code relies on, for requests, user login,
 * transitions and tracking, plus a shared key-value map. initInSdk installs the SDK
 * implementations of all four. The setters let a host replace any single delegate afterward. No
 * delegate is created by default, so each getter returns null until initInSdk or the matching
 * setter has run.
 */
package com.zalriria.android.tvpoints.delegate;

import java.util.HashMap;
import java.util.Map;

public class PointsDelegates {

    private PointsDelegates(){

    }

    static RequestDelegate requestDelegate;

    static UserInfoDelegate userInfoDelegate;

    static TransitionDelegate transitionDelegate;

    static UtDelegate utDelegate;

    /**
     * Raw HashMap shared by set, get and clear. set and clear lock on the map itself, while get
     * reads it directly.
     */
    private static Map records = new HashMap();

    /**
     * Public and mutable. It starts as TYPE_SDK, initInSdk sets it to TYPE_SDK again, and isSdk
     * compares against it.
     */
    public static int TYPE = 1;

    public static final int TYPE_SDK = 1;

    public static final int TYPE_APK = 2;

    public static final String KEY_PICKADDRESS_RESULTLISTENER = "key_pickaddress_resultlistener";

    public static RequestDelegate getRequestDelegate() {
        return requestDelegate;
    }

    public static void setRequestDelegate(RequestDelegate requestDelegate) {
        PointsDelegates.requestDelegate = requestDelegate;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public static void setUserInfoDelegate(UserInfoDelegate userInfoDelegate) {
        PointsDelegates.userInfoDelegate = userInfoDelegate;
    }

    public static void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    /**
     * A repeated key replaces the earlier value. HashMap also accepts a null key and null values.
     */
    public static void set(String key, Object data) {
        synchronized (records) {
            records.put(key, data);
        }
    }

    public static Object get(String key) {
        return records.get(key);
    }

    public static TransitionDelegate getTransitionDelegate() {
        return transitionDelegate;
    }

    public static void setTransitionDelegate(TransitionDelegate transitionDelegate) {
        PointsDelegates.transitionDelegate = transitionDelegate;
    }

    public static boolean isSdk(){
        return TYPE == TYPE_SDK;
    }

    public static UtDelegate getUtDelegate() {
        return utDelegate;
    }

    public static void setUtDelegate(UtDelegate utDelegate) {
        PointsDelegates.utDelegate = utDelegate;
    }

    /**
     * Creates new instances on every call. These replace any delegates installed before, including
     * ones set through the setters.
     */
    public static void initInSdk() {
        requestDelegate = new SdkRequestDelegate();
        userInfoDelegate = new SdkUserInfoDelegate();
        transitionDelegate = new SDKTransitionDelegate();
        utDelegate = new SdkUtDelegate();
        TYPE = TYPE_SDK;
    }
}
