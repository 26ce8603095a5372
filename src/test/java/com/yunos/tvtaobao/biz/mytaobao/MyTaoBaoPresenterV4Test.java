/*
 * Checks MyTaoBaoPresenterV4 in three ways. The banner test runs the real MyTaoBaoModel against a
 * local HTTP server listening at the host, port and path of the configured mtop gateway. The cart
 * and order tests subclass MyTaoBaoModel: cart requests are answered at once with set JSON, and
 * each order listener is held so the test can complete it later by hand. The View fake records the
 * banner, the cart state code and picture, and each "tab=count" order line shown. Completing the
 * held listener shows how the presenter drops repeated order requests and chains the all tab.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tv.core.common.RequestListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
public class MyTaoBaoPresenterV4Test {

    /**
     * Created in startGateway, and stopped in the banner test's finally block.
     */
    private HttpServer gateway;
    /**
     * Lowercased request paths. The server handles them on its own threads, so adds are
     * synchronized; the list is printed as the message when no banner arrives.
     */
    private final List<String> asked = new ArrayList<>();

    static class View implements MyTaoBaoContract.View {
        BannerBo banner;
        int cartCount = -1;
        String cartPic;
        final List<String> orderCounts = new ArrayList<>();

        public void setBanner(BannerBo result) { banner = result; }
        public void setOrderCount(String index, String count) { orderCounts.add(index + "=" + count); }
        public void initAccount() { }
        public void setCartCount(int stateCode, String count) { cartCount = stateCode; cartPic = count; }
        public void setFollowCount(String totalNum) { }
        public void setCollectCount(String totalNum) { }
        public void initLogistics(OrderModule data) { }
        public void setSingleLogistics(OrderListLogistics data) { }
        public void setSignPointsStatus(boolean show, TaobaoPointCheckinStatusBo bo) { }
        public void setPointsCount(String pointCount) { }
        public void showPointsSigned() { }
        public void showErrorPointsSigned(String errorCode) { }
        public void showProgressDialog(boolean show) { }
    }

    private void startGateway() throws IOException {
        // The server binds to the host and port parsed from the configured gateway, so requests
        // sent by the real model land here, under the gateway's own path.
        Uri uri = Uri.parse(MtopSetting.getGateway());
        gateway = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        gateway.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path is lowercased so that the api match below does not depend on the case
                // of the api name.
                String path = exchange.getRequestURI().getPath().toLowerCase();
                synchronized (asked) {
                    asked.add(path);
                }
                // Only the banner api gets a SUCCESS answer carrying a pic and a uri; every other
                // api gets a FAIL ret with empty data.
                byte[] body = (path.contains("/mtop.taobao.garvotra.tvbuyvodservice.getbannerinfo/")
                        ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"pic\":\"banner.png\",\"uri\":\"zalriria://home?module=point\"}}"
                        : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}").getBytes("utf-8");
                // The content length is set to the exact body length before the body is written.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MyTaoBaoPresenterV4 presenter(MyTaoBaoContract.Model model, View view) {
        // A raw WeakReference to the application is passed, hence the suppressed unchecked
        // warnings.
        return new MyTaoBaoPresenterV4(new WeakReference(RuntimeEnvironment.getApplication()), model, view);
    }

    @Test
    public void pageAsksTheGatewayForItsBannerAndShowsIt() throws IOException {
        View view = new View();
        startGateway();
        try {
            // The real model answers on another thread, so the test cannot check the view right
            // after this call.
            presenter(new MyTaoBaoModel(RuntimeEnvironment.getApplication()), view).getBanner();
            // The test polls for up to 20 s. Each round, Frames.idleFor(100) lets queued work run,
            // then the test sleeps 20 ms, until the banner reaches the view.
            long deadline = System.currentTimeMillis() + 20000;
            while (view.banner == null && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
        } finally {
            // Stopped with no delay, even when the wait fails, so the port is released.
            gateway.stop(0);
        }
        assertNotNull(asked.toString(), view.banner);
        assertEquals("banner.png", view.banner.getPic());
        assertEquals("zalriria://home?module=point", view.banner.getUri());
    }

    /** Answers the cart and order counts with the texts the test set. */
    static class Model extends MyTaoBaoModel {
        String bag;
        int orderCalls;
        String lastAction;
        /**
         * The most recent order listener, held unanswered until the test completes it.
         */
        RequestListener<OrderListData> pendingOrder;

        @Override
        public void getCartCount(RequestListener<String> listener) {
            ((RequestListener2<String>) listener).onRequestDone(bag, ServiceCode.SUCCESS.getCode(), null, null);
        }

        @Override
        public void getOrderCount(String action, RequestListener<OrderListData> parameters) {
            // Counts the order requests that actually reach the model, which lets the tests see
            // that repeated requests are dropped.
            orderCalls++;
            lastAction = action;
            pendingOrder = parameters;
        }
    }

    @Test
    public void cartCountIsTheCartTotalWithOneOfItsPictures() {
        Model model = new Model();
        View view = new View();
        // The cart total is 2 under allItemv2_1, with two itemv2 entries that have pictures and
        // one shop entry.
        model.bag = "{\"data\":{\"allItemv2_1\":{\"fields\":{\"value\":2}},"
                + "\"a\":{\"tag\":\"itemv2\",\"fields\":{\"pic\":\"p1.png\"}},"
                + "\"b\":{\"tag\":\"itemv2\",\"fields\":{\"pic\":\"p2.png\"}},"
                + "\"c\":{\"tag\":\"shop\",\"fields\":{\"pic\":\"shop.png\"}}}}";
        // The count comes from the total, 2. The picture is taken from an itemv2 entry, never the
        // shop one; either of the two is accepted.
        presenter(model, view).getCartCount();
        assertEquals(2, view.cartCount);
        assertTrue(view.cartPic.equals("p1.png") || view.cartPic.equals("p2.png"));

        // An empty cart text gives a count of 0 and an empty picture.
        model.bag = "";
        presenter(model, view).getCartCount();
        assertEquals(0, view.cartCount);
        assertEquals("", view.cartPic);
    }

    @Test
    public void anOrderCountAskedWhileOneIsPendingIsDroppedUntilItFails() {
        Model model = new Model();
        View view = new View();
        MyTaoBaoPresenterV4 presenter = presenter(model, view);
        presenter.getOrderCount("waitPay");
        // The first request is still pending, so this one never reaches the model.
        presenter.getOrderCount("waitPay");
        assertEquals(1, model.orderCalls);

        ((RequestListener2<OrderListData>) model.pendingOrder).onRequestDone(null, ServiceCode.NET_WORK_ERROR.getCode(), "ERR", "no net");
        presenter.getOrderCount("waitPay");
        assertEquals(2, model.orderCalls);

        OrderListData five = new OrderListData();
        five.setTotal(5);
        ((RequestListener2<OrderListData>) model.pendingOrder).onRequestDone(five, ServiceCode.SUCCESS.getCode(), null, null);
        assertEquals("[waitPay=5]", view.orderCounts.toString());
    }

    @Test
    public void allOrdersAskTheWaitPayCountThenTheWaitConfirmCount() {
        Model model = new Model();
        MyTaoBaoPresenterV4 presenter = presenter(model, new View());
        // The all tab first asks for waitPay; answering that request makes the presenter ask for
        // waitConfirm next.
        presenter.getOrderCount("all");
        ((RequestListener2<OrderListData>) model.pendingOrder).onRequestDone(new OrderListData(), ServiceCode.SUCCESS.getCode(), null, null);
        assertEquals("waitPay", model.lastAction);
        ((RequestListener2<OrderListData>) model.pendingOrder).onRequestDone(new OrderListData(), ServiceCode.SUCCESS.getCode(), null, null);
        assertEquals("waitConfirm", model.lastAction);
    }
}
