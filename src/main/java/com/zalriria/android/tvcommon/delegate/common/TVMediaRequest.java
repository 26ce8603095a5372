/*
 * Downloads a video through a TVANet DownloadRequest. It passes the saved path to the callback on
 * completion, or null on error, and ignores progress.
 */
package com.zalriria.android.tvcommon.delegate.common;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;

public class TVMediaRequest implements IMediaRequest {
    @Override
    public void download(String videoUrl, final OnCallback onCallback) {
        TVANet.getInstance().request(DownloadRequest.createDownload(videoUrl).setCallback(new IDownloadCallback() {
            @Override
            public void onProgress(DownloadRequest request, long currentSize, long totalSize) {

            }

            @Override
            public void onError(DownloadRequest request, String errMsg) {
                // A null callback is allowed, and the result is then dropped.
                if(onCallback != null) {
                    onCallback.onResult(null);
                }
            }

            @Override
            public void onCompleted(DownloadRequest request) {
                if(onCallback != null) {
                    onCallback.onResult(request.getSavePath());
                }
            }
        }));
    }
}
