/*
 * Checks the global config path. TvTaoBaoSwitchBean reads globalJsonConfig out of an answer into a
 * GlobalConfig. GlobalConfigInfo.setGlobalConfig then keeps that instance, saves the jhs style
 * text to shared preferences, sends ACTION_GLOBAL_UPDATE on the local broadcast manager, and
 * starts downloading each listed plugin. The first test catches the broadcast with a receiver and
 * idles the main looper before checking it. The second runs a local HTTP server that answers 404
 * and only records the paths asked for, polling until the plugin request arrives.
 */
package com.yunos.tvtaobao.biz.request.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.request.TvTaoBaoSwitchBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The global config the home page fetches (getZalririaSwitch) and the pages read. */
@RunWith(RobolectricTestRunner.class)
public class GlobalConfigInfoTest {

    @Test
    public void aFetchedConfigIsKeptSavedAndAnnounced() throws Exception {
        // A one-element array, so that the anonymous receiver can set the flag.
        final boolean[] announced = {false};
        Context app = CoreApplication.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter(GlobalConfigInfo.ACTION_GLOBAL_UPDATE));

        // jhsConfig is a string that holds JSON, hence the double escaping; the same text is what
        // gets saved under "jhs".
        JSONObject answer = new JSONObject("{\"globalJsonConfig\":{\"privacyOn\":true,\"jhsConfig\":\"{\\\"bgColor\\\":\\\"#000\\\"}\","
                + "\"coupon\":{\"showH5Coupon\":true},\"userAgreement\":{\"content\":\"c.png\"}}}");
        GlobalConfig config = new TvTaoBaoSwitchBean(answer).globalJsonConfig;
        assertTrue(config.privacyOn);
        assertTrue(config.coupon.isShowH5Coupon());
        assertEquals("c.png", config.userAgreement.getString("content"));
        // An answer with no globalJsonConfig key leaves the field null.
        assertNull(new TvTaoBaoSwitchBean(new JSONObject("{}")).globalJsonConfig);

        GlobalConfigInfo info = GlobalConfigInfo.getInstance();
        assertFalse(info.hasLocalData());
        info.setGlobalConfig(app, config);
        // The very instance that was passed in is kept, checked by reference.
        assertTrue(info.getGlobalConfig() == config);
        assertTrue(info.hasLocalData());
        // The group-buy page reads its style from here when it starts.
        assertEquals("{\"bgColor\":\"#000\"}", SharePreferences.getString("jhs"));
        // The local broadcast is delivered only once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(announced[0]);
    }

    @Test
    public void theConfigsPluginsAreDownloadedWhenItArrives() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back when the plugin URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getPath());
                // A 404 with a length of -1 sends no body, so the test only records the request.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String plugin = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/p1.apk";
            // The plugin list is given as JSON text, with "*" for both the gray user ids and the
            // gray devices.
            GlobalConfig config = new TvTaoBaoSwitchBean(new JSONObject().put("globalJsonConfig", new JSONObject().put("plugins",
                    "[{\"name\":\"p1\",\"pluginPath\":\"" + plugin + "\",\"grayUserIds\":\"*\",\"grayDevices\":\"*\"}]")))
                    .globalJsonConfig;
            GlobalConfigInfo.getInstance().setGlobalConfig(CoreApplication.getApplication(), config);
            // The test polls up to 100 times at 50 ms, about 5 s, idling the main looper each
            // round, until some request arrives.
            for (int i = 0; i < 100 && asked.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The recorded paths are printed when the plugin path is missing.
            assertTrue(asked.toString(), asked.contains("/plugins/p1.apk"));
        } finally {
            server.stop(0);
        }
    }
}
