package com.zalriria.tvvideofun.livegift;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVLiveGiftActivityTest {

    private boolean sdkWasUp;

    /** TvBuyInit sets this once the SDK is up; the page closes at once without it. */
    @Before
    public void sdkStarted() {
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void sdkAsBefore() {
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /** With no video content from the server, the live-gift page says it could not get the videos. */
    @Test
    public void liveGiftPageSaysSoWhenTheVideosCantBeHad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVLiveGiftActivity.class)
                .putExtra("scene", "scene1").putExtra("activityId", "a1");
        TVLiveGiftActivity activity = Robolectric.buildActivity(TVLiveGiftActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        while (!shows(root, "获取视频数据失败") && System.currentTimeMillis() < deadline) {
            Frames.idleFor(100);
            SystemClock.sleep(20);
        }
        assertTrue(shows(root, "获取视频数据失败"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
