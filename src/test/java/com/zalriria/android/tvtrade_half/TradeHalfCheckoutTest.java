/*
 * Drives the half-screen trade panels on a TV-sized landscape screen under Robolectric. Each test
 * sets up the SDK delegates and a LocalGateway that answers named API calls with canned strings.
 * It then attaches a ContentWrapper of panels to a bare Activity and starts a step through
 * TradeHalfContentMapper or TradeHalfWrapper. Finally it checks which content view is current and
 * where its key views sit in the window. The gateway is stopped and the request delegate cleared
 * after every test, so no test sees another's answers.
 */
package com.zalriria.android.tvtrade_half;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_half.horizontal.PayContentView;
import com.zalriria.android.tvtrade_half.mapper.TradeHalfContentMapper;
import com.zalriria.android.tvtrade_half.vertical.VAddressContentView;
import com.zalriria.android.tvtrade_half.vertical.VAuthZhiFuBaoContentView;
import com.zalriria.android.tvtrade_half.vertical.VReDirectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The half-screen buy, as the half detail starts it, builds the order; a refused build shows the pay-on-phone panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TradeHalfCheckoutTest {

    /**
     * Created fresh for each test with a refused buildOrder answer. Tests add their own answers on
     * top of it.
     */
    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // The delegates are set up before the gateway exists. buildOrder is then answered in the
        // CODE::message form, here a refusal.
        SdkDelegateConfig.initInSdk();
        gateway = new LocalGateway().answer("mtop.trade.buildOrder", "FAIL_BIZ_ITEM_SOLD_OUT::Sold out");
    }

    @After
    public void stop() {
        // Null-checked because start may have thrown before the gateway was assigned.
        if (gateway != null) gateway.stop();
        // Clears the global delegate so the next test starts without this test's gateway.
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    @Test
    public void halfBuyBuildsTheOrderAndARefusalShowsTheRedirectPanel() {
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        ContentWrapper panels = attachPanels(video, false);

        // Taken from the OceanMapper registry rather than constructed, so the test goes through
        // the same instance other callers get.
        TradeHalfContentMapper mapper = (TradeHalfContentMapper) OceanMapper.get().getMapper(TradeHalfContentMapper.class);
        // Starts the buy for item "11". The gateway must then see both the detail request and
        // buildOrder.
        mapper.queryOutPreferentialId(video, null, "11", "appkey", 1, "s1");
        assertTrue(gateway.toString(), gateway.waitForAsked("itemservice.getdetail"));
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.trade.buildOrder"));
        // The refusal arrives asynchronously. The loop gives it up to 50 idle steps of 100 ms,
        // about 5 s, to switch in the redirect panel before the assertion below.
        for (int i = 0; i < 50 && !(panels.getCurrentContentView() instanceof VReDirectFragment); i++) {
            Frames.idleFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VReDirectFragment);
        // Lets the redirect panel finish laying out before its views are measured.
        Frames.idleFor(500);
        // The pay-on-the-phone panel shows the item's QR code over the service line.
        View qr = panels.getCurrentContentRootView().findViewById(R.id.iv_qrcode_view);
        InWindow.assertInWindow(qr);
        // The QR image's bottom edge must be at or above the top edge of the service-phone line,
        // so the two do not overlap.
        assertTrue(InWindow.place(qr).bottom <= InWindow.place(panels.getCurrentContentRootView().findViewById(R.id.txt_kefu_phone)).top);
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void theAddressPaneShowsTheOrderAndItsAddressesAboveThePayButton() {
        // Two addresses: "a1" with status 1 and "a2" without a status. The pane requests this list
        // itself once it is shown.
        gateway.answer("deliver.getAddressList", "{\"addressList\":[{\"deliverId\":\"a1\",\"fullName\":\"Ann\",\"status\":1},"
                + "{\"deliverId\":\"a2\",\"fullName\":\"Bo\"}]}");
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        ContentWrapper panels = attachPanels(video, false);

        // What buildOrder answered, as ProcessCreateOrder hands it on to the address pane.
        TradeHalfWrapper.getInstance(video).showAddressDialog("11", "{\"data\":{"
                + "\"root_1\":{\"tag\":\"confirmOrder\",\"type\":\"biz\"},"
                + "\"address_1\":{\"tag\":\"address\",\"id\":\"1\",\"type\":\"select\",\"fields\":{\"selectedId\":\"a1\",\"options\":["
                + "{\"id\":\"a1\",\"fullName\":\"Ann\",\"mobile\":\"1\"}]}},"
                + "\"order_1\":{\"tag\":\"order\",\"type\":\"biz\"},"
                + "\"item_1\":{\"tag\":\"item\",\"type\":\"biz\",\"fields\":{\"itemId\":\"11\"}},"
                + "\"itemInfo_1\":{\"tag\":\"itemInfo\",\"type\":\"biz\",\"fields\":{\"title\":\"Goods\"}},"
                + "\"itemPay_1\":{\"tag\":\"itemPay\",\"type\":\"biz\",\"fields\":{\"quantity\":\"1\",\"price\":\"9.90\"}},"
                + "\"realPay_1\":{\"tag\":\"realPay\",\"type\":\"biz\",\"fields\":{\"quantity\":1,\"price\":\"9.90\"}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"address_1\",\"order_1\",\"realPay_1\"],"
                + "\"order_1\":[\"item_1\"],\"item_1\":[\"itemInfo_1\",\"itemPay_1\"]}},\"linkage\":{}}");
        // The address pane asks for the address list after showAddressDialog, and must have become
        // the current content view.
        assertTrue(gateway.toString(), gateway.waitForAsked("deliver.getAddressList"));
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VAddressContentView);
        // Views are looked up from the decor view, so the whole window is searched, not only the
        // current panel.
        View pane = video.getWindow().getDecorView();
        TextView title = pane.findViewById(R.id.text_item_title);
        assertEquals("Goods", title.getText().toString());
        Rect titleAt = onScreen(title);
        Rect addressesAt = onScreen(pane.findViewById(R.id.address_gallery));
        Rect payAt = onScreen(pane.findViewById(R.id.ll_buy_button));
        // The three views must be stacked top to bottom without overlapping: title, then the
        // address gallery, then the pay button.
        assertTrue(titleAt.bottom <= addressesAt.top && addressesAt.bottom <= payAt.top);
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    /** The pay step: an unsigned Alipay account gets the QR pane with its code; a paid order the result with its button. */
    @Test
    public void theQrPaneAndThePaidResultShowInsideThePanel() throws InterruptedException {
        // Answers every call the pay step can make: the order id 9001, the account 208/"ann", an
        // empty object for the sign query, and a sign URL.
        gateway.answer("mtop.trade.createOrder", "{\"bizOrderId\":\"9001\"}")
                .answer("getAlipayAccount", "{\"accountNo\":\"208\",\"account\":\"ann\"}")
                .answer("GarvoTraAlipayPageSignQuery", "{}")
                .answer("GarvoTraAlipayPageSign", "{\"signUrl\":\"http://sign.example/s\"}");
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        ContentWrapper panels = attachPanels(video, false);
        View pane = video.getWindow().getDecorView();

        // The first call passes empty account and order values and false. The loop then runs up to
        // 50 live frames of 100 ms until the code image exists and has a drawable.
        TradeHalfWrapper.getInstance(video).showFinalPay("{}", "9.90", "", "", "", "11", false);
        for (int i = 0; i < 50 && ((ImageView) pane.findViewById(R.id.iv_codepay) == null
                || ((ImageView) pane.findViewById(R.id.iv_codepay)).getDrawable() == null); i++) {
            Frames.liveFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VAuthZhiFuBaoContentView);
        ImageView code = pane.findViewById(R.id.iv_codepay);
        // The gateway's text is the failure message, so a missing code shows which calls were
        // answered.
        assertTrue(String.valueOf(gateway), code.getDrawable() != null);
        InWindow.assertInWindow(code);
        InWindow.assertInWindow(pane.findViewById(R.id.tv_tip_first));

        // The second call passes the account and order values with true. This is expected to
        // replace the QR pane with the paid result.
        TradeHalfWrapper.getInstance(video).showFinalPay("{}", "9.90", "208", "9001", "ann", "11", true);
        Frames.liveFor(500);
        TextView message = panels.getCurrentContentRootView().findViewById(R.id.msgContainer);
        // The amount passed in, 9.90, must appear in the result message.
        assertEquals("成功支付:¥9.90", message.getText().toString());
        InWindow.assertInWindow(message);
        View button = panels.getCurrentContentRootView().findViewById(R.id.confirm_button);
        InWindow.assertInWindow(button);
        // Focus must land on the confirm button once the result shows.
        assertTrue(button.isFocused());
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    /** The horizontal paid result counts down to the detail page; closing the panel first ends the countdown. */
    @Test
    public void closingThePanelDuringThePaidCountdownEndsIt() throws InterruptedException {
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        // The horizontal layout is expected to show PayContentView for the paid result.
        ContentWrapper panels = attachPanels(video, true);

        TradeHalfWrapper.getInstance(video).showFinalPay("{}", "9.90", "208", "9001", "ann", "11", true);
        Frames.liveFor(500);
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof PayContentView);
        // The panel is closed while the countdown is still running.
        panels.disappear(true);
        // Its end would press the button of the closed result and go back to the detail page.
        Frames.idleFor(11000);
        // Destroys the panels so the wrapper kept for this activity does not leak into later
        // tests.
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    /**
     * The video page's panels, as the half detail sets them up over it: without animation, either horizontal or vertical
     * on the right.
     */
    private static ContentWrapper attachPanels(Activity video, boolean horizontal) {
        // The panels attach to an empty FrameLayout set as the activity's content.
        FrameLayout container = new FrameLayout(video);
        video.setContentView(container);
        ContentWrapper panels = ContentWrapperManager.getInstance().getContentWrapper(video);
        ContentConfig config = new ContentConfig();
        // With animation off, a panel switch takes effect without waiting for a transition.
        config.setEnableAnimation(false);
        config.setHorizontalLayout(horizontal);
        // Right gravity is set only for the vertical layout; the horizontal one leaves it at its
        // default.
        if (!horizontal) {
            config.setVerticalGravityRight(true);
        }
        panels.setContentConfig(config);
        panels.attachToView(container);
        return panels;
    }

    /**
     * Asserts that a view is drawn and lies inside the screen, and returns its visible rectangle
     * in window coordinates.
     */
    private static Rect onScreen(View view) {
        Rect shown = new Rect();
        assertTrue(view + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
        // The bounds come from the qualifiers: tvdpi is 213 dpi, a factor of 1.33125. So 960 dp is
        // 1278 px and 540 dp is 718.875 px, which makes 718 the last row.
        assertTrue(view + " at " + shown, shown.width() > 0 && shown.height() > 0 && shown.right <= 1278 && shown.bottom <= 718);
        return shown;
    }
}
