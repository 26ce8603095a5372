/*
 * Downloader hook: fetches a URL and reports a path through OnCallback.
 */
package com.zalriria.android.tvmedia.delegater;

public interface IMediaRequest {

    interface OnCallback {

        void onResult(String path);
    }

    void download(String url, OnCallback callback);


}
