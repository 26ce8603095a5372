/*
 * Turns a route string into a launchable target. Setting the origin path parses its query into the
 * extras bundle and splits the path into a group and a path. The constructor then passes the card
 * to each registered interceptor's onIntercept. navigation and get ask OceanRouter for the target
 * class name only when none is set yet. navigation starts an Activity wrapped in the before and
 * after interceptor hooks, while get instantiates the class and hands it the bundle. Each hook
 * fetches the interceptor list from OceanRouter at the moment it runs.
 */
package com.zalriria.android.ocean_letter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Set;

/**
 * 路由卡片
 * <p/>
 * 存储数据对象
 */
public class RouterCard extends RouterMeta {

    /**
     * Full route as given, scheme and query included; buildJumpPath appends extras to it.
     */
    private String originPath; // 原始地址
    /**
     * First path segment once the scheme and a leading slash are removed; empty when no slash
     * remains.
     */
    private String resolveGroup; // 地址group标志
    /**
     * Path without scheme or query, with the group kept and a leading slash, e.g. /user/detail; an
     * empty value means no class lookup is attempted.
     */
    private String resolvePath; // 地址path

    public RouterCard(String originPath) {
        setOriginPath(originPath);
        // Runs after parsing so interceptors see the resolved group, path and query bundle and may
        // change them.
        checkRouteIntercept();
    }

    /**
     * 检查拦截器
     */
    private void checkRouteIntercept() {
        List<IRouterIntercept> interceptList = OceanRouter.get().getRouterInterceptList();
        if (interceptList == null || interceptList.isEmpty()) {
            return;
        }
        // Every non-null interceptor is called in list order; none can stop the others at this
        // stage.
        for (IRouterIntercept intercept : interceptList) {
            if (intercept == null) {
                continue;
            }
            intercept.onIntercept(this);
        }
    }

