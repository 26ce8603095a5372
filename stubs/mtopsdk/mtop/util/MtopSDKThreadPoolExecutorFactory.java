// Stand-in for the mtop SDK's thread pool factory (outside code that no registry may serve here).
package mtopsdk.mtop.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MtopSDKThreadPoolExecutorFactory {

    private static ThreadPoolExecutor requestExecutor;

    public static synchronized ThreadPoolExecutor getRequestThreadPoolExecutor() {
        if (requestExecutor == null) requestExecutor = createExecutor(4, 4, 60, 0, "mtop-request");
        return requestExecutor;
    }

    public static synchronized void setRequestThreadPoolExecutor(ThreadPoolExecutor executor) {
        requestExecutor = executor;
    }

    public static ThreadPoolExecutor createExecutor(int core, int max, int keepAliveSeconds, int queueSize, final String name) {
        return createExecutor(core, max, keepAliveSeconds, queueSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadPoolExecutor createExecutor(int core, int max, int keepAliveSeconds, int queueSize, ThreadFactory factory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(core, Math.max(core, max), keepAliveSeconds, TimeUnit.SECONDS,
                queueSize > 0 ? new LinkedBlockingQueue<Runnable>(queueSize) : new LinkedBlockingQueue<Runnable>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
