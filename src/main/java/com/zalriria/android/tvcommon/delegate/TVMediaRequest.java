/*
 * Bridges the media layer's download requests to TVANet: a URL becomes a DownloadRequest whose
 * callback reports once, with the saved file path on completion or null on error.
 */
package com.zalriria.android.tvcommon.delegate;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;

public class TVMediaRequest implements IMediaRequest {
    @Override
    public void download(String url, final OnCallback onCallback) {
        TVANet.getInstance().request(DownloadRequest.createDownload(url).setCallback(new IDownloadCallback() {
            @Override
            public void onProgress(DownloadRequest request, long hasWriteSize, long contentLength) {

            }

            @Override
            public void onCompleted(DownloadRequest request) {
                if(onCallback != null){
                    // The path comes from the finished request, so callers receive a local file
                    // location rather than the URL.
                    onCallback.onResult(request.getSavePath());
                }
            }

            @Override
            public void onError(DownloadRequest request, String errorMsg) {
                if(onCallback != null){
                    // A null result marks failure; the error message is dropped.
                    onCallback.onResult(null);
                }
            }
        }));
    }
}