    /**
     * 请求前检查拦截
     */
    private boolean beforeJump(Context context) {
        List<IRouterIntercept> interceptList = OceanRouter.get().getRouterInterceptList();
        if (interceptList == null || interceptList.isEmpty()) {
            return false;
        }
        for (IRouterIntercept intercept : interceptList) {
            if (intercept == null) {
                continue;
            }
            // The first interceptor returning true vetoes the jump and later ones are not asked;
            // navigation then returns without starting anything.
            if (intercept.onBeforeJump(context, this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求后检查拦截
     */
    private void afterJump(Context context) {
        List<IRouterIntercept> interceptList = OceanRouter.get().getRouterInterceptList();
        if (interceptList == null || interceptList.isEmpty()) {
            return;
        }
        for (IRouterIntercept intercept : interceptList) {
            if (intercept == null) {
                continue;
            }
            // Returning true only stops later interceptors from seeing onAfterJump; the start has
            // already happened.
            if (intercept.onAfterJump(context, this)) {
                return;
            }
        }
    }

    /**
     * 从原始地址解析出路由信息
     */
    private void resolverRouterInfo() {
        String resolvePath = originPath;
        if (resolvePath.contains("://")) {
            resolvePath = resolvePath.substring(resolvePath.indexOf("://") + 3);
        }
        if (resolvePath.startsWith("/")) {
            resolvePath = resolvePath.substring(1);
        }
        int questionMarkIndex = resolvePath.indexOf("?");
        if (questionMarkIndex > -1) {
            resolvePath = resolvePath.substring(0, questionMarkIndex);
        }
        // A single segment such as home has no slash, so both stay empty and checkTargetClassName
        // skips the lookup.
        if (resolvePath.lastIndexOf("/") == -1) {
            this.resolveGroup = "";
            this.resolvePath = "";
        } else {
            this.resolveGroup = resolvePath.substring(0, resolvePath.indexOf("/"));
            // The group stays inside the path, which only gains a leading slash.
            this.resolvePath = fixPathPrefix(resolvePath);
        }
    }

    /**
     * 修复路由地址
     */
    private String fixPathPrefix(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("/")) {
            return path;
        }
        return "/" + path;
    }

    private void checkTargetClassName() {
        if (TextUtils.isEmpty(resolvePath)) {
            return;
        }
        // A class name set through withClassName or by an earlier lookup is kept; OceanRouter is
        // asked only while it is still null.
        if (mClassName == null) {
            String targetClassName = OceanRouter.get().getTargetClassName(this);
            mClassName = targetClassName;
        }
    }

    /**
     * 从原始地址解析参数
     */
    private void resolverBundleFromPath() {
        // A fresh Bundle replaces mBundle on every call, so extras added through the with methods
        // before setOriginPath are dropped.
        Bundle bundle = new Bundle();
        //解析URI中查询参数的值
        try {
            Uri loadedUri = Uri.parse(this.originPath);
            Set<String> parameterNames = loadedUri.getQueryParameterNames();
            if (!parameterNames.isEmpty()) {
                // Each query name maps to its decoded value as a String; for a repeated name
                // getQueryParameter yields only the first value.
                for (String parameter : parameterNames) {
                    // 使用getQueryParameter获取查询参数的值
                    bundle.putString(parameter, loadedUri.getQueryParameter(parameter));
                }
            }
        } catch (Exception e) {
            // A parse failure keeps whatever was added so far, and the bundle is still assigned
            // below, so mBundle is non-null after this method.
            e.printStackTrace();
        }
        this.mBundle = bundle;
    }

    @Override
    public void navigation(Context context) {
        checkTargetClassName();
        // Without a class name the jump fails; the global fail callback runs only when handleFail
        // is true and a callback is registered.
        if (TextUtils.isEmpty(mClassName)) {
            Log.e("RouterCard", "navigation: 路由地址未找到");
            if (handleFail && OceanRouter.get().getRouterFailCallback() != null) {
                OceanRouter.get().getRouterFailCallback().onFail(context, this);
            }
            return;
        }
        if (beforeJump(context)) {
            return;
        }
        try {
            Intent intent = buildIntent(context);
            // An Activity context starts for result with mRequestCode; the default -1 means no
            // result is delivered back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                // Android requires a new task flag when an Activity is started from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // Runs only after a start that did not throw; an exception skips the after hooks.
            afterJump(context);
        } catch (Exception e) {
            e.printStackTrace();
            LetterLog.error(e.getMessage());
        }
    }

    @Override
    public Object get(Context context) {
        checkTargetClassName();
        // Falls back to the base implementation, which returns null.
        if (TextUtils.isEmpty(mClassName)) {
            Log.e("RouterCard", "navigation: 路由地址未找到");
            return super.get(context);
        }
        try {
            Class<?> targetClass = getClassLoader().loadClass(mClassName);
            Object targetObj;
            // IRouterParams targets need a public constructor taking a Context and receive the
            // bundle through setArgs.
            if (IRouterParams.class.isAssignableFrom(targetClass)) {
                targetObj = targetClass.getConstructor(Context.class).newInstance(context);
                ((IRouterParams) targetObj).setArgs(mBundle);
            } else {
                // Other targets need a public no-arg constructor; support and platform fragments
                // get the bundle as arguments, and any other object is returned without it.
                targetObj = targetClass.newInstance();
                if (targetObj instanceof Fragment) {
                    ((Fragment) targetObj).setArguments(mBundle);
                } else if (targetObj instanceof android.app.Fragment) {
                    ((android.app.Fragment) targetObj).setArguments(mBundle);
                }
            }
            return targetObj;
        } catch (Exception e) {
            e.printStackTrace();
            LetterLog.error(e.getMessage());
        }
        // Reached only after loading or constructing threw, so the caller gets null.
        return super.get(context);
    }

    /**
     * Re-parses everything for the new path, bundle first and then group and path; the class name
     * and the interceptors are not re-run.
     */
    public RouterCard setOriginPath(String originPath) {
        this.originPath = originPath;
        resolverBundleFromPath();
        resolverRouterInfo();
        return this;
    }

    /**
     * 组建Intent
     */
    public Intent buildIntent(Context context) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mAction)) {
            intent.setAction(mAction);
        }
        // A missing package name defaults to the caller's package and is stored on the card.
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = context.getPackageName();
        }
        intent.setComponent(new ComponentName(mPkgName, mClassName));
        // Lets the receiver unparcel extras whose classes come from this card's class loader.
        if (getClassLoader() != null) {
            intent.setExtrasClassLoader(getClassLoader());
        }
        // Zero means no flags are added.
        if (mFlags != 0) {
            intent.addFlags(mFlags);
        }
        intent.putExtras(mBundle);
        return intent;
    }

    public String buildJumpPath() {
        String originPath = getOriginPath();
        if (TextUtils.isEmpty(originPath)) {
            // Null or empty paths are returned unchanged.
            return originPath;
        }
        if (originPath.contains("?")) {
            originPath += "&";
        } else {
            originPath += "?";
        }
        if (mBundle != null) {
            Set<String> keySet = mBundle.keySet();
            for (String key : keySet) {
                // Keys already in the query are not repeated; the test is a plain substring match
                // on ?key= or &key=.
                if (!originPath.contains("?" + key + "=") && !originPath.contains("&" + key + "=")) {
                    originPath += (key + "=" + Uri.encode(String.valueOf(mBundle.get(key))) + "&");
                }
            }
        }
        // Cuts the last & or ?, so an empty bundle returns the path unchanged, e.g. a/b becomes
        // a/b? and then a/b again.
        return originPath.substring(0, originPath.length() - 1);
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getResolveGroup() {
        return resolveGroup;
    }

    public String getResolvePath() {
        return resolvePath;
    }

    public String getTargetClassName() {
        return mClassName;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public int getFlags() {
        return mFlags;
    }

    public String getAction() {
        return mAction;
    }

    public String getPkgName() {
        return mPkgName;
    }

    /**
     * Falls back lazily to the loader of this object's class and caches it in mClassLoader.
     */
    public ClassLoader getClassLoader() {
        if (mClassLoader == null) {
            this.mClassLoader = getClass().getClassLoader();
        }
        return mClassLoader;
    }
}
