/*
 * Runs the favourites screen in Robolectric against a local JDK HTTP server that listens on the
 * host and port of Constants.HOST. The server answers the favourites-list path with four items and
 * a total of six, or with a 500 when the failing flag is set. Each test builds the screen, then
 * alternates idling the main looper with short sleeps until the expected text appears or 30
 * seconds pass, so the background request has time to finish and post its result. The server is
 * created before each test and stopped after it, so the port is free again and the flag starts
 * false.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tv.ott.constant.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The favourites screen lists the user's favourites in pages of four. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FavouritesTest {

    private HttpServer server;
    /**
     * The handler reads this on the server's own thread while the test thread sets it, so it is
     * volatile.
     */
    private volatile boolean failing;

    @Before
    public void startServer() throws IOException {
        Uri host = Uri.parse(Constants.HOST);
        // Binds to the same host and port the app calls, so the app's requests reach this server;
        // a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        // Only the path of FAVOURITE_LIST is registered, so any query parameters the app adds
        // still reach this handler.
        server.createContext(Uri.parse(Constants.FAVOURITE_LIST).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (failing) {
                    // A length of -1 sends no body, so the app gets a bare server error.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                StringBuilder items = new StringBuilder();
                // Builds one page of four items with ids o1 to o4 and titles "item 1" to "item 4".
                for (int i = 1; i <= 4; i++) {
                    items.append(i > 1 ? "," : "").append("{\"_id\":{\"$oid\":\"o").append(i)
                            .append("\"},\"pic_url\":\"/p/").append(i).append(".png\",\"tid\":\"").append(i)
                            .append("\",\"info\":{\"price\":\"9.90\",\"discount\":\"8.00\",\"title\":\"item ")
                            .append(i).append("\"}}");
                }
                // With a total of 6 and four per page the screen shows ceil(6/4) = 2 pages, which
                // gives the "page 1 of 2" text the first test waits for; the count heading shows
                // the same 6.
                byte[] body = ("{\"data\":{\"items\":[" + items + "],\"latest\":1,\"total\":6}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can bind the same port.
        server.stop(0);
    }

    @Test
    public void firstPageOfFavouritesShowsWithTheCount() {
        FavouriteListActivity screen = Robolectric.buildActivity(FavouriteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouriteListActivity.class)).setup().get();
        TextView pages = (TextView) screen.findViewById(R.id.page_info);
        // The test polls rather than idling once, because the response arrives on another thread
        // at an unknown time; the deadline makes a broken load fail the assertion below instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 30000;
        while (!"第1页/共2页".equals(pages.getText().toString()) && System.currentTimeMillis() < deadline) {
            // Runs main-thread tasks due within 200 ms, so callbacks posted by the network result
            // get delivered.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertEquals("第1页/共2页", pages.getText().toString());
        assertEquals("全部收藏(6)", ((TextView) screen.findViewById(R.id.my_fav)).getText().toString());
        // The first page's four items, each with its title and buttons, stand side by side inside the window.
        Frames.idleFor(300);
        ScreensTest.assertOnScreen("count", screen.findViewById(R.id.my_fav));
        ScreensTest.assertOnScreen("page", pages);
        View first = MallServer.viewWithText("item 1");
        View fourth = MallServer.viewWithText("item 4");
        ScreensTest.assertOnScreen("first item", first);
        ScreensTest.assertOnScreen("fourth item", fourth);
        int[] at1 = new int[2];
        int[] at4 = new int[2];
        first.getLocationInWindow(at1);
        fourth.getLocationInWindow(at4);
        // The fourth item has a larger x and the same y as the first, so the four items lie in one
        // horizontal row.
        assertTrue(at4[0] > at1[0] && at4[1] == at1[1]);
        // The buy button is looked up two parents above the title view, so the test depends on the
        // title sitting two levels below its item's container.
        ScreensTest.assertOnScreen("buy button", ((View) first.getParent().getParent()).findViewById(R.id.place_order));
    }

    @Test
    public void failedRequestShowsATip() {
        // Set before the screen is built, so even its first load request gets the 500 reply.
        failing = true;
        FavouriteListActivity screen = Robolectric.buildActivity(FavouriteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavouriteListActivity.class)).setup().get();
        TextView tips = (TextView) screen.findViewById(R.id.tips);
        long deadline = System.currentTimeMillis() + 30000;
        while (!"加载失败，请稍后重试".equals(tips.getText().toString()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertEquals("加载失败，请稍后重试", tips.getText().toString());
        // The text alone is not enough; the tips view must also be visible.
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
