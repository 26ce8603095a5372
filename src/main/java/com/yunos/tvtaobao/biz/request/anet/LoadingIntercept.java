/*
 * A request interceptor whose before-send and after-response hooks are both native. The static
 * initializer loads their library when the class is initialized, before either hook can be called.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在请求发送前，显示对于一些请求的页面加载时显示LoadingView
 */
public class LoadingIntercept implements RequestIntercept {

    /**
     * Starts empty; no Java code in this class adds entries to it.
     */
    private List<String> loadingUrlList = new ArrayList<>();

    /**
     * Bound to the main looper, so any Runnable posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", LoadingIntercept.class);
    }

    @Override
    public native boolean onBeforeIntercept(Activity activity, TVANet.Request request);

    @Override
    public native AResponse onAfterIntercept(Activity activity, TVANet.Request request, AResponse response);
}
