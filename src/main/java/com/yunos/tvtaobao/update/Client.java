/*
 * Holds one OSS client shared across the app. Creating the singleton requests temporary STS
 * credentials. When all three credential fields come back, a new thread builds the OSSClient and
 * then runs the queued tasks. While initializing is true, callback-style getObject calls are
 * queued, and drainTasks runs them once setup ends, whether it succeeded or failed. Without
 * credentials, ossClient stays null, and every fetch reports a null result.
 */
package com.yunos.tvtaobao.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.AtlasApplication;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONObject;

public class Client {
    private final String BucketName = "alibaba-tv-log";
    private final String updateFilePath = "plugins/test/";
    private final String EndPoint = "https://oss-cn-hangzhou.aliyuncs.com";
    private static volatile Client instance;
    private OSSClient ossClient;
    /**
     * Callback requests made during setup; guarded by its own monitor.
     */
    private Queue<Runnable> tasks = new ArrayDeque<>();
    /**
     * Volatile, so callers on other threads see it cleared.
     */
    private volatile boolean initializing = false;

    public interface GetObjectCallback {
        void onObjectResult(GetObjectResult result);
    }

    /**
     * Double-checked locking on a volatile field; the first call sends the credential request.
     */
    public static Client getInstance() {
        if (instance == null) {
            synchronized (Client.class) {
                if (instance == null) {
                    instance = new Client();
                }
            }
        }
        return instance;
    }

    private Client() {
        // Set before the request goes out, so any getObject call made before the response arrives
        // is queued.
        initializing = true;
        CustomRequest ossTokenReq = new CustomRequest("mtop.taobao.garvotra.system.oss.ststoken", "1.0", null, false);
        BusinessRequest.getBusinessRequest().baseRequest(ossTokenReq, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int code, String msg) {
                try {
                    JSONObject resp = new JSONObject(data);
                    String ak = resp.optString("accessKeyId");
                    String aks = resp.optString("accessKeySecret");
                    String tk = resp.optString("securityToken");

                    // All three values are needed. Otherwise no client is built, and the queued
                    // tasks still run, each getting null.
                    if (!TextUtils.isEmpty(ak) && !TextUtils.isEmpty(aks) && !TextUtils.isEmpty(tk)) {
                        // The client is built on its own thread, so drainTasks and the queued
                        // callbacks run on that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时
                                conf.setSocketTimeout(15 * 1000); // socket超时
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数
                                conf.setMaxErrorRetry(2); // 失败后最大重试次数

                                OSSCredentialProvider provider = new OSSStsTokenCredentialProvider(ak, aks, tk);
                                ossClient = new OSSClient(AtlasApplication.getApplication(), EndPoint, provider, conf);
                                drainTasks();
                            }
                        }).start();
                    } else {
                        drainTasks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    drainTasks();
                }
            }
        }, false, true);
    }

    /**
     * Clears initializing while holding the lock, only once the queue is empty. A getObject call
     * that checks under the same lock has either queued before the clear, and will be run, or sees
     * false and runs the task itself.
     */
    private void drainTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
                if (task == null) {
                    initializing = false;
                    return;
                }
            }
            // Runs outside the lock, so other threads can still enqueue while a task runs.
            task.run();
        }
    }

    /**
     * Returns null until the client is built; OSS exceptions propagate to the caller.
     */
    public GetObjectResult getObject(Context context, String bucketName, String key) throws Exception {
        GetObjectResult result = null;
        if (null == ossClient) {
            return null;
        }
        GetObjectRequest get = new GetObjectRequest(bucketName, key);
        result = ossClient.getObject(get);
        return result;
    }

    public void getObject(final Context context, final String bucketName, final String key, final GetObjectCallback callback) {
        // Unlocked fast check; the flag is checked again under the lock before queuing.
        if (initializing) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    GetObjectRequest get = new GetObjectRequest(bucketName, key);
                    GetObjectResult result = null;
                    try {
                        if (ossClient != null) {
                            result = ossClient.getObject(get);
                        }
                    } catch (ClientException e) {
                        e.printStackTrace();
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onObjectResult(result);
                    }

                }
            };
            synchronized (tasks) {
                if (initializing) {
                    tasks.add(runnable);
                    return;
                }
            }
            // Setup finished between the two checks, so the task runs now on the caller's thread.
            runnable.run();
            return;
        }
        // Without a callback, nothing is fetched.
        if (null != callback) {
            if (null == ossClient) {
                callback.onObjectResult(null);
            } else {
                try {
                    GetObjectResult result = getObject(context, bucketName, key);
                    callback.onObjectResult(result);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when the fetch threw.
                callback.onObjectResult(null);
            }
        }
    }
}
