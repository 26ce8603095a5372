package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.android.tvalibaselib.util.BaseConstant;

import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.widget.MToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.Base64;

import rca.rc.zalriria.host.Frames;

/** Each zalririaSDK:// link whose page is in the app opens it through both routers (signed goods-detail and shop links only with their sign); the channel provider answers its query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraLinksTest {

    /**
     * Each row pairs a link host with the activity class it must open.
     */
    private static final String[][] LINKS = {
            {"microshop", "com.zalriria.android.tvshop_full.activity.MicroShopsActivity"},
            {"tbLive", "com.zalriria.tvshortvideo.activity.LiveSdkActivity"},
            {"tbVideo", "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity"},
            {"agree", "com.zalriria.android.tvcommon.useragree.UserInfoActivity"},
            {"ngame", "com.zalriria.android.tvngame.NGameActivity"},
            {"points", "com.zalriria.android.tvpoints.PointsActivity"},
            {"tbOrders", "com.zalriria.android.tvorder.OrderListActivity"},
            {"tbOrderInfo", "com.zalriria.android.tvorder.OrderDetailActivity"},
            {"tbLyg", "com.zalriria.android.tvpromotion.activity.SDKLygActivity"},
            {"tbDqb", "com.zalriria.android.tvpromotion.activity.SDKDqbActivity"},
            {"privacyAgreement", "com.zalriria.android.tvcommon.agreement.AgreementActivity"},
            {"notificationAgreement", "com.zalriria.android.tvcommon.agreement.AgreementNotificationActivity"},
            {"privacyFirst", "com.zalriria.android.tvcommon.agreement.PrivacyActivity"},
            {"membership", "com.zalriria.android.games.MemberShipActivity"},
            {"main", "com.zalriria.android.tvvideofun.home.TVHomeActivity"},
            {"shopActivity", "com.zalriria.android.tvshop_full.activity.GarvoTraShopCustomActivity"},
            {"coupon", "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity"},
            {"cart", "com.zalriria.android.cart.ui.activity.ShopCartListActivity"},
    };

    @Test
    public void eachLinkOpensItsPageThroughBothRouters() {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] link : LINKS) {
            // Every link carries itemId=7, which check expects to find as a string extra.
            String uri = "zalririaSDK://" + link[0] + "?itemId=7";
            assertTrue(uri, GarvoTraSDKInnerUri.parse(from, uri));
            // check pops the started intent, so the second router's start is checked on its own
            // below.
            check(from, uri, link[1]);
            assertTrue(uri, GarvoTraSDKCommonUri.parse(from, uri));
            check(from, uri, link[1]);
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call consumes one start.
     * resolveActivity returning non-null proves the manifest declares the page.
     */
    private static void check(Activity from, String uri, String page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(uri, next);
        assertEquals(uri, page, next.getComponent().getClassName());
        assertEquals(uri, "7", next.getStringExtra("itemId"));
        assertNotNull(uri + " is in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
    }

    @Test
    public void signedGoodsDetailAndShopLinksOpenOnlyWithTheirSign() throws Exception {
        Frames.idleFor(300);
        // the salt as the global-data answer stores it
        BaseConstant.ACH_HTT_EXS_SALT = "";
        // The salt "s4lt" and the key "k3y" are stored under the preference names the link code
        // reads them from.
        RuntimeEnvironment.getApplication().getSharedPreferences("shortvideo", Context.MODE_PRIVATE).edit()
                .putString("ach_htt_exs_salt", "s4lt").putString("ach_htt_exs_pp", "k3y").commit();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] links = {
                {"zalririaSDK://goodsDetail?id=7", "com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity"},
                {"zalririaSDK://shop?id=7", "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity"},
        };
        for (String[] link : links) {
            String sign = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest((link[0] + "s4lt").getBytes("UTF-8")));
            // A sign with one extra leading character must be refused and must start nothing.
            assertFalse(GarvoTraSDKCommonUri.parse(from, link[0] + "&sign=x" + sign));
            assertNull(shadowOf(from).getNextStartedActivity());
            assertTrue(GarvoTraSDKCommonUri.parse(from, link[0] + "&sign=" + sign));
            Intent next = shadowOf(from).getNextStartedActivity();
            assertEquals(link[1], next.getComponent().getClassName());
            // The id from the link's query arrives as the extra "id".
            assertEquals("7", next.getStringExtra("id"));
        }
        BaseConstant.ACH_HTT_EXS_SALT = "";
        BaseConstant.ACH_HTT_EXS_PP = "";
    }

    @Test
    public void halfScreenDetailLinkOpensThePanelOverThePage() throws Exception {
        Frames.idleFor(300);
        // A bare activity stands in for the video page, with a FrameLayout as its content for the
        // panel wrapper to attach to.
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(video);
        video.setContentView(container);
        ContentWrapper panels = ContentWrapperManager.getInstance().getContentWrapper(video);
        // Animation is turned off and a vertical, right-hand layout is chosen before the wrapper
        // is attached to the container.
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        panels.setContentConfig(config);
        panels.attachToView(container);

        assertTrue(GarvoTraSDKInnerUri.parse(video, "zalririaSDK://floatGoodsDetail?type=item&id=123"));
        // The detail comes from the gateway, which is not up: the page's panel shows its error tip.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the latest dialog is an MToast, idling 200 ms each pass.
        while (!(ShadowDialog.getLatestDialog() instanceof MToast) && System.currentTimeMillis() < deadline) {
            Frames.idleFor(200);
            Thread.sleep(20);
        }
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof MToast);
        assertEquals("我走神了，请再试一次", ((TextView) tip.findViewById(R.id.tv_pop_tip)).getText().toString());
        // The panel wrapper is released for this activity so it does not stay registered with the
        // manager.
        ContentWrapperManager.getInstance().destroy(video, panels);
    }

    /** An auth link that names no type opens nothing and is refused. */
    @Test
    public void authLinkWithoutTypeIsRefused() {
        Frames.idleFor(300);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Refusal is the false result of parse.
        assertFalse(GarvoTraSDKCommonUri.parse(from, "zalririaSDK://authTaoBao?itemId=7"));
    }

    @Test
    public void channelProviderAnswersByAppKey() {
        // Two rows are inserted straight into the provider's table, so a count of 2 below means it
        // holds just these.
        GarvoTraSQLite.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("insert into tvtaochannel(appkey, subkey) values('1001', 'channel-a'), ('1002', 'channel-b')");
        Uri table = Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName()
                + ".zalriria.channel.provider/tvtaochannel");
        Cursor all = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
        assertEquals(2, all.getCount());
        // A key appended to the table URI narrows the query to that appkey's row, and the
        // projection asks only for subkey.
        Cursor one = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.withAppendedPath(table, "1002"), new String[]{"subkey"}, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("channel-b", one.getString(0));
        assertEquals(1, one.getCount());
    }
}
