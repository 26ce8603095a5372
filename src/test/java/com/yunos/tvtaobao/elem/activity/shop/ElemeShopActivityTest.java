package com.yunos.tvtaobao.elem.activity.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The takeout shop opens for its shop id; opened by the voice assistant it shows and speaks its voice hint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ElemeShopActivityTest {

    @Test
    public void voiceOpenedShopShowsTheVoiceHint() {
        // The device's last fix: the shop needs the place it delivers to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.274085);
        fix.setLongitude(120.155070);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElemeShopActivity.class)
                .putExtra("shopId", "1001").putExtra("from", "voice_system");
        ElemeShopActivity shop = Robolectric.buildActivity(ElemeShopActivity.class, intent).setup().get();
        Frames.idleFor(300);
        String tip = shop.getString(R.string.a7m_voice_page_tip);
        boolean hint = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, tip, View.FIND_VIEWS_WITH_TEXT);
            hint |= d.isShowing() && !found.isEmpty();
        }
        assertTrue(hint);
    }
}
