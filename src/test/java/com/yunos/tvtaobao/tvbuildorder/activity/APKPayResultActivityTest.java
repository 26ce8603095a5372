package com.yunos.tvtaobao.tvbuildorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The pay-result link opens the APK pay result page, which tells an unpaid order and asks for its own banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class APKPayResultActivityTest {

    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            asked.accumulateAndGet(URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8"), (all, one) -> all + "\n" + one);
            byte[] answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = false;
    }

    @Test
    public void payResultLinkTellsAnUnpaidOrder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://payResult?success=false"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(APKPayResultActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(APKPayResultActivity.class, started).setup().get();
        assertEquals("网络好像有点不通畅", ((TextView) page.findViewById(R.id.tv_pay_price)).getText().toString());
        long deadline = System.currentTimeMillis() + 20000;
        while (!asked.get().contains("apk-zhifujieguoye") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("apk-zhifujieguoye"));
    }
}
