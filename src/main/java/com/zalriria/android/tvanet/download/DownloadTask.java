/*
 * Downloads one file in parallel byte ranges into savePath + ".tvd" and renames it to savePath
 * once every byte has arrived. run asks the proxy for the length, splits it into one range per
 * CPU, submits a DownloadSegmentTask for each range to the shared executor and blocks on their
 * futures. Each segment streams chunks back through notifyDownload, which is synchronized on the
 * task so that seek and write on the single RandomAccessFile never interleave. It also tracks the
 * bytes per range, both to place the next chunk and to report progress.
 */
package com.zalriria.android.tvanet.download;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ADownloadProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadTask implements Runnable {

    private DownloadRequest downloadRequest;
    private ExecutorService executorService;
    private int maxThreadCount = 2;
    private long fileContentLength = 0;
    private List<Future> futureList = new LinkedList<>();
    private Map<String, Long> segmentDownloadedMap = new ConcurrentHashMap<>(); // the ranges are put while the first ones already count
    private ADownloadProxy downloadProxy;
    private IDownloadCallback downloadCallback;
    private RandomAccessFile randomAccessFile;

    public static interface IDownloadSegmentCallback {
        void onDownload ( byte[] bytes, int len );
    }

    public static class DownloadSegmentTask implements Runnable {

        private String url;
        private long start;
        private long end;
        private IDownloadSegmentCallback downloadSegmentCallback;
        private ADownloadProxy downloadProxy;

        public DownloadSegmentTask ( String url, long start, long end, ADownloadProxy downloadProxy, IDownloadSegmentCallback downloadSegmentCallback ){
            this.url = url;
            this.start = start;
            this.end = end;
            this.downloadProxy = downloadProxy;
            this.downloadSegmentCallback = downloadSegmentCallback;
        }

        @Override
        public void run ( ) {
            // A null stream makes in.read throw NullPointerException, which lands in the catch and
            // is reported as a failure like any read error.
            InputStream in = downloadProxy.download(url, start, end);
            try {
                byte[] bytes = new byte[1024 * 4];
                int len = 0;
                while ( (len = in.read(bytes)) != -1){
                    if (downloadSegmentCallback != null) {
                        downloadSegmentCallback.onDownload(bytes, len);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // (null, -1) is the failure signal: on it notifyDownload cancels every segment
                // future.
                downloadSegmentCallback.onDownload(null, -1);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public DownloadTask(DownloadRequest downloadRequest, ExecutorService executorService, IDownloadCallback downloadCallback){
        this.downloadRequest = downloadRequest;
        this.executorService = executorService;
        // Overrides the default of 2, so the range count equals the CPU count.
        this.maxThreadCount = Runtime.getRuntime().availableProcessors();
        downloadProxy = TVANet.getInstance().getNetServer().buildDownloadProxy();
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {

        fileContentLength = downloadProxy.getFileContentLength(downloadRequest.getUrl());

        // Ranges split evenly and the last one takes the remainder: length 10 over 4 threads gives
        // blockSize 2 and inclusive ranges 0-1, 2-3, 4-5 and 6-9.
        long blockSize = fileContentLength / maxThreadCount;

        File tmpFile;

        try {
            // An existing temp file is reopened, not truncated; each chunk is written at its own
            // offset.
            tmpFile = new File(downloadRequest.getSavePath() + ".tvd");
            File parent = tmpFile.getParentFile();
            parent.mkdirs();
            if (!tmpFile.exists()){
                tmpFile.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(tmpFile, "rw");
        } catch (IOException e) {
            e.printStackTrace();
            downloadCallback.onError(downloadRequest, e.getMessage());
            return;
        }

        futureList.clear();
        segmentDownloadedMap.clear();

        for (int ii = 0; ii < maxThreadCount ; ii ++){
            long start = ii * blockSize;
            long end = 0;

            if (ii == maxThreadCount - 1){
                end = fileContentLength;
            }else {
                end = (ii + 1) * blockSize;
            }

            end -= 1;

            // Start and end in the key keep each range separate in the map; putting 0 before
            // submitting means notifyDownload always finds its own key.
            final String keyPath = downloadRequest.getUrl() +"_batch_"+ start + "_" + end;
            segmentDownloadedMap.put(keyPath, 0l);

            Future future = executorService.submit(new DownloadSegmentTask(
                    downloadRequest.getUrl(),
                    start,
                    end,
                    downloadProxy,
                    new IDownloadSegmentCallback() {
                        @Override
                        public void onDownload ( byte[] bytes, int len ) {
                            notifyDownload(keyPath, start, bytes, len);
                        }
                    })
            );
            // Uses the same lock as notifyDownload, which iterates futureList to cancel, so adds
            // never overlap that loop.
            synchronized (this) {
                futureList.add(future);
            }
        }

        // Waits for every range; a cancelled future throws CancellationException here, which is
        // printed and skipped.
        for (Future future: futureList){
            try {
                future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Closed only after all segments finish, because every segment writes through this one
            // handle.
            randomAccessFile.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        long allDownloaded = 0;

        for (Map.Entry<String, Long> entry: segmentDownloadedMap.entrySet()){
            allDownloaded += entry.getValue();
        }

        // Complete only when the summed bytes equal the reported length and that length is
        // positive. An unknown or zero length is never complete.
        boolean complete = allDownloaded == fileContentLength && fileContentLength > 0;

        File saveFile = new File(downloadRequest.getSavePath());
        try {
            // Success is judged below from saveFile.exists() and complete, not from renameTo's
            // return value.
            if (complete) {
                tmpFile.renameTo(saveFile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!saveFile.exists()) {
            downloadCallback.onError(downloadRequest, "下载失败");
        }else {
            if (!complete){
                downloadCallback.onError(downloadRequest, "下载失败");
            }else {
                downloadCallback.onCompleted(downloadRequest);
            }
        }
    }

    /**
     * position is the range start, and adding the bytes already written for that range gives the
     * offset, e.g. a range starting at 4 writes at 7 after 3 bytes.
     */
    private synchronized void notifyDownload (String segmentKey, long position, byte[] bytes, int len){

        // Any segment failure cancels all futures with interrupt, so the summed bytes fall short
        // and run reports an error.
        if (bytes == null || len < 0) {
            for (Future future: futureList) {
                try {
                    future.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        long segmentDownloaded = segmentDownloadedMap.get(segmentKey);

        try {
            randomAccessFile.seek(position + segmentDownloaded);
            randomAccessFile.write(bytes, 0, len);
        }catch (Exception e) {
            e.printStackTrace();
            // A failed write is not counted, so the total stays short and run reports an error.
            return;
        }
        segmentDownloaded += len;

        segmentDownloadedMap.put(segmentKey, segmentDownloaded);

        long allDownloaded = 0;

        for (Map.Entry<String, Long> entry: segmentDownloadedMap.entrySet()){
            allDownloaded += entry.getValue();
        }

        // Progress is reported on the segment thread that wrote the chunk.
        downloadCallback.onProgress(downloadRequest, allDownloaded, fileContentLength);
    }
}
