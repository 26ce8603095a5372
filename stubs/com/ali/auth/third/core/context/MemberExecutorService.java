// Stand-in for the member SDK's executor (outside code that no registry may serve here): a cached thread pool
// whose handler tasks run later on the main thread.
package com.ali.auth.third.core.context;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MemberExecutorService extends ThreadPoolExecutor {

    public MemberExecutorService() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public void postHandlerTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
