package com.yunos.tvtaobao.update;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateDownloaderImpl implements UpdateDownloader {
    @Override
    public void downLoadUpdate(final Context context, final PluginInfo info, final String localPath, final DownloadListener downloadListener) {
        // With no info, the method returns without calling the listener.
        if (null == info) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 解析oss地址
                try {
                    String ossUrl = info.getUrl();
                    if (!ossUrl.startsWith("oss://")) {
                        if (null != downloadListener) {
                            downloadListener.onDownloadComplete(false, "NOT_OSS", null);
                            return;
                        }
                    }
                    Uri uri = Uri.parse(ossUrl);
                    String path = uri.getPath();
                    if (path.startsWith("/")) {
                        path = path.replaceFirst("/", "");
                    }
                    Client.getInstance().getObject(context, uri.getHost(), path, new Client.GetObjectCallback() {
                        @Override
                        public void onObjectResult(GetObjectResult result) {
                            try {
                                // Gives up with IO_EXCEPTION when there is no external cache
                                // directory, even though the file is written to localPath.
                                if (context.getExternalCacheDir() == null || !context.getExternalCacheDir().exists()) {
                                    if (null != downloadListener) {
                                        downloadListener.onDownloadComplete(false, "IO_EXCEPTION", info);
                                    }
                                    return;
                                }
                                File file = new File(localPath);
                                // A null result throws here and reaches the outer catch, which
                                // reports OSS_EXCEPTION.
                                long contentLength = result.getContentLength();

                                // A failure to open the file is outside the inner try, so it is
                                // also reported as OSS_EXCEPTION.
                                FileOutputStream fos = new FileOutputStream(file);
                                byte[] buff = new byte[1024];
                                int ret = 0;
                                try {
                                    // Example: a length of 2500 is read as 1024, 1024 and 452
                                    // bytes, bringing the count to zero and stopping the loop.
                                    while ((ret = result.getObjectContent().read(buff)) > 0 && contentLength > 0) {
                                        contentLength -= ret;
                                        fos.write(buff, 0, ret);
                                    }
                                    // The stream ended before the declared length was reached.
                                    if (contentLength > 0) {
                                        throw new IOException("incomplete content");
                                    }
                                    fos.flush();
                                    fos.close();
                                    // The path is recorded only after the file has been flushed
                                    // and closed.
                                    info.setLocalPath(file.getPath());
                                    if (null != downloadListener) {
                                        downloadListener.onDownloadComplete(true, null, info);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    OSSLog.logInfo(e.toString());
                                    if (null != downloadListener) {
                                        downloadListener.onDownloadComplete(false, "IO_EXCEPTION", info);
                                    }
                                } finally {
                                    // After success the stream is already closed, and closing it
                                    // again has no effect.
                                    try { fos.close(); } catch (Exception ignored) {}
                                    try { result.getObjectContent().close(); } catch (Exception ignored) {}
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (null != downloadListener) {
                                    downloadListener.onDownloadComplete(false, "OSS_EXCEPTION", info);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != downloadListener) {
                        downloadListener.onDownloadComplete(false, "UNKNOWN_EXCEPTION", info);
                    }
                }
            }
        }).start();
    }
}
