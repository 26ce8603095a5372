/*
 * A request interceptor whose before and after hooks are native, plus a native init and a native
 * dealUtExpose that takes a request. The static initializer loads the library before any of these
 * can be called.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.app.Activity;

import com.j2c.enhance.SoLoad935696209;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按收藏或者购物车需要登录才能使用，处理登录回调
 * 收藏或者购物车列表请求点赞功能
 */
public class LongPressToLoginIntercept implements RequestIntercept {

    private List<String> classList = new ArrayList<>();

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", LongPressToLoginIntercept.class);
    }

    /**
     * Adds nothing to classList, so the list is empty when construction finishes.
     */
    public LongPressToLoginIntercept() {
    }

    @Override
    public native boolean onBeforeIntercept(Activity activity, TVANet.Request request);

    @Override
    public native AResponse onAfterIntercept(Activity activity, TVANet.Request request, AResponse response);

    /**
     * 默认收藏和购物车列表可使用这些长按功能
     */
    public native void init();

    /**
     * Takes the same request object that the interceptor hooks receive.
     */
    public native void dealUtExpose(TVANet.Request request);

}
