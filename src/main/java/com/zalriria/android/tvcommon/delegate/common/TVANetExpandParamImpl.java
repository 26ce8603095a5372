/*
 * Before each request is sent, copies extras from the current activity's launch Intent into the
 * request's data parameters. Only keys starting with "speReqPR" are copied, only when the request
 * does not already have that key, and only when the value is not null. It never blocks the
 * request, and it passes the response through unchanged.
 */
package com.zalriria.android.tvcommon.delegate.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.inters.RequestIntercept;
import com.zalriria.android.tvanet.res.AResponse;

import java.io.Serializable;
import java.util.Map;

public class TVANetExpandParamImpl implements RequestIntercept {

    @Override
    public boolean onBeforeIntercept(final Activity context, final TVANet.Request request) {
        try {
            if (context != null && context.getIntent() != null) {
                Intent intent = context.getIntent();
                if (intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    Map<String, Serializable> params = request.getRequestParam().getDataParamsKey();
                    for (String key : bundle.keySet()) {
                        // Parameters already set on the request take priority over Intent extras
                        // with the same key.
                        if (key.startsWith("speReqPR")) {
                            if (!params.containsKey(key)) {
                                // Each extra is read in its own try, so one value that fails to
                                // read does not stop the others from being copied.
                                try {
                                    Serializable value = bundle.getSerializable(key);
                                    if (value != null) {
                                        params.put(key, value);
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public AResponse onAfterIntercept(final Activity context, final TVANet.Request request, AResponse response) {
        return response;
    }

}
