package com.zalriria.android.tvanet.download;

/**
 * DownloadTask calls these on worker threads. DownloadManager's wrapper reposts each call to the
 * main thread before it reaches client callbacks.
 */
public interface IDownloadCallback {

    /**
     * 下载进度回调
     * @param currentSize 已下载大小
     * @param totalSize 文件总大小
     */
    public void onProgress(DownloadRequest downloadRequest, long currentSize, long totalSize);

    /**
     * 下载完成
     */
    public void onCompleted(DownloadRequest downloadRequest);

    /**
     * 错误
     */
    public void onError(DownloadRequest downloadRequest, String errorDesc);
}
