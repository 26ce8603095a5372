/*
 * Checks that the network intercept lets a request through while the device is online and answers
 * it itself with the network-error code once no network is active. One interceptor and one request
 * serve both calls, so only the shadowed connectivity state changes between them.
 */
package com.yunos.zalriria.biz.request.anet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.AResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetWorkInterceptTest {

    @Test
    public void requestIsAnsweredWithANetworkErrorOnlyWhileOffline() {
        ARequestParams request = new ARequestParams("mtop.test.echo", "1.0", new HashMap<String, Serializable>());
        NetWorkIntercept intercept = new NetWorkIntercept();
        // A null result means the intercept left the request alone, under Robolectric's default
        // active network.
        assertNull(intercept.onPreIntercept(request));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network info is what makes the second call see the device
        // as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AResult result = intercept.onPreIntercept(request);
        assertEquals(ServiceCode.NET_WORK_ERROR.getCode(), result.getCode());
    }
}
