package com.zalriria.android.tvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.trade_lib.alipay.widget.AlipayQRDialog;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvorder.view.CancelOrderDialog;
import com.zalriria.android.tvorder.view.LogisticsDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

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

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;

/** The order detail link asks for its order; the page's pay, cancel, logistics and rebuy actions run on its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class OrderDetailActivityTest {

    /**
     * A fresh gateway per test; stop shuts it, so answers never carry over.
     */
    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // The ready flag and the SDK delegates are set before any page is built; stop undoes both,
        // clearing the request delegate to null.
        CommonConstans.isGarvotraSDKInitSuccess = true;
        SdkDelegateConfig.initInSdk();
        gateway = new LocalGateway();
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        CommonConstans.isGarvotraSDKInitSuccess = false;
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void orderInfoLinkAsksForTheOrderAndARefusalIsToldThenClosesThePage() {
        // Answered with a failure code and its message instead of data.
        gateway.answer("order.queryDetail", "FAIL_SYS_SERVICE_UNAVAILABLE::Service busy");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://tbOrderInfo?ORDER_ID_KEY=123"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());

        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        // The gateway's own text is the failure message, showing what was asked if the wait runs
        // out.
        assertTrue(gateway.toString(), gateway.waitForAsked("order.queryDetail"));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof UI3Toast);
        // The toast shows the message part after the code's double colon.
        assertEquals("Service busy", ((UI3Toast) toast).getTextView().getText().toString());
        toast.dismiss();
        Frames.idleFor(100);
        // Once the toast is dismissed and frames have run, the page must be finishing.
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelAsksTheReasonThenCancelsTheOrderAndReloadsIt() {
        // An unpaid order that offers pay and cancel, so both buttons exist.
        OrderDetailActivity page = open("等待买家付款", "\"pay\",\"cancelOrder\"");
        page.findViewById(R.id.order_cancel_btn).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(reasons), reasons instanceof CancelOrderDialog);
        // Gives the reason list time to lay out its rows.
        Frames.idleFor(500);
        RecyclerView list = reasons.findViewById(com.yunos.voice.R.id.recyclerview);
        // Picking the first reason is what sends the cancel.
        list.getChildAt(0).performClick();

        assertTrue(gateway.toString(), gateway.waitForAsked("order.doOp"));
        // Counts queryDetail in the gateway's text. Split with limit -1 keeps trailing empty
        // parts, so text holding the name twice splits into 3 parts, and minus 1 gives 2: the
        // first load and the reload after the cancel.
        assertEquals(2, gateway.toString().split("order.queryDetail", -1).length - 1);
        // A cancelled order sets RESULT_OK on the page.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void payChecksTheOrderAndShowsTheAlipayQrWhileItStaysUnpaid() {
        // The trade info says agreement pay is not signed; with this answer the page shows the
        // Alipay QR dialog.
        gateway.answer("alipay.tradeInfo", "{\"isSign\":false,\"isSupportAgreementPay\":true}");
        OrderDetailActivity page = open("等待买家付款", "\"pay\",\"cancelOrder\"");
        page.findViewById(R.id.order_pay_btn).performClick();

        assertTrue(gateway.toString(), gateway.waitForAsked("alipay.tradeInfo"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AlipayQRDialog);
        assertTrue(dialog.isShowing());
        // Showing the QR alone leaves the page's result cancelled.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void logisticsOpensTheShippingDialog() {
        // One logistics view with a status, a company with mail number M1, and one tracking line.
        gateway.answer("cainiao.ld.detail", "{\"detailViewList\":[{\"status\":{\"statusDesc\":\"运输中\"},"
                + "\"companyList\":[{\"companyName\":\"Post\",\"mailNo\":\"M1\"}],\"detailList\":[{\"desc\":\"left\",\"time\":\"1\"}]}]}");
        OrderDetailActivity page = open("卖家已发货", "\"viewLogistic\"");
        page.findViewById(R.id.view_logistic_btn).performClick();

        assertTrue(gateway.toString(), gateway.waitForAsked("cainiao.ld.detail"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LogisticsDialog);
        assertTrue(dialog.isShowing());
        // The company name and mail number are joined by a full-width colon.
        assertEquals("Post：M1", ((android.widget.TextView) dialog.findViewById(com.yunos.voice.R.id.tv_logistics_info)).getText().toString());
    }

    @Test
    public void theOrderShowsItsStateButtonsPayDetailsAndItems() {
        OrderDetailActivity page = open("等待买家付款", "\"pay\",\"cancelOrder\"");
        // Lets the layout settle before positions are measured.
        Frames.idleFor(500);
        TextView state = page.findViewById(R.id.state_txt);
        assertEquals("等待买家付款", state.getText().toString());
        // Uses the list test's check against the pixel size of the 960x540dp tvdpi screen.
        OrderListActivityTest.assertOnScreen(state);
        OrderListActivityTest.assertOnScreen(page.findViewById(R.id.order_pay_btn));
        OrderListActivityTest.assertOnScreen(page.findViewById(R.id.order_cancel_btn));
        OrderListActivityTest.assertOnScreen(page.findViewById(R.id.left_scroll));
        // The shop and its item fill the list on the right of the buttons.
        RecyclerView items = page.findViewById(R.id.rightlist);
        // Four rows in the right list; the shop title is in the second row and the item title in
        // the third.
        assertEquals(4, items.getChildCount());
        TextView shop = items.getChildAt(1).findViewById(R.id.title);
        TextView item = items.getChildAt(2).findViewById(R.id.title);
        assertEquals("Shop", shop.getText().toString());
        assertEquals("Tea", item.getText().toString());
        OrderListActivityTest.assertOnScreen(shop);
        OrderListActivityTest.assertOnScreen(item);
        // The item's left edge may not fall left of the cancel button's right edge, so the list
        // never overlaps the buttons.
        Rect buttons = new Rect();
        Rect list = new Rect();
        page.findViewById(R.id.order_cancel_btn).getGlobalVisibleRect(buttons);
        item.getGlobalVisibleRect(list);
        assertTrue(list.left >= buttons.right);
    }

    @Test
    public void aFinishedOrderIsBoughtAgainIntoTheCart() {
        // A finished order with no operations.
        OrderDetailActivity page = open("交易成功", "");
        View rebuy = page.findViewById(R.id.add_bag_btn);
        assertEquals(View.VISIBLE, rebuy.getVisibility());
        // Paying is hidden for such an order, while rebuy shows.
        assertEquals(View.GONE, page.findViewById(R.id.order_pay_btn).getVisibility());
        rebuy.performClick();

        assertTrue(gateway.toString(), gateway.waitForAsked("addBag.batch"));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(toast), toast instanceof UI3Toast);
        // The toast confirms the add to cart.
        assertEquals("加购成功", ((UI3Toast) toast).getTextView().getText().toString());
    }

    /** Opens order 123 from its link, answered with the given status and operations. */
    private OrderDetailActivity open(String status, String operations) {
        // Answer for order 123. Every cell comes from cell() except the sub cell, whose tag (item)
        // differs from its cell type. The storage cell holds the main order, sub order, item and
        // sku ids, and the add-bag quantity.
        gateway.answer("order.queryDetail", "{\"data\":{\"group\":[{\"123\":["
                + cell("status", "{\"text\":\"" + status + "\"}")
                + "," + cell("seller", "{\"shopName\":\"Shop\",\"id\":\"7\"}")
                + "," + cell("orderop", "{\"values\":[" + operations + "]}")
                + "," + cell("storage", "{\"mainOrderId\":\"123\",\"subOrderIds\":[\"124\"],\"subAuctionIds\":[\"11\"],"
                        + "\"subAddBagQuantitys\":[1],\"subItemSkuIdsForAddBag\":[\"s1\"],\"needDegrade\":\"false\"}")
                + "," + cell("paydetail", "{\"actualFee\":{\"name\":\"Paid\",\"value\":\"￥12.50\"}}")
                + ",{\"cellType\":\"sub\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"item\",\"fields\":{\"title\":\"Tea\",\"quantity\":\"1\"}}]}"
                + "]}]}}");
        Application app = RuntimeEnvironment.getApplication();
        // The link's return value is not checked here; the started intent is enough.
        GarvoTraSDKInnerUri.parse(app, "zalririaSDK://tbOrderInfo?ORDER_ID_KEY=123");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
        // The page is returned only after it has asked for querySubOrderCoupon, so every test
        // presses its buttons on a page that got that far.
        assertTrue(gateway.toString(), gateway.waitForAsked("querySubOrderCoupon"));
        return page;
    }

    /**
     * Wraps the fields in one biz entry tagged like its cell type. For example, cell("status",
     * "{\"text\":\"x\"}") gives
     * {"cellType":"status","cellData":[{"type":"biz","tag":"status","fields":{"text":"x"}}]}.
     */
    private static String cell(String type, String fields) {
        return "{\"cellType\":\"" + type + "\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"" + type + "\",\"fields\":" + fields + "}]}";
    }
}
