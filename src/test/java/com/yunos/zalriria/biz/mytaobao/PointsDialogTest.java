/*
 * Opens the host activity defined in the fragment test, takes its first fragment as the lego page,
 * and passes it a checked-in status through setSignPointsStatus. The latest dialog must then be a
 * showing PointsDialog, whose day text, week row and tomorrow line are checked. signIn varies only
 * the day count, so the two tests compare three days with eight.
 */
package com.yunos.zalriria.biz.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.mytaobao.NewMyTaobaoSuperLegoFragment;
import com.yunos.tvtaobao.biz.mytaobao.NewMyTaobaoSuperLegoFragmentTest;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** My Taobao's check-in: the sign answer that the presenter hands to the page opens the points dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PointsDialogTest {

    /**
     * Today's and tomorrow's points are fixed at 10 and 15; only days changes.
     */
    private static Dialog signIn(String days) {
        NewMyTaobaoSuperLegoFragmentTest.Home home = Robolectric.buildActivity(NewMyTaobaoSuperLegoFragmentTest.Home.class).setup().get();
        Frames.idleFor(200);
        // Takes fragment 0 to be the page; a different fragment first would make the cast fail.
        NewMyTaobaoSuperLegoFragment page = (NewMyTaobaoSuperLegoFragment) home.getSupportFragmentManager().getFragments().get(0);
        TaobaoPointCheckinStatusBo status = new TaobaoPointCheckinStatusBo();
        status.setChecked("true");
        status.setDays(days);
        status.setTodayPoints("10");
        status.setTomorrowPoints("15");
        page.setSignPointsStatus(true, status);
        // One frame lets the dialog that the call posts become the latest and show.
        Frames.next();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PointsDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void aThirdDayShowsTheWeekRowAndTomorrowsPoints() {
        // Day 3 shows the day count text and the week row, plus tomorrow's 15 points.
        Dialog dialog = signIn("3");
        assertEquals(dialog.getContext().getString(R.string.ytsdk_all_taobao_point_sign_days, "3"),
                ((TextView) dialog.findViewById(R.id.tv_points_day)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cl_points_days).getVisibility());
        assertEquals(dialog.getContext().getString(R.string.ytsdk_all_taobao_point_tomorrow, "15"),
                ((TextView) dialog.findViewById(R.id.tv_tomorrow_points)).getText().toString());
    }

    @Test
    public void aWeekOrMoreHidesTheWeekRow() {
        // Day 8 hides both the week row and tomorrow's points line.
        Dialog dialog = signIn("8");
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_points_days).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_tomorrow_points).getVisibility());
    }
}
