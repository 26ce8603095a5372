/*
 * Holds one TVANet.Request together with the Callable that will produce its AResult and, once that
 * has run, the AResult itself, so the work can be queued and its outcome read later from the same
 * object.
 */
package com.zalriria.android.tvanet.model;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.res.AResult;

import java.util.concurrent.Callable;

public class ExecuteFuture {

    private TVANet.Request mRequest;
    private AResult mResult;
    private Callable<AResult> mResultFuture;

    public ExecuteFuture(TVANet.Request request) {
        mRequest = request;
    }

    public TVANet.Request getRequest() {
        return mRequest;
    }

    public Callable<AResult> getResultFuture() {
        return mResultFuture;
    }

    public void setResultFuture(Callable<AResult> resultFuture) {
        mResultFuture = resultFuture;
    }

    public AResult getResult() {
        return mResult;
    }

    public void setResult(AResult result) {
        mResult = result;
    }
}
