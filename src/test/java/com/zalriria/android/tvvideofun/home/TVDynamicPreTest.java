/*
 * Tests the start step of the home dynamic package through TVPuppet and TVDynamicPre. First, a
 * plugin whose filter carries "ANDROIDX" must be refused synchronously with "not allow". Then two
 * package records are put in the TVDynamic local store, both pointing at a local HTTP server that
 * logs request paths and answers 404. After preInstall, the first download requested must be the
 * asset record's, whose version is 1.10 against the net record's 1.9.
 */
package com.zalriria.android.tvvideofun.home;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.tvcommon.puppet.TVPuppet;
import com.zalriria.android.tvmeson.dynamic.TVDynamic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rca.rc.zalriria.host.Frames;

/** The home dynamic package's start step: its arch rule on the plugin filter, and the newer recorded package installs again. */
@RunWith(RobolectricTestRunner.class)
public class TVDynamicPreTest {

    /**
     * Kept in a field so stop can shut it down even when an assertion fails.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startRefusesAnotherArchAndReplaysTheNewerRecord() throws Exception {
        // Written from callback threads, so a copy-on-write list is used.
        final List<String> results = new CopyOnWriteArrayList<>();
        TVPuppet.installPlugin("[{\"name\":\"dynamic_sdk\",\"version\":\"1.0\",\"hash\":\"h0\",\"path\":\"/none.apk\","
                + "\"filterList\":[{\"extraInfo\":\"ANDROIDX\"}]}]", new OnPluginCallback() {
            @Override
            public void onResult(String name, String event, boolean suc, String msg) {
                results.add(name + " " + event + " " + suc + " " + msg);
            }
        });
        // Checked right after installPlugin returns, so the refusal must be reported before that
        // call ends.
        assertEquals("[dynamic_sdk INSTALL false not allow]", results.toString());

        final List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; it is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // A length of -1 means no body. Each download fails, but its path is still logged.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The net record is 1.9 and carries a "SUPPORT" filter; the asset record below is 1.10
        // with no filter.
        TVDynamic.localStore().put(TVDynamic.DYNAMIC_NET_HOME_LOCAL_TAG, "{\"name\":\"dynamic_sdk\",\"version\":\"1.9\","
                + "\"hash\":\"n1\",\"path\":\"" + base + "/net.apk\",\"filterList\":[{\"extraInfo\":\"SUPPORT\"}]}");
        TVDynamic.localStore().put(TVDynamic.DYNAMIC_ASSET_HOME_LOCAL_TAG, "{\"name\":\"dynamic_sdk\",\"version\":\"1.10\","
                + "\"hash\":\"a1\",\"path\":\"" + base + "/asset.apk\"}");
        // Asset must win, so versions have to be compared part by part: 10 > 9. As plain text,
        // "1.10" would sort before "1.9".
        TVDynamicPre.preInstall(); // as the next start runs it
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling frames and sleeping, until the server logs its first
        // request.
        while (asked.isEmpty() && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals("/asset.apk", asked.get(0));
    }
}
