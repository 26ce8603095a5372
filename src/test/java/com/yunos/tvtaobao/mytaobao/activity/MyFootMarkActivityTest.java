package com.yunos.tvtaobao.mytaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The APK footprint page, opened by its intent as My Taobao opens it, lists the gateway's day of goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MyFootMarkActivityTest {

    private LocalGateway gateway;

    @Before
    public void start() throws IOException {
        gateway = new LocalGateway().answer("hermes.proxy.mycount", "{\"result\":\"2\"}")
                .answer("hermes.proxy.mypath", "{\"result\":[{\"date\":\"2026-12-01\",\"dataList\":["
                        + "{\"id\":\"100\",\"umpPrice\":\"59.00\"},{\"id\":\"101\",\"umpPrice\":\"9.90\"}]}],"
                        + "\"hasMore\":\"false\",\"lastEndTime\":\"" + System.currentTimeMillis() + "\"}");
    }

    @After
    public void stop() {
        if (gateway != null) gateway.stop();
    }

    @Test
    public void opensFromItsIntentAndListsTheFootprints() throws InterruptedException {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yunos.tvtaobao.mytaobao.activity.MyFootMarkActivity");
        MyFootMarkActivity page = Robolectric.buildActivity(MyFootMarkActivity.class, intent).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.proxy.mypath"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 4; i++) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        // count header, the day, one row with its two goods, then the guess-like banner once no page follows
        assertEquals(4, list.getAdapter().getItemCount());
        // the day's two goods side by side in the window, each with its price
        TextView first = InWindow.text(list, " ¥ 59.00"), second = InWindow.text(list, " ¥ 9.90");
        assertTrue(InWindow.shows(first) && InWindow.shows(second));
        assertTrue(InWindow.place(first) + " " + InWindow.place(second), Math.abs(InWindow.place(first).top - InWindow.place(second).top) < 20
                && InWindow.place(first).right < InWindow.place(second).left);
        // down from the last row, with no page to follow, opens the guess-like page
        list.focusSearch(list.getChildAt(list.getChildCount() - 1), View.FOCUS_DOWN);
        assertEquals("com.zalriria.android.tvdetail_full.activity.GuessLikeActivity",
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageWithMoreToComeButNoEndTimeKeepsThePageWhenFocusNearsTheEnd() throws InterruptedException {
        gateway.answer("hermes.proxy.mypath", "{\"result\":[{\"date\":\"2026-12-01\",\"dataList\":["
                + "{\"id\":\"100\",\"umpPrice\":\"59.00\"}]}],\"hasMore\":\"true\"}");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yunos.tvtaobao.mytaobao.activity.MyFootMarkActivity");
        MyFootMarkActivity page = Robolectric.buildActivity(MyFootMarkActivity.class, intent).setup().get();
        assertTrue(gateway.toString(), gateway.waitForAsked("hermes.proxy.mypath"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Frames.idleFor(100);
            Thread.sleep(20);
        }
        // count header, the day and its row; more pages follow, so no banner
        assertEquals(3, list.getAdapter().getItemCount());
        // focus on the good, near the list's end, would ask for the next page, which has no end time to start from
        assertTrue(list.getChildAt(2).requestFocus());
        Frames.idleFor(500);
        assertFalse(page.isFinishing());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
