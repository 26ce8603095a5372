/*
 * Intercepts calls that pass through Atlas's activity manager proxy, so that application
 * initialization is finished before services or most activities start. The method name and
 * arguments of each call are logged first. Service starts and binds then trigger a background
 * multidex install and a full resumeInit if init is not done. startActivity resumes init with
 * false unless its target is one of a fixed set of startup activities. Every call is then passed
 * to the base delegate unchanged.
 */
package com.yunos.tvtaobao.hook;

import android.content.Intent;
import android.taobao.atlas.runtime.ActivityManagerDelegate;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.MultidexUtil;
import com.yunos.tv.core.airland.AirLandActivity;
import com.yunos.zalriria.biz.activity.PrivacyActivity;
import com.yunos.tvtaobao.splashscreen.activity.LoadingActivity;
import com.yunos.tvtaobao.splashscreen.activity.RedirectActivity;
import com.yunos.tvtaobao.splashscreen.activity.StartActivity;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.reflect.Method;

public class ActivityManagerDelegateImpl extends ActivityManagerDelegate {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        ZpLogger.d("test", "name= " + methodName + ",returnType= " + method.getReturnType().getSimpleName());
        if (args != null) {
            for (int i = 0, length = args.length; i < length; i++) {
                ZpLogger.d("test", "arg:" + args[i]);
            }
        }
        boolean startService = methodName.equals("startService");
        boolean bindService = methodName.equals("bindService");
        if (startService || bindService) {
            // The multidex install runs on every service start or bind, even when the app is
            // already initialized; only resumeInit is guarded.
            MultidexUtil.installSyncBackground(CoreApplication.getApplication());
            if (!CoreApplication.getApplication().isInitialzed()) {
                CoreApplication.getApplication().resumeInit();
            }
        } else if ("startActivity".equals(methodName)) {
            boolean exempt = false;
            try {
                // The intent is read from the third argument; a non-Intent there, or an intent
                // with no explicit component, throws and is caught, which leaves exempt false so
                // init is resumed.
                Intent intent = (Intent) args[2];
                String className = intent.getComponent().getClassName();
                // these activities may start before the application has finished initializing
                if (className.equals(AirLandActivity.class.getName())
                        || className.equals("com.yunos.zalriria.biz.activity.LocalAgreementActivity")
                        || className.equals(PrivacyActivity.class.getName())
                        || className.equals(StartActivity.class.getName())
                        || className.equals(RedirectActivity.class.getName())
                        || className.equals(LoadingActivity.class.getName())) {
                    exempt = true;
                }
            } catch (Exception e) {
                // no explicit component in the intent; resume init below
            }
            // Exempt targets skip the init check entirely, so these startup screens can open while
            // the app is still initializing.
            if (exempt) {
                return super.invoke(proxy, method, args);
            }
            if (!CoreApplication.getApplication().isInitialzed()) {
                CoreApplication.getApplication().resumeInit(false);
            }
        }
        return super.invoke(proxy, method, args);
    }
}
