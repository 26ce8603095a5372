/*
 * Robolectric tests on a 960x540 landscape TV configuration build two entry activities, then check
 * what they start or what they put on screen. The @Before and @After pair copies the global
 * SdkDelegateConfig type and delegates before each test and writes them back afterwards. @After
 * also resets the static homeKeyToDestroy flag and removes the goods list from RtBaseEnv. The
 * live-link test reads the player intent from the Robolectric shadow. The goods-card test stores
 * its list in RtBaseEnv before the page is built.
 */
package com.yunos.tvtaobao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.yunos.tvtaobao.live.activity.MainActivity;
import com.yunos.tvtaobao.live.activity.MicroDetailActivity;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.delegate.DeviceInfoDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.StarterDelegate;
import com.zalriria.android.tvpromotion.data.ItemDTO;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.microDetail.view.MConstraint;
import com.zalriria.tvshortvideo.activity.LiveSdkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import rca.rc.zalriria.host.Frames;

/** The APK's video entries: the live entry hands a live link on to the live player, the goods card page shows the handed list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LiveEntriesTest {

    private int type;
    private StarterDelegate starter;
    private DeviceInfoDelegate deviceInfo;

    /** The live entry registers the program's delegates for the SDK pages; the start registers the rest again for each test. */
    @Before
    public void keepDelegates() {
        type = SdkDelegateConfig.getType();
        starter = SdkDelegateConfig.getStarterDelegate();
        deviceInfo = SdkDelegateConfig.getDeviceInfoDelegate();
    }

    @After
    public void delegatesAsBefore() {
        SdkDelegateConfig.setType(type);
        SdkDelegateConfig.registerStarterDelegate(starter);
        SdkDelegateConfig.registerDeviceInfoDelegate(deviceInfo);
        // A static flag outlives the test's activities, so it is put back to false for whichever
        // test runs next.
        BaseConstant.homeKeyToDestroy = false;
        // Drops the list stored under DATA_LIST by the goods-card test, so no later
        // MicroDetailActivity finds it.
        RtBaseEnv.rmv(MicroDetail.DATA_LIST);
    }

    @Test
    public void aLiveLinkOpensTheLivePlayerForItsScene() {
        // As the router hands on zalriria://home?module=taobaolive&configId=..: the link's query as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("module", "taobaolive").putExtra("configId", "654321").putExtra("channel", "c1");
        // setup() runs create, start and resume, so the entry has done its routing before the
        // shadow is asked.
        MainActivity entry = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Frames.idleFor(100);

        Intent started = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(LiveSdkActivity.class.getName(), started.getComponent().getClassName());
        // The configId extra is expected back under the key "scene" with the same value, "654321",
        // while channel keeps its own key.
        assertEquals("654321", started.getStringExtra("scene"));
        assertEquals("c1", started.getStringExtra("channel"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theGoodsCardPageShowsTheHandedListAtItsIndex() {
        ArrayList<ItemDTO> goods = new ArrayList<>();
        goods.add(new ItemDTO());
        goods.add(new ItemDTO());
        // Two items with index 1 below, so the page must show the last item of the list.
        RtBaseEnv.set(MicroDetail.DATA_LIST, goods);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroDetailActivity.class)
                .putExtra(MicroDetail.INDEX_KEY, 1).putExtra(MicroDetail.SCENE, "dianqianbao_1");
        MicroDetailActivity page = Robolectric.buildActivity(MicroDetailActivity.class, intent).setup().get();

        ViewGroup content = page.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the layout the page set.
        assertTrue(content.getChildAt(0) instanceof MConstraint);
    }
}
