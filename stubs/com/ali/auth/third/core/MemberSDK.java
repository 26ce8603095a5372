// Stand-in for the member SDK's MemberSDK (outside code that no registry may serve here): keeps the
// settings the app gives and hands out the sign-in stand-ins (LoginServiceImpl, CredentialManager).
package com.ali.auth.third.core;

import android.content.Context;

import com.ali.auth.third.core.config.AuthOption;
import com.ali.auth.third.core.config.Environment;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.device.DeviceInfo;
import com.ali.auth.third.core.service.CredentialService;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginServiceImpl;

public class MemberSDK {

    private static final LoginServiceImpl loginService = new LoginServiceImpl();
    private static volatile String ttid, packageName;
    private static volatile Environment environment = Environment.ONLINE;
    private static volatile AuthOption authOption;
    private static volatile Object resources;
    private static volatile boolean debug;

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type.isInstance(loginService)) return (T) loginService;
        if (type == CredentialService.class || type == CredentialManager.class) return (T) CredentialManager.INSTANCE;
        return null;
    }

    public static void init(Context context) {
        KernelContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setTtid(String value) {
        ttid = value;
    }

    public static void setUUID(String uuid) {
        DeviceInfo.deviceId = uuid;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setResources(Object res) {
        resources = res;
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static void setAuthOption(AuthOption option) {
        authOption = option;
    }

    public static void turnOnDebug() {
        debug = true;
    }

    public static void turnOffDebug() {
        debug = false;
    }
}
