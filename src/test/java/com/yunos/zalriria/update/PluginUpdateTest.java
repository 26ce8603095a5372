/*
 * Exercises the plugin update check and downloader against a local HTTP server on a free port,
 * pointing both the mtop gateway and the object-storage endpoint at it through system properties.
 * The gateway context answers the storage-token API with a key, a secret and a security token. The
 * storage context records each request's security-token header and serves the update JSON and the
 * plugin file by path. Callbacks fill one-element arrays that waitFor polls. Two @After methods
 * stop the server, clear the properties and reset the storage client's static instance.
 */
package com.yunos.zalriria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.ixravan.garvotra.plugin.core.PluginManager;
import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateCheck;
import com.ixravan.garvotra.plugin.core.update.UpdateDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/**
 * The app's plugin updater over object storage: the check first asks the gateway for a storage
 * token, then reads the plugin's update file with it; the download writes the plugin an oss:// url names.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        // Clearing the properties keeps later code in the process from reaching a stopped server.
        System.clearProperty("mtop.gateway");
        System.clearProperty("oss.gateway");
    }

    @Test
    public void checkReadsTheUpdateFileWithTheStorageTokenAndDownloadWritesThePlugin() throws Exception {
        final List<String> tokens = new ArrayList<>();
        // Port 0 lets the system pick a free port, which the next line reads back to build both
        // endpoints.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mtop.gateway", base + "/gw");
        System.setProperty("oss.gateway", base + "/oss");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A request whose URI names the token API gets credentials, and every other
                // gateway call gets an empty success.
                boolean token = exchange.getRequestURI().toString().contains("system.oss.ststoken");
                answer(exchange, "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (token
                        ? "{\"accessKeyId\":\"ak\",\"accessKeySecret\":\"secret\",\"securityToken\":\"tk\"}" : "{}") + "}");
            }
        });
        server.createContext("/oss", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Records the header for each request, so the test can check that the update-file
                // read carried token tk.
                tokens.add(exchange.getRequestHeaders().getFirst("x-oss-security-token"));
                String path = exchange.getRequestURI().getPath();
                answer(exchange, path.equals("/oss/alibaba-tv-log/plugins/test/voice_tv_3-update.json")
                        ? "{\"proj\":\"voice\",\"version\":\"4\",\"plugins\":[{\"packageName\":\"com.yunos.voice\",\"url\":\"oss://plugins/voice/4.apk\"}]}"
                        : path.equals("/oss/plugins/voice/4.apk") ? "APK" : "");
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();

        // A one-element array lets the anonymous callback hand its result back; waitFor treats
        // null as not yet answered.
        final PluginManager.PluginLoadResult[] checked = new PluginManager.PluginLoadResult[1];
        new UpdateCheckImpl().checkUpdate(context, "voice", "tv", "3", new UpdateCheck.UpdateCheckCallback() {
            @Override
            public void onUpdateResult(PluginManager.PluginLoadResult result) {
                checked[0] = result;
            }
        });
        waitFor(checked);
        assertTrue(checked[0].updateSuccess);
        assertEquals("4", checked[0].info.getVersion());
        PluginInfo plugin = checked[0].info.getPluginInfo().get(0);
        // Index 0 is the first storage request, the update-file read, so the token from the
        // gateway must reach storage.
        assertEquals("tk", tokens.get(0));

        final String[] downloaded = new String[1];
        File apk = new File(context.getExternalCacheDir(), "voice.apk");
        new UpdateDownloaderImpl().downLoadUpdate(context, plugin, apk.getPath(), new UpdateDownloader.DownloadListener() {
            @Override
            public void onDownloadComplete(boolean isSuccess, String msg, PluginInfo info) {
                downloaded[0] = isSuccess + ":" + msg;
            }
        });
        waitFor(downloaded);
        // Success comes with a null message.
        assertEquals("true:null", downloaded[0]);
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** A refused storage token still answers the check, as a failure, instead of leaving it waiting. */
    @Test
    public void aRefusedStorageTokenStillAnswersTheCheck() throws Exception {
        // Called first here as well, so this case builds its own storage client instead of reusing
        // one holding the first test's token.
        forgetTheStorageClient();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mtop.gateway", base + "/gw");
        System.setProperty("oss.gateway", base + "/oss");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every gateway call fails, including the token request.
                answer(exchange, "{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::busy\"],\"data\":{}}");
            }
        });
        server.start();

        final PluginManager.PluginLoadResult[] checked = new PluginManager.PluginLoadResult[1];
        new UpdateCheckImpl().checkUpdate(RuntimeEnvironment.getApplication(), "voice", "tv", "3", new UpdateCheck.UpdateCheckCallback() {
            @Override
            public void onUpdateResult(PluginManager.PluginLoadResult result) {
                checked[0] = result;
            }
        });
        waitFor(checked);
        assertNotNull(checked[0]);
        // The result arrives at all and reports failure.
        assertFalse(checked[0].updateSuccess);
    }

    /** The storage client is made once per process; each case starts without it. */
    @After
    public void forgetTheStorageClient() throws Exception {
        // The client's static instance field is reached by reflection and set to null, so the next
        // case starts without a client.
        Field instance = Client.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Sends a 200 with the UTF-8 body length given in advance, then closes the exchange to finish
     * the response.
     */
    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted there can
     * run. On timeout it returns with the slot still null, and the caller's asserts then fail.
     */
    private static void waitFor(Object[] slot) {
        long deadline = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(50);
            SystemClock.sleep(20);
        }
    }
}
