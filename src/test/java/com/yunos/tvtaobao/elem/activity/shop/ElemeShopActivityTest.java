/*
 * Opens ElemeShopActivity for shop 1001 at a TV screen size, after fix has granted coarse location
 * and simulated a network position. One test serves a shop detail from a LocalGateway and checks
 * with the InWindow helpers that the shop name, a menu group, a good and its price are shown. The
 * group must sit left of the good. The other test opens the shop from voice_system and searches
 * every shown dialog for the voice tip text.
 */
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
import android.widget.TextView;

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
import rca.rc.zalriria.host.InWindow;
import rca.rc.zalriria.host.LocalGateway;

/** The takeout shop opens for its shop id and shows its menu; opened by the voice assistant it shows and speaks its voice hint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ElemeShopActivityTest {

    /** The box's network fix: the shop needs the place it delivers to. */
    private static void fix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.274085);
        fix.setLongitude(120.155070);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** With a fix, the shop's name, its menu groups and goods with their prices sit inside the window. */
    @Test
    public void shopShowsItsMenuInTheWindow() throws Exception {
        fix();
        // The answer nests the name under storeHead.storeInfo and the groups and goods under
        // menu.itemGroups. Beef is priced 18 both on the item and on its single spec food.
        LocalGateway gateway = new LocalGateway().answer("eleshop.shopDetail", "{\"storeHead\":{\"storeInfo\":{\"storeId\":\"1001\","
                + "\"name\":\"Noodle House\"}},\"menu\":{\"itemGroups\":[{\"name\":\"Noodles\",\"items\":[{\"itemId\":\"i1\","
                + "\"storeId\":\"1001\",\"name\":\"Beef\",\"price\":\"18\",\"specFoods\":[{\"foodId\":\"f1\",\"skuId\":\"s1\","
                + "\"price\":\"18\",\"stock\":\"9\"}]}]}]}}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElemeShopActivity.class).putExtra("shopId", "1001");
            View root = Robolectric.buildActivity(ElemeShopActivity.class, intent).setup().get().getWindow().getDecorView();
            // Waits for the request before reading the window; the gateway's toString is the
            // failure message.
            assertTrue(gateway.toString(), gateway.waitForAsked("eleshop.shopDetail"));
            TextView group = InWindow.text(root, "Noodles");
            TextView good = InWindow.text(root, "Beef");
            assertTrue(InWindow.shows(InWindow.text(root, "Noodle House")));
            // The price 18 must be drawn as the text ¥18.
            assertTrue(InWindow.shows(group) && InWindow.shows(good) && InWindow.shows(InWindow.text(root, "¥18")));
            // The group's right edge may not pass the good's left edge, so the group column lies
            // to the left of the goods.
            assertTrue(InWindow.place(group).right <= InWindow.place(good).left);
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void voiceOpenedShopShowsTheVoiceHint() {
        fix();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElemeShopActivity.class)
                .putExtra("shopId", "1001").putExtra("from", "voice_system");
        ElemeShopActivity shop = Robolectric.buildActivity(ElemeShopActivity.class, intent).setup().get();
        // Lets 300 ms of frames pass so the hint dialog can be up before the dialogs are searched.
        Frames.idleFor(300);
        String tip = shop.getString(R.string.voice_page_tip);
        boolean hint = false;
        // Checks every dialog shown so far rather than only the latest; one that is still showing
        // and holds the tip text is enough.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, tip, View.FIND_VIEWS_WITH_TEXT);
            hint |= d.isShowing() && !found.isEmpty();
        }
        assertTrue(hint);
    }
}
