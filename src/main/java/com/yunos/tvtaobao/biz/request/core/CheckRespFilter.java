/*
 * Plugs into the mtop request pipeline as both a before-filter and an after-filter through one
 * shared instance. Every behavioural method is native, so the Java side only loads the library,
 * creates the instance and declares the request/listener pair type.
 */
package com.yunos.tvtaobao.biz.request.core;

import com.j2c.enhance.SoLoad935696209;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;

public class CheckRespFilter implements IBeforeFilter, IAfterFilter {

    static private CheckRespFilter instance;

    // the method bodies are provided by the native library loaded here
    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", CheckRespFilter.class);
        // The instance is built only after the library load returns, so if that load throws, class
        // initialisation stops before any instance exists.
        instance = new CheckRespFilter();
    }

    private CheckRespFilter() {

    }

    public static native CheckRespFilter getInstance();

    public native void inject(FilterManager filterManager);

    private static boolean injected;

    /**
     * Pairs one MtopRequest with the MtopListener for it, in package-visible fields that can be
     * reassigned.
     */
    static private class RequestPeek {
        MtopRequest request;
        MtopListener listener;

        RequestPeek(MtopRequest request, MtopListener listener) {
            this.request = request;
            this.listener = listener;
        }
    }

    @Override
    public native String getName();

    @Override
    public native String doBefore(MtopContext context);

    @Override
    public native String doAfter(MtopContext context);

}
