/*
 * Binds QRCodeService the way a client would, through Robolectric's service controller and the
 * binder that onBind returns. It then asks the service for a QR code and checks that the Bundle
 * given to the callback carries the network-issue login code when the QR server refuses the
 * request.
 */
package com.yunos.account.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.yunos.account.callback.QRCodeCall;
import com.yunos.account.lib.LoginCode;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local QR service, bound as AccountAutoYunLogin binds it, answers a refused QR server with the network-issue code. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeServiceTest {

    @Test
    public void qrRequestAnswersTheNetworkIssueWhenTheQrServerRefuses() throws Exception {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), QRCodeService.class);
        // onBind's IBinder is cast to the service's own RannumCodeBinder, and getService returns
        // the instance that Robolectric created.
        QRCodeService service = ((QRCodeService.RannumCodeBinder) Robolectric.buildService(QRCodeService.class, bind)
                .create().get().onBind(bind)).getService();
        // Capacity one passes the single Bundle from the callback's thread to the test thread; a
        // second callback would make add throw, because the queue is full.
        final BlockingQueue<Bundle> answers = new ArrayBlockingQueue<>(1);
        service.getQRCode(new QRCodeCall() {
            @Override
            public void onResult(Bundle data) {
                answers.add(data);
            }
        });
        // poll gives null after 20 seconds with no answer, so a missing callback fails on the next
        // line instead of hanging.
        Bundle answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(LoginCode.LOGIN_NETWORK_ISSUE.getCode(), answer.getString("code"));
    }
}
