// Stand-in for the UC web core SDK's UCSetupTask (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
// Starting a task that has no core to set up only ends it with the exception it holds (none, or
// "no UC core"), telling its callbacks.
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.SetupTask;

import java.util.HashMap;

public class UCSetupTask extends SetupTask {

    protected final HashMap<String, ValueCallback> callbacks = new HashMap<String, ValueCallback>();
    protected UCSetupException exception;

    public UCSetupTask onEvent(String event, ValueCallback callback) {
        callbacks.put(event, callback);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void start() {
        ValueCallback cb = callbacks.get(exception == null ? "success" : "exception");
        if (cb != null) cb.onReceiveValue(this);
    }

    public UCSetupException getException() {
        return exception;
    }

    public void setException(UCSetupException e) {
        exception = e;
    }
}
