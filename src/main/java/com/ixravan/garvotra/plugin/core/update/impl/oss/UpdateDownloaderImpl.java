package com.ixravan.garvotra.plugin.core.update.impl.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateDownloaderImpl implements UpdateDownloader
{

    @Override
    public void downLoadUpdate(final Context context, final PluginInfo info, final String localPath, final DownloadListener listener)
    {
        // A null info starts no thread and never calls the listener.
        if (info != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String url = info.getUrl();
                        if (!url.startsWith("oss://"))
                        {
                            if(listener!=null)
                                listener.onDownloadComplete(false, "NOT_OSS", info);
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        String key = uri.getPath();
                        if (key.startsWith("/"))
                            key = key.replaceFirst("/", "");
                        GetObjectResult result = OSSClient.getInstance().getObject(context, uri.getHost(), key);
                        // The object is fetched before this check, so the else branch closes its
                        // stream before reporting the error.
                        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())
                        {
                            File targetFile = new File(localPath);
                            long len_total = result.getContentLength();
                            FileOutputStream out = new FileOutputStream(targetFile);
                            byte[] buffer = new byte[1024];
                            try
                            {
                                do
                                {
                                    // Copying stops when a read returns nothing or the remaining
                                    // count reaches zero. Example: a length of 2500 takes reads of
                                    // 1024, 1024 and 452, leaving 0. A reported length of zero or
                                    // less ends the loop before any byte is written.
                                    int len_temp = result.getObjectContent().read(buffer);
                                    if (len_temp > 0 && len_total > 0)
                                    {
                                        len_total -= len_temp;
                                        out.write(buffer, 0, len_temp);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                } while (true);
                                // Bytes still owed after the stream ends mean a short body, which
                                // is reported as "DOWNLOAD_ERROR".
                                if (len_total > 0)
                                    throw new IOException("incomplete content");
                                out.flush();
                                out.close();
                                // Set only after the whole body has been written and flushed.
                                info.setLocalPath(targetFile.getPath());
                                if (listener != null)
                                    listener.onDownloadComplete(true, null, info);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                OSSLog.logInfo(e.toString());
                                if (listener != null)
                                    listener.onDownloadComplete(false, "DOWNLOAD_ERROR", info);
                            }
                            finally
                            {
                                try { out.close(); } catch (Exception ignored) {}
                                try { result.getObjectContent().close(); } catch (Exception ignored) {}
                            }
                        }
                        else
                        {
                            try { result.getObjectContent().close(); } catch (Exception ignored) {}
                            if (listener != null)
                                listener.onDownloadComplete(false, "DOWNLOAD_ERROR", info);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onDownloadComplete(false, "OSS_EXCEPTION", info);
                    }
                }
            }).start();
        }
    }
}
