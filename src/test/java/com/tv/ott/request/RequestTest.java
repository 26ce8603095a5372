package com.tv.ott.request;

import static org.junit.Assert.assertFalse;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mall requests' HTTP stack loads its TLS stores (res/raw keystore and client) without a certificate failure. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Test
    public void httpStackLoadsItsKeystoresWithoutACertificateFailure() {
        new Request.MyHttpStack();
        for (String event : MobclickAgent.getRecordedEvents()) {
            assertFalse(event, event.startsWith("https_certifacate_exception"));
        }
    }
}
