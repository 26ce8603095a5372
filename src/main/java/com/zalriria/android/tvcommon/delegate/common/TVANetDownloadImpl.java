/*
 * Gives the network layer two download operations over the shared OkHttp client: a HEAD request
 * that reads the file size from Content-Length, and a ranged GET that returns the body stream.
 * Failures become 0 or null instead of exceptions.
 */
package com.zalriria.android.tvcommon.delegate.common;

import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvanet.proxy.ADownloadProxy;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class TVANetDownloadImpl implements ADownloadProxy {

    @Override
    public long getFileContentLength(String url) {
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();
        Response response = null;

        String val = "0";
        try {
            response = OkHttpClientUtil.getOkHttpClient().newCall(request).execute();
            val = response.header("Content-Length", "0");
            return Long.parseLong(val);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return 0L;
    }

    @Override
    public InputStream download(String url, long start, long end) {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Range", "bytes=" + start + "-" + end)
                .build();

        try {
            Response response = OkHttpClientUtil.getOkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return response.body().byteStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
