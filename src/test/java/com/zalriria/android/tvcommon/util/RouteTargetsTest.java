/*
 * Triggers routes from outside the link parsers (the board-game coupon jump, OceanRouter paths,
 * the home links on the simple version, a points transition and a Dream City delegate) and checks
 * that each opens the named activity, which the manifest declares. The opened helper pops the next
 * started intent, so each call checks exactly one start in order.
 */
package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.games.dafuweng.PageJumper;
import com.zalriria.android.games.dreamcity.DreamCityActivity;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

/** Routes whose target stands in the app under another name open that page (and the manifest has it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RouteTargetsTest {

    @Test
    public void boardGameCouponAndGoodlistShopVideoRouteOpenTheirPages() {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageJumper.gotoCouponPackage(from);
        opened(from, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
        // The shopId from the path's query must reach ShopVideoActivity as a string extra.
        OceanRouter.get().build("/goodlistbundle/shopvideo?shopId=7").navigation(from);
        assertEquals("7", opened(from, "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity").getStringExtra("shopId"));
    }

    /** On the simple version the home links and the transparent jump open the lego home. */
    @Test
    public void simpleVersionOpensTheLegoHome() {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ZPDeviceImpl.isSimpleVersion(from);
        // The simple-version flag is set to "true" here and put back to "false" in finally, so
        // other tests see the full version.
        ZPDeviceImpl.put(ZPDevice.KEY_SIMPLE_VERSION, "true");
        try {
            String home = "com.yunos.tvtaobao.homebundle.activity.TVHomeActivity";
            assertTrue(GarvoTraSDKInnerUri.parse(from, "zalririaSDK://main"));
            opened(from, home);
            assertTrue(GarvoTraSDKInnerUri.parse(from, "zalririaSDK://degrade_main"));
            opened(from, home);
            Intent jump = new Intent(from, TVAutoJumpActivity.class).putExtra("navId", "n7");
            // create() alone is enough, since the activity starts the home page while it is being
            // created.
            TVAutoJumpActivity activity = Robolectric.buildActivity(TVAutoJumpActivity.class, jump).create().get();
            assertEquals("n7", opened(activity, home).getStringExtra("navId"));
        } finally {
            ZPDeviceImpl.put(ZPDevice.KEY_SIMPLE_VERSION, "false");
        }
    }

    @Test
    public void pointsRulesOpenTheUserInfoImagesAndDreamCityOpensTheAddressPage() {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PointsDelegates.initInSdk();
        RtEnv.set("user_info_imgs", new String[]{"http://127.0.0.1/a.png"});
        Map<String, Serializable> params = new HashMap<>();
        // TO_KEY picks the transition, and this value names the rules page.
        params.put("TO_KEY", "TO_NGAME_guize");
        PointsDelegates.getTransitionDelegate().performTransition(from, params);
        assertEquals("[\"http:\\/\\/127.0.0.1\\/a.png\"]",
                opened(from, "com.zalriria.android.tvcommon.useragree.UserInfoActivity").getStringExtra("user_info_imgs"));

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.zalriria.android.games.dreamcity.DreamCityActivity").putExtra("activityId", "77");
        // Building DreamCityActivity with an activityId makes its delegate usable, and
        // onJumpAddressUI is expected to open the address page from that activity.
        DreamCityActivity page = Robolectric.buildActivity(DreamCityActivity.class, intent).setup().get();
        assertTrue(XycConfig.getUserActionDelegate().onJumpAddressUI());
        opened(page, "com.zalriria.android.tvmine.activity.AddressActivity");
    }

    /**
     * Fails with the page name if nothing started or a different class started, and returns the
     * intent so its extras can be checked.
     */
    private static Intent opened(Activity from, String page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(page, next);
        assertEquals(page, next.getComponent().getClassName());
        assertNotNull(page + " is in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        return next;
    }
}
