/*
 * Tests how the home activity routes URLs. Links the web page would follow pass through its
 * WebViewClient's shouldOverrideUrlLoading. Deep links arrive as ACTION_VIEW intents, either when
 * the activity is created or through newIntent on the running activity. Setup keeps the activity
 * controller so that later intents reach the same instance, and takes the WebView and its client
 * after a second of idling. Each route is checked by the next activity the home started, with its
 * component class and extras, or by the URL the WebView last loaded.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tv.ott.constant.Constants;
import com.yunos.tv.core.config.PageMapConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

import static org.robolectric.Shadows.shadowOf;

/** The home portal's page opens the native screens through its URL routing (URLfilter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class IndexRoutesTest {

    /**
     * Kept so that newIntent can deliver links to the same running home.
     */
    private ActivityController<IndexPageActivity> controller;
    private IndexPageActivity home;
    private WebView page;
    private WebViewClient client;

    @Before
    public void startHome() {
        controller = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page = (WebView) home.findViewById(R.id.mywebview);
        // This is the client the activity installed on the WebView; the tests call it directly, as
        // the WebView would for a navigation.
        client = shadowOf(page).getWebViewClient();
    }

    /**
     * Asserts that the client claims the URL, then returns the activity that was started, or null
     * if the route started none.
     */
    private Intent open(String url) {
        // The URL is the assertion message, so a failure names the link that did not route.
        assertTrue(url, client.shouldOverrideUrlLoading(page, url));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pageLinksOpenTheirScreens() {
        // From the path /hd/te_jia/item/index/12 the list screen gets id "12" from the last
        // segment and source "/te_jia" from the segment after /hd.
        Intent list = open(Constants.HOST + "/hd/te_jia/item/index/12");
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("12", list.getStringExtra("id"));
        assertEquals("/te_jia", list.getStringExtra("source"));

        assertEquals(MyTaobaoActivity.class.getName(),
                open(Constants.HOST + "/hd/account/user.htm").getComponent().getClassName());
        assertEquals(FavouriteListActivity.class.getName(),
                open(Constants.HOST + "/hd/favorite/index").getComponent().getClassName());
        assertEquals(ChargeActivity.class.getName(),
                open(Constants.HOST + "/cms/phone_trade/phone_recharge").getComponent().getClassName());
        assertEquals(AlipayLoginActivity.class.getName(),
                open(Constants.HOST + "/hd/account/bind?from=home").getComponent().getClassName());
    }

    @Test
    public void ordersNeedALoginFirst() {
        // Orders are not opened directly: the login screen starts with OrdersActivity as the
        // target to open after login.
        Intent intent = open(Constants.HOST + "/hd/trade/index");
        assertEquals(AlipayLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(OrdersActivity.class, intent.getSerializableExtra("target"));
    }

    @Test
    public void otherMallPagesStayInThePortalWithTheAppVersion() {
        String url = Constants.HOST + "/cms/boughtlist";
        // The client claims the link but starts no screen; the page instead loads the same URL
        // with the version parameter appended.
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        assertEquals(url + "?version=2.2.7", shadowOf(page).getLastLoadedUrl());
        // An rcamall index link is not claimed, so the WebView handles it itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "rcamall://ott.rca.mall/index"));
    }

    @Test
    public void promotedItemLinkOpensItsItemWhereverItsReturnAddressStands() throws Exception {
        // The server answers /r, the address named in the url parameter, with an empty JSON
        // object.
        MallServer server = new MallServer().answer("/r", "{}");
        try {
            // target begins with '&' so that it can follow return_url; substring(1) drops the '&'
            // when the target is the first parameter.
            String target = "&url=" + Constants.HOST + "/r?id=9501";
            String item = Constants.HOST + "/hd/search/common/item/show/9501.html?return_url=";
            // The return address before the target, then none at all.
            String[][] links = {{"rcamall://zhitongche?return_url=rcamall%3A%2F%2Fott.rca.mall%2Ffinish" + target,
                    item + "rcamall%3A%2F%2Fott.rca.mall%2Ffinish"}, {"rcamall://zhitongche?" + target.substring(1), item}};
            // With a return address, the expected item URL ends with that address still encoded;
            // without one, return_url stays empty.
            for (final String[] link : links) {
                assertTrue(client.shouldOverrideUrlLoading(page, link[0]));
                // The item page loads only after the server reply, so the test waits for the
                // WebView's last URL to change.
                MallServer.waitFor(new MallServer.Condition() {
                    public boolean met() {
                        return link[1].equals(shadowOf(page).getLastLoadedUrl());
                    }
                });
                assertEquals(link[1], shadowOf(page).getLastLoadedUrl());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void moduleLinksOpenThePageTheyNameWithTheLink() {
        // The app's zalriria://home links come to this page (the manifest), also when it starts with one.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=shop&shopId=200&sellerId=100"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("xyc_taskId", "t1,");
        assertEquals(IndexPageActivity.class.getName(),
                home.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Here the link arrives when a home is created; the later links arrive through newIntent
        // on the home that is already running.
        Robolectric.buildActivity(IndexPageActivity.class, link).setup();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yunos.tvtaobao.goodlist.activity.NewShopActivity", shop.getComponent().getClassName());
        // The shop screen gets the whole link as its data, plus its query values as extras.
        assertEquals(link.getData(), shop.getData());
        assertEquals("200", shop.getStringExtra("shopId"));
        assertEquals("t1,", shop.getStringExtra("xyc_taskId"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=orderList&wh_focus=waitPay")));
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yunos.tvtaobao.sdk.OrderListActivity", orders.getComponent().getClassName());
        assertEquals("waitPay", orders.getStringExtra("wh_focus"));
        // The module value tvmine/foot, slash included, maps to the footmark screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=tvmine/foot")));
        assertEquals("com.zalriria.android.tvmine.activity.MyFootMarkActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A module whose page is in no file stays on the web home; a shop with the portal's own id is its web shop.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=takeOutMine")));
        // No activity is started at all for this module.
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=shop&tvshopId=9")));
        // With tvshopId in place of shopId the route starts a screen whose url extra is the web
        // shop page, with item_id taken from tvshopId.
        assertEquals("/cms/my_wallet/shop?item_id=9&nav=1", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void commonLinkShowsItsPageInTheWebPage() {
        // The page is read from the same map under the key coupon, so the test does not hard-code
        // its value.
        String page = PageMapConfig.getPageUrlMap().get("coupon");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=common&page=" + page)));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(ZPWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void deepLinkToACategoryOpensItsPage() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("zalriria://home?module=goodsList&id=7&keywords=tea")));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ZPWebActivity.class.getName(), intent.getComponent().getClassName());
        // The id becomes category_id and the keywords become category-title.
        assertEquals("/cms/classification/classification-result?category_id=7&category-title=tea",
                intent.getStringExtra("url"));
    }

    @Test
    public void deepLinkToACategoryWithoutKeywordsOpensItsPage() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zalriria://home?module=goodsList&id=7")));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ZPWebActivity.class.getName(), intent.getComponent().getClassName());
        // Without keywords, category-title is left empty rather than holding the text "null".
        assertEquals("/cms/classification/classification-result?category_id=7&category-title=",
                intent.getStringExtra("url"));
    }

    @Test
    public void tvmallLinksComeToThePortalBesideItsHomeLinks() {
        for (String link : new String[]{"tvmall://search?key=tea", "tvmall://page?url=%2Fcms%2Fboughtlist", "zalriria://home"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(home.getPackageName());
            // Exactly one activity in this package answers each link, so no chooser appears; the
            // next line checks that it is the home.
            assertEquals(link, 1, home.getPackageManager().queryIntentActivities(intent, 0).size());
            assertEquals(link, IndexPageActivity.class.getName(), home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }
}
