/*
 * Launches an external app store in one of three ways, which startOutApp picks from the appkey in
 * a JSON object. The first fires an implicit intent by action with the package as the id extra.
 * The second makes a reflective call to a static startApp method of a class in another app. The
 * third fires an intent by action, limited to one package, with one string extra. Every launch
 * catches Throwable and only logs, so a missing target never propagates.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalriria.android.tvviews.json.JSONObject;

import java.lang.reflect.Method;

public class JumpUtils {


    /**
     * 启动类未CO-APP的应用商店
     *
     * @param context
     * @param action  action
     * @param pkg     包名
     */
    public static void startCoAppStore(Context context, String action, String pkg) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("id", pkg);
            // The new-task flag lets the launch work from a non-activity context such as the
            // application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 老应用商店，反射调用：
     *
     * @param context
     * @param jumpStr 跳转参数
     */
    public static void startHXAppStore(Context context, String jumpStr) {
        try {
            //通过反射的方式拉起
            Class<?> clazz = Class.forName("com.hisense.business.ad.utils.JumpUtils");
            // The method is invoked with a null receiver, so it must be static and take exactly a
            // Context and a String.
            Method startAppMethod = clazz.getMethod("startApp",
                    new Class[]{Context.class, String.class});
            startAppMethod.invoke(null, new Object[]{context, jumpStr});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过action和包名拉起应用商店
     *
     * @param context
     * @param activityName 拉起的action
     * @param packageName  拉起的类所在app包名
     * @param key          附带参数
     * @param value        附带参数
     */
    public static void startHXAppStore2(Context context, String activityName, String packageName, String key, String value) {
        try {
            // Here activityName is used as the intent action, not as a component class name.
            Intent intent = new Intent(activityName);
            intent.setPackage(packageName);
            intent.putExtra(key, value);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startOutApp(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String appkey = jsonObject.optString("appkey");
            String jumpStr = jsonObject.optString("jumpStr");
            String action = jsonObject.optString("action");
            String packageName = jsonObject.optString("packageName");
            String classname = jsonObject.optString("classname");
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            // An appkey that matches none of the three constants does nothing. The classname field
            // supplies the action for the third path.
            if (TextUtils.equals("YOUR_CO_APP_APPKEY", appkey)) {
                JumpUtils.startCoAppStore(context, action, packageName);
            } else if (TextUtils.equals("YOUR_STORE_APPKEY", appkey)) {
                JumpUtils.startHXAppStore(context, jumpStr);
            } else if (TextUtils.equals("YOUR_STORE2_APPKEY", appkey)) {
                JumpUtils.startHXAppStore2(context, classname, packageName, key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
