/*
 * Each test sets the system properties that ProgramHost reads, runs ProgramHost.run through start
 * with System.out captured, and then checks the printed "host:" lines or the state the run left
 * behind: a cookie, a focused view, the written PNG. The class setup builds one temporary folder
 * of answers, mtop/<api>.json for gateway calls and http/<path> for plain requests, sets host.data
 * to it and only then calls ProgramHost.box, which reads that property to start DataServer. Tests
 * that add answer files, properties or a login undo them in finally, so every test starts from the
 * same base folder and a logged-out state.
 */
package rca.rc.zalriria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.tv.ott.util.CookieUtils;
import com.yunos.account.AccountApplication;
import com.yunos.tv.core.common.User;
import com.zalriria.android.tvdetail_full.activity.FullDetailActivity;
import com.zalriria.android.tvdetail_full.activity.FullSkuActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.ProductListActivity;

/** The start (README, "Start") runs the program as a TV box would, with the servers' stand-in answering from a folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", shadows = {ProgramHost.BoxResources.class, BoxWebView.class})
public class ProgramHostTest {

    // Colour of every pixel of the 8x8 PNG served at /p/a.png; the grid test reads it back from
    // the screenshot.
    private static final int GREEN = 0xff28a03c;

    private static File data;

    @BeforeClass
    public static void box() throws Exception {
        // Shared by all tests; tests may add files here but delete the ones that would change
        // later runs.
        data = Files.createTempDirectory("host-data").toFile();
        new File(data, "mtop").mkdirs();
        // The membership test looks for "Tea cup" and "DailyGiftRules" from this answer.
        Files.write(new File(data, "mtop/mtop.taobao.garvotra.hermes.yshy.loadEntry.json").toPath(), ("{\"powerCount\":120,"
                + "\"activity\":{\"profile\":{},\"businessStatement\":\"DailyGiftRules\"},"
                + "\"exchanges\":[{\"targetName\":\"Tea cup\",\"originNeed\":100}]}").getBytes("UTF-8"));
        // One category, id "12", holding item 501; the same answer serves the v1 and v2 paths, and
        // the grid test opens it with id=12.
        String categories = "{\"status\":0,\"data\":{\"id\":\"12\",\"categories\":[{\"category_id\":\"1\",\"title\":\"Tea\"}],"
                + "\"item_lists\":[{\"category_id\":\"1\",\"category_count\":1,\"items\":[{\"id\":\"501\"}]}]}}";
        put(data, "http/api/v1/category/show", categories);
        put(data, "http/api/v2/category/show", categories);
        // The item's thumb, /p/a.png, is the green picture written below.
        put(data, "http/api/v2/item/list", "{\"status\":0,\"data\":{\"item_list\":{\"items\":[{\"id\":\"501\",\"tid\":\"9501\","
                + "\"title\":\"Tea cup\",\"price_promotion\":\"88.00\",\"price_origin\":\"128.00\",\"thumb\":\"/p/a.png\",\"sold_quantity\":\"1\",\"buy_status\":0}]}}}");
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // i % 8 and i / 8 walk the 64 pixels row by row: i = 9 sets (1, 1).
        for (int i = 0; i < 64; i++) picture.setRGB(i % 8, i / 8, GREEN);
        new File(data, "http/p").mkdirs();
        ImageIO.write(picture, "png", new File(data, "http/p/a.png"));
        // the mall's time, the box's login that redirects to the home, whose answer sets the credential
        put(data, "http/api/v1/system/time", "{\"status\":0,\"time\":1765850000}");
        put(data, "http/api/v1/app/version", "{\"data\":{}}");
        // A file named <path>.headers holds header lines for that path: here a redirect to the
        // home, and below the cookie the home sets.
        put(data, "http/api/v2/account/login.headers", "Location: /hd/index.html");
        put(data, "http/hd/index.html", "<html></html>");
        put(data, "http/hd/index.html.headers", "Set-Cookie: api_user_credentials=c42; Path=/");
        put(data, "http/qrcodelogin/generateQRCode4Login.do", "{\"success\":true,\"url\":\"http://127.0.0.1/qr/1\",\"lgToken\":\"lg1\"}");
        // Must come before ProgramHost.box, which starts DataServer only when host.data is not
        // empty.
        System.setProperty("host.data", data.getPath());
        ProgramHost.box();
    }

    // Creates the parent folders and overwrites an existing file, so a test can add or replace an
    // answer.
    private static void put(File data, String path, String text) throws Exception {
        new File(data, path).getParentFile().mkdirs();
        Files.write(new File(data, path).toPath(), text.getBytes("UTF-8"));
    }

    @AfterClass
    public static void boxOff() {
        // Stops DataServer and clears the properties that ProgramHost.box set.
        ProgramHost.boxOff();
        System.clearProperty("host.data");
    }

    /** Runs the start with these options and gives back what it printed. */
    private static String start(String uri, String keys) throws Exception {
        // Read during run by ProgramHost's intent, keys and show; an empty uri falls through to
        // host.action, host.activity or the launcher intent.
        System.setProperty("host.uri", uri);
        System.setProperty("host.keys", keys);
        System.setProperty("host.png", "target/host-test.png");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflushing UTF-8 stream so the Chinese texts compare; restored in finally even when
        // run throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new ProgramHost().run();
        } finally {
            System.setOut(out);
            System.clearProperty("host.uri");
            System.clearProperty("host.keys");
            System.clearProperty("host.png");
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void aLinkLeavesTheSplashOnTheWallClock() throws Exception {
        // Passes only if the splash gives way to the order list within the default host.wait of
        // 2000 ms.
        String shown = start("zalririaSDK://tbOrders", "");
        assertTrue(shown, shown.contains("host: screen com.zalriria.android.tvorder.OrderListActivity"));
    }

    @Test
    public void theLauncherOpensTheHomeThatItsLoginRedirectsToAndKeepsTheCredentialThatTheHomeSets() throws Exception {
        String shown = start("", "");
        // That text still printed would mean the splash was still the screen.
        assertFalse(shown, shown.contains("V 2.2.7")); // the splash gave way to the page
        // "c42" comes only from the Set-Cookie header of hd/index.html, reached through the
        // login's redirect.
        assertEquals("c42", CookieUtils.obtainUserCredential("api_user_credentials"));
    }

    @Test
    public void tyidsQrLoginOverTlsBringsTheOrderListBackLoggedInWithItsOrders() throws Exception {
        // the QR code's scan, TYID's token login and open API, the Taobao token it shares, the member SDK's sso login
        put(data, "http/qrcodelogin/qrcodeLoginCheck.do", "{\"code\":\"10006\",\"token\":\"tk1\"}");
        // Answers for each step of the QR login chain; the tokens returned in one answer are the
        // ones the next request carries.
        put(data, "http/rest/api3.do/com.taobao.mtop.login.loginByKey", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ssoToken\":\"s1\"}}");
        put(data, "http/openapi/utility.server.datetime", "{\"status\":200,\"data\":1765850000}");
        put(data, "http/openapi/token.apply_tvtoken_by_taobaossotoken", "{\"status\":200,\"data\":{\"kp\":\"kp1\",\"accessTokenInfo\":"
                + "{\"username\":\"tester\",\"accessToken\":\"at1\",\"expireIn\":172800,\"refreshToken\":\"rt1\",\"reExpireIn\":2592000,\"memberId\":7}}}");
        put(data, "http/openapi/token.apply_Tao_Ssotoken", "{\"status\":200,\"data\":{\"ssoToken\":\"tao1\",\"nick\":\"tester\"}}");
        put(data, "http/login/sso", "{\"session\":{\"userid\":\"7\",\"nick\":\"tester\",\"sid\":\"sid7\",\"expireIn\":7200}}");
        put(data, "mtop/mtop.order.queryBoughtList.json", "{\"data\":{\"group\":[{\"1001\":["
                + "{\"cellType\":\"storage\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"storage\",\"fields\":{\"mainOrderId\":\"1001\"}}]},"
                + "{\"cellType\":\"head\",\"cellData\":[{\"type\":\"biz\",\"tag\":\"seller\",\"fields\":{\"shopName\":\"Tea shop\"}}]}]}]}}");
        // Longer than the 2000 ms default, so the QR page's first check runs within one idle.
        System.setProperty("host.wait", "3000"); // past the QR page's first check
        try {
            // CENTER on 立即登录 opens TYID's QR page, whose check logs in at once
            String shown = start("zalririaSDK://tbOrders", "CENTER");
            // The order's shop name must be printed after the return to the order list, that is,
            // by the list once logged in.
            assertTrue(shown, shown.indexOf("Tea shop") > shown.indexOf("host: back to com.zalriria.android.tvorder.OrderListActivity"));
        } finally {
            System.clearProperty("host.wait");
            // Without this answer the next test's QR pages never complete a login; the logout and
            // clearUser calls leave later tests logged out.
            new File(data, "http/qrcodelogin/qrcodeLoginCheck.do").delete();
            CredentialManager.INSTANCE.logout();
            User.clearUser();
        }
    }

    @Test
    public void aPageShowsTheFolderDataAndTheRemoteOpensItsRulesOnTop() throws Exception {
        // the account button holds focus first; RIGHT moves it to the rules button, CENTER opens the rules dialog
        String shown = start("zalririaSDK://membership?activityId=5", "RIGHT,CENTER");
        // The page's own text block starts here; a "text on top" block follows it for the dialog.
        String page = shown.substring(shown.indexOf("host: text\n"));
        assertTrue(shown, page.indexOf("Tea cup") < page.indexOf("host: text on top\nDailyGiftRules"));
        // indexOf gives -1 when absent, which the first check alone would accept.
        assertTrue(shown, page.indexOf("Tea cup") > 0);
    }

    @Test
    public void anAccountPageGetsItsTyidBinderAndTheFocusItAsksForBeforeItsWindowIsAttached() throws Exception {
        // No keys: only the account page's start is checked.
        start("account://logout", "");
        // The binder is bound through ProgramHost's real services, with the signature and
        // signature permissions it gives the app.
        assertEquals(1, AccountApplication.getInstance().getTyidManager().getServiceConnectStatus());
        // find searches the windows still attached after run.
        assertTrue(find(R.id.logout_cancel).isFocused()); // asked for in onCreate: on a box, views are out of touch mode before they are attached
    }

    @Test
    public void aGridDrawsTheFolderPicturesAgainWhenBackLeavesTheGoodsPageThatItOpened() throws Exception {
        System.setProperty("host.activity", ProductListActivity.class.getName());
        // Split at commas, then at the first '=' of each pair: id=12 selects the category above.
        System.setProperty("host.extras", "id=12,source=/te_jia");
        try {
            // CENTER on the card opens its goods page, which shows its loading dialog and its first-time tip as it opens;
            // BACK closes the tip, then the loading dialog, then the page, and the grid under it is the screen again
            String shown = start("", "CENTER,BACK,BACK,BACK");
            assertTrue(shown, shown.contains("host: back to " + ProductListActivity.class.getName()));
        } finally {
            System.clearProperty("host.activity");
            System.clearProperty("host.extras");
        }
        // The PNG has the decor view's size, so screen coordinates index it directly.
        View picture = find(R.id.item_image);
        int[] at = new int[2];
        picture.getLocationOnScreen(at);
        byte[] png = Files.readAllBytes(new File("target/host-test.png").toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Compared as hex strings so a failure shows both colours.
        assertEquals(Integer.toHexString(GREEN), Integer.toHexString(drawn.getPixel(at[0] + picture.getWidth() / 2, at[1] + picture.getHeight() / 2)));
    }

    @Test
    public void aGameAsksForItsGrantThroughTheTyidPermissionThatTheAppDeclares() throws Exception {
        // With no uri, intent() builds an intent of this action alone, resolved against the app's
        // manifest.
        System.setProperty("host.action", "com.yunos.account.authorize");
        System.setProperty("host.extras", "task_id=1,app_key=k1,app_packagename=com.example.game");
        try {
            String shown = start("", "");
            // The authorize screen's text must be printed as the screen's own block, these lines
            // in this order.
            assertTrue(shown, shown.contains("host: text\n将允许进行以下操作\n获得你的昵称、头像等公开信息\n确认授权（"));
        } finally {
            System.clearProperty("host.action");
            System.clearProperty("host.extras");
        }
    }

    @Test
    public void theTakeoutShopsTipShownWhileItOpensSitsOnTopOfIt() throws Exception {
        // host.location is not set, so no location fix is simulated.
        String shown = start("zalriria://home?module=takeouthome&shopId=77", "");
        // The tip is a separate window over the shop's screen, printed after it as "text on top".
        assertTrue(shown, shown.contains("host: text on top\n未能获取到定位信息"));
    }

    @Test
    public void theOlderGoodsPageGoesOnToTheSkuPageWhenItResumesAfterItsLogin() throws Exception {
        // The detail answer's images point at the same green picture served by DataServer.
        put(data, "mtop/mtop.taobao.hermes.coupon.commonBenefitCalculate.json", "{\"sourceEnum\":\"COMMON\"}");
        put(data, "mtop/mtop.alibaba.detail.open.getdetail.json", "{\"result\":{\"item\":{\"itemId\":\"520\",\"title\":\"Red Kettle\","
                + "\"images\":[\"http://127.0.0.1:8080/p/a.png\"]},\"seller\":{\"shopId\":\"88\"},\"trade\":{\"buyEnable\":\"true\"},"
                + "\"itemPrice\":{\"price\":{\"priceText\":\"99.00\"}},\"skuBase\":{\"props\":[],\"skus\":[]},"
                + "\"skuCore\":{\"skuItem\":{},\"sku2info\":{\"0\":{\"quantity\":\"10\",\"price\":{\"priceText\":\"99.00\"}}}}}}");
        put(data, "http/login/qrcode/generate", "{\"lgToken\":\"t1\"}");
        put(data, "http/login/qrcode/query", "{\"session\":{\"userid\":\"7\",\"nick\":\"tester\",\"sid\":\"s1\",\"expireIn\":7200}}");
        System.setProperty("host.activity", FullDetailActivity.class.getName());
        System.setProperty("host.extras", "itemId=520");
        // Longer than the default 2000 ms, so the login's first poll runs within one idle.
        System.setProperty("host.wait", "3000"); // past the login's first poll
        try {
            // CENTER on buy, logged out, opens the login, which the QR answer completes at once
            String shown = start("", "CENTER");
            // Both lines must be printed: the return to the goods page, then the SKU screen opened
            // from it.
            int back = shown.indexOf("host: back to " + FullDetailActivity.class.getName());
            assertTrue(shown, back > 0 && shown.indexOf("host: screen " + FullSkuActivity.class.getName()) > back);
        } finally {
            System.clearProperty("host.activity");
            System.clearProperty("host.extras");
            System.clearProperty("host.wait");
            // Without this answer later logins stay pending; the logout clears the credential this
            // login stored.
            new File(data, "http/login/qrcode/query").delete();
            CredentialManager.INSTANCE.logout();
        }
    }

    @Test
    public void aRouteToAViewThatNoActivityAnswersIsRefused() throws Exception {
        // The route names a class that no activity of the manifest answers.
        String shown = start("zalririaSDK://tvcart_page/cart", "");
        // follow prints this line and stops instead of opening the screen.
        assertTrue(shown, shown.contains("host: nothing answers Intent { cmp=rca.rc.zalriria/com.zalriria.cart.page.TVCartView"));
    }

    /** The view with this id in the windows that the start left open. */
    private static View find(int id) {
        // Root views in WindowManagerGlobal's order; the first window holding the id wins.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (view != null) return view;
        }
        // Fails the calling test when no window holds the id.
        throw new AssertionError("no view " + id);
    }
}
