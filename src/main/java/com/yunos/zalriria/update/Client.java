/*
 * Lazily created singleton that fetches temporary STS credentials through a business request,
 * builds an OSS client from them, and then serves object downloads. Construction marks the client
 * as initializing and sends the credential request. The response handler builds the OSSClient on a
 * background task, or skips it when a credential is empty or the handler throws, and then calls
 * finishInit. Asynchronous getObject calls made during that window are queued under the tasks lock
 * and run by finishInit on the thread that completes initialization. When initialization ends
 * without a client, callers get a null result rather than an exception.
 */
package com.yunos.zalriria.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.yunos.tv.core.async.AsyncUtil;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.payment.PaymentApplication;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONObject;

public class Client {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile Client  instance;
    private final String            BucketName     = "alibaba-tv-log";
    private final String            updateFilePath = "plugins/test/";
    private final String            EndPoint       = "https://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Stays null until the background task builds it, and stays null for good if the credentials
     * were missing or the response could not be read.
     */
    private OSSClient               ossClient;
    /**
     * Requests that arrived while initializing; its monitor also guards every change to
     * initializing after construction.
     */
    private Queue<Runnable>         tasks          = new ArrayDeque<>();
    /**
     * Set before the token request goes out, so calls arriving before the response are queued
     * instead of seeing a null client.
     */
    private volatile boolean        initializing   = false;


    private Client (){
        initializing = true;
        // Request to the STS token API, version 1.0, with no parameters, parsed as a JSONObject.
        CustomRequest request = new CustomRequest("mtop.taobao.garvotra.system.oss.ststoken","1.0",null,JSONObject.class,false);
        BusinessRequest.getBusinessRequest().baseRequest(request,new RequestListener<JSONObject>(){

            @Override
            public void onRequestDone(JSONObject response, int code, String msg) {
                // A null response fails at optString; the catch below still ends initialization,
                // so queued calls are not left waiting.
                try {
                    final String ak = response.optString("accessKeyId");
                    final String aks = response.optString("accessKeySecret");
                    final String tk = response.optString("securityToken");
                    // All three credential parts must be non-empty; otherwise no client is built
                    // and queued calls receive null.
                    if(!TextUtils.isEmpty(ak)&&!TextUtils.isEmpty(aks)&&!TextUtils.isEmpty(tk)){
                        // The client is built on a background task, so finishInit and the queued
                        // calls then run on that task's thread.
                        AsyncUtil.get().runAsync(new Runnable() {
                            @Override
                            public void run() {
                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

                                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak,aks,tk);
                                ossClient = new OSSClient(PaymentApplication.getApplication(), EndPoint, credentialProvider,conf);
                                // run requests queued while the client was initializing
                                finishInit();
                            }
                        });

                    }else{
                        finishInit();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    finishInit();

                }
            }

        },false,true);
    }

    /**
     * The flag is cleared under the lock first so enqueue stops adding tasks; the queue is then
     * drained outside the lock because nothing can be added to it anymore.
     */
    private void finishInit(){
        synchronized (tasks){
            initializing = false;
        }
        Runnable r;
        while ((r = tasks.poll()) != null){
            r.run();
        }
    }

    /**
     * Returns true when the task was queued for finishInit; false means initialization is over and
     * the caller must run the task itself.
     */
    private boolean enqueue(Runnable r){
        synchronized (tasks){
            if(initializing){
                tasks.add(r);
                return true;
            }
            return false;
        }
    }

    public static Client getInstance(){
        if(instance == null){
            synchronized (Client.class){
                if(instance==null){
                    instance = new Client();
                }
            }
        }

        return instance;
    }

    /**
     * Blocking download that returns null when no client exists, including while initialization is
     * still running; OSS exceptions propagate to the caller.
     */
    public GetObjectResult getObject(Context context,String objectBucket,String objectKey) throws Exception{
        if(ossClient ==null){
            return null; 
        }
        GetObjectRequest request = new GetObjectRequest(objectBucket,objectKey);
        return ossClient.getObject(request);
    }

    /**
     * The callback runs on the caller's thread once initialization is over, or on the thread that
     * calls finishInit when the request was queued.
     */
    public void getObject(final Context context, final String objectBucket, final String objectKey, final GetObjectCallback callback){

        if(initializing){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    GetObjectRequest request = new GetObjectRequest(objectBucket,objectKey);
                    GetObjectResult result = null;
                    // OSS client and service errors are logged, and the callback then receives
                    // null.
                    try {
                        if(ossClient != null){
                            result = ossClient.getObject(request);
                        }
                    } catch (ClientException e) {
                        e.printStackTrace();
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                    if(callback!=null){
                        callback.onObjectResult(result);
                    }
                }
            };

            // enqueue re-checks the flag under the lock; if initialization ended after the
            // unlocked check above, the task runs immediately on this thread.
            if(!enqueue(runnable)){
                runnable.run();
            }

        }else{
            // Without a callback the download is skipped entirely, since no one would receive the
            // result.
            if(callback!=null){
                if(ossClient ==null){
                    callback.onObjectResult(null);
                }else{
                    try {
                        GetObjectResult result =getObject(context,objectBucket,objectKey);
                        callback.onObjectResult(result);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onObjectResult(null);
                    }
                }
            }
        }
    }

    public interface  GetObjectCallback{
        void onObjectResult(GetObjectResult result);
    }
}
