/*
 * Adapts the plugin framework's download hook to the app's network library. Each call builds a
 * DownloadRequest for the URL and submits it, and the framework's callback receives the saved file
 * path on completion or null on error.
 */
package com.zalriria.android.tvmeson.puppet;

import com.zalriria.android.puppet.business.IPuppetDownload;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.download.DownloadRequest;
import com.zalriria.android.tvanet.download.IDownloadCallback;

public class PuppetDownloadImpl implements IPuppetDownload {

    @Override
    public void download(String url, final OnCallback callback) {
        DownloadRequest request = DownloadRequest.createDownload(url)
                .setCallback(new IDownloadCallback() {
                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long current, long total) {
                        
                    }

                    @Override
                    public void onError(DownloadRequest downloadRequest, String errorMsg) {
                        if (callback != null) {
                            // Null tells the caller the download failed; the error message itself
                            // is not passed on.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onCompleted(DownloadRequest downloadRequest) {
                        if (callback != null) {
                            // The path of the saved file, as the download request reports it, is
                            // the success result.
                            callback.onResult(downloadRequest.getSavePath());
                        }
                    }
                });

        TVANet.getInstance().request(request);
    }
}
