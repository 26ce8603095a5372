/*
 * Runs a local HTTP server at the host, port and path of MtopSetting's gateway, so the detail
 * activity's gateway calls land on it. Each request's URI and body are decoded and appended to
 * asked. Only a request that names the detail API gets an item back; any other request gets empty
 * data inside the same success envelope. The test opens DetailActivity with the extras the list
 * passes, waits for the title to show the served item name, then checks that the item id was sent.
 */
package com.yunos.seckill.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yunos.seckill.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** A seckill item opened as the list opens it shows the item that the gateway's detail answer gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SeckillDetailActivityTest {

    private HttpServer server;
    /**
     * Starts empty and gains one newline-joined entry per request, so a failing assertion prints
     * every call that was made.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Binds to the gateway's own address, so that port must be free on this machine. A backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The URI and the form body are joined and URL-decoded together, so checks on plain
            // JSON text work whichever of the two carried it.
            String body = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            // Appends this call after the earlier ones. Because the start value is empty, the log
            // begins with a newline.
            asked.accumulateAndGet(body, (all, one) -> all + "\n" + one);
            String data = body.contains("mtop.taobao.detail.getdetail") ? "{\"itemInfoModel\":{\"itemId\":\"7\",\"title\":\"Rice Cooker\","
                    + "\"quantity\":5,\"picsPath\":[\"a.jpg\"],\"startTime\":\"2030-01-01 10:00:00\",\"priceUnits\":[{\"name\":\"p\",\"price\":\"99.00\"}]}}" : "{}";
            // Every answer wraps data in an envelope whose ret entry reads SUCCESS.
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            // The length is declared up front to match the bytes written, and close ends the
            // exchange so the client sees the whole answer.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopGateway() {
        // Stopping with no delay frees the gateway port for the next test.
        server.stop(0);
    }

    @Test
    public void detailShowsTheServedItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("itemId", "7").putExtra("goodList", "7,8").putExtra("stock", "3");
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView title = (TextView) page.findViewById(R.id.detail_title);
        // Frames.idleFor and a short real sleep alternate until the name appears or 20 seconds
        // pass. The asserts below then report what was asked and what is shown.
        long deadline = System.currentTimeMillis() + 20000;
        while (!title.getText().toString().contains("Rice Cooker") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        // The log must hold the item id as a JSON pair, showing that the itemId extra reached the
        // detail request.
        assertTrue(asked.get(), asked.get().contains("\"itemNumId\":\"7\""));
        assertTrue(title.getText().toString(), title.getText().toString().contains("Rice Cooker"));
    }
}
