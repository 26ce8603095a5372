/*
 * Exercises the half-screen detail shown in a video page's right-hand panel stack. videoPage()
 * builds a bare activity and attaches the activity's ContentWrapper to its root, with animation
 * off, vertical layout and right gravity. Each test then enters through DetailHalfContentMapper or
 * DetailHalfWrapper, waits for LocalGateway to be asked where a request is expected, and polls
 * frames until the expected content view is current. It then checks text, focus and that views lie
 * inside the window. The gateway built before each test answers the tangram detail page, user
 * agreement and shop coupon APIs, and single tests replace an answer to force the older detail API
 * or an error page. Each test destroys its wrapper itself, and @After stops the gateway and clears
 * the static request delegate.
 */
package com.zalriria.android.tvdetail_half;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvdetail_half.ui.vertical.VApplyCouponContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VDetailContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VDetailErrorContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VLoginContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VNewDetailContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VNewSkuContentView;
import com.zalriria.android.tvdetail_half.ui.vertical.VSkuContentView;

import androidx.test.platform.app.InstrumentationRegistry;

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

/** A goods card of the video page opens the half-screen detail: the mapper asks the detail page and shows it in the page's panels; the shop's coupons show there too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DetailHalfWrapperTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        // Runs first in each test, ahead of the gateway and of any panel.
        SdkDelegateConfig.initInSdk();
        // The tangram answer carries the title, one image, one container row with a sale count and
        // price, and the two buttons, with the right button marked to take focus.
        gateway = new LocalGateway().answer("hermes.detail.tangram.getPage",
                "{\"itemId\":\"11\",\"sellerId\":\"5\",\"componentsVOMap\":{\"ItemInfoVO\":{\"title\":\"Blue kettle\",\"images\":[\"http://127.0.0.1:1/k.png\"]}},"
                + "\"container\":[{\"items\":[{\"itemTitle\":\"Blue kettle\",\"saleNum\":\"12 sold\",\"price1\":\"59\",\"pricePrefix1\":\"¥\"}]}],"
                + "\"leftBtn\":{\"title\":\"Add to cart\"},\"rightBtn\":{\"title\":\"Buy\",\"isNeedFocused\":\"true\"}}")
                .answer("userAgreement.getUserAgreement", "{\"data\":{\"userAgreement\":{\"title\":\"User terms 2026\",\"content\":\"<p>Use the shop kindly.</p>\"},"
                        + "\"privacyPolicy\":{\"title\":\"Privacy 2026\",\"content\":\"<p>We keep your data.</p>\"}}}")
                .answer("mtop.shop.querybuyerbonus", "{\"result\":[{\"activityId\":\"a1\",\"type\":1,\"discountFee\":\"20\",\"desc\":\"20 off 199\",\"endTime\":\"2027-01-31\"}]}");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
        // The request delegate registration is static, so it is cleared before the next test.
        SdkDelegateConfig.registerRequestDelegate(null);
    }

    /**
     * Set by videoPage(), which every test calls either directly or through openGoodsCard before
     * using these fields.
     */
    private Activity video;
    private ContentWrapper panels;

    /** A video page's right-hand panels, as the video pages attach them. */
    private void videoPage() {
        video = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(video);
        video.setContentView(container);
        // The manager hands out the wrapper for this activity; the same activity and wrapper are
        // passed to destroy at the end of each test.
        panels = ContentWrapperManager.getInstance().getContentWrapper(video);
        ContentConfig config = new ContentConfig();
        // With animation off, a panel switch is expected to be done within the short idles instead
        // of stopping mid-transition.
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        panels.setContentConfig(config);
        // Attached to the activity's content container, so the panels are part of its window and
        // can be found from the decor view.
        panels.attachToView(container);
    }

    @Test
    public void goodsCardOpensTheHalfDetailOfItsItem() {
        videoPage();
        // As TVShopGoodsViewModel hands a goods card's click to the half detail.
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        // Opens item 11 with seller 5, the ids in the tangram answer; the null arguments and the
        // empty final string are left unset.
        mapper.showGoodsDetailData(video, "11", "Blue kettle", "5", "6", null, null, null, null, "");
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.detail.tangram.getPage"));
        // Polls up to about 5 s until the newer detail view is the wrapper's current content.
        for (int i = 0; i < 50 && !(panels.getCurrentContentView() instanceof VNewDetailContentView); i++) {
            Frames.idleFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VNewDetailContentView);
        // An extra 500 ms so layout has run and view bounds are real before the window checks.
        Frames.idleFor(500);
        View panel = video.getWindow().getDecorView();
        assertEquals("Blue kettle", ((TextView) panel.findViewById(R.id.tv_detail_item_title)).getText().toString());
        // The picture, title, sale count, price and button row must each lie inside the window.
        for (int id : new int[]{R.id.iv_detail_item_pic, R.id.tv_detail_item_title, R.id.goods_sale, R.id.tv_price2, R.id.button_container}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        // Releases the wrapper the manager holds for this activity.
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    /** The video page's goods card asks the half detail, as TvVideoRightFragment does through VideoFunWrapper; waits for the given panel. */
    private View openGoodsCard(Class<?> panel) {
        videoPage();
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        // Opens item 520 with 99 and 88, the same ids the older detail answer in the fallback
        // tests carries.
        mapper.showGoodsDetailData(video, "520", "Red Kettle", "99", "88", null, null, null, null, "");
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.detail.tangram.getPage"));
        for (int i = 0; i < 50 && !panel.isInstance(panels.getCurrentContentView()); i++) {
            Frames.idleFor(100);
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panel.isInstance(panels.getCurrentContentView()));
        Frames.idleFor(500);
        return video.getWindow().getDecorView();
    }

    @Test
    public void detailFallsBackToTheOlderAnswerItsCouponsAndBuyOpensItsSkuChoice() {
        // An error code in place of the tangram page is expected to make the mapper ask the older
        // getdetail API, which is answered next with the same item 520.
        gateway.answer("hermes.detail.tangram.getPage", "FAIL_SYS_SERVICE_FAULT::busy")
                .answer("mtop.alibaba.detail.open.getdetail", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"},"
                        + "\"seller\":{\"shopId\":\"88\",\"shopName\":\"Kettle Shop\",\"userId\":\"99\"},\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},"
                        + "\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}},\"delivery\":{\"postage\":\"Free shipping\"},\"feature\":{\"features\":{\"hasCoupon\":\"true\"}},"
                        + "\"skuBase\":{\"props\":[{\"pid\":\"1\",\"name\":\"Colour\",\"values\":[{\"vid\":\"10\",\"name\":\"Red\"},{\"vid\":\"11\",\"name\":\"Blue\"}]}],"
                        + "\"skus\":[{\"skuId\":\"101\",\"propPath\":\"1:10\"},{\"skuId\":\"102\",\"propPath\":\"1:11\"}]},"
                        + "\"skuCore\":{\"sku2info\":{\"0\":{\"price\":{\"priceText\":\"99.00\"},\"quantity\":\"30\"}}}}}");
        // The older answer leads to VDetailContentView instead of the newer detail view.
        View panel = openGoodsCard(VDetailContentView.class);
        assertEquals("Red Kettle", ((TextView) panel.findViewById(R.id.tv_detail_item_title)).getText().toString());
        for (int id : new int[]{R.id.iv_detail_item_pic, R.id.txt_shop_name, R.id.tv_detail_item_title, R.id.tv_detail_item_price, R.id.tv_addbag, R.id.tv_buy}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        // Buy takes the first focus, so a remote's first OK lands on it.
        assertTrue(panel.findViewById(R.id.tv_buy).isFocused());
        // DOWN from the buttons scrolls to the shop's coupons below the detail.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Frames.idleFor(500);
        // A coupon row must now be visible after the scroll; its data comes from the shop coupon
        // answer set up before the test.
        InWindow.assertInWindow(panel.findViewById(R.id.tv_money));
        // Colour has two values and none is chosen, so buy is expected to switch to the older SKU
        // panel.
        panel.findViewById(R.id.tv_buy).performClick();
        Frames.idleFor(500);
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VSkuContentView);
        // The SKU panel reuses the same decor view, so its views are found from the same root.
        for (int id : new int[]{R.id.iv_sku_item_picture, R.id.tv_sku_item_price, R.id.sku_prop_item_name, R.id.sku_prop_item_content, R.id.tv_sku_button_next}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void addToCartBeforeAColourIsChosenOpensTheSkuChoice() {
        // The same fallback as the previous test, without the delivery or coupon fields; only the
        // cart button's path is checked.
        gateway.answer("hermes.detail.tangram.getPage", "FAIL_SYS_SERVICE_FAULT::busy")
                .answer("mtop.alibaba.detail.open.getdetail", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\"},"
                        + "\"seller\":{\"shopId\":\"88\",\"shopName\":\"Kettle Shop\",\"userId\":\"99\"},\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"true\"},"
                        + "\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}},"
                        + "\"skuBase\":{\"props\":[{\"pid\":\"1\",\"name\":\"Colour\",\"values\":[{\"vid\":\"10\",\"name\":\"Red\"},{\"vid\":\"11\",\"name\":\"Blue\"}]}],"
                        + "\"skus\":[{\"skuId\":\"101\",\"propPath\":\"1:10\"},{\"skuId\":\"102\",\"propPath\":\"1:11\"}]},"
                        + "\"skuCore\":{\"sku2info\":{\"0\":{\"price\":{\"priceText\":\"99.00\"},\"quantity\":\"30\"}}}}}");
        View panel = openGoodsCard(VDetailContentView.class);
        // No Colour is picked, so adding to the cart cannot settle on sku 101 or 102, and the SKU
        // panel is expected to open instead.
        panel.findViewById(R.id.tv_addbag).performClick();
        Frames.idleFor(500);
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VSkuContentView);
        InWindow.assertInWindow(panel.findViewById(R.id.sku_prop_item_content));
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void goodsThatAreGoneShowTheErrorPanelWhoseBackButtonClosesIt() {
        // This error code is expected to lead to the error panel instead of the older API.
        gateway.answer("hermes.detail.tangram.getPage", "EMPTY_ITEM::gone");
        View panel = openGoodsCard(VDetailErrorContentView.class);
        View back = panel.findViewById(R.id.tv_taobao_good_error_back);
        InWindow.assertInWindow(back);
        // Back holds focus, so the remote can close the panel at once.
        assertTrue(back.isFocused());
        back.performClick();
        Frames.idleFor(500);
        // Only checks that the error view is no longer current, not what replaced it.
        assertTrue(String.valueOf(panels.getCurrentContentView()), !(panels.getCurrentContentView() instanceof VDetailErrorContentView));
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void buyOpensTheSkuChoiceInsideTheWindow() {
        videoPage();
        // As the detail's buy button hands its page to the SKU choice once the user is logged in.
        DetailHalfWrapper.getInstance(video).showSkuDialog(56, "{\"itemId\":\"11\",\"componentsVOMap\":{\"SkuInfoVO\":{"
                + "\"defShow\":{\"skuId\":\"0\",\"price\":{\"priceText\":\"59\"},\"quantity\":20},"
                + "\"props\":[{\"pid\":\"1\",\"name\":\"Colour\",\"values\":[{\"vid\":\"10\",\"name\":\"Blue\"}]}],"
                + "\"skus\":[{\"skuId\":\"101\",\"propPath\":\"1:10\",\"price\":{\"priceText\":\"59\"},\"quantity\":10}]},\"TradeVO\":{\"buyEnable\":true,\"buyText\":\"Buy now\"}}}");
        Frames.idleFor(500);
        View panel = video.getWindow().getDecorView();
        // This JSON route leads to the newer SKU panel.
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VNewSkuContentView);
        for (int id : new int[]{R.id.iv_sku_item_picture, R.id.tv_sku_item_price, R.id.sku_prop_item_content, R.id.tv_sku_button_next}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void shopCouponsShowInThePanelInsideTheWindow() {
        videoPage();
        // Shop 5 is the shop whose coupon the querybuyerbonus answer set up before the test
        // supplies.
        DetailHalfWrapper.getInstance(video).showCoupons("5", false, "");
        assertTrue(gateway.toString(), gateway.waitForAsked("mtop.shop.querybuyerbonus"));
        View row = null;
        // Polls up to about 5 s until tv_money exists and has a width, which only happens after
        // layout; row stays null if it never does.
        for (int i = 0; i < 50 && row == null; i++) {
            Frames.idleFor(100);
            View view = video.getWindow().getDecorView().findViewById(R.id.tv_money);
            if (view != null && view.getWidth() > 0) row = view;
        }
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VApplyCouponContentView);
        // Two levels up from the amount text is the coupon item, and searching inside it keeps the
        // checked views in one row.
        ViewGroup item = (ViewGroup) row.getParent().getParent();
        // The discountFee of 20 is expected with a currency sign and a space.
        assertEquals("¥ 20", ((TextView) row).getText().toString());
        for (int id : new int[]{R.id.tv_money, R.id.tv_require_money_use, R.id.tv_apply}) {
            InWindow.assertInWindow(item.findViewById(id));
        }
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void theLogoutQuestionAndItsButtonsShowInThePanel() {
        videoPage();
        // As the detail's account button asks a logged-in user.
        DetailHalfWrapper.getInstance(video).showLogoutDialog();
        Frames.idleFor(500);
        View panel = video.getWindow().getDecorView();
        TextView question = panel.findViewById(R.id.zalriria_tv_title);
        // The question text comes from the panel itself, not from any gateway answer.
        assertEquals("确定登出当前账号？", question.getText().toString());
        for (int id : new int[]{R.id.zalriria_tv_title, R.id.zalriria_btn_left, R.id.zalriria_btn_right}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        // the remote reaches both buttons; no view shows its id's name
        assertTrue(panel.findViewById(R.id.zalriria_btn_left).isFocusable() && panel.findViewById(R.id.zalriria_btn_right).isFocusable());
        assertEquals(null, InWindow.idNameText(panel));
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void theAgreementsShowTheirTabsTitleAndTextInThePanel() {
        videoPage();
        // As the half-screen QR login's agreement link opens them.
        DetailHalfWrapper.getInstance(video).showAgreementDialog();
        // The agreement panel asks the API when it opens, and its content stays empty until the
        // answer arrives.
        assertTrue(gateway.toString(), gateway.waitForAsked("userAgreement.getUserAgreement"));
        View panel = video.getWindow().getDecorView();
        TextView content = panel.findViewById(R.id.content);
        // Polls up to about 5 s until some text has been placed in the content view.
        for (int i = 0; i < 50 && content.getText().length() == 0; i++) {
            Frames.idleFor(100);
        }
        Frames.idleFor(500);
        // the focused tab's title and text
        String title = ((TextView) panel.findViewById(R.id.subtitle)).getText().toString();
        // Either tab may hold focus, so the expected text follows the subtitle: a title starting
        // with User pairs with the terms' text, and any other title with the privacy text. The
        // HTML paragraph tags are expected to be gone and the result is trimmed.
        assertEquals(title.startsWith("User") ? "Use the shop kindly." : "We keep your data.", content.getText().toString().trim());
        for (int id : new int[]{R.id.title1, R.id.title2, R.id.subtitle, R.id.content}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        // the two tabs take the remote's focus, their words show, no id names
        assertTrue(panel.findViewById(R.id.title1).isFocusable() && panel.findViewById(R.id.title2).isFocusable());
        assertEquals(null, InWindow.idNameText(panel));
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    @Test
    public void buyingLoggedOutShowsTheQrLoginWhoseAgreementLinkOpensTheAgreements() {
        // Must come before videoPage, so the views are built outside touch mode, where the focus
        // checks below can hold.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote's keys, no touch
        videoPage();
        // As the detail's buy button opens it for a logged-out user.
        DetailHalfWrapper.getInstance(video).showAuthTaoBaoPage("11", 1, "", "", 56);
        Frames.idleFor(800);
        // A longer 800 ms idle before checking that the QR login view is current.
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof VLoginContentView);
        View panel = video.getWindow().getDecorView();
        for (int id : new int[]{R.id.img_qrCode_image, R.id.checkbox, R.id.checklabel, R.id.agreement2, R.id.txt_kefu_phone}) {
            InWindow.assertInWindow(panel.findViewById(id));
        }
        assertEquals(null, InWindow.idNameText(panel));
        // the remote starts on the tick box, DOWN reaches the agreement link, a click there opens the agreements
        View tick = panel.findViewById(R.id.agreement1);
        View link = panel.findViewById(R.id.agreement2);
        assertTrue(tick.isFocused());
        // focusSearch is called directly, so the check covers the focus order without sending a
        // key.
        assertEquals(link, tick.focusSearch(View.FOCUS_DOWN));
        // Focus is moved by hand to where DOWN would take it before the click.
        assertTrue(link.requestFocus());
        link.performClick();
        Frames.idleFor(500);
        // AgreementContentView is used without an import, so it belongs to this test's package.
        assertTrue(String.valueOf(panels.getCurrentContentView()), panels.getCurrentContentView() instanceof AgreementContentView);
        ContentWrapperManager.getInstance().destroy(video, panels);
    }
}
