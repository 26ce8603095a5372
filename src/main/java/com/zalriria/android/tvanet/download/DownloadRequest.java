/*
 * Holds one download's url, target path, file name, callback, forceDelete flag and tag, built
 * through the createDownload factories and chainable setters. Invalid factory arguments return an
 * empty request whose url and savePath are null; DownloadManager rejects it through its empty-url
 * check before savePath is used.
 */
package com.zalriria.android.tvanet.download;

import com.zalriria.android.tvanet.TVANet;

import java.io.File;

public class DownloadRequest {

    private String url;
    private String savePath;
    private String fileName;
    private IDownloadCallback downloadCallback;
    private boolean forceDelete = false;
    //多个文件下载时，标识区分
    private String tag;

    private DownloadRequest (){

    }

    public static DownloadRequest createDownload(String url){

        if (url == null || url.isEmpty()){
            return new DownloadRequest();
        }

        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.url = url;
        String fileName;
        // Query text is cut off before the last path segment is taken: "a/b/app.apk?v=2" becomes
        // "app.apk", saved under the app cache directory.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        fileName = url.substring(url.lastIndexOf("/") + 1);
        // A url ending in '/' leaves an empty segment, so the current time in milliseconds becomes
        // the name; a url with no '/' keeps the whole string.
        if (fileName.isEmpty()){
            fileName = System.currentTimeMillis()+"";
        }
        downloadRequest.savePath = new File(TVANet.getInstance().getContext().getCacheDir(), fileName).getAbsolutePath();
        downloadRequest.fileName = fileName;

        return downloadRequest;
    }

    /**
     * Uses fileName as given inside the app cache directory; an empty url or fileName gives the
     * empty request.
     */
    public static DownloadRequest createDownload(String url, String fileName){

        if (url == null || url.isEmpty()){
            return new DownloadRequest();
        }

        if (fileName == null || fileName.isEmpty()) {
            return new DownloadRequest();
        }

        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.url = url;
        downloadRequest.savePath = new File(TVANet.getInstance().getContext().getCacheDir(), fileName).getAbsolutePath();
        downloadRequest.fileName = fileName;

        return downloadRequest;
    }

    /**
     * Like the two-argument form but under dir, which must also be non-empty.
     */
    public static DownloadRequest createDownload(String url, String dir, String fileName){

        if (url == null || url.isEmpty()){
            return new DownloadRequest();
        }

        if (dir == null || dir.isEmpty()) {
            return new DownloadRequest();
        }
        if (fileName == null || fileName.isEmpty()) {
            return new DownloadRequest();
        }

        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.url = url;
        downloadRequest.savePath = new File(dir, fileName).getAbsolutePath();
        downloadRequest.fileName = fileName;

        return downloadRequest;
    }

    public DownloadRequest setCallback(IDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public IDownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isForceDelete() {
        return forceDelete;
    }

    /**
     * When true, DownloadManager deletes an existing file at savePath and downloads again instead
     * of reporting completion.
     */
    public DownloadRequest setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
        return this;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Tells apart requests for the same savePath; each distinct tag gets its own callbacks while
     * they share one transfer.
     */
    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Key is savePath + "#" + tag; a null tag gives "...#null". DownloadManager matches keys with
     * startsWith(savePath + "#").
     */
    public String getWaitKey(){
        return getSavePath() + "#" + getTag();
    }
}
