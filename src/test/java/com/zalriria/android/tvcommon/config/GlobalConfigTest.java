/*
 * Checks that the application's startup request to the gateway is answered and applied. A JDK
 * HttpServer on the configured gateway address returns a global config and an sdk UI config for
 * any bootstrapInit path, and empty data otherwise. The test polls the main looper until the buy
 * title appears. It then checks that the headline, staff telephone, trade ttid and cancel-account
 * picture are in their static fields, and that the config center still reports Constants.APP_KEY.
 */
package com.zalriria.android.tvcommon.config;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.tv.ott.constant.Constants;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The start asks the gateway for the global config and applies it where the other parts read it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void theStartAppliesTheGlobalConfigTheGatewaySends() throws Exception {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // Only the bootstrapInit path gets real data; every other call gets an empty object,
            // so it still succeeds.
            String data = !exchange.getRequestURI().getPath().contains("bootstrapInit") ? "{}"
                    : "{\"globalJsonConfig\":{\"tradeTtid\":\"ttid-1\",\"is_new_detail\":true,\"cancel_lation_bg\":\"http://img.example/c.png\"},"
                    + "\"sdkConfig\":{\"ui\":{\"tv_taobao\":{\"headLine\":\"Buy here\",\"staffTel\":\"400\"}}}}";
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            long deadline = System.currentTimeMillis() + 20000;
            // The request is sent by the application's start, not by this test, so the loop only
            // waits for its effect, for at most 20 seconds.
            while (!"Buy here".equals(CommonConstans.buyTitle) && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
            // headLine and staffTel come from the nested sdkConfig.ui path, while tradeTtid and
            // cancel_lation_bg come from globalJsonConfig.
            assertEquals("Buy here", CommonConstans.buyTitle);
            assertEquals("400", CommonConstans.customerTelephone);
            assertEquals("ttid-1", BaseConstant.tradeTTID);
            assertEquals("http://img.example/c.png", BaseConstant.KEY_CANCEL_LATION_BG);
            // The answer carries no app key, so the config center is expected to keep the built-in
            // Constants.APP_KEY.
            assertEquals(Constants.APP_KEY, ConfigCenter.getInstance().getAppKey());
        } finally {
            server.stop(0);
        }
    }
}
