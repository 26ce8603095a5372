/*
 * Exercises platform libraries through the callers that use them, under Robolectric on a TV-sized
 * landscape screen. The exposure tests start a JDK HttpServer on a loopback port that the OS
 * picks. They read the paths it receives from a bounded queue, so a test sees exactly which URL
 * the report code requested. Other tests press the privacy gate's cancel button, run the queued
 * ad-request manager with a custom retry policy, and ask the account signing box for a signature.
 * Each test checks only the result that can be seen from outside.
 */
package com.yunos.tv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.ams.tyid.auth.SecurityBox;
import com.sun.net.httpserver.HttpServer;
import com.taobao.alimama.net.core.QueuedNetRequestManager;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;
import com.yunos.tv.sdk.lib.utils.HttpRequestUtil;
import com.yunos.tvtaobao.biz.activity.PrivacyActivity;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;
import com.yunos.tvtaobao.delegate.APKTrackerReport;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import rca.rc.zalriria.host.Frames;

/** The platform libraries that other parts call, each through the caller that uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PlatformLibrariesTest {

    /**
     * The Robolectric application of the current test's environment, used as the context by every
     * test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refusingThePrivacyGateEndsTheProcessOffTheMainThread() throws Exception {
        // Forcing the static agree flag to false makes the gate behave as if the user never
        // accepted, so cancel takes the refusal path.
        ReflectionHelpers.setStaticField(PrivacyUtil.class, "agree", false);
        ActivityController<PrivacyActivity> gate = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(app, PrivacyActivity.class)).setup();
        gate.get().findViewById(com.yunos.tvtaobao.businessview.R.id.btn_cancel).performClick();
        gate.pause().stop().destroy();
        // The kill happens off the main thread, so the test polls up to 100 times at 20 ms, about
        // two seconds, instead of checking once.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Clearing the recorded kills keeps later tests in the same runner from seeing this test's
        // process death.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void serverExposureReportCallsItsAdUrlDecodedWithTheBoxsValues() throws Exception {
        // Capacity 4 bounds the queue; add throws once four requests are waiting unread.
        final BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        // Port 0 lets the OS choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // Status 204 with length -1 sends a reply with no body, so the exchange can close at
            // once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // The assertion below expects the __OS__ and __TS__ placeholders to be replaced, with
            // os=0 and a ten-digit ts.
            String ad = "http://127.0.0.1:" + server.getAddress().getPort() + "/mz?os=__OS__&ts=__TS__";
            // The ad URL travels Base64-encoded in tbdm.exposeList, beside a utReport with one
            // reportList entry, so handleExpose must decode it to reach the server.
            String report = "{\"utReport\":{\"reportList\":[{\"args\":{},\"page\":\"Page_Home\"}]},\"tbdm\":{\"exposeList\":[\""
                    + Base64.getEncoder().encodeToString(ad.getBytes("UTF-8")) + "\"]}}";
            GarvoTraUTUtils.handleExpose(report, app);
            // The test waits up to ten seconds because the request is made off the test thread;
            // null here means no request arrived.
            String url = asked.poll(10, TimeUnit.SECONDS);
            assertNotNull(url);
            assertTrue(url, url.matches("/mz\\?os=0&ts=\\d{10}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverExposureReportWithoutItemsStillCallsItsAdUrl() throws Exception {
        final BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String ad = "http://127.0.0.1:" + server.getAddress().getPort() + "/mz";
            // Unlike the previous test, utReport has no reportList, which checks that missing
            // items do not stop the exposure call.
            String report = "{\"utReport\":{\"page\":\"Page_Home\"},\"tbdm\":{\"exposeList\":[\""
                    + Base64.getEncoder().encodeToString(ad.getBytes("UTF-8")) + "\"]}}";
            // Enters through APKTrackerReport's server-report method with the EVENT_ID_2201 event,
            // instead of calling handleExpose directly.
            new APKTrackerReport(app).onReportForServer(GarvoTraUTUtils.EVENT_ID_2201, "Expose_ad", report);
            String url = asked.poll(10, TimeUnit.SECONDS);
            assertNotNull(url);
            // Only the path prefix is checked, since this URL carries no placeholders.
            assertTrue(url, url.startsWith("/mz"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void programStartSetsUpHttpDnsForTheBrowser() {
        // The test does no setup of its own, so it depends on application start having already set
        // up HTTP DNS.
        assertTrue(HttpRequestUtil.isHttpDnsInited());
    }

    @Test
    public void adRequestWithASystemErrorWaitsForRetryUntilCancelled() {
        final List<String> told = new ArrayList<>();
        AbsNetRequestTask task = new AbsNetRequestTask(new AbsNetRequestTask.Callback() {
            public void onSuccess(String code, Object data) { told.add("success"); }
            public void onTempFailed(String code, String msg) { told.add("temp " + code); }
            public void onFinalFailed(String code, String msg) { told.add("final " + code); }
        }) {
            public boolean isRequestSuccess(String code) { return "SUCCESS".equals(code); }
            public boolean isRequestSystemError(String code) { return code.startsWith("ERROR_"); }
        };
        // With one retry allowed, the first system error should be reported as temporary, and the
        // task should wait for its retry instead of failing for good.
        task.getRetryPolicy().maxRetryCount = 1;
        assertNotNull(QueuedNetRequestManager.getInstance().startRequest(task));
        Frames.idleFor(10);
        // After idling, only the temporary failure should have been reported; the anonymous
        // isRequestSystemError treats any code starting with ERROR_ as a system error.
        assertEquals("[temp ERROR_NO_AD_SERVICE]", told.toString());

        // Cancelling the waiting task turns it into a final failure, recorded as ERROR_BE_CANCELED
        // after the temporary entry.
        QueuedNetRequestManager.getInstance().cancelRequest(task);
        assertEquals("final ERROR_BE_CANCELED", told.get(1));
    }

    @Test
    public void accountRequestsStayUnsignedWithoutTheNativeKeyStore() {
        // The test runtime has no native key store, so signing an account API string is expected
        // to give null, not a signature.
        assertNull(SecurityBox.getSecurityBox(app).getYunOSSign(app, "api=account.refresh_access_token"));
    }
}
