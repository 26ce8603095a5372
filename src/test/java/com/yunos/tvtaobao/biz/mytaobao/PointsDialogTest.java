package com.yunos.tvtaobao.biz.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.zalriria.biz.mytaobao.PointsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** A check-in answer on My Taobao opens the points dialog with the streak; a week or more hides the per-day row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PointsDialogTest {

    @Test
    public void checkInShowsTheStreakAndAWeekHidesTheDays() {
        NewMyTaobaoSuperLegoFragmentTest.Home home = Robolectric.buildActivity(NewMyTaobaoSuperLegoFragmentTest.Home.class).setup().get();
        Frames.idleFor(200);
        NewMyTaobaoSuperLegoFragment page = (NewMyTaobaoSuperLegoFragment) home.getSupportFragmentManager().getFragments().get(0);

        page.setSignPointsStatus(true, checkIn("3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PointsDialog && dialog.isShowing());
        assertEquals(home.getString(R.string.ytsdk_all_taobao_point_sign_days, "3"),
                ((TextView) dialog.findViewById(R.id.tv_points_day)).getText().toString());
        assertEquals(home.getString(R.string.ytsdk_all_taobao_point_tomorrow, "8"),
                ((TextView) dialog.findViewById(R.id.tv_tomorrow_points)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cl_points_days).getVisibility());

        page.setSignPointsStatus(true, checkIn("9"));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cl_points_days).getVisibility());
    }

    private static TaobaoPointCheckinStatusBo checkIn(String days) {
        TaobaoPointCheckinStatusBo bo = new TaobaoPointCheckinStatusBo();
        bo.setChecked("true");
        bo.setDays(days);
        bo.setTodayPoints("5");
        bo.setTomorrowPoints("8");
        return bo;
    }
}
