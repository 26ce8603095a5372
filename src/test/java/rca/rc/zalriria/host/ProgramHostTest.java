package rca.rc.zalriria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yunos.account.AccountApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/** The start (README, "Start") runs the program as a TV box would, with the servers' stand-in answering from a folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ProgramHostTest {

    @BeforeClass
    public static void box() throws Exception {
        File data = Files.createTempDirectory("host-data").toFile();
        new File(data, "mtop").mkdirs();
        Files.write(new File(data, "mtop/mtop.taobao.garvotra.hermes.yshy.loadEntry.json").toPath(), ("{\"powerCount\":120,"
                + "\"activity\":{\"profile\":{},\"businessStatement\":\"DailyGiftRules\"},"
                + "\"exchanges\":[{\"targetName\":\"Tea cup\",\"originNeed\":100}]}").getBytes("UTF-8"));
        System.setProperty("host.data", data.getPath());
        ProgramHost.box();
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
    public void aPageShowsTheFolderDataAndTheRemoteOpensItsRulesOnTop() throws Exception {
        // the account button holds focus first; RIGHT moves it to the rules button, CENTER opens the rules dialog
        String shown = start("zalririaSDK://membership?activityId=5", "RIGHT,CENTER");
        String page = shown.substring(shown.indexOf("host: text\n"));
        assertTrue(shown, page.indexOf("Tea cup") < page.indexOf("host: text on top\nDailyGiftRules"));
        assertTrue(shown, page.indexOf("Tea cup") > 0);
    }

    @Test
    public void anAccountPageGetsItsTyidBinder() throws Exception {
        start("account://logout", "");
        assertEquals(1, AccountApplication.getInstance().getTyidManager().getServiceConnectStatus());
    }
}
