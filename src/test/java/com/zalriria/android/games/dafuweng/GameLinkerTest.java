/*
 * Launches the dice game through GameLinker from a plain home activity and builds DfwActivity from
 * the intent that was started. A LocalGateway answers the richman calls, and a user is set before
 * each launch. The tests cover a roll against a config with no user data, a dice click after the
 * config call failed, and mission completions reported while the task list closes. @After clears
 * the user and stops the gateway, so neither leaks into the next test.
 */
package com.zalriria.android.games.dafuweng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.yunos.tv.core.common.User;
import com.zalriria.android.marketgames.dfw.DfwActivity;
import com.zalriria.android.ui3.widget.UI3Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The dice game that GameLinker launches, with the game's calls answered by the gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GameLinkerTest {

    private LocalGateway gateway;
    private GameLinker linker;

    @After
    public void stop() {
        // The gateway is created inside each test, so it may still be null if a test failed before
        // that point.
        User.clearUser();
        if (gateway != null) gateway.stop();
    }

    /**
     * The linker is kept in a field so a test can reach its task-list click handler.
     */
    private DfwActivity launch() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        linker = new GameLinker(home);
        linker.launchGame();
        return Robolectric.buildActivity(DfwActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aRollForAConfigWithoutUserDataEndsAndFreesTheDice() throws Exception {
        // The config has map cells but no user block, and the roll answer moves the player to cell
        // seq 2.
        gateway = new LocalGateway()
                .answer("richman.loadEntry", "{\"pageName\":\"Page_Detail_Dfw\",\"activity\":{\"id\":\"9\","
                        + "\"mapPaths\":[{\"seq\":1,\"pos\":\"10,20\"},{\"seq\":2,\"pos\":\"30,40\"}]}}")
                .answer("richman.roll", "{\"userInfo\":{\"lastPlayCellSeq\":2,\"playTimes\":1}}");
        User.setUser("7", "tester", "s1");
        DfwActivity game = launch();
        assertTrue(gateway.toString(), gateway.waitForAsked("richman.loadEntry"));

        // Finds the dice button by its visible text.
        Button roll = (Button) InWindow.text(game.getWindow().getDecorView(), "掷骰子");
        roll.performClick();
        assertTrue(gateway.toString(), gateway.waitForAsked("richman.roll"));

        // The button is checked only after the roll call has been answered.
        assertTrue(roll.isEnabled()); // the roll was answered, so the player can roll again
    }

    @Test
    public void theDiceButtonBeforeTheConfigCameLeavesTheGameOpen() throws Exception {
        // The config call gets an error ret of the "CODE::message" form instead of data, so the
        // board has no config when the dice are clicked.
        gateway = new LocalGateway().answer("richman.loadEntry", "FAIL_SYS_SERVICE_BUSY::busy");
        User.setUser("7", "tester", "s1");
        DfwActivity game = launch();
        assertTrue(gateway.toString(), gateway.waitForAsked("richman.loadEntry"));

        ((Button) InWindow.text(game.getWindow().getDecorView(), "掷骰子")).performClick();

        assertFalse(game.isFinishing());
    }

    @Test
    public void missionsDoneWhileTheTaskListClosesAreStillToasted() throws Exception {
        // %s fills in the user fields. The first answer has none; the second adds
        // newMissionCompleteNum.
        String config = "{\"pageName\":\"Page_Detail_Dfw\",\"activity\":{\"id\":\"9\"},\"missions\":[],\"user\":{%s}}";
        gateway = new LocalGateway().answer("richman.loadEntry", String.format(config, ""));
        User.setUser("7", "tester", "s1");
        DfwActivity game = launch();
        assertTrue(gateway.toString(), gateway.waitForAsked("richman.loadEntry"));
        ((Button) InWindow.text(game.getWindow().getDecorView(), "做任务")).performClick();
        gateway.waitForAsked("richman.loadEntry");

        // From here on, loadEntry reports 2 newly completed missions.
        gateway.answer("richman.loadEntry", String.format(config, "\"newMissionCompleteNum\":2"));
        // Resuming the handler and dismissing the dialog happen in one block while the looper's
        // queue is held.
        synchronized (Looper.myQueue()) { // the answer is held back until the list is closed
            linker.btnTaskListClickHandler.onActivityResume();
            ShadowDialog.getLatestDialog().dismiss();
        }
        gateway.waitForAsked("richman.loadEntry");

        // The toast text carries the count 2 from newMissionCompleteNum.
        assertEquals("任务完成\n获得机会2次", ((UI3Toast) ShadowDialog.getLatestDialog()).getTextView().getText().toString());
    }
}
