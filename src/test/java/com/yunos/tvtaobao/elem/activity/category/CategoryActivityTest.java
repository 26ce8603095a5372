/*
 * Runs CategoryActivity against a JDK HttpServer bound to the mtop gateway address. Requests whose
 * path names eleshop.categoryItems get the body in categoryAnswer; all others get an empty success
 * with hasNext false. Each path is logged to asked. open starts the page with id c1 and waits,
 * with real sleeps between idle frames, until a given api appears in the log. It then idles half a
 * second more so the answer can reach the views.
 */
package com.yunos.tvtaobao.elem.activity.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** A takeout category opened with its id: the sub-categories of the gateway's answer fill its list, a failed answer is told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CategoryActivityTest {

    /**
     * Two top categories: c0 has one sub-category and c1 has two. The page opens with id c1, so a
     * list of 2 items shows that the id picked c1's sub-categories.
     */
    private static final String CATEGORIES = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"categoryItemList\":["
            + "{\"id\":\"c0\",\"name\":\"Rice\",\"subCategoryList\":[{\"id\":\"r1\",\"name\":\"All rice\",\"subIds\":[\"9\"]}]},"
            + "{\"id\":\"c1\",\"name\":\"Noodles\",\"subCategoryList\":["
            + "{\"id\":\"s1\",\"name\":\"All\",\"subIds\":[\"1\"]},{\"id\":\"s2\",\"name\":\"Ramen\",\"subIds\":[\"2\"]}]}]}}";

    private HttpServer server;
    /**
     * Set before each page opens and read on the server's thread for each categoryItems request.
     */
    private final AtomicReference<String> categoryAnswer = new AtomicReference<>();
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @Before
    public void startGateway() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                asked.accumulateAndGet(path, (all, p) -> all + "\n" + p);
                byte[] body = (path.contains("eleshop.categoryItems") ? categoryAnswer.get()
                        : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasNext\":false}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopGateway() {
        server.stop(0);
    }

    private CategoryActivity open(String answer, String until) {
        categoryAnswer.set(answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        intent.putExtra("id", "c1");
        CategoryActivity page = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 20000;
        // After 20 seconds of wall time the loop simply stops; the test's own assertions then
        // report what was asked.
        while (!asked.get().contains(until) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Frames.idleFor(500);
        return page;
    }

    @Test
    public void subCategoriesOfItsIdFillTheList() {
        // Waits for the shopList request, then the extra idle time, before the list's items are
        // counted.
        CategoryActivity page = open(CATEGORIES, "eleshop.shopList");
        RecyclerView categories = page.findViewById(R.id.category_list);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertTrue(asked.get(), asked.get().contains("mtop.taobao.garvotra.elenew.eleshop.shopList"));
    }

    @Test
    public void aFailedCategoryAnswerIsTold() throws InterruptedException {
        // The FAIL_SYS ret code marks the answer as failed, although the HTTP status is still 200.
        open("{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::busy\"],\"data\":{}}", "eleshop.categoryItems");
        // The gateway has been asked; its answer reaches the page over the network, in the wall's time.
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds until any toast has been shown; if none has, the null fails
        // the equality check below.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Frames.liveFor(100);
        }
        assertEquals("获取类目失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnIdTheWaitingDialogIsNotLeftOnTheScreen() {
        // An intent without the id extra. The latest dialog, which the page has shown, must no
        // longer be showing once setup ends.
        Robolectric.buildActivity(CategoryActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
