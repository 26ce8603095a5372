/*
 * Stands up a local HttpServer at the mtop gateway address that answers only the mission-list and
 * complete-mission APIs. It opens MemberShipActivity for activity 7 and waits until its mission
 * manager holds mission m1. A plain activity is then started with the tvactivity_id and tvtask_id
 * extras, and a MissionDisplay is initialised on it with a filter that keeps visit-item-detail
 * missions for scene 520. The test waits until the server sees the complete call and checks that a
 * showing dialog displays the completion text.
 */
package com.garvotra.membership.mission;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.MissionInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.games.MemberShipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.Frames;

/**
 * The membership page loads its missions; a page opened with a visit mission's extras (tvactivity_id,
 * tvtask_id) shows the countdown overlay and completes the mission when it runs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MissionDisplayTest {

    private HttpServer server;
    /**
     * A concurrent map, because the handler thread writes the flag while the test thread polls it.
     */
    private final Map<String, Boolean> asked = new ConcurrentHashMap<>();

    @After
    public void tearDown() {
        // The server is created only inside the test, so it is still null if the test failed
        // before creating it.
        if (server != null) server.stop(0);
    }

    @Test
    public void visitMissionCountsDownThenCompletes() throws IOException {
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String data = null;
                // API names are matched as whole path segments between slashes, so only these two
                // APIs get data.
                if (path.contains("/mtop.taobao.garvotra.hermes.yshy.getMissionList/")) {
                    data = "{\"result\":[{\"missionId\":\"m1\",\"activityId\":\"7\",\"missionType\":\"VISIT_ITEM_DETAIL\","
                            + "\"sceneValue\":\"520\",\"visitTime\":1,\"title\":\"Look at an item\"}]}";
                } else if (path.contains("/mtop.taobao.garvotra.hermes.yshy.completeMission/")) {
                    // Records that the completion was requested; the test's final wait polls for
                    // this key.
                    asked.put("complete", true);
                    data = "{\"success\":true,\"msgInfo\":\"+5\",\"benefitValue\":5}";
                }
                // Any other API gets a failure ret code with empty data, so it still receives an
                // answer instead of a hanging request.
                byte[] body = (data != null ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}"
                        : "{\"ret\":[\"FAIL_SYS_SERVICE_NOT_EXIST::busy\"],\"data\":{}}").getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();

        Robolectric.buildActivity(MemberShipActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MemberShipActivity.class).putExtra("activityId", "7")).setup();
        // One 10-second deadline covers both waits, so the wait for completion only gets the time
        // the loading left over.
        long deadline = System.currentTimeMillis() + 10000;
        // m1 appears in the mission manager for "7" only after the mission list has been answered
        // and loaded.
        while (ConfigManager.getInstance("7").getMissionManager().getMissionById("m1") == null
                && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }

        // A bare activity that carries only the extras naming activity 7 and mission m1.
        Activity item = Robolectric.buildActivity(Activity.class, new Intent()
                .putExtra("tvactivity_id", "7").putExtra("tvtask_id", "m1")).setup().get();
        MissionDisplay display = new MissionDisplay();
        display.init(item, new MissionFilter() {
            @Override
            public List<MissionInfo> acceptTasks(List<MissionInfo> tasks) {
                List<MissionInfo> kept = new ArrayList<>();
                for (MissionInfo task : tasks) {
                    // m1 is VISIT_ITEM_DETAIL with sceneValue 520, so it passes both checks and is
                    // the only mission kept.
                    if ("VISIT_ITEM_DETAIL".equals(task.missionType) && "520".equals(task.sceneValue)) kept.add(task);
                }
                return kept;
            }

            @Override
            public int topMarginForProgressDisplay() {
                // Zero margins place the progress overlay at the top-right corner without any
                // offset.
                return 0;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionInfo task) {
                // null adds no extra parameters to the start request.
                return null;
            }
        });
        // start() must report true for this page, since the filter kept m1.
        assertTrue(display.start());

        while (!asked.containsKey("complete") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
        }
        // Fails if the shared deadline ran out before the completion request arrived.
        assertTrue(asked.containsKey("complete"));
        boolean overlayDone = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // |= keeps the result true once any showing dialog displays exactly the completion
            // text.
            overlayDone |= dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "完成");
        }
        assertTrue(overlayDone);
    }

    /**
     * Returns true when a TextView under the view, searched depth-first, has exactly the given
     * text; other view types match only through their children.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView) return text.equals(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
