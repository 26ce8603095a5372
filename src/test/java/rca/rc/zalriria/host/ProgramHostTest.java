package rca.rc.zalriria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.aliyun.ams.qrcode.QrcodeIterateManager;
import com.tv.ott.util.CookieUtils;

import com.yunos.account.AccountApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static final int GREEN = 0xff28a03c;

    @BeforeClass
    public static void box() throws Exception {
        File data = Files.createTempDirectory("host-data").toFile();
        new File(data, "mtop").mkdirs();
        Files.write(new File(data, "mtop/mtop.taobao.garvotra.hermes.yshy.loadEntry.json").toPath(), ("{\"powerCount\":120,"
                + "\"activity\":{\"profile\":{},\"businessStatement\":\"DailyGiftRules\"},"
                + "\"exchanges\":[{\"targetName\":\"Tea cup\",\"originNeed\":100}]}").getBytes("UTF-8"));
        String categories = "{\"status\":0,\"data\":{\"id\":\"12\",\"categories\":[{\"category_id\":\"1\",\"title\":\"Tea\"}],"
                + "\"item_lists\":[{\"category_id\":\"1\",\"category_count\":1,\"items\":[{\"id\":\"501\"}]}]}}";
        put(data, "http/api/v1/category/show", categories);
        put(data, "http/api/v2/category/show", categories);
        put(data, "http/api/v2/item/list", "{\"status\":0,\"data\":{\"item_list\":{\"items\":[{\"id\":\"501\",\"tid\":\"9501\","
                + "\"title\":\"Tea cup\",\"price_promotion\":\"88.00\",\"price_origin\":\"128.00\",\"thumb\":\"/p/a.png\",\"sold_quantity\":\"1\",\"buy_status\":0}]}}}");
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) picture.setRGB(i % 8, i / 8, GREEN);
        new File(data, "http/p").mkdirs();
        ImageIO.write(picture, "png", new File(data, "http/p/a.png"));
        // the mall's time, the box's login that redirects to the home, whose answer sets the credential
        put(data, "http/api/v1/system/time", "{\"status\":0,\"time\":1765850000}");
        put(data, "http/api/v1/app/version", "{\"data\":{}}");
        put(data, "http/api/v2/account/login.headers", "Location: /hd/index.html");
        put(data, "http/hd/index.html", "<html></html>");
        put(data, "http/hd/index.html.headers", "Set-Cookie: api_user_credentials=c42; Path=/");
        put(data, "http/qrcodelogin/generateQRCode4Login.do", "{\"success\":true,\"url\":\"http://127.0.0.1/qr/1\",\"lgToken\":\"lg1\"}");
        System.setProperty("host.data", data.getPath());
        ProgramHost.box();
    }

    private static void put(File data, String path, String text) throws Exception {
        new File(data, path).getParentFile().mkdirs();
        Files.write(new File(data, path).toPath(), text.getBytes("UTF-8"));
    }

    @AfterClass
    public static void boxOff() {
        ProgramHost.boxOff();
        System.clearProperty("host.data");
    }

    /** Runs the start with these options and gives back what it printed. */
    private static String start(String uri, String keys) throws Exception {
        System.setProperty("host.uri", uri);
        System.setProperty("host.keys", keys);
        System.setProperty("host.png", "target/host-test.png");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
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
        String shown = start("zalririaSDK://tbOrders", "");
        assertTrue(shown, shown.contains("host: screen com.zalriria.android.tvorder.OrderListActivity"));
    }

    @Test
    public void theLauncherOpensTheHomeThatItsLoginRedirectsToAndKeepsTheCredentialThatTheHomeSets() throws Exception {
        String shown = start("", "");
        assertFalse(shown, shown.contains("V 2.2.7")); // the splash gave way to the page
        assertEquals("c42", CookieUtils.obtainUserCredential("api_user_credentials"));
    }

    @Test
    public void tyidsQrLoginReadsItsCodeFromItsServerOnTls() {
        // the code that TYID's QR page (立即登录 of the orders) shows
        Bundle code = new QrcodeIterateManager(RuntimeEnvironment.getApplication()).getQRCode();
        assertEquals("lg1", code.getString("lgToken"));
    }

    @Test
    public void aPageShowsTheFolderDataAndTheRemoteOpensItsRulesOnTop() throws Exception {
        // the account button holds focus first; RIGHT moves it to the rules button, CENTER opens the rules dialog
        String shown = start("zalririaSDK://membership?activityId=5", "RIGHT,CENTER");
        String page = shown.substring(shown.indexOf("host: text\n"));
        assertTrue(shown, page.indexOf("Tea cup") < page.indexOf("host: text on top\nDailyGiftRules"));
        assertTrue(shown, page.indexOf("Tea cup") > 0);
    }

    @Test
    public void anAccountPageGetsItsTyidBinderAndTheFocusItAsksForBeforeItsWindowIsAttached() throws Exception {
        start("account://logout", "");
        assertEquals(1, AccountApplication.getInstance().getTyidManager().getServiceConnectStatus());
        assertTrue(find(R.id.logout_cancel).isFocused()); // asked for in onCreate: on a box, views are out of touch mode before they are attached
    }

    @Test
    public void aGridDrawsTheFolderPicturesAgainWhenBackLeavesTheGoodsPageThatItOpened() throws Exception {
        System.setProperty("host.activity", ProductListActivity.class.getName());
        System.setProperty("host.extras", "id=12,source=/te_jia");
        try {
            // CENTER on the card opens its goods page; BACK finishes that page, and the grid under it is the screen again
            String shown = start("", "CENTER,BACK");
            assertTrue(shown, shown.contains("host: back to " + ProductListActivity.class.getName()));
        } finally {
            System.clearProperty("host.activity");
            System.clearProperty("host.extras");
        }
        View picture = find(R.id.item_image);
        int[] at = new int[2];
        picture.getLocationOnScreen(at);
        byte[] png = Files.readAllBytes(new File("target/host-test.png").toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Integer.toHexString(GREEN), Integer.toHexString(drawn.getPixel(at[0] + picture.getWidth() / 2, at[1] + picture.getHeight() / 2)));
    }

    /** The view with this id in the windows that the start left open. */
    private static View find(int id) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(name).findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no view " + id);
    }
}
