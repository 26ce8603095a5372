/*
 * Uploads local files to an object storage bucket through the OSS Android SDK, using one shared
 * static client. The client is built lazily by initClient on the first uploadFile call from the
 * stored Context and the default or custom endpoint and credentials, so init(Context) must run
 * before the first upload. setCustomConfig may come before or after that: before, initClient reads
 * the custom fields; after, resetClient rebuilds the client or swaps its credentials.
 */
package com.ixravan.logger.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixravan.garvotra.plugin.core.update.impl.oss.Util;

import java.io.File;

public final class Uploader {

    private final static OSSLog ossLog = new OSSLog();
    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private static final String BUCKET ="alibaba-tv-log";
    private static final String AccessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String AccessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static Context sContext;
    private static String customEndPoint = null;
    private static String customBucket = null;
    public void init(){

    }
    /**
     * A null context keeps any Context stored earlier; a non-null one replaces it.
     */
    public static void init(Context context){
        if(context != null){
            sContext = context;
        }
        if(sContext == null){
            return;
        }

    }
    public static void setCustomConfig(String endPoint, String bucket, OSSCredentialProvider credentialProvider){
        customBucket = bucket;
        customEndPoint = endPoint;
        customCredentialProvider = credentialProvider;
        resetClient();
    }
    /**
     * Does nothing while no client exists, since initClient will pick up the custom fields when it
     * runs. A bucket-only change needs no client change because uploadFile reads customBucket on
     * every call. For example, bucket "x" with an empty endpoint and a null provider skips both
     * branches below, and the next upload goes to "x".
     */
    private static void resetClient(){
        if(client == null){
            return;
        }
        if(TextUtils.isEmpty(customEndPoint) && TextUtils.isEmpty(customBucket) && customCredentialProvider == null) {
            return;
        }
        if(!TextUtils.isEmpty(customBucket)){
            String bucket = customBucket;
        }
        // An endpoint differing from the default needs a new client, as the endpoint is fixed at
        // construction; without a custom provider it falls back to the default signer.
        if(!TextUtils.isEmpty(customEndPoint) && !ENDPOINT.equals(customEndPoint)) {
                    ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
            conf.setSocketTimeout(15 * 1000); // socket timeout 15s
            conf.setMaxConcurrentRequest(5); // concurrent request number 5
            conf.setMaxErrorRetry(2); // retry 2
            client = new OSSClient(sContext, customEndPoint, customCredentialProvider != null ? customCredentialProvider : defaultCredentialProvider(), conf);

        }else if((TextUtils.isEmpty(customEndPoint) || ENDPOINT.equals(customEndPoint)) && customCredentialProvider != null) {
            client.updateCredentialProvider(customCredentialProvider);
        }


    }

    private static OSSCredentialProvider customCredentialProvider;
    private static OSSClient client = null;
    private static OSSCredentialProvider defaultCredentialProvider(){
            // Produces the header value "OSS <key id>:<Base64 of the Util signature bytes>", with
            // no line breaks in the Base64. If signing throws, the stack trace is printed and null
            // is returned.
            return new OSSCustomSignerCredentialProvider() {
                // signs the request locally with the built-in ak/sk
                @Override
                public String signContent(String content) {
                    String result = null;
                    try {
                        // 计算签名
                        byte[] signBytes = Util.getHmacMd5Str(content, AccessKeySecret);
                        result = "OSS " + AccessKeyId + ":" + Base64.encodeToString(signBytes, Base64.NO_WRAP);
                    } catch (Exception  e) {
                        e.printStackTrace();
                    }

                    return result;
                }
            };
        }

    /**
     * Runs only once, while client is null; later calls reuse that client until resetClient
     * replaces it.
     */
    private static void initClient(){
        if(client != null){
            return;
        }
        String endPoint ;
        if(TextUtils.isEmpty(customEndPoint)){
            endPoint = ENDPOINT;
        }else {
            endPoint = customEndPoint;
        }
        OSSCredentialProvider provider;
        if(customCredentialProvider == null){
            provider = defaultCredentialProvider();
        }else{
            provider = customCredentialProvider;
        }
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // concurrent request number 5
        conf.setMaxErrorRetry(2); // retry 2
        client = new OSSClient(sContext, endPoint, provider, conf);
        OSSLog.enableLog();
    }


    /**
     * Returns silently when the file is missing or unreadable. The upload runs asynchronously, so
     * this method returns before the result is known.
     */
    public static void uploadFile(String filePath){
        initClient();
        final  File file = new File(filePath);
        if(!file.exists()){
            return;
        }

        if(!file.canRead()){
            return;
        }
        String bucket ;
        if(TextUtils.isEmpty(customBucket)){
            bucket = BUCKET;
        }else {
            bucket = customBucket;
        }
        // The object key is the file's name without its directory.
        PutObjectRequest put = new PutObjectRequest(bucket, file.getName(), filePath);


// 异步上传
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("test", "upload success!");
                // The local file is deleted only after a confirmed upload; on failure it is only
                // logged and left on disk.
                file.delete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.d("test", "upload failure:" + clientExcepion + "," + serviceException);
            }
        });

    }



}
