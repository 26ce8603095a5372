package com.yunos.tv.core.util.wrap;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.InitResultCallback;
import com.ali.auth.third.core.config.Environment;
import com.ali.auth.third.core.context.KernelContext;

/**
 * MemberSDKWrapper's init task: sets the environment given by its ordinal, starts MemberSDK with the kept context
 * and tells the callback.
 */
class InitTaskWrapper implements Runnable {
    private final InitResultCallback callback;
    private final int env;

    InitTaskWrapper(InitResultCallback callback, int env) {
        this.callback = callback;
        this.env = env;
    }

    @Override
    public void run() {
        MemberSDK.setEnvironment(Environment.values()[env]);
        MemberSDK.init(KernelContext.context);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
