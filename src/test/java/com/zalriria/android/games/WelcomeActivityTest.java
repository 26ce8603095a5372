/*
 * Starts WelcomeActivity with a gamename extra and reads the next activity it started from the
 * shadow. Only "dafuweng" leads to DfwActivity. The last test answers richman.loadEntry with one
 * mission and clicks "做任务" on the board. It finds the mission title in the task dialog by a
 * depth-first text search and checks that the title lies on screen.
 */
package com.zalriria.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.marketgames.dfw.DfwActivity;
import com.zalriria.android.marketgames.dfw.view.ListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.LocalGateway;

/** The games bundle's launcher opens the Dafuweng board for gamename=dafuweng, and nothing else. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class WelcomeActivityTest {

    /**
     * The launcher acts during setup(), so the started activity is already recorded when this
     * returns.
     */
    private static WelcomeActivity start(String gameName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("gamename", gameName);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void dafuwengOpensTheBoard() {
        Intent next = shadowOf(start("dafuweng")).getNextStartedActivity();
        assertEquals(DfwActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherGameOpensNothing() {
        // Any other game name starts no activity at all.
        assertNull(shadowOf(start("chess")).getNextStartedActivity());
    }

    @Test
    public void doTasksListsTheMissionsOnTheBoard() throws Exception {
        // Two map cells, the user on cell seq 1, and one mission whose title is "逛店铺".
        LocalGateway gateway = new LocalGateway().answer("richman.loadEntry", "{\"pageName\":\"dfw\",\"activity\":{\"styles\":{},"
                + "\"mapPaths\":[{\"seq\":1,\"pos\":\"100,500\"},{\"seq\":2,\"pos\":\"200,500\"}]},\"user\":{\"lastPlayCellSeq\":1},"
                + "\"missions\":[{\"mission\":{\"missionId\":\"m1\"},\"missionVO\":{\"title\":\"逛店铺\",\"btnText\":\"去完成\"}}]}");
        try {
            Intent board = shadowOf(start("dafuweng")).getNextStartedActivity();
            DfwActivity game = Robolectric.buildActivity(DfwActivity.class, board).setup().get();
            // The board must have its config before its buttons are clicked.
            gateway.waitForAsked("richman.loadEntry");
            viewWithText(game.getWindow().getDecorView(), "做任务").performClick();
            // The test waits on the same call again after the click, before it reads the dialog.
            gateway.waitForAsked("richman.loadEntry");
            Dialog tasks = ShadowDialog.getLatestDialog();
            assertTrue(tasks.isShowing());
            TextView title = (TextView) viewWithText(tasks.getWindow().getDecorView(), "逛店铺");
            // The title sits two levels inside a ListItemView, which is the list row type the
            // dialog is expected to use.
            assertTrue(title.getParent().getParent() instanceof ListItemView);
            Rect shown = new Rect();
            assertTrue(title.getGlobalVisibleRect(shown));
            // At tvdpi the scale is 1.33125, so 960x540dp is 1278x718 px, and the title's visible
            // rect must end within that screen.
            assertTrue(shown.toString(), shown.width() > 0 && shown.right <= 1278 && shown.bottom <= 718);
        } finally {
            gateway.stop();
        }
    }

    /**
     * Depth first, in child order. Returns the first view whose full text equals the given text,
     * or null if none does.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
