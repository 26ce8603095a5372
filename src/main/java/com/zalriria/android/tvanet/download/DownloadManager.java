/*
 * Runs file downloads and lets several requests for the same save path share one transfer.
 * startDownload checks the request, records it in waitDownloadRequestMap under savePath + "#" +
 * tag, and then either lets it wait on a matching entry or submits a DownloadTask to the download
 * pool; that task fetches its byte ranges on the request pool. The task's progress, completion and
 * error calls are reposted to the main thread, where each request whose key starts with savePath +
 * "#" is notified, and completion or error removes those entries.
 */
package com.zalriria.android.tvanet.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    /**
     * Insertion-ordered, so waiting requests for one file are notified in the order they were
     * added.
     */
    private Map<String, DownloadRequest> waitDownloadRequestMap = new LinkedHashMap<>();

    private ExecutorService downloadExecutors;

    private ExecutorService requestExecutors;

    private Handler handler;

    private DownloadManager(){
        if (downloadExecutors == null) {
            // Two core and two maximum threads with an unbounded queue: at most two DownloadTasks
            // run at once and the rest wait; because core timeout is allowed, idle threads exit
            // after 60 s.
            downloadExecutors = new ThreadPoolExecutor(
                    2,
                    2,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("Download")
            );
            ((ThreadPoolExecutor) downloadExecutors).allowCoreThreadTimeOut(true);
        }

        if (requestExecutors == null) {
            int MAXIMUM_POOL_SIZE = 2 * Runtime.getRuntime().availableProcessors();
            // No queue and no core threads: each submit needs a free or new thread, and once all 2
            // × CPU threads are busy the default policy rejects it. With 4 CPUs the cap is 8,
            // which equals two running DownloadTasks of 4 segments each.
            requestExecutors = new ThreadPoolExecutor(
                    0,
                    MAXIMUM_POOL_SIZE,
                    0, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory("Download-Req")
            );
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void startDownload ( final DownloadRequest downloadRequest ){

        if (downloadRequest == null) {
            return;
        }

        final IDownloadCallback downloadCallback = downloadRequest.getDownloadCallback();

        // An empty url is reported at once on the calling thread, not through the main-thread
        // handler.
        if (TextUtils.isEmpty(downloadRequest.getUrl())) {
            if (downloadCallback != null) {
                downloadCallback.onError(downloadRequest, "url is empty");
            }
            return;
        }

        File downloadFile = new File(downloadRequest.getSavePath());

        String waitKey = downloadRequest.getWaitKey();

        // An existing file counts as done unless forceDelete is set; in that case it is deleted
        // and downloaded again without checking for a transfer already writing that path.
        if (downloadFile.exists()) {
            if (!downloadRequest.isForceDelete()){
                if (downloadCallback != null) {
                    downloadCallback.onCompleted(downloadRequest);
                }
                return ;
            }else {
                try {
                    downloadFile.delete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            // A repeat of the same path and tag is dropped with no callback; only the request
            // already stored hears about the download.
            if (waitDownloadRequestMap.containsKey(waitKey)) {
                return;
            }
            // A request for a savePath that another tag is already downloading waits on that
            // download instead of starting a second one.
            for (String key : waitDownloadRequestMap.keySet()) {
                if (key.startsWith(downloadRequest.getSavePath() + "#")) {
                    waitDownloadRequestMap.put(waitKey, downloadRequest);
                    return;
                }
            }
        }

        // Each request that reaches here starts its own DownloadTask.
        waitDownloadRequestMap.put(waitKey, downloadRequest);

        Log.i("DownloadManager", "startDownload url:" + downloadRequest.getUrl() +" savePath:"+ downloadRequest.getSavePath());

        // DownloadTask calls this wrapper from its own threads, so each event hops to the main
        // thread before it touches the wait map.
        downloadExecutors.submit(new DownloadTask(downloadRequest, requestExecutors, new IDownloadCallback() {
            @Override
            public void onProgress(final DownloadRequest request, final long currentSize, final long totalSize) {
                Log.i("DownloadManager", "onProgress currentSize:" + currentSize + " totalSize:" + totalSize);

                request.getDownloadCallback();
                notifyMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String savePath = request.getSavePath();
                        // Progress leaves entries in place, so a request that joins with another
                        // tag mid-download gets progress from the next event on.
                        for (Map.Entry<String, DownloadRequest> entry: waitDownloadRequestMap.entrySet()){

                            // Keys are savePath + "#" + tag, so startsWith(savePath + "#") reaches
                            // every tag waiting on this file.
                            if (entry.getKey().startsWith(savePath + "#")) {
                                DownloadRequest req = entry.getValue();
                                if (req.getDownloadCallback() != null) {
                                    req.getDownloadCallback().onProgress(req, currentSize, totalSize);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCompleted(final DownloadRequest request) {
                request.getDownloadCallback();
                notifyMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String savePath = request.getSavePath();
                        List<String> keys = new ArrayList<>();
                        for (Map.Entry<String, DownloadRequest> entry: waitDownloadRequestMap.entrySet()){

                            if (entry.getKey().startsWith(savePath + "#")) {
                                DownloadRequest req = entry.getValue();
                                if (req.getDownloadCallback() != null) {
                                    req.getDownloadCallback().onCompleted(req);
                                }
                                // Every matching entry is collected, with or without a callback.
                                keys.add(entry.getKey());
                            }
                        }
                        // Removal happens after the loop because removing from the map while
                        // iterating its entrySet would throw ConcurrentModificationException.
                        for (String key: keys){
                            waitDownloadRequestMap.remove(key);
                        }
                    }
                });
            }

            @Override
            public void onError(final DownloadRequest request, final String errorDesc) {
                request.getDownloadCallback();
                notifyMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String savePath = request.getSavePath();
                        List<String> keys = new ArrayList<>();
                        for (Map.Entry<String, DownloadRequest> entry: waitDownloadRequestMap.entrySet()){

                            if (entry.getKey().startsWith(savePath + "#")) {
                                DownloadRequest req = entry.getValue();
                                if (req.getDownloadCallback() != null) {
                                    req.getDownloadCallback().onError(req,errorDesc);
                                }
                                // As in onCompleted, matching keys are removed after the loop, so
                                // a later startDownload for this path starts a fresh task.
                                keys.add(entry.getKey());
                            }
                        }
                        for (String key: keys){
                            waitDownloadRequestMap.remove(key);
                        }
                    }
                });
            }
        }));
    }

    public ExecutorService getDownloadExecutors() {
        return downloadExecutors;
    }

    /**
     * Posts to the main looper; runnables run later, in the order they were posted.
     */
    public void notifyMainThread ( Runnable runnable ){
        handler.post(runnable);
    }

    /**
     * Holder defers construction, and with it the pools and the handler, until the first call.
     */
    public static DownloadManager getInstance ( ){
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
