/*
 * Each test opens DreamCityActivity under Robolectric with activity id 77, or builds one of the
 * game's parts beside it, and checks what the screen, the analytics recorder or an adapter
 * observer saw. The gateway test answers the two dreamcity calls with canned JSON, waits for the
 * exchange list to be asked, reads cells out of the window and then tears the activity down. Both
 * analytics checks read the newest recorded hit. The game keeps static state, such as XycConfig's
 * delegates and ConfigManager's scene config, that opening or destroying the activity sets or
 * clears, so the order of lifecycle calls in a test decides what it sees.
 */
package com.zalriria.android.games.dreamcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** Dream City opens by class name with its activity id, joins its request, image and analytics hooks and loads the scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DreamCityActivityTest {

    /**
     * Builds the activity from an explicit intent that names its class as a string and carries
     * activityId 77, the id the gateway's loadEntry answer also uses; setup() runs it through
     * create, start and resume before the controller is returned.
     */
    private static ActivityController<DreamCityActivity> open() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.zalriria.android.games.dreamcity.DreamCityActivity").putExtra("activityId", "77");
        return Robolectric.buildActivity(DreamCityActivity.class, intent).setup();
    }

    @Test
    public void dreamCityStartsItsSceneHiddenWhileTheFloorsLoad() {
        DreamCityActivity page = open().get();
        // The checks come only after idling for 300, so work posted during start-up has had a
        // chance to run.
        Frames.idleFor(300);

        assertFalse(page.isFinishing());
        // A non-null request delegate shows the activity joined the game's request hook while it
        // opened.
        assertNotNull(XycConfig.getRequestDelegate());
        View scene = page.findViewById(R.id.scene_recycler);
        assertNotNull(scene);
        // The hidden state sits on the recycler's parent, not on the recycler itself, so the
        // parent is the view checked.
        assertEquals(View.INVISIBLE, ((View) scene.getParent()).getVisibility());

        // A task card's click sends its report through the game's analytics hook to the app's hits.
        XycConfig.getAnalyticDelegate().utControlHit("{\"utReport\":{\"reportList\":[{\"page\":\"Page_DreamCity\","
                + "\"clickId\":\"Button_Task_Go\",\"args\":{\"missionId\":\"t1\"}}]}}");
        List<Map<String, String>> hits = UTAnalytics.getInstance().getRecordedHits();
        // Takes the newest hit, so hits recorded before this call cannot disturb the check.
        Map<String, String> hit = hits.get(hits.size() - 1);
        // The report's clickId is expected under arg1, its page under page, and each entry of args
        // under its own key, here missionId.
        assertEquals("Button_Task_Go", hit.get("arg1"));
        assertEquals("Page_DreamCity", hit.get("page"));
        assertEquals("t1", hit.get("missionId"));
    }

    @Test
    public void theLoadedSceneShowsTheExchangeGoodsAndTasksInTheWindow() throws Exception {
        // One goods entry shared by both answers: loadEntry lists it in dcAwardVOList and
        // exchangeList in exchangeList, so the cell reads the same whichever answer filled the
        // list.
        String goods = "{\"benefitType\":\"COUPON\",\"cost\":\"100\",\"title\":\"10元券\",\"exchangeStatus\":\"CAN_EXCHANGE\","
                + "\"businessType\":\"NORMAL\",\"exchangeId\":\"e1\",\"btnText\":\"兑换\"}";
        // Each answer(...) pairs a call name with the JSON returned for it; the loadEntry styles
        // carry the text and the positions for the exchange goods and the subtask.
        LocalGateway gateway = new LocalGateway()
                .answer("dreamcity.loadEntry", "{\"id\":\"77\",\"activity\":{\"styles\":{\"text_name\":\"能量\","
                        + "\"position_exchange_goods\":\"60,420\",\"position_subtask\":\"640,260\",\"btn_exchange_text_convert\":\"兑换\"}},"
                        + "\"user\":{\"userId\":\"u1\",\"activityId\":\"77\",\"unsafeUser\":\"false\"},"
                        + "\"missions\":[{\"mission\":{\"activityId\":\"77\",\"missionAction\":\"VISIT_SHOP\",\"missionId\":\"m2\"},"
                        + "\"missionVO\":{\"title\":\"逛逛好店\",\"caption\":\"浏览店铺15秒\",\"brief\":\"得20能量\",\"btnText\":\"去逛逛\",\"value\":\"20\"}}],"
                        + "\"exchangeList\":{\"myPowerCount\":1500,\"dcAwardVOList\":[" + goods + "]}}")
                .answer("dreamcity.exchangeList", "{\"myPowerCount\":1500,\"exchangeList\":[" + goods + "]}");
        // The finally block stops the gateway even when an assertion fails, so it does not go on
        // serving later tests.
        try {
            ActivityController<DreamCityActivity> city = open();
            DreamCityActivity page = city.get();
            // Blocks until exchangeList has been asked; on failure the gateway's toString becomes
            // the assertion message.
            assertTrue(gateway.toString(), gateway.waitForAsked("dreamcity.exchangeList"));
            Frames.idleFor(1000);

            // the goods' cell: its focus frame, name, price and exchange word inside the window
            TextView name = InWindow.text(page.getWindow().getDecorView(), "10元券");
            assertNotNull(name);
            // The name's parent is taken as the goods cell, and each listed child id must lie
            // inside the window.
            View cell = (View) name.getParent();
            for (int id : new int[]{R.id.focuscontainer, R.id.name, R.id.price, R.id.action}) {
                InWindow.assertInWindow(cell.findViewById(id));
            }
            // The action word is expected to be 兑换, the same text the goods entry's btnText and
            // the style's btn_exchange_text_convert carry.
            assertEquals("兑换", ((TextView) cell.findViewById(R.id.action)).getText().toString());
            // the task's row: its button shows whole beside the task's words
            TextView go = InWindow.text(page.getWindow().getDecorView(), "去逛逛");
            // The button text 去逛逛 comes from the mission's missionVO.btnText, and its sibling desc
            // view must show as well.
            assertTrue(InWindow.shows(go));
            assertTrue(InWindow.shows(((View) go.getParent()).findViewById(R.id.desc)));

            // leaving the city drops its floors: the next visit loads them anew
            city.pause().stop().destroy();
            assertNull(ConfigManager.getInstance().getXycSceneConfig());
        } finally {
            gateway.stop();
        }
    }

    /** A page of floors added to the scene's list, two rows wide: both rows are reported inserted, after the header. */
    @Test
    public void addedFloorsAreReportedAsRowsInsertedAfterTheHeader() {
        // The adapter starts from an empty list, so the first inserted row lands right after the
        // header, at position 1.
        com.garvotra.game.dreamcity.XycAdapter adapter = new com.garvotra.game.dreamcity.XycAdapter(
                new java.util.ArrayList<com.garvotra.game.dreamcity.core.data.model.XycItem>());
        final List<String> told = new java.util.ArrayList<>();
        // The observer records only insert notices, as text of the form inserted start+count, so
        // the expected string pins both position and count.
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) { told.add("inserted " + start + "+" + count); }
        });
        // Three floors are parsed from JSON, two 500 wide and one 1000 wide, all 200 high; the
        // expected notice is a single insert of 2 rows starting at 1.
        adapter.addItems(new java.util.ArrayList<com.garvotra.game.dreamcity.core.data.model.XycItem>(com.alibaba.fastjson.JSON.parseArray(
                "[{\"dim\":\"500,200\"},{\"dim\":\"500,200\"},{\"dim\":\"1000,200\"}]",
                com.yunos.zalriria.biz.request.dreamcity.data.FloorItem.class)));
        assertEquals("[inserted 1+2]", told.toString());
    }

    /** A failed draw whose error the caller set: the failure's exposure carries the error's code and message. */
    @Test
    public void aFailedDrawsExposureCarriesItsError() {
        DreamCityActivity page = open().get();
        // The dialog is built against the opened activity, and the error code and message are set
        // before show(), since the exposure the test reads must carry them.
        com.garvotra.game.dreamcity.dlg.DrawResultDialog dialog = new com.garvotra.game.dreamcity.dlg.DrawResultDialog(page);
        dialog.setErrorCode(7);
        dialog.setErrorMessage("busy");
        dialog.show();
        Frames.idleFor(100);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getRecordedHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Expose_dreamCity_failed_redenvelope", hit.get("arg1"));
        // The int code 7 is expected back as the string 7, because recorded hits map strings to
        // strings.
        assertEquals("7", hit.get("error_code"));
        assertEquals("busy", hit.get("error_message"));
    }

    /** Two requests to show the dialog queue in a row (the scene's load, then its refresh) open one dialog at a time. */
    @Test
    public void twoShowRequestsInARowOpenOneDialogAtATime() {
        DreamCityActivity page = open().get();
        // A DialogManager of the test's own, fed twice in a row: each enqueAction adds one
        // UNSAFE_USER action with null data, and each displayDialogs asks the queue to show.
        com.garvotra.game.dreamcity.dlg.DialogManager dialogs = new com.garvotra.game.dreamcity.dlg.DialogManager(page);
        dialogs.enqueAction(new com.garvotra.game.dreamcity.dlg.DialogManager.Action<Object>(
                com.garvotra.game.dreamcity.dlg.DialogManager.DialogType.UNSAFE_USER, null));
        dialogs.displayDialogs();
        dialogs.enqueAction(new com.garvotra.game.dreamcity.dlg.DialogManager.Action<Object>(
                com.garvotra.game.dreamcity.dlg.DialogManager.DialogType.UNSAFE_USER, null));
        dialogs.displayDialogs();
        Frames.idleFor(300);

        // Counts, among every dialog shown during the test, the UnsafeUserDialog ones still
        // showing; the expected count is 1.
        int showing = 0;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.garvotra.game.dreamcity.dlg.UnsafeUserDialog && dialog.isShowing()) {
                showing++;
            }
        }
        assertEquals(1, showing);
    }

    /** An egg found once the city is left (its scene config dropped): the result dialog still shows the egg's message and reward. */
    @Test
    public void anEggsResultShowsWithoutTheSceneConfig() {
        DreamCityActivity page = open().get();
        // Disposes ConfigManager first, so the dialog is built and shown with no scene config, as
        // after the city is left.
        ConfigManager.getInstance().dispose();
        com.garvotra.game.dreamcity.core.ui.EggResultDialog dialog = new com.garvotra.game.dreamcity.core.ui.EggResultDialog(page);
        // The result is parsed into CompleteMissionResponse with success, earnCoins 20 and a
        // modalVO holding title, caption and value.
        dialog.setResult(com.alibaba.fastjson.JSON.parseObject("{\"success\":true,\"earnCoins\":20,"
                + "\"modalVO\":{\"title\":\"彩蛋\",\"caption\":\"恭喜获得\",\"value\":\"20能量\"}}",
                com.yunos.tvtaobao.biz.request.dreamcity.data.CompleteMissionResponse.class));
        dialog.show();
        Frames.idleFor(100);

        // The main text is expected to be title, caption and value joined by single spaces, and
        // the sub text X followed by earnCoins, here X20.
        assertEquals("彩蛋 恭喜获得 20能量", ((TextView) dialog.findViewById(R.id.main_txt)).getText().toString());
        assertEquals("X20", ((TextView) dialog.findViewById(R.id.sub_txt)).getText().toString());
    }
}
