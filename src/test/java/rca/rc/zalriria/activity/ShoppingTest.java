package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SkuItemInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.Request;
import com.tv.ott.widget.CustomOrderProductDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rca.rc.zalriria.R;

/** The detail page's buying jobs, as its te_jia fragment starts them, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShoppingTest {

    private MallServer server;

    @Before
    public void logIn() throws IOException {
        server = new MallServer();
        // The home screen has made the app's request queue before any detail page opens.
        Request.getInstance(RuntimeEnvironment.getApplication());
        UserInfo.sharedInstance().name = "tester";
        UserInfo.sharedInstance().topSession = true;
        CookieManager.getInstance().setCookie(Constants.HOST, "api_user_credentials=c1");
    }

    @After
    public void logOut() {
        UserInfo.sharedInstance().clearInfo();
        CookieManager.getInstance().removeAllCookies(null);
        server.stop();
    }

    /** A product without SKUs at 19.90, 5 in stock. */
    private static Intent detailIntent(Class<?> screen) {
        ProductDetail product = new ProductDetail();
        product.itemId = "500";
        product.innerId = "77";
        product.name = "tea";
        product.imgPath.add("http://127.0.0.1:8080/p/77.png");
        product.skuItemInfo = new SkuItemInfo();
        product.skuItemInfo.quantity = "5";
        PriceUnit price = new PriceUnit();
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
        screen.findViewById(R.id.btn).performClick();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof CustomOrderProductDialog;
            }
        });
        assertEquals("77", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("item_id"));
        assertEquals("1", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("quantity"));
        assertEquals("19.90", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("discount"));
        assertEquals("c1", server.asked("/api/v2/shopping/cart/add_item").getQueryParameter("user_credentials"));
        CustomOrderProductDialog done = (CustomOrderProductDialog) ShadowDialog.getLatestDialog();
        assertEquals("去购物车", done.getButton2().getText().toString());
        done.getButton2().performClick();
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZPWebActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("/cms/shopping_cart/cart_waitpay", cart.getStringExtra("url"));
    }

    @Test
    public void themedListAsksForItsThemeAndListsTheCategories() {
        server.answer("/api/v1/theme/show", "{\"container_background_special_url\":\"/bg/3.png\"}")
                .answer("/api/v2/category/show", "{\"status\":0,\"data\":{\"id\":\"12\",\"categories\":["
                        + "{\"category_id\":\"1\",\"title\":\"绿茶\"},{\"category_id\":\"2\",\"title\":\"红茶\"}],"
                        + "\"item_lists\":[{\"category_id\":\"1\",\"category_count\":1,\"items\":[{\"id\":\"501\"}]},"
                        + "{\"category_id\":\"2\",\"category_count\":1,\"items\":[{\"id\":\"502\"}]}]}}");
        Robolectric.buildActivity(ProductListActivityBeta.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListActivityBeta.class).putExtra("id", "12").putExtra("theme_id", "3")).setup();
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return MallServer.viewWithText("红茶") != null;
            }
        });
        assertEquals("3", server.asked("/api/v1/theme/show").getQueryParameter("theme_id"));
        assertEquals("12", server.asked("/api/v2/category/show").getQueryParameter("id"));
        assertNotNull(MallServer.viewWithText("绿茶"));
        assertNotNull(MallServer.viewWithText("红茶"));
    }
}
