/*
 * Exercises the cart's screens on a 960 by 540 landscape TV configuration. Some tests open the
 * cart through its in-app link or load it through CartPresenter against a LocalGateway that
 * answers by API name. Others bind hand-built Component JSON straight into header and row views.
 * After binding, Frames.idleFor lets the UI settle, and InWindow checks that views show, stay
 * inside the window and stand in the expected order. Each test that starts a gateway stops it in a
 * finally block.
 */
package com.zalriria.android.cart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ultron.data.impl.Component;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.ui.fragment.FullShopCartAccountViewHolder;

/** The full cart, opened by its link, asks a logged-out user to log in, its button focused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopCartListActivityTest {

    @Test
    public void cartLinkOpensTheCartWhichAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        // parse returns true for a link it handles, and it starts the activity through the
        // application, where the shadow records the intent.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://cart"));
        // The recorded intent is the one the link produced, so the next line starts the activity
        // exactly as the link would.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopCartListActivity.class.getName(), started.getComponent().getClassName());

        ShopCartListActivity activity = Robolectric.buildActivity(ShopCartListActivity.class, started).setup().get();
        // Lets work scheduled by the page after setup run before the error view is read.
        Frames.idleFor(1000);

        // No login is set up, so the page shows its error layout instead of the cart list.
        View error = activity.findViewById(R.id.layout_shop_cart_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请先登录", ((TextView) error.findViewById(com.yunos.voice.R.id.message)).getText().toString());
        TextView button = error.findViewById(R.id.tv_btn);
        assertEquals("登录", button.getText().toString());
        // The login button must hold focus, so a remote's select press goes to it without
        // navigation.
        assertTrue(button.hasFocus());
    }

    /** A logged-in cart's account bar, bound to the cart's answer after the page is laid out: the checked goods' total shows inside the window, drawn at its size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAccountBarShowsTheTotal() throws Exception {
        // The submit component's pay.price is "17600" and the expected total below is ¥176, so the
        // bar shows that price divided by 100. checkAll and checkMax complete the answer.
        LocalGateway gateway = new LocalGateway().answer("hermes.carts.query", "{\"data\":{\"cart_1\":{\"tag\":\"cart\",\"fields\":{\"hasMore\":false}},"
                + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{}},\"header_a\":{\"tag\":\"bundleHeader\",\"fields\":{\"title\":\"Tea House\"}},"
                + "\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"isChecked\":\"true\",\"canCheck\":true,\"quantity\":\"2\"}},"
                + "\"submit_1\":{\"tag\":\"submit\",\"fields\":{\"pay\":{\"price\":\"17600\"},\"checkAll\":{\"isChecked\":true}}}},"
                + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{\"cart_1\":[\"bundle_a\",\"submit_1\"],\"bundle_a\":[\"header_a\",\"item_1\"]}},"
                + "\"global\":{\"controlParas\":{\"checkMax\":30}}}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The full cart layout is inflated and set as content first, so the bar later binds
            // into views that have been laid out in a window.
            View page = activity.getLayoutInflater().inflate(R.layout.tvcart_full_layout_cart, null);
            activity.setContentView(page);
            // Gives the attached page a first layout pass before any data arrives.
            Frames.idleFor(100);
            CartPresenter presenter = new CartPresenter(activity);
            final boolean[] answered = {false};
            presenter.initData(new AbsRequestCallback() {
                @Override
                public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                    answered[0] = true;
                }

                @Override
                public void onError(int statusCode, String errorCode, String errorMsg) {
                }
            });
            // Both the request and the success callback must have happened before the bar is
            // bound.
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.query") && answered[0]);
            // The bar works on the page's views through setRootView and reads cart data through
            // the presenter; refresh() fills it from the loaded answer.
            FullShopCartAccountViewHolder bar = new FullShopCartAccountViewHolder();
            bar.setRootView(page);
            bar.setCartPresenter(presenter);
            bar.refresh();
            Frames.idleFor(200);
            TextView total = page.findViewById(R.id.totalprice);
            // Traced: price "17600" becomes "合计 ¥176".
            assertEquals("合计 ¥176", total.getText().toString());
            InWindow.assertInWindow(total);
            // Under native graphics, the submit area's drawing is checked for the total's text,
            // not only the view's placement.
            assertTrue(InWindow.drawsItsText(page.findViewById(R.id.submit_area), total));
        } finally {
            gateway.stop();
        }
    }

    /** A logged-in cart's first shop: its header shows the shop's name, select box and entries inside the window, and a goods row its goods. */
    @Test
    public void aShopHeaderShowsTheShopOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The header's data: shop name, seller id, check flags and hasBonus set to true.
        JSONObject header = JSONObject.parseObject("{\"tag\":\"shop\",\"type\":\"shop\",\"fields\":{\"title\":\"西湖茶庄\","
                + "\"sellerId\":\"7\",\"canCheck\":true,\"isChecked\":true,\"hasBonus\":true}}");
        Component bundle = new Component(JSONObject.parseObject("{\"tag\":\"bundle\",\"type\":\"bundle\",\"fields\":{}}"), null, null);
        // The header view reads the shop component from the bundle's ext map under "title", not
        // from the bundle's own fields.
        bundle.getExtMap().put("title", new Component(header, null, null));
        com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout head = new com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout(activity);
        activity.setContentView(head, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        head.bindData(bundle);
        Frames.idleFor(200);
        // The shop name, select box and both entry views must each be shown with a non-empty
        // visible rectangle.
        for (int id : new int[] {R.id.tv_shopname, R.id.img_select_button, R.id.tv_get_coupon, R.id.tv_into_shop}) {
            View view = head.findViewById(id);
            Rect shown = new Rect();
            assertTrue(view + " is drawn", view.isShown() && view.getGlobalVisibleRect(shown));
            // Each rectangle must also end at or before right 1278 and bottom 718.
            assertTrue(view + " at " + shown, shown.width() > 0 && shown.height() > 0 && shown.right <= 1278 && shown.bottom <= 718);
        }
        assertEquals("西湖茶庄", ((TextView) head.findViewById(R.id.tv_shopname)).getText().toString());

        // A goods row under it: title, SKU, price and its buttons in the window (the row threw as it was bound).
        com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout row = new com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The row takes the item component directly; title, sku.title and pay.nowTitle feed its
        // text views, and quantity is a string.
        row.bindData(new Component(JSONObject.parseObject("{\"tag\":\"item\",\"type\":\"item\",\"fields\":{\"cartId\":\"1\","
                + "\"title\":\"龙井\",\"canCheck\":true,\"quantity\":\"2\",\"sku\":{\"title\":\"250g\"},\"pay\":{\"nowTitle\":\"￥88.00\"}}}"), null, null));
        Frames.idleFor(200);
        // Select box, title, SKU, price and both buttons must all lie inside the window.
        for (int id : new int[] {R.id.new_shop_cart_select, R.id.tv_title, R.id.tv_sku, R.id.tv_price, R.id.tv_modify, R.id.tv_delete}) {
            InWindow.assertInWindow(row.findViewById(id));
        }
        assertEquals("龙井", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A shop header whose answer has no hasBonus flag still shows the shop's name. */
    @Test
    public void aShopHeaderWithoutBonusFlagShowsTheShop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Component bundle = new Component(JSONObject.parseObject("{\"tag\":\"bundle\",\"type\":\"bundle\",\"fields\":{}}"), null, null);
        // Same shop as above but with hasBonus absent, and set as content without explicit layout
        // params.
        bundle.getExtMap().put("title", new Component(JSONObject.parseObject("{\"tag\":\"shop\",\"type\":\"shop\",\"fields\":{\"title\":\"西湖茶庄\","
                + "\"sellerId\":\"7\",\"canCheck\":true,\"isChecked\":true}}"), null, null));
        com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout head = new com.zalriria.android.cart.ui.view.item.ShopTitleFocusLayout(activity);
        activity.setContentView(head);
        head.bindData(bundle);
        // Read straight after binding, with no idling, so the name must be set synchronously.
        assertEquals("西湖茶庄", ((TextView) head.findViewById(R.id.tv_shopname)).getText().toString());
    }

    /** A goods row's price of five digits with cents shows those cents, not a float's rounding. */
    @Test
    public void aGoodsRowShowsAFiveDigitPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout row = new com.zalriria.android.cart.ui.view.item.ShopItemFocusLayout(activity);
        activity.setContentView(row);
        // The price has five integer digits and two cents digits, written with a currency sign.
        row.bindData(new Component(JSONObject.parseObject("{\"tag\":\"item\",\"type\":\"item\",\"fields\":{\"cartId\":\"1\","
                + "\"title\":\"电视\",\"canCheck\":true,\"quantity\":\"1\",\"pay\":{\"nowTitle\":\"¥99999.99\"}}}"), null, null));
        // Traced: nowTitle "¥99999.99" shows as "99,999.99". The sign is dropped, thousands are
        // grouped, and both cents digits survive exactly.
        assertEquals("99,999.99", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }

    /** The home cart tab's goods row (cart.page): its picture, check mark, title, SKU, count, price and buttons inside the window. */
    @Test
    public void aHomeCartTabGoodsRowShowsItsGoodsOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A row class from the cart.page package, distinct from the full cart's row, checked with
        // the same views plus picture and count.
        com.zalriria.cart.page.item.ShopItemFocusLayout row = new com.zalriria.cart.page.item.ShopItemFocusLayout(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.bindData(new Component(JSONObject.parseObject("{\"tag\":\"item\",\"type\":\"item\",\"fields\":{\"cartId\":\"1\",\"pic\":\"/p/a.png\","
                + "\"title\":\"龙井\",\"canCheck\":true,\"quantity\":\"2\",\"sku\":{\"title\":\"250g\"},\"pay\":{\"nowTitle\":\"￥88.00\"}}}"), null, null));
        Frames.idleFor(200);
        // Picture, check mark, title, SKU, count, price and both buttons must all lie inside the
        // window.
        for (int id : new int[] {R.id.iv_toutu, R.id.new_shop_cart_select, R.id.tv_title, R.id.tv_sku, R.id.tv_num, R.id.tv_price, R.id.tv_modify, R.id.tv_delete}) {
            InWindow.assertInWindow(row.findViewById(id));
        }
        assertEquals("龙井", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The cart's coupon goods dialog (the cart style's tkItemInfo): a card shows its picture, title, 立省 and amount, and its button at the right, side by side on the screen; taking it shows the result dialog's lines one under another. */
    @Test
    public void couponGoodsDialogShowsEachCardOnTheScreen() throws Exception {
        // The benefit-deliver answer carries the red packet and coupon texts that the result
        // dialog shows after a card is taken.
        LocalGateway gateway = new LocalGateway().answer("hermes.carts.tkbenefitdeliver", "{\"mainStatus\":true,\"redDeliverStatus\":true,"
                + "\"redDeliverTxt\":\"Red packet 5\",\"redDeliverTips\":\"Use it today\",\"couponDeliverStatus\":true,\"couponDeliverTxt\":\"Coupon 30\"}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            com.zalriria.android.cart.dialog.TkFloatDialog dialog = new com.zalriria.android.cart.dialog.TkFloatDialog(activity);
            // One card whose styleConfig gives the button text and its gradient colours.
            dialog.setData("{\"headerTitle\":\"Coupon goods\",\"itemList\":[{\"itemId\":\"1\",\"itemTitle\":\"Tea cup\",\"pic\":\"/p/a.png\","
                    + "\"totalTxt\":\"¥30\",\"status\":true,\"param\":\"p1\",\"styleConfig\":{\"btnTxt\":\"Get\",\"btnBgStartColor\":\"#FF5000\",\"btnBgEndColor\":\"#FF3300\"}}]}");
            dialog.show();
            Frames.idleFor(300);
            View root = dialog.getWindow().getDecorView();
            TextView title = InWindow.text(root, "Tea cup");
            TextView amount = InWindow.text(root, "¥30");
            TextView button = InWindow.text(root, "Get");
            View picture = root.findViewById(com.yunos.voice.R.id.item_img);
            assertTrue(InWindow.shows(title) && InWindow.shows(amount) && InWindow.shows(button) && InWindow.shows(picture));
            // Picture sits left of the title, and the title sits above the amount.
            assertTrue(InWindow.place(picture).right <= InWindow.place(title).left && InWindow.place(title).bottom <= InWindow.place(amount).top);
            // The amount and the title both end before the button starts, so the button is at the
            // right of the card.
            assertTrue(InWindow.place(amount).right <= InWindow.place(button).left && InWindow.place(title).right <= InWindow.place(button).left);

            // Climbs from the title to the card, the view whose direct parent is the RecyclerView,
            // and clicks the card itself.
            View card = title;
            while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                card = (View) card.getParent();
            }
            card.performClick();
            // Clicking the card sends the tkbenefitdeliver request to the gateway.
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.tkbenefitdeliver"));
            // Polls for up to 5 seconds until the result dialog is the latest dialog, idling the
            // UI and sleeping so the answer can arrive.
            for (long end = System.currentTimeMillis() + 5000; !(ShadowDialog.getLatestDialog() instanceof TVAllowanceResultDialog) && System.currentTimeMillis() < end; ) {
                Frames.idleFor(50);
                android.os.SystemClock.sleep(20);
            }
            Frames.idleFor(100);
            View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The shown red packet and coupon lines begin with a space before the answer's text,
            // so the search strings include it.
            TextView red = InWindow.text(result, " Red packet 5");
            TextView tip = InWindow.text(result, "Use it today");
            TextView coupon = InWindow.text(result, " Coupon 30");
            assertTrue(InWindow.shows(red) && InWindow.shows(tip) && InWindow.shows(coupon));
            // Red packet line, its tip and the coupon line must stack top to bottom without
            // overlapping.
            assertTrue(InWindow.place(red).bottom <= InWindow.place(tip).top && InWindow.place(tip).bottom <= InWindow.place(coupon).top);
        } finally {
            gateway.stop();
        }
    }

    /** The coupon goods dialog given new data while it shows lists the new cards. */
    @Test
    public void couponGoodsDialogTakesNewData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalriria.android.cart.dialog.TkFloatDialog dialog = new com.zalriria.android.cart.dialog.TkFloatDialog(activity);
        // First data: one card with no picture or header title.
        dialog.setData("{\"itemList\":[{\"itemId\":\"1\",\"itemTitle\":\"Tea cup\",\"totalTxt\":\"¥30\",\"status\":true,\"styleConfig\":{\"btnTxt\":\"Get\"}}]}");
        dialog.show();
        Frames.idleFor(300);
        // setData is called again while the dialog is showing; only the new card's title is
        // searched for afterwards.
        dialog.setData("{\"itemList\":[{\"itemId\":\"2\",\"itemTitle\":\"Tea pot\",\"totalTxt\":\"¥50\",\"status\":true,\"styleConfig\":{\"btnTxt\":\"Get\"}}]}");
        Frames.idleFor(300);
        assertTrue(InWindow.shows(InWindow.text(dialog.getWindow().getDecorView(), "Tea pot")));
    }

    /** The account bar refreshed before the page is laid out shows the total at full size, not shrunk to nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAccountBarRefreshedBeforeLayoutShowsTheTotal() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("hermes.carts.query", ONE_ITEM_CART);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The page is inflated but never attached to a window, so refresh() runs before any
            // layout pass.
            View page = activity.getLayoutInflater().inflate(R.layout.tvcart_full_layout_cart, null);
            CartPresenter presenter = new CartPresenter(activity);
            loadCart(presenter);
            // The callback records nothing, so a non-null submit component is the sign that the
            // answer was parsed.
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.query") && presenter.getSubmitComponent() != null);
            FullShopCartAccountViewHolder bar = new FullShopCartAccountViewHolder();
            bar.setRootView(page);
            bar.setCartPresenter(presenter);
            bar.refresh();
            CharSequence total = ((TextView) page.findViewById(R.id.totalprice)).getText();
            assertEquals("合计 ¥176", total.toString());
            // The total must carry no RelativeSizeSpan, so no part of its text is scaled.
            assertEquals(0, new android.text.SpannableString(total).getSpans(0, total.length(), android.text.style.RelativeSizeSpan.class).length);
        } finally {
            gateway.stop();
        }
    }

    /** The promotion detail of a cart whose pay has no priceTitle shows ¥0 as its sum. */
    @Test
    public void promotionDetailWithoutPriceTitleShowsZero() throws Exception {
        LocalGateway gateway = new LocalGateway().answer("hermes.carts.query", ONE_ITEM_CART);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            CartPresenter presenter = new CartPresenter(activity);
            loadCart(presenter);
            assertTrue(gateway.toString(), gateway.waitForAsked("hermes.carts.query") && presenter.getSubmitComponent() != null);
            // Asks for the promotion detail of bundle_a with the second argument left null.
            presenter.showPromotionDetailDialog("bundle_a", null);
            Frames.idleFor(300);
            TextView sum = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_sum);
            // ONE_ITEM_CART's submit pay has only price, and the sum shows ¥0.
            assertEquals("¥0", sum.getText().toString());
        } finally {
            gateway.stop();
        }
    }

    /** A cart of one checked item whose submit pay has the price only. */
    private static final String ONE_ITEM_CART = "{\"data\":{\"cart_1\":{\"tag\":\"cart\",\"fields\":{\"hasMore\":false}},"
            + "\"bundle_a\":{\"tag\":\"bundle\",\"fields\":{}},\"item_1\":{\"tag\":\"item\",\"fields\":{\"cartId\":\"1\",\"isChecked\":\"true\",\"canCheck\":true}},"
            + "\"submit_1\":{\"tag\":\"submit\",\"fields\":{\"pay\":{\"price\":\"17600\"}}}},"
            + "\"hierarchy\":{\"root\":\"cart_1\",\"structure\":{\"cart_1\":[\"bundle_a\",\"submit_1\"],\"bundle_a\":[\"item_1\"]}}}";

    /**
     * Starts the query with a callback that ignores the outcome; callers wait on the gateway and
     * the presenter's state instead.
     */
    private static void loadCart(CartPresenter presenter) {
        presenter.initData(new AbsRequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
            }
        });
    }
}
