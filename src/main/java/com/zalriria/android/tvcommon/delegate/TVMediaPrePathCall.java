/*
 * Checks a media URL before playback and reports through OnCallResult whether it can play and,
 * after a redirect, the URL it resolved to. URLs on neither host list are reported playable at
 * once; .flv paths on the live host get a GET, paths on the media hosts a HEAD, sent
 * asynchronously through the shared OkHttp client. The response decides the result: HTTP success,
 * plus, for flv content fetched by GET, at least one body byte.
 */
package com.zalriria.android.tvcommon.delegate;

import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvmedia.prepath.IPrePathNetCall;
import com.zalriria.android.tvmedia.prepath.PrePathManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TVMediaPrePathCall implements IPrePathNetCall {
    private List<String> meidaHostList = Arrays.asList("cloud.video.taobao.com", "dianshi.taobao.com", "cloudvideocdn.taobao.com");
    private List<String> liveHostList = Arrays.asList("alicdn.com");


    @Override
    public void getPrePath(String originPath, OnCallResult onCallResult) {
        boolean isLive = false;
        // Matching is by substring anywhere in the path, so a host string also matches inside a
        // query or a longer domain; live needs both the host and ".flv".
        for (String host : liveHostList) {
            if(originPath.contains(host) && originPath.contains(".flv")){
                isLive = true;
                break;
            }
        }
        boolean isMedia = false;
        for (String host : meidaHostList) {
            if(originPath.contains(host)){
                isMedia = true;
                break;
            }
        }
        /**
         * 没有host限制的都可以播放
         */
        if (!isLive && !isMedia && onCallResult != null) {
            onCallResult.onResult(originPath, true, null);
            return;
        }
        final String finalOriginPath = originPath;
        OkHttpClient okHttpClient = OkHttpClientUtil.getOkHttpClient();
        Request.Builder builder = new Request.Builder().url(finalOriginPath);
        // GET is used for live streams so the body can be read below; HEAD fetches headers only.
        if(isLive){
            builder.get();
        } else {
            builder.head();
        }
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged; onCallResult is not invoked on this path.
                TVLog.e("TVMedia","PrePathResult:: onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    boolean canPlay = response.isSuccessful();
                    String srcUrl = null;
                    if (canPlay) {
                        // The client follows redirects, so a redirected path answers from its
                        // target with the redirect as its prior response.
                        if (response.priorResponse() != null) {
                            String url = response.request().url().toString();
                            if (finalOriginPath.equals(PrePathManager.checkUrl(url))) {
                                url = null;
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = response.header("Location");
                                if (!finalOriginPath.equals(PrePathManager.checkUrl(url))) {
                                    srcUrl = url;
                                }
                            } else {
                                srcUrl = url;
                            }
                        }
                        /**
                         * 判断第一个帧格式是否是flv
                         */
                        try {
                            String contentType = response.header("Content-Type"); //contentType 为 null或者为空时，放过
                            if (contentType != null && !TextUtils.isEmpty(contentType)
                                    && contentType.contains("flv") && "GET".equals(call.request().method())) {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    InputStream responseBodyIs = responseBody.byteStream();
                                    byte[] buffer = new byte[1024];
                                    // A single read of up to 1024 bytes: any data means playable,
                                    // while -1 at end of stream marks it unplayable.
                                    int len = responseBodyIs.read(buffer);
                                    if (len > 0) {
                                        canPlay = true;
                                    } else {
                                        canPlay = false;
                                    }
                                    responseBodyIs.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (onCallResult != null) {
                        // The first argument is the original path; srcUrl stays null unless a
                        // redirect produced a different URL.
                        onCallResult.onResult(finalOriginPath, canPlay, srcUrl);
                    }
                    TVLog.i("TVMedia","PrePathResult:: onResponse: " + response.code() + " isSuc:" + response.isSuccessful() + " canPlay:" + canPlay);
                    // Closing releases the connection back to the client.
                    response.close();
                }
            }
        });
    }

    /**
     * url是否可以播放
     * @param responseCode
     * @return
     */
    public static boolean isCanPlayCode(int responseCode){
        // True only for the redirect codes 301, 302, 303, 307 and 308; any 2xx or error code gives
        // false.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307
                || responseCode == 308;
    }
}
