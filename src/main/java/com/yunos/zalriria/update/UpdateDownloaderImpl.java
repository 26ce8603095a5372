package com.yunos.zalriria.update;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.yunos.tv.core.async.AsyncUtil;
import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateDownloaderImpl implements UpdateDownloader{




    @Override
    public void downLoadUpdate(final Context context, final PluginInfo info, final String localPath, final DownloadListener downloadListener) {
        // A null info returns without any listener callback.
        if(info==null){return;}
        AsyncUtil.get().runAsync(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = info.getUrl();
                    // Non-OSS URLs are refused with NOT_OSS; this is the only failure reported
                    // with a null info.
                    if(!url.startsWith("oss://")){
                        if(downloadListener!=null){
                            downloadListener.onDownloadComplete(false,"NOT_OSS",null);
                        }
                        return;
                    }

                    Uri uri = Uri.parse(url);
                    String objectKey = uri.getPath();
                    if(objectKey.startsWith("/")){
                        // replaceFirst drops only the leading slash; inner slashes stay part of
                        // the key.
                        objectKey = objectKey.replaceFirst("/","");
                    }

                    Client.getInstance().getObject(context,uri.getHost(),objectKey,new Client.GetObjectCallback(){
                        @Override
                        public void onObjectResult(GetObjectResult result) {
                            try{
                                // The external cache directory must exist even though the file is
                                // written to localPath; without it the download fails as
                                // IO_EXCEPTION before anything is read.
                                if(context.getExternalCacheDir()== null || !context.getExternalCacheDir().exists()){
                                    if(downloadListener!=null){
                                        downloadListener.onDownloadComplete(false,"IO_EXCEPTION",info);
                                    }
                                    return;
                                }
                                FileOutputStream outputStream ;
                                File file = new File(localPath);
                                // A null result (no OSS client) throws here, and a localPath that
                                // cannot be opened throws on the next line; both are reported by
                                // the outer catch as OSS_EXCEPTION.
                                long restLen = result.getContentLength();
                                outputStream = new FileOutputStream(file);
                                int len;
                                byte[] buffer = new byte[1024];
                                InputStream inputStream = result.getObjectContent();
                                try{
                                    while((len=inputStream.read(buffer))>0){
                                        // The remaining count is checked before subtracting, so a
                                        // chunk that crosses the declared length is written whole
                                        // and only later reads are dropped; with 1500 bytes
                                        // declared, reads of 1024 and 1024 write 2048 bytes.
                                        if(restLen <=0){break;}
                                        restLen-=len;
                                        outputStream.write(buffer,0,len);
                                    }


                                    // A stream that ends before the declared length counts as an
                                    // I/O failure, so a truncated file is not reported as
                                    // complete.
                                    if(restLen > 0){
                                        throw new IOException("incomplete content");
                                    }
                                    outputStream.flush();
                                    outputStream.close();
                                    // The local path is recorded only after the file is fully
                                    // written and closed.
                                    info.setLocalPath(file.getPath());
                                    if(downloadListener!=null){
                                        downloadListener.onDownloadComplete(true,null,info);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                    OSSLog.logInfo(e.toString());
                                    if(downloadListener!=null){
                                        downloadListener.onDownloadComplete(false,"IO_EXCEPTION",info);
                                    }
                                }finally{
                                    // Both streams are closed on every path; closing the output
                                    // stream again after success has no further effect on a
                                    // FileOutputStream.
                                    try{ outputStream.close(); }catch (Exception ignored){}
                                    try{ inputStream.close(); }catch (Exception ignored){}
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if(downloadListener !=null){
                                    downloadListener.onDownloadComplete(false,"OSS_EXCEPTION",info);
                                }
                            }

                        }

                    });

                }catch (Exception e){
                    // Errors before the OSS call, such as a null URL or a URL without a path, are
                    // reported as UNKNOWN_EXCEPTION.
                    e.printStackTrace();
                    if(downloadListener!=null){
                        downloadListener.onDownloadComplete(false,"UNKNOWN_EXCEPTION",info);
                    }
                }
            }
        });
    }
}
