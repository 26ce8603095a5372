/*
 * Runs the device-id SDK under Robolectric in two cases. In the first, no gateway answers, and
 * init must still call back and keep the id read before it. In the second, a local HttpServer is
 * bound to the MTOP gateway address, and the test checks the order of the two startup reports and
 * the values kept from the device report's answer. Both tests poll an AtomicBoolean that the
 * InitCallback sets, idling the main looper each round so that work the SDK posts there can run.
 */
package com.garvotra.user.dclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvalibaselib.util.ReportInfoUtil;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;

/** The device report as the SDK start sends it: the device keeps one id, and start goes on when no server answers. */
@RunWith(RobolectricTestRunner.class)
public class ZPDeviceTest {

    @Test
    public void reportWithoutServerStillCallsBackAndKeepsTheDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getZpDid is called with a null context right after initContext, so the non-empty id
        // comes from the state initContext set up; this is the value compared again after init.
        ZPDevice.initContext(context, ZPDeviceImpl.SDKScene.OPEN);
        String zpDid = ZPDevice.getZpDid(null);
        assertFalse(TextUtils.isEmpty(zpDid));

        final AtomicBoolean done = new AtomicBoolean();
        // Init gets an empty map of extra parameters, so only the scene and context shape the
        // report.
        ZPDevice.init(context, new HashMap<String, String>(), ZPDeviceImpl.SDKScene.OPEN, new ZPDevice.InitCallback() {
            @Override
            public void onInitDone() {
                done.set(true);
            }
        });
        // Polls at most 200 rounds of 50 ms, about 10 seconds, and stops early once the callback
        // has fired.
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        // The id after a report that reached no server equals the one read before init, so a
        // failed report does not replace it.
        assertEquals(zpDid, ZPDevice.getZpDid(context));
        assertFalse(ZPDevice.isSimpleVersion(context));
    }

    /**
     * The SDK start's report (GarvoTraBaseSDK: ReportInfoUtil.initReportInfo with the ttid): the system report, then
     * the device report with the device id, sent as plain request data (the code encrypts neither; JDESUtil's empty
     * key is not used on this path); what the device report answers is kept.
     */
    @Test
    public void startupReportReachesTheGatewayAndKeepsWhatItAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<String> asked = new AtomicReference<>("");
        // The server takes the host and port of the configured gateway, so the SDK's requests
        // arrive here without changing its settings.
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The request URI and the body are joined and URL-decoded together, so API names and
            // parameters can be searched as plain text wherever the client put them.
            String body = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            // Each request is appended on a new line in arrival order; the order check below
            // compares positions in this text.
            asked.accumulateAndGet(body, (all, one) -> all + "\n" + one);
            // Only the device report gets data back; every other API receives an empty data object
            // inside the same SUCCESS envelope.
            String data = body.contains("devicestartup.reportInfo") ? "{\"augurZpId\":\"z9\",\"umid\":\"u7\"}" : "{}";
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            // The content length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            final AtomicBoolean done = new AtomicBoolean();
            ReportInfoUtil.initReportInfo(context, "ttid-1", new ZPDevice.InitCallback() {
                @Override
                public void onInitDone() {
                    done.set(true);
                }
            });
            for (int i = 0; i < 200 && !done.get(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done.get());
            String zpDid = ZPDevice.getZpDid(context);
            // The message argument prints every recorded request if the order check fails.
            assertTrue(asked.get(), asked.get().indexOf("systemstartup.reportInfo") < asked.get().indexOf("devicestartup.reportInfo"));
            assertTrue(asked.get(), asked.get().contains("zpDid") && asked.get().contains(zpDid));
            // z9 and u7 appear only in the handler's answer to the device report, so seeing them
            // here shows that answer was stored.
            assertEquals("z9", ZPDevice.getAugurZpId(context));
            assertEquals("u7", ZPDevice.getUmid(context));
        } finally {
            // Stopping in finally frees the gateway port even when an assertion fails.
            server.stop(0);
        }
    }
}
