// Stand-in for the ad SDK's AbsNetRequestTask (outside code that no registry may serve here): one ad
// request with its callback, callback looper, retry policy and retry state; a subclass says which
// result codes are success or a system error.
package com.taobao.alimama.net.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsNetRequestTask {

    public interface Callback {
        void onSuccess(String code, Object data);

        void onTempFailed(String code, String msg);

        void onFinalFailed(String code, String msg);
    }

    public static class RetryPolicy {
        public int maxRetryCount;
    }

    public static class State {
        public final AtomicInteger retryCount = new AtomicInteger(0);
    }

    private final Callback callback;
    private final RetryPolicy retryPolicy = new RetryPolicy();
    private final State state = new State();
    private Handler callbackHandler;

    protected AbsNetRequestTask(Callback callback) {
        this.callback = callback;
    }

    public abstract boolean isRequestSuccess(String code);

    public abstract boolean isRequestSystemError(String code);

    public Callback getCallback() {
        return callback;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public State getState() {
        return state;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    public boolean hasCallbackLooper() {
        return callbackHandler != null;
    }

    public void setCallbackLooper(Looper looper) {
        callbackHandler = looper == null ? null : new Handler(looper);
    }
}
