/*
 * Process-wide singleton holding the Context and the Lottie, logging and profiling switches for
 * the views library. init stores the context and passes it to DialogUtil, while reInit only fills
 * a context that is still null and skips DialogUtil.
 */
package com.zalriria.android.tvviews.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.zalriria.android.tvviews.dialog.DialogUtil;

/**
 * 基础框架初始化控制、单例、{@link ViewsInit}
 */
public class ViewsInit {

    private Context appContext;
    private boolean enableLottie = true;
    private boolean openLog;
    private boolean openProfile = false;

    private ViewsInit() {}

    public void init(Context appContext){
        this.appContext = appContext;
        DialogUtil.get().init(appContext);
    }

    public void reInit(Context appContext){
        if(this.appContext == null){
            this.appContext = appContext;
        }
    }

    public void release(){
        // Clears the context only when it is an Activity, so an Application context survives
        // release.
        if(appContext instanceof Activity){
            appContext = null;
        }
    }

    /**
     * 打开性能监控
     * @param isOpenProfile 是否打开性能监控，默认不打开
     */
    public void setOpenProfile(boolean isOpenProfile) {
        openProfile = isOpenProfile;
    }

    /**
     * 判断是否打开性能监控
     */
    public boolean isOpenProfile() {
        return openProfile;
    }

    public Context getAppContext(){
        return appContext;
    }

    public void setEnableLottie(boolean enableLottie) {
        this.enableLottie = enableLottie;
    }

    public boolean isEnableLottie() {
        // Lottie counts as enabled only when the flag is set and the device runs KITKAT (API 19)
        // or later.
        return enableLottie && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public void setOpenLog(boolean openLog) {
        this.openLog = openLog;
    }

    public static ViewsInit get(){
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final ViewsInit INSTANCE = new ViewsInit();
    }
}
