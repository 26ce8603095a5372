/*
 * Runs a component page against a local HTTP server bound where the mtop gateway points, so the
 * page request and the task card's own request both get canned answers. The page data puts a
 * task_card naming its own request API into missionCard, and that API is answered with one task.
 * The test polls the view tree until the card shows the task title, then checks the request log,
 * the card's texts and the button colour. The server is stopped after the test.
 */
package com.zalriria.android.venueprotocol.view.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/** A component page's task card (its missionCard, a task_card cell) asks for its tasks and shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TaskCellTest {

    /**
     * Page data: missionCard holds one task_card naming mtop.test.task.cell as its request API,
     * and container holds an ordinary title row.
     */
    private static final String PAGE = "{\"missionCard\":{\"type\":\"container-oneColumn\",\"items\":[{\"type\":\"task_card\","
            + "\"activityId\":\"act7\",\"requestApi\":\"mtop.test.task.cell\",\"requestApiVersion\":\"1.0\"}]},"
            + "\"container\":[{\"type\":\"container-oneColumn\",\"style\":{\"margin\":[20,0,0,0]},\"items\":[{\"type\":\"title_row\",\"titleTxt\":\"Hot picks\"}]}]}";
    /**
     * The task reply: a left task with a title, a description and a button whose text colour is
     * white.
     */
    private static final String TASKS = "{\"left\":{\"title\":\"Visit 3 shops\","
            + "\"desc\":\"Earn 10 coins\",\"action\":{\"type\":\"missionJump\"},\"button\":{\"text\":\"Go\",\"textColor\":\"#FFFFFF\","
            + "\"startColor\":\"#FF6A00\",\"endColor\":\"#FF3300\"}}}";

    private HttpServer server;
    /**
     * Every decoded request URI joined by newlines; it serves as the assertion message, so a
     * failure shows what was asked.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void taskCardShowsTheTasksItsRequestReturns() throws Exception {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Binding to the gateway's own host, port and path means the SDK's requests reach this
        // server with no other setup.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            String request = URLDecoder.decode(exchange.getRequestURI().toString(), "utf-8");
            asked.accumulateAndGet(request, (all, one) -> all + "\n" + one);
            // The reply is chosen by the API name in the URI: the page API gets PAGE, the card's
            // API gets TASKS and anything else an empty object.
            String data = request.contains("tangram.page.getPage") ? PAGE : request.contains("mtop.test.task.cell") ? TASKS : "{}";
            // Each answer wraps the chosen data in the envelope with a SUCCESS ret entry.
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperComponentActivity.class).putExtra("pageId", "42");
        View root = Robolectric.buildActivity(SuperComponentActivity.class, intent).setup().get().getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 20000;
        // Loading runs on other threads, so the loop both advances frames and sleeps, giving up
        // after 20 seconds and leaving the asserts to report what was missing.
        while (!shows(find(root), "Visit 3 shops") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }

        TaskCell card = find(root);
        assertNotNull(asked.get(), card);
        // The card's own API must have been requested, not only the page API.
        assertTrue(asked.get(), asked.get().contains("mtop.test.task.cell"));
        assertEquals("Visit 3 shops", ((TextView) card.findViewById(com.yunos.voice.R.id.title)).getText().toString());
        assertEquals("Earn 10 coins", ((TextView) card.findViewById(com.yunos.voice.R.id.desc)).getText().toString());
        TextView button = card.findViewById(com.yunos.voice.R.id.btn);
        assertEquals("Go", button.getText().toString());
        // #FFFFFF from the reply arrives as opaque white.
        assertEquals(0xFFFFFFFF, button.getCurrentTextColor());
        assertEquals(View.VISIBLE, card.findViewById(com.yunos.voice.R.id.taskcard).getVisibility());
    }

    /**
     * False while no card is in the tree yet.
     */
    private static boolean shows(TaskCell card, String title) {
        return card != null && title.equals(((TextView) card.findViewById(com.yunos.voice.R.id.title)).getText().toString());
    }

    /**
     * Depth-first search for the first TaskCell, returning null if there is none.
     */
    private static TaskCell find(View view) {
        if (view instanceof TaskCell) {
            return (TaskCell) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TaskCell card = find(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }
}
