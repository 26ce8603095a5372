/*
 * Exercises the account service's login pieces inside Robolectric. Before each test, the app's
 * TYID service is bound in-process, and the test waits for the manager to report connected. The QR
 * tests wait on a shared list for the status their callback reports. The sonic wave tests start a
 * local HTTP server, point http.gateway at it and wait for the played file. One test round-trips a
 * long token through the file kept with the security box.
 */
package com.aliyun.ams.tyid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aliyun.ams.qrcode.YoukuQrcodeLoginManager;
import com.aliyun.ams.shake.TaobaoShakeManager;
import com.aliyun.ams.tyid.auth.SecurityBox;
import com.aliyun.ams.tyid.auth.TokenUtils;
import com.aliyun.ams.tyid.auth.YoukuAccountToken;
import com.aliyun.ams.tyid.authenticator.YunOSAuthenticationService;
import com.aliyun.ams.tyid.service.TYIDService;
import com.yunos.account.AccountApplication;
import com.yunos.account.AccountLoginIndex;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.login.QRCodeLoginManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** TYID's authenticator and its QR and shake login managers, through the app's own TYID service; the login servers (this machine) refuse. */
@RunWith(RobolectricTestRunner.class)
public class TyidJobsTest {

    private Application app;
    /**
     * Statuses from the QR callback, stored as strings so an assertion can compare the whole
     * list's text: one report of -101 prints as [-101].
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void bindTyid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Binding this action within the app's package is answered below with the binder of a
        // TYIDService built and created here, so the manager's bind reaches that in-process
        // service.
        Intent bind = new Intent("com.aliyun.ams.tyid.service.ITYIDService").setPackage(app.getPackageName());
        Shadows.shadowOf(app).grantPermissions("com.aliyun.permission.TYID_SERVICE", "com.aliyun.permission.TYID_MGR_SERVICE");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TYIDService.class),
                Robolectric.buildService(TYIDService.class, bind).create().get().onBind(bind));
        // Nulls the static instance, so one held from an earlier test is dropped before
        // getTyidManager is called.
        ReflectionHelpers.setStaticField(TYIDManager.class, "mTYIDManager", null);
        TYIDManager tyid = AccountApplication.getInstance().getTyidManager();
        // Polls at most 200 times, 10 ms apart (about 2 s), idling the main looper each round so
        // queued connection callbacks run, until the status reads 1, the value asserted next.
        for (int i = 0; i < 200 && tyid.getServiceConnectStatus() != 1; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tyid.getServiceConnectStatus());
    }

    private final QRCodeLoginCallback callback = new QRCodeLoginCallback() {
        @Override
        public void onQRCodeLoginResult(int status, String info) {
            synchronized (told) {
                told.add(String.valueOf(status));
            }
        }
    };

    private void waitForAnswer() throws InterruptedException {
        // Waits at most 500 rounds of 20 ms (about 10 s) and returns at the first report. It does
        // not idle the main looper, and on timeout it returns quietly, leaving the following
        // assertion to fail.
        for (int i = 0; i < 500 && told.isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void authenticatorSendsAddAccountToTheLoginRouter() throws Exception {
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // The authenticator intent in the app's package must resolve to
        // YunOSAuthenticationService, so the manifest wiring is checked before the binder is used.
        assertEquals(YunOSAuthenticationService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(YunOSAuthenticationService.class, bind).create().get().onBind(bind));
        // A one-slot array lets the anonymous response store the result. It is read right after
        // addAccount returns, so onResult must already have run, or the read of answer[0] throws.
        final Bundle[] answer = new Bundle[1];
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) { answer[0] = value; }
            public void onRequestContinued() { }
            public void onError(int errorCode, String errorMessage) { }
        }, "com.aliyun.tyid", null, null, new Bundle());
        Intent login = answer[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountLoginIndex.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void taobaoQrManagerReportsTheRefusedQrServer() throws Exception {
        new QRCodeLoginManager(app, null).qrCodeLoginHandle(null, callback, 0, 0);
        waitForAnswer();
        // Exactly one report, with status -101, is expected; a second report, or none, fails the
        // string comparison.
        assertEquals("[-101]", told.toString());
    }

    @Test
    public void youkuQrManagerReportsTheRefusedAccountServer() throws Exception {
        new YoukuQrcodeLoginManager(app).qrCodeLoginYouku(callback, 0, 0);
        waitForAnswer();
        assertEquals("[-101]", told.toString());
    }

    @Test
    public void shakeLoginFetchesItsWaveFromTheAccountServerAndPlaysIt() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> apis = new ArrayList<>();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                apis.add(query);
                // Paths ending in .wav get the four bytes R I F F. Every other path gets a JSON
                // answer whose ret is SUCCESS and whose audioUrl points back at /wave.wav on this
                // same server, so the download also stays local.
                byte[] body = ex.getRequestURI().getPath().endsWith(".wav") ? new byte[] {'R', 'I', 'F', 'F'}
                        : ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"code\":\"c1\",\"audioUrl\":\""
                        + base + "/wave.wav\"}}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Set before the wave action starts; the later check that a query names generateSonicwave
        // passes only if the login code sends its calls to this address.
        System.setProperty("http.gateway", base);
        try {
            final List<String> played = new ArrayList<>();
            new QRCodeLoginManager(app, null).yunosStartWaveAction("qr", new TaobaoShakeManager.OnPlaySonicwaveCallback() {
                public void play(String path) { played.add(path); }
            }, "false", "true");
            // At most 250 rounds of 20 ms (about 5 s), idling the main looper so posted work runs,
            // until play is called.
            for (int i = 0; i < 250 && played.isEmpty(); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, played.size());
            // The path handed to play must name an existing file of nonzero length.
            assertTrue(new File(played.get(0)).length() > 0);
            assertTrue(apis.toString(), apis.toString().contains("generateSonicwave"));
        } finally {
            // Cleared and stopped even when an assertion fails, so later tests see neither the
            // property nor the server.
            System.clearProperty("http.gateway");
            server.stop(0);
        }
    }

    @Test
    public void aYoukuTokenLongerThan2024BytesIsRestored() throws Exception {
        SecurityBox box = SecurityBox.getSecurityBox(app);
        YoukuAccountToken saved = new YoukuAccountToken();
        // 1800 copies of k, together with the name, make the saved file longer than 2024 bytes,
        // which is checked before restoring.
        char[] yktk = new char[1800];
        Arrays.fill(yktk, 'k');
        saved.yktk = new String(yktk);
        saved.ytname = "tester";
        TokenUtils.saveYoukuToken(app, box, saved);
        assertTrue(new File(TokenUtils.getYoukuTokenPath(app)).length() > 2024);
        YoukuAccountToken restored = new YoukuAccountToken();
        TokenUtils.restoreYoukuToken(app, restored, box);
        assertEquals(saved.yktk, restored.yktk);
        assertEquals("tester", restored.ytname);
    }

    @Test
    public void theLoopedWaveKeepsItsFourByteDataLength() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The served wave is 54 zero bytes: 44 bytes followed by 10 more.
                byte[] body = ex.getRequestURI().getPath().endsWith(".wav") ? new byte[44 + 10]
                        : ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"code\":\"c1\",\"audioUrl\":\""
                        + base + "/wave.wav\"}}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.gateway", base);
        try {
            final List<String> played = new ArrayList<>();
            new QRCodeLoginManager(app, null).yunosStartWaveAction("qr", new TaobaoShakeManager.OnPlaySonicwaveCallback() {
                public void play(String path) { played.add(path); }
            }, "false", "true");
            for (int i = 0; i < 250 && played.isEmpty(); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, played.size());
            // Expects 44 + 60 × 10 = 644 bytes: the first 44 bytes once, and the 10 bytes after
            // them sixty times.
            assertEquals(44 + 60 * 10, new File(played.get(0)).length());
        } finally {
            System.clearProperty("http.gateway");
            server.stop(0);
        }
    }
}
