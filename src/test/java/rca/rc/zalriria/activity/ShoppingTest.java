/*
 * Drives the detail-page buying screens under Robolectric for a logged-in user whose source is
 * te_jia, against a MallServer that each test primes with canned JSON per path and afterwards asks
 * for the request that reached each path. Most tests start from the product built by detailIntent,
 * click through the screen, and block in MallServer.waitFor until a dialog, a view or a request
 * shows up. They then check request parameters, positions on screen and the next activity started.
 * Two tests leave OrderInfoFragment at different moments and check that polling of trade/query
 * stops.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.webkit.CookieManager;

import com.tv.ott.activity.fragment.OrderInfoFragment;
import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SKUPrice;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.bean.SkuItemInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.Request;
import com.tv.ott.view.SecurityCodeInputView;
import com.tv.ott.view.SkuNumberSelector;
import com.tv.ott.widget.CustomOrderProductDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The detail page's buying jobs, as its te_jia fragment starts them, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShoppingTest {

    /**
     * A new server is made in logIn for each test and stopped in logOut.
     */
    private MallServer server;

    @Before
    public void logIn() throws IOException {
        server = new MallServer();
        // The home screen has made the app's request queue before any detail page opens.
        Request.getInstance(RuntimeEnvironment.getApplication());
        // "tester" comes back as taobaoName in the trade-result URL checked in the buy-now test.
        UserInfo.sharedInstance().name = "tester";
        UserInfo.sharedInstance().topSession = true;
        // The c1 credential is expected back as the user_credentials parameter of add_item.
        CookieManager.getInstance().setCookie(Constants.HOST, "api_user_credentials=c1");
    }

    @After
    public void logOut() {
        // UserInfo is a shared instance and the cookie store is process-wide, so both are cleared
        // to keep one test's login out of the next.
        UserInfo.sharedInstance().clearInfo();
        CookieManager.getInstance().removeAllCookies(null);
        server.stop();
    }

    /** A product without SKUs at 19.90, 5 in stock, sent free. */
    private static Intent detailIntent(Class<?> screen) {
        // itemId 500 and innerId 77 differ on purpose: the requests are expected to carry 77 as
        // item_id.
        ProductDetail product = new ProductDetail();
        product.itemId = "500";
        product.innerId = "77";
        product.name = "tea";
        product.imgPath.add("http://127.0.0.1:8080/p/77.png");
        product.skuItemInfo = new SkuItemInfo();
        // A stock of 5 caps the number selector; skuPageWithoutAStockCountTakesAnotherPiece clears
        // it.
        product.skuItemInfo.quantity = "5";
        product.skuItemInfo.deliveryFee = "快递: 0.00";
        PriceUnit price = new PriceUnit();
        // This single price is the 19.90 expected as the add_item discount and as the order total.
        price.price = "19.90";
        product.skuItemInfo.mItemInfoPriceUnits.add(price);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product", product)
                .putExtra("source", "te_jia");
    }

    @Test
    public void addToCartSendsTheItemAndOpensTheCart() {
        server.answer("/api/v2/shopping/cart/add_item", "{\"status\":0}");
        final AddToCartActivity screen = Robolectric.buildActivity(AddToCartActivity.class,
                detailIntent(AddToCartActivity.class)).setup().get();
        // With no SKUs, the button adds one piece at once, hence quantity "1" below.
        screen.findViewById(R.id.btn).performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // The dialog is the sign that the add_item answer came back and was handled.
                return ShadowDialog.getLatestDialog() instanceof CustomOrderProductDialog;
            }
        });
        assertEquals("77", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("item_id"));
        assertEquals("1", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("quantity"));
        assertEquals("19.90", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("discount"));
        assertEquals("c1", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("user_credentials"));
        CustomOrderProductDialog done = (CustomOrderProductDialog) ShadowDialog.getLatestDialog();
        // Button 2 is the one leading to the cart, as its click below shows.
        assertEquals("去购物车", done.getButton2().getText().toString());
        // Lets the dialog lay out before its views are measured.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The title and message over the two buttons, inside the window.
        assertInWindow(done.getTitle());
        assertInWindow(done.getMessageTextView());
        assertInWindow(done.getButton1());
        assertInWindow(done.getButton2());
        // place here is this file's own, so the comparison uses the visible parts of the views.
        assertTrue(place(done.getButton2()).top >= place(done.getMessageTextView()).bottom);
        done.getButton2().performClick();
        // The cart opens as a web screen with a path relative to the host.
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZPWebActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("/cms/shopping_cart/cart_waitpay", cart.getStringExtra("url"));
    }

    @Test
    public void buyNowTakesAnAddressTheCodeAndPaysThenShowsTheResult() {
        // A status of "1" means the lock is on, so paying must pass the code check; trade_id T7
        // and biz_order_ids B7 are chained through later requests.
        server.answer("/api/v2/security_code/status", "{\"status\":0,\"data\":\"1\"}")
                .answer("/api/v2/security_code/check", "{\"status\":0,\"data\":1}")
                .answer("/api/v1/address/list", "{\"status\":0,\"data\":{\"trade_id\":\"T7\",\"data\":{\"address_1\":"
                        + "{\"fields\":{\"options\":[{\"deliveryAddressId\":\"A1\",\"addressDetail\":\"西湖路1号\","
                        + "\"fullName\":\"张三\",\"mobile\":\"13800000000\"}]}}}}}")
                .answer("/api/v1/trade/adjust", "{\"status\":0,\"data\":{}}")
                .answer("/api/v1/trade/create", "{\"status\":0,\"data\":{\"trade_id\":\"T7\",\"biz_order_ids\":\"B7\"}}")
                .answer("/api/v1/trade/to_pay", "{\"status\":0,\"data\":{\"trade_id\":\"T7\",\"alipay_uid\":\"U1\"}}")
                .answer("/api/v2/alipay/pay", "{\"data\":{\"status\":\"T\"}}")
                .answer("/api/v2/alipay/pay_query", "{\"data\":{\"status\":\"PAYMENT_SUCCESS\",\"fund_money\":\"19.90\"}}");
        // The product comes in two sizes; the 250g one costs 19.90.
        Intent intent = detailIntent(OrderProductActivity.class);
        ProductDetail product = (ProductDetail) intent.getSerializableExtra("product");
        product.sku = true;
        SKUProperty size = new SKUProperty();
        size.propId = "1";
        size.propName = "规格";
        size.skuDetails = new ArrayList<SkuValues>();
        for (String name : new String[]{"250g", "500g"}) {
            SkuValues value = new SkuValues();
            // Value ids become "10" and "11", so with prop id 1 the SKU keys are "1:10" for 250g
            // and "1:11" for 500g.
            value.valueId = "1" + size.skuDetails.size();
            value.name = name;
            size.skuDetails.add(value);
        }
        product.skuProperties.add(size);
        product.skuMap.put("1:10", "S0");
        product.skuMap.put("1:11", "S1");
        // Only S0 gets a price, so picking 250g gives the 19.90 total.
        SKUPrice small = new SKUPrice();
        small.priceUnits.add(product.skuItemInfo.mItemInfoPriceUnits.get(0));
        product.skuItemInfo.skuPriceMap.put("S0", small);
        // The changed product is put back into the intent, so the screen is built with the SKU
        // fields set.
        final OrderProductActivity screen = Robolectric.buildActivity(OrderProductActivity.class,
                intent.putExtra("product", product)).setup().get();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // The screen asks for the lock status on start, before any click.
                return server.asked("/api/v2/security_code/status") != null;
            }
        });
        // Lets the SKU page lay out before positions are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // SKU page: the number and the stock on top, the sizes under them; one is picked.
        assertInWindow(screen.findViewById(R.id.num));
        assertInWindow(screen.findViewById(R.id.limit_num));
        View size250 = MallServer.viewWithText("250g");
        assertInWindow(size250);
        assertInWindow(MallServer.viewWithText("500g"));
        assertTrue(place(size250).top >= place(screen.findViewById(R.id.num)).bottom);
        // The text view may not take the click itself, so this climbs to the first parent that has
        // a click listener.
        while (!size250.hasOnClickListeners()) {
            size250 = (View) size250.getParent();
        }
        size250.performClick();
        // With a size picked, the button moves on to the address page, whose request carries the
        // SKU id.
        screen.findViewById(R.id.btn).performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("西湖路1号") != null;
            }
        });
        assertEquals("77", server.asked("/api/v1/address/list").getQueryParameter("item_id"));
        assertEquals("S0", server.asked("/api/v1/address/list").getQueryParameter("sku_id"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Address page: the cards under the title, the item and its total beside them.
        View card = MallServer.viewWithText("西湖路1号");
        assertInWindow(card);
        assertInWindow(MallServer.viewWithText("张三(收)"));
        for (int id : new int[]{R.id.title, R.id.productdetail_name, R.id.pricedetail_price, R.id.orderPaymentInfo}) {
            assertInWindow(screen.findViewById(id));
        }
        assertEquals("¥ 19.90", ((android.widget.TextView) screen.findViewById(R.id.orderPaymentInfo)).getText().toString());
        // The address cards sit to the left of the payment summary.
        assertTrue(place(card).right <= place(screen.findViewById(R.id.orderPaymentInfo)).left);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        // Picking the card sends trade/adjust with its address id and turns the button into 付款.
        card.performClick();
        final Button pay = (Button) screen.findViewById(R.id.btn);
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return "付款".equals(pay.getText().toString()) && server.asked("/api/v1/trade/adjust") != null;
            }
        });
        assertEquals("A1", server.asked("/api/v1/trade/adjust").getQueryParameter("address_id"));
        // The lock is on: paying asks for the security code first.
        pay.performClick();
        // The code inputs and button1 are looked up through MallServer rather than the activity,
        // since they sit in the dialog opened by the pay click.
        int[] inputs = {R.id.input1, R.id.input2, R.id.input3, R.id.input4};
        for (int i = 0; i < inputs.length; i++) {
            ((SecurityCodeInputView) MallServer.viewWithId(inputs[i])).setValue(String.valueOf(i + 1));
        }
        MallServer.viewWithId(R.id.button1).performClick();
        // A one-slot array carries the intent out of the anonymous condition, and keeps it because
        // getNextStartedActivity removes the intent it returns.
        final Intent[] result = new Intent[1];
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                result[0] = shadowOf(screen).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertEquals("1234", server.asked("/api/v2/security_code/check").getQueryParameter("code"));
        // T7 from the address list answer is sent to trade/create, whose B7 goes to to_pay as tid
        // and whose T7 goes to alipay/pay as id.
        assertEquals("T7", server.asked("/api/v1/trade/create").getQueryParameter("trade_id"));
        assertEquals("B7", server.asked("/api/v1/trade/to_pay").getQueryParameter("tid"));
        assertEquals("T7", server.asked("/api/v2/alipay/pay").getQueryParameter("id"));
        assertEquals(ZPWebActivity.class.getName(), result[0].getComponent().getClassName());
        // The URL is the failure message, so a mismatch shows what was opened.
        assertTrue(result[0].getStringExtra("url"),
                result[0].getStringExtra("url").startsWith("/cms/trade/trade_result/shoutao_trade_result?trade_id=T7&taobaoName=tester"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orderInfoLeftWhileTheTradeIsWaitingAsksNoMore() throws InterruptedException {
        // WAITCREATEOUTTRADE with status 1 is the answer that keeps the fragment asking
        // trade/query again.
        server.answer("/api/v1/trade/build", "{\"status\":0,\"data\":{\"trade_id\":\"T7\",\"alipay_uid\":\"U1\"}}")
                .answer("/api/v1/trade/query", "{\"status\":1,\"msg\":\"WAITCREATEOUTTRADE\"}");
        // The controller is kept, not just the activity, so the test can drive pause, stop and
        // destroy.
        ActivityController<AddToCartActivity> screen = Robolectric.buildActivity(AddToCartActivity.class,
                detailIntent(AddToCartActivity.class)).setup();
        ChoosenProductDO product = new ChoosenProductDO();
        product.price = "19.90";
        Bundle args = new Bundle();
        args.putSerializable("choosen", product);
        args.putString("source", "te_jia");
        OrderInfoFragment info = new OrderInfoFragment();
        info.setCustomArgument(args);
        // commitNow attaches the fragment at once, so it starts trade/build before the wait below.
        screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, info).commitNow();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return server.asked("/api/v1/trade/query") != null;
            }
        });
        Frames.liveFor(500); // the waiting answer is in: the next query is due in 1.5 s
        // Leaves the screen after the first query, while the next one is scheduled.
        screen.pause().stop().destroy();
        Uri last = server.asked("/api/v1/trade/query");
        // 3 s covers two 1.5 s intervals; assertSame passes only if asked still returns the very
        // object recorded before leaving.
        Frames.liveFor(3000);
        assertSame(last, server.asked("/api/v1/trade/query"));
    }

    @Test
    public void orderInfoLeftBeforeTheTradeIsBuiltStartsNoQuery() throws InterruptedException {
        server.answer("/api/v1/trade/build", "{\"status\":0,\"data\":{\"trade_id\":\"T7\",\"alipay_uid\":\"U1\"}}")
                .answer("/api/v1/trade/query", "{\"status\":1,\"msg\":\"WAITCREATEOUTTRADE\"}");
        ActivityController<AddToCartActivity> screen = Robolectric.buildActivity(AddToCartActivity.class,
                detailIntent(AddToCartActivity.class)).setup();
        ChoosenProductDO product = new ChoosenProductDO();
        product.price = "19.90";
        Bundle args = new Bundle();
        args.putSerializable("choosen", product);
        args.putString("source", "te_jia");
        OrderInfoFragment info = new OrderInfoFragment();
        info.setCustomArgument(args);
        screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, info).commitNow();
        // Here the screen is left before the build answer has come back.
        screen.pause().stop().destroy();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // Waits for the build request so any query it would start has had its chance.
                return server.asked("/api/v1/trade/build") != null;
            }
        });
        Frames.liveFor(2000);
        // No query may follow a build answer that arrives after the screen is gone.
        assertNull(server.asked("/api/v1/trade/query"));
    }

    @Test
    public void skuPageWithoutAStockCountTakesAnotherPiece() {
        Intent intent = detailIntent(OrderProductActivity.class);
        ProductDetail product = (ProductDetail) intent.getSerializableExtra("product");
        // A null quantity means no stock count.
        product.skuItemInfo.quantity = null;
        OrderProductActivity screen = Robolectric.buildActivity(OrderProductActivity.class,
                intent.putExtra("product", product)).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SkuNumberSelector number = (SkuNumberSelector) screen.findViewById(R.id.num);
        // DPAD_RIGHT raises the number from its start of 1 to 2.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, number.getNumber());
        // No stock count sets no upper bound, so the hint 已达到购买上限 stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.num_hint).getVisibility());
    }

    @Test
    public void themedListAsksForItsThemeAndListsTheCategories() {
        // The theme_id and id extras must come back as parameters of these two requests.
        server.answer("/api/v1/theme/show", "{\"container_background_special_url\":\"/bg/3.png\"}")
                .answer("/api/v2/category/show", "{\"status\":0,\"data\":{\"id\":\"12\",\"categories\":["
                        + "{\"category_id\":\"1\",\"title\":\"绿茶\"},{\"category_id\":\"2\",\"title\":\"红茶\"}],"
                        + "\"item_lists\":[{\"category_id\":\"1\",\"category_count\":1,\"items\":[{\"id\":\"501\"}]},"
                        + "{\"category_id\":\"2\",\"category_count\":1,\"items\":[{\"id\":\"502\"}]}]}}");
        Robolectric.buildActivity(ProductListActivityBeta.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListActivityBeta.class).putExtra("id", "12").putExtra("theme_id", "3")).setup();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // 红茶 is the last category, so once it shows, the categories are listed.
                return MallServer.viewWithText("红茶") != null;
            }
        });
        assertEquals("3", server.asked("/api/v1/theme/show").getQueryParameter("theme_id"));
        assertEquals("12", server.asked("/api/v2/category/show").getQueryParameter("id"));
        assertNotNull(MallServer.viewWithText("绿茶"));
        assertNotNull(MallServer.viewWithText("红茶"));
    }

    /**
     * Unlike InWindow.place, this covers only the part of the view left visible on screen.
     */
    private static Rect place(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return shown;
    }
}
