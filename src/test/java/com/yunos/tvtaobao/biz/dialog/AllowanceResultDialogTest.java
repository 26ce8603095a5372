/*
 * Runs FullSkuPresenter's campaign add to cart against an HttpServer set as the "mtop.gateway"
 * property. Only the commonBenefitDeliver call returns an allowance; every other call, including
 * the cart call, gets empty data inside a SUCCESS envelope. The stub view records only the prompt
 * and error texts. The test polls until an AllowanceResultDialog is the latest dialog and checks
 * its amount and status. It then checks that no cart result was reported yet, that the dialog
 * closes after about 3 s, and that the cart success prompt arrives afterwards.
 */
package com.yunos.tvtaobao.biz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.R;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_full.contract.FullSkuContract;
import com.zalriria.android.tvdetail_full.model.FullSkuModel;
import com.zalriria.android.tvdetail_full.persenter.FullSkuPresenter;
import com.zalriria.android.tvdetail_full.widget.SkuItemLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** A campaign's add to cart: the allowance the server hands out shows in the result dialog, which closes itself; then the goods go in the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AllowanceResultDialogTest {

    private HttpServer server;
    /**
     * Written by the view callbacks and read by the polling loops; volatile makes a write from
     * another thread visible to the test thread.
     */
    private volatile String prompt;

    @After
    public void stopGateway() {
        server.stop(0);
        System.clearProperty("mtop.gateway");
    }

    @Test
    public void theAllowanceShowsThenTheGoodsGoInTheCart() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + server.getAddress().getPort() + "/gw");
        server.createContext("/gw", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String data = exchange.getRequestURI().toString().contains("commonBenefitDeliver")
                        ? "{\"allowanceDeliverStatus\":\"true\",\"allowanceAmountText\":\"5\",\"allowanceHeader\":\"Allowance\",\"allowanceDeliverTips\":\"Received\"}"
                        : "{}";
                byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Every view callback is empty except the two that record the text shown to the user.
        FullSkuPresenter presenter = new FullSkuPresenter(new FullSkuModel(), new FullSkuContract.IFullSkuView() {
            public void initSkuView(List<SkuBaseBean.PropsBean> props) { }
            public void initTitle(String title) { }
            public void updateImage(String imageUrl) { }
            public void initSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) { }
            public void updateSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo) { }
            public void resetSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku) { }
            public void updateValueViewStatus(long propId, long valueId, SkuItemLayout.VALUE_VIEW_STATUS status) { }
            public void showUnitBuy(int unitBuyNum) { }
            public void onPromptDialog(int icon, String info) { prompt = info; }
            public void onDialogDismiss() { }
            public void onShowError(String error) { prompt = error; }
        });

        presenter.promAddcart(page, "JHS", null, null, null, "11", "s1", 1, null, null);
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s until the latest shown dialog is the allowance result dialog.
        while (!(ShadowDialog.getLatestDialog() instanceof AllowanceResultDialog) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The allowance amount "5" is shown with the currency unit appended, as "5元".
        assertEquals("5元", ((TextView) dialog.findViewById(R.id.value1)).getText().toString());
        assertEquals("Received", ((TextView) dialog.findViewById(R.id.status1)).getText().toString());
        // While the dialog shows, the cart result has not yet been reported.
        assertNull(prompt);

        // 3100 ms of frames is enough for the dialog to close itself.
        Frames.idleFor(3100);
        assertFalse(dialog.isShowing());
        // Reuses the first deadline, so this wait only gets whatever is left of the 20 s.
        while (prompt == null && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertEquals("成功加入购物车", prompt);
    }
}
