/*
 * Adapts the media library's download hook to TVANet. The url is queued as a download, and the
 * caller's callback gets the saved file path on success or null on error; progress updates are
 * ignored.
 */
package com.yunos.tvtaobao.biz.delegate;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;

public class APKMediaRequest implements IMediaRequest {
    @Override
    public void download(String url, OnCallback onCallback) {
        TVANet.getInstance().request(
                DownloadRequest.createDownload(url)
                        .setCallback(new IDownloadCallback() {
                            @Override
                            public void onProgress(DownloadRequest request, long bytes, long bytesTotal) {

                            }

                            @Override
                            public void onCompleted(DownloadRequest request) {
                                // onCallback may be null, in which case the result is dropped;
                                // both outcomes check for this.
                                if(onCallback != null){
                                    onCallback.onResult(request.getSavePath());
                                }
                            }

                            @Override
                            public void onError(DownloadRequest request, String error) {
                                if(onCallback != null){
                                    // null is the only failure signal the caller receives, because
                                    // the error text is not passed on.
                                    onCallback.onResult(null);
                                }
                            }
                        })
        );
    }
}
