package com.zalriria.android.tvshop_full.shopgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** The goods link opens the goods page, which asks for the item detail; an item that no longer exists is told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopGoodsActivityTest {

    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            String body = exchange.getRequestURI() + "\n" + new String(exchange.getRequestBody().readAllBytes(), "utf-8");
            asked.accumulateAndGet(java.net.URLDecoder.decode(body, "utf-8"), (all, one) -> all + "\n" + one);
            byte[] answer = "{\"ret\":[\"EMPTY_ITEM::gone\"],\"data\":{}}".getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
    }

    @Test
    public void goodsLinkOpensTheGoodsPageWhichTellsOfAGoneItem() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://goodsDetail?id=300&from=test"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopGoodsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("300", started.getStringExtra("itemId"));

        Robolectric.buildActivity(ShopGoodsActivity.class, started).setup();
        long deadline = System.currentTimeMillis() + 20000;
        while (goneDialog() == null) {
            if (System.currentTimeMillis() > deadline) break;
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.hermes.detail.tangram.getPage"));
        assertTrue(asked.get(), asked.get().contains("\"itemId\":\"300\""));
        assertTrue(asked.get(), goneDialog() != null);
    }

    private static Dialog goneDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("商品过期不存在，换个看看吧")) return dialog;
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
