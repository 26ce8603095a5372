/*
 * Static facade over MemberSDK. Most methods pass their argument straight to MemberSDK;
 * setEnvironment also keeps the environment so init can use it. init stores the application
 * context in KernelContext, falls back to ONLINE when no environment was set, and hands an
 * InitTaskWrapper carrying the callback and the environment's ordinal to the kernel executor. So
 * setEnvironment must run before init to take effect.
 */
package com.yunos.tv.core.util.wrap;

import android.content.Context;
import android.content.res.Resources;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.InitResultCallback;
import com.ali.auth.third.core.config.AuthOption;
import com.ali.auth.third.core.config.Environment;
import com.ali.auth.third.core.context.KernelContext;

public class MemberSDKWrapper {
    /**
     * Null until setEnvironment is called; read only by internalAsyncInit.
     */
    private static Environment env;

    public static void setTtid(String ttid) {
        MemberSDK.setTtid(ttid);
    }

    public static void setEnvironment(Environment environment) {
        env = environment;
        MemberSDK.setEnvironment(environment);

    }

    public static void init(Context context, InitResultCallback callback) {
        internalAsyncInit(context, callback);

    }

    private static void internalAsyncInit(Context context, InitResultCallback callback) {
        KernelContext.context = context.getApplicationContext();
        if (env == null) {
            env = Environment.ONLINE;
        }
        // The task gets the enum's ordinal, not the enum itself, so reordering the Environment
        // constants changes the value it receives.
        InitTaskWrapper task = new InitTaskWrapper(callback, env.ordinal());
        KernelContext.executorService.postHandlerTask(task);
    }

    public static void turnOnDebug() {
        MemberSDK.turnOnDebug();

    }

    @Deprecated
    public static void turnOffDebug() {
        MemberSDK.turnOffDebug();
    }

    public static <T> T getService(Class<T> clazz) {
        return MemberSDK.getService(clazz);
    }

    public static void setUUID(String uuid) {
        MemberSDK.setUUID(uuid);
    }

    public static void setAuthOption(AuthOption option) {
        MemberSDK.setAuthOption(option);
    }

    public static void setPackageName(String packageName) {
        MemberSDK.setPackageName(packageName);
    }

    public static void setResources(Resources resources) {
        MemberSDK.setResources(resources);
    }

}
