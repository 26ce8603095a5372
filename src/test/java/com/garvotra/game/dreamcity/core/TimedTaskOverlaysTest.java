/*
 * Runs the timed-task overlays end to end under Robolectric. A local HttpServer takes the place of
 * the mtop gateway at the address MtopSetting reports; it answers each request by matching API
 * names in the decoded URI and body, and appends every request to the asked log. Before each test
 * the SDK-ready flag is forced on and a login broadcast is sent, and afterwards a delete-account
 * broadcast logs out and the flag is restored. The tests open pages and drive clicks and intents,
 * then poll the log with await until the expected start and complete calls appear, and check the
 * toast that is shown.
 */
package com.garvotra.game.dreamcity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.sun.net.httpserver.HttpServer;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.goodlist.activity.NewShopActivity;
import com.yunos.zalriria.biz.request.dreamcity.data.MissionItem;
import com.zalriria.android.games.dreamcity.DreamCityActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.LoadingActivity;
import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity;
import com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity;
import com.zalriria.android.tvtaoshop.widget.TaskListDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.view.task.TaskListItemView;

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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.activity.IndexPageActivity;
import rca.rc.zalriria.host.Frames;

/**
 * The timed-task overlays as the program opens them, for a user logged in through the account module's broadcast
 * (logged out again at the end).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TimedTaskOverlaysTest {

    /**
     * The shop home answer; its missionLayout names activity act1 and the list API the banner must
     * call, which the handler matches by the name mtop.test.mission.list.
     */
    private static final String SHOP_HOME = "{\"focusTab\":0,\"shopInfo\":{\"shopName\":\"Kettle House\"},"
            + "\"tabs\":[{\"text\":\"All\",\"type\":\"all_item\"}],\"missionLayout\":{\"activityId\":\"act1\","
            + "\"requestApi\":\"mtop.test.mission.list\",\"requestApiVersion\":\"1.0\"}}";
    /**
     * A single mission card whose jump targets the goods page for item 300 and involves mission m1
     * with a visit time of 1.
     */
    private static final String MISSIONS = "{\"type\":\"float_missioncard\",\"items\":[{\"title\":\"Look at the teapot\","
            + "\"action\":{\"type\":\"missionJump\",\"target\":\"zalririaSDK://goodsDetail?id=300\",\"involveMission\":"
            + "[{\"activityId\":\"act1\",\"missionId\":\"m1\",\"userAction\":\"VISIT_GOODS\",\"visitTime\":1}]}}]}";

    /**
     * Dream City mission t1 of activity 77 carries sceneValue 999, so a start request with
     * sceneValue 200 shows that the shop page supplies its own shop id.
     */
    private static final String DREAM_TASK = "{\"activityId\":\"77\",\"missionAction\":\"VISIT_SHOP\",\"missionId\":\"t1\","
            + "\"sceneValue\":\"999\",\"promotion\":{\"id\":\"p1\",\"visitTime\":\"1\"}}";

    private HttpServer server;
    /**
     * Holds every decoded request, joined by newlines; it is atomic because the server's handler
     * thread appends while the test thread reads.
     */
    private final AtomicReference<String> asked = new AtomicReference<>("");
    /**
     * Keeps the SDK-ready flag as it was before the test, so logoutAndStop can put it back.
     */
    private boolean sdkWasUp;

    @Before
    public void gatewayAndLogin() throws IOException {
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // The server binds the gateway's own host and port, so the SDK's requests reach it without
        // any change to its configuration.
        server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), exchange -> {
            // The URI and the body are decoded together, so API names and JSON parameters can be
            // matched as plain text whether they were sent in the query or in a form body.
            String body = URLDecoder.decode(exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8");
            asked.accumulateAndGet(body, (all, one) -> all + "\n" + one);
            // The order of checks matters: the specific names come first, then the catch-all
            // "Mission" answers any other mission call, such as the start calls or
            // tangram.data.completeMission, with success, and everything else gets an empty
            // object.
            String data = body.contains("shop.getHomePage") ? SHOP_HOME : body.contains("mtop.test.mission.list") ? MISSIONS
                    : body.contains("dreamcity.completeMission") ? "{\"success\":true,\"mission\":{\"missionAction\":\"VISIT_SHOP\","
                    + "\"promotion\":{\"description\":\"5 coins earned\"}}}"
                    : body.contains("Mission") ? "{\"success\":\"true\"}" : "{}";
            // Every answer is wrapped in the SUCCESS ret envelope, with the chosen JSON as its
            // data.
            byte[] answer = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes("utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        LoginHelperImpl.getJuLoginHelper();
        // The broadcast reports a successful login for user 42 with session s1, and the helper is
        // obtained before it is sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true).putExtra("user_id", "42").putExtra("session_id", "s1"));
        // Gives the login broadcast time to be delivered and handled before any page is opened.
        Frames.idleFor(100);
    }

    @After
    public void logoutAndStop() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
        Frames.idleFor(100);
        server.stop(0);
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /**
     * The shop page's task banner lists the activity's missions (its TaskManagerSL, registered under the activity);
     * a mission's jump opens the goods page with the mission ids, whose lego TaskDisplay starts the mission for this
     * item, counts its visit time down and completes it.
     */
    @Test
    public void shopTaskBannerMissionIsTimedAndCompletedOnTheGoodsPage() {
        // The venue pages (home, super-lego) that lead to a shop register the protocol's cells and actions.
        VenueProtocolExtension.getInstance();
        // The shop page for seller 100 and shop 200.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShopActivity.class)
                .putExtra("sellerId", "100").putExtra("shopId", "200");
        Activity shop = Robolectric.buildActivity(NewShopActivity.class, intent).setup().get();
        View banner = shop.findViewById(rca.rc.zalriria.R.id.taskcard);
        // The test waits until the page has at least sent its query-condition request before it
        // clicks the banner.
        await(() -> asked.get().contains("shop.getQueryCondition"));
        banner.performClick();
        // The dialog and, after the mission list is answered, its item views both appear
        // asynchronously, so each is awaited before it is used.
        await(() -> ShadowDialog.getLatestDialog() instanceof TaskListDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        await(() -> find(list.getWindow().getDecorView(), TaskListItemView.class) != null);
        find(list.getWindow().getDecorView(), TaskListItemView.class).focusContainer.performClick();
        Frames.idleFor(100);

        // getNextStartedActivity removes intents in the order they were started, so the first one
        // is the mission's jump.
        Intent jump = shadowOf(shop).getNextStartedActivity();
        assertNotNull(jump);
        // The expected value "m1," shows the mission ids are written each followed by a comma,
        // even when there is only one.
        assertEquals("m1,", jump.getData().getQueryParameter("xyc_lego_taskId"));
        // The zalririaSDK link goes to LoadingActivity, which replays it through the router once the SDK is up.
        assertTrue(GarvoTraSDKInnerUri.parse(shop, jump.getData().toString()));
        // The second started intent is the goods page that the link resolved to.
        Intent goods = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopGoodsActivity.class.getName(), goods.getComponent().getClassName());
        Robolectric.buildActivity(ShopGoodsActivity.class, goods).setup();

        await(() -> asked.get().contains("tangram.data.completeMission"));
        // The substring starts at the first start call so the check reads that request's
        // parameters; sceneValue 300 is the item id from the mission's goods link.
        String start = asked.get().substring(asked.get().indexOf("tangram.data.startMission"));
        assertTrue(start, start.contains("\"missionId\":\"m1\"") && start.contains("\"sceneValue\":\"300\""));
        // The mission must be started before it is completed.
        assertTrue(asked.get(), asked.get().indexOf("startMission") < asked.get().indexOf("completeMission"));
        await(() -> ShadowDialog.getLatestDialog() instanceof UI3Toast);
        assertEquals("任务完成", ((UI3Toast) ShadowDialog.getLatestDialog()).getTextView().getText().toString());
    }

    /**
     * A Dream City task the game started (and kept) jumps with its id in xyc_taskId; the shop page runs it in the core
     * TaskDisplay through the login and request hooks that DreamCityActivity sets: started for the shop shown, timed,
     * completed, and the game's result told.
     */
    @Test
    public void dreamCityShopVisitTaskIsTimedAndCompletedOnTheShopPage() {
        // The game page for activity 77, which the later jumps are started from.
        Activity dreamCity = Robolectric.buildActivity(DreamCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DreamCityActivity.class).putExtra("activityId", "77")).setup().get();
        // As the game's task list does once the task's start is answered: keep the task, jump to its page.
        List<ITaskItem> tasks = Collections.singletonList((ITaskItem) JSON.parseObject(DREAM_TASK, MissionItem.Mission.class));
        TaskManager.getInstance().storeTasks(tasks);
        // The home link carries module=shop with shop 200 and seller 100, together with the stored
        // task list.
        XycConfig.getUserActionDelegate().onJumpUriWithTasks("zalriria://home?module=shop&shopId=200&sellerId=100", tasks);
        Intent jump = shadowOf(dreamCity).getNextStartedActivity();
        assertEquals("t1,", jump.getStringExtra("xyc_taskId"));

        // The app's home link comes to the web home, which opens the shop page with the link and the task ids.
        Robolectric.buildActivity(IndexPageActivity.class, jump).setup();
        // Robolectric keeps one queue of started intents shared by all activities, so the intent
        // the index page started is read back through dreamCity's shadow.
        Intent shop = shadowOf(dreamCity).getNextStartedActivity();
        assertEquals(NewShopActivity.class.getName(), shop.getComponent().getClassName());
        Robolectric.buildActivity(NewShopActivity.class, shop).setup();

        await(() -> asked.get().contains("dreamcity.completeMission"));
        String start = asked.get().substring(asked.get().indexOf("dreamcity.startMission"));
        assertTrue(start, start.contains("\"missionId\":\"t1\"") && start.contains("\"sceneValue\":\"200\""));
        await(() -> ShadowDialog.getLatestDialog() instanceof UI3Toast);
        // The toast is expected to show the promotion description from the
        // dreamcity.completeMission answer.
        assertEquals("5 coins earned", ((UI3Toast) ShadowDialog.getLatestDialog()).getTextView().getText().toString());
    }

    /** The game's jump to a shop video link waits on the splash, whose router starts the page for a result; the page still times the task. */
    @Test
    public void dreamCityShopVideoVisitKeepsItsTaskThroughTheRouter() {
        Activity dreamCity = Robolectric.buildActivity(DreamCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DreamCityActivity.class).putExtra("activityId", "77")).setup().get();
        List<ITaskItem> tasks = Collections.singletonList((ITaskItem) JSON.parseObject(DREAM_TASK, MissionItem.Mission.class));
        TaskManager.getInstance().storeTasks(tasks);
        XycConfig.getUserActionDelegate().onJumpUriWithTasks("zalririaSDK://tvshop_full/shopvideo?sellerId=100&shopId=200", tasks);
        // The jump to the video link is expected to land on the splash, which is built from that
        // started intent.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, shadowOf(dreamCity).getNextStartedActivity()).setup().get();
        // The splash finishes once it has routed the link, and only then has it started the video
        // page.
        await(splash::isFinishing);
        Intent shop = shadowOf(splash).getNextStartedActivity();
        assertEquals(ShopVideoActivity.class.getName(), shop.getComponent().getClassName());
        Robolectric.buildActivity(ShopVideoActivity.class, shop).setup();

        await(() -> asked.get().contains("dreamcity.completeMission"));
        // await gives up silently after its deadline, so this assertion turns a timeout into a
        // failure that prints the whole request log.
        assertTrue(asked.get(), asked.get().contains("dreamcity.completeMission"));
        String start = asked.get().substring(asked.get().indexOf("dreamcity.startMission"));
        assertTrue(start, start.contains("\"missionId\":\"t1\"") && start.contains("\"sceneValue\":\"200\""));
    }

    private static void await(Supplier<Boolean> done) {
        // The deadline uses wall-clock time, so the wait is bounded by 20 real seconds however far
        // the emulated clock is moved.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.get() && System.currentTimeMillis() < deadline) {
            // Each round advances the UI with Frames.idleFor(100) and then calls
            // SystemClock.sleep(20) before the condition is checked again.
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type, the root
     * included, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
