/*
 * Wraps the OSS Android SDK client as a lazily built process-wide singleton used to fetch single
 * objects. The SDK client is created on the first getObject call with the context of that call.
 * Every request is signed by a custom provider that computes the authorization header locally.
 */
package com.ixravan.garvotra.plugin.core.update.impl.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

public class OSSClient {

    private static OSSClient instance;

    private com.alibaba.sdk.android.oss.OSSClient client;
    private OSSCredentialProvider credentialProvider;
    private final String EndPoint = "https://oss-cn-hangzhou.aliyuncs.com";

    private OSSClient() {
        credentialProvider = defaultCredentialProvider();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static OSSClient getInstance() {
        if (instance == null) {
            synchronized (OSSClient.class) {
                if (instance == null) {
                    instance = new OSSClient();
                }
            }
        }
        return instance;
    }

    private void initOSS(Context context) {
        // Built once; later calls ignore their context. Timeouts are 15000 ms for connect and
        // socket, with at most 5 requests in flight and 2 retries on error.
        if (client == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            client = new com.alibaba.sdk.android.oss.OSSClient(context, EndPoint, credentialProvider, conf);
        }
    }

    public GetObjectResult getObject(Context context, String bucketName,String path) throws Exception {
        GetObjectResult getResult ;
        initOSS(context);
        GetObjectRequest get = new GetObjectRequest(bucketName, path);
        // Blocking call; SDK failures reach the caller as exceptions.
        getResult = client.getObject(get);

        return  getResult;
    }

    private OSSCredentialProvider defaultCredentialProvider() {
        return new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                String str;
                try {
                    final String OSS_ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";
                    final String OSS_ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
                    byte[] signature = Util.getHmacMd5Str(content, OSS_ACCESS_KEY_SECRET);
                    // The header has the form "OSS <id>:<signature>", with the signature
                    // Base64-encoded without line breaks; any exception makes the method return
                    // null.
                    str = "OSS " + OSS_ACCESS_KEY_ID + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
                    return str;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

}
