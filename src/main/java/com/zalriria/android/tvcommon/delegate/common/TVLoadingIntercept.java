/*
 * Shows one shared loading dialog while any request that needs loading is in flight. Each such
 * request adds its cache key to a synchronized list before it runs and removes it afterwards; when
 * the list empties, the dialog is hidden. Dialog calls run on the main thread, either directly or
 * posted through a main-looper Handler.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvviews.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TVLoadingIntercept implements RequestIntercept {
    /**
     * Keys are stored as list entries, so two pending requests with the same key add two entries,
     * and each remove drops one.
     */
    private List<String> loadingUrlList = Collections.synchronizedList(new ArrayList<String>());
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public boolean onBeforeIntercept(final Activity activity, TVANet.Request request) {
        if (request.isNeedLoading()) {
            loadingUrlList.add(request.getCacheAPIKey());
            if(Looper.getMainLooper() == Looper.myLooper()) {
                DialogUtil.get().showLoading(activity);
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.get().showLoading(activity);
                    }
                });
            }
        }
        // Returns false on every path, unlike the login intercept, which returns true after
        // starting login.
        return false;
    }

    @Override
    public AResponse onAfterIntercept(final Activity activity, TVANet.Request request, AResponse res) {

        if (request.isNeedLoading()) {
            loadingUrlList.remove(request.getCacheAPIKey());
            // While another loading request is still pending, the dialog stays visible.
            if(loadingUrlList.isEmpty()) {
                if(Looper.getMainLooper() == Looper.myLooper()) {
                    DialogUtil.get().hideLoading(activity);
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.get().hideLoading(activity);
                        }
                    });
                }

            }
        }
        return res;
    }
}
