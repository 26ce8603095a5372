/*
 * Three checks on TakeoutHomeActivity at a TV screen size. Logged out, it builds its shop list and
 * starts the account login. With coarse location granted and a simulated network fix, answering
 * its permission request makes it ask a LocalGateway for categories and set LocationAssist's
 * latitude. Its top bar buttons all have click listeners, and search starts a link to the common
 * module's search page.
 */
package com.yunos.tvtaobao.elem.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.yunos.account.AccountLoginIndex;
import com.yunos.tv.core.location.LocationAssist;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.LocalGateway;

/** The takeout home opens with its shop list, located at the box's fix; a user who is logged out is sent to the account login first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TakeoutHomeActivityTest {

    @Test
    public void loggedOutOpensTheHomeAndAsksForLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeoutHomeActivity.class);
        // Nothing in this test logs in, so the first activity the home starts is the account
        // login.
        TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class, intent).setup().get();
        assertNotNull(home.findViewById(R.id.recyclerview_shops));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountLoginIndex.class.getName(), next.getComponent().getClassName());
    }

    /**
     * With the location permission already held the home still asks for it, as the platform then answers at once,
     * and its answer starts the location: the home asks for its categories at the box's fix.
     */
    @Test
    public void heldLocationPermissionIsAskedAndItsAnswerLoadsTheCategoriesAtTheFix() throws Exception {
        // Granted on the application before the home starts, so the home finds the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(120.25);
        // Set before the activity exists, so a location read the home starts later can see 30.5,
        // 120.25.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Created before the home and stopped in finally, so a failed assertion does not leave it
        // running into the next test.
        LocalGateway gateway = new LocalGateway();
        try {
            TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            assertNotNull(asked);
            // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every asked
            // permission is answered as granted.
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            assertTrue(gateway.toString(), gateway.waitForAsked("eleshop.categoryItems"));
            // The fix's 30.5 must come back from LocationAssist as the string "30.5".
            assertEquals("30.5", LocationAssist.getInstance().getLatitude());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void topBarSearchOpensTheTakeoutSearchPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeoutHomeActivity.class);
        TakeoutHomeActivity home = Robolectric.buildActivity(TakeoutHomeActivity.class, intent).setup().get();
        for (int button : new int[] {R.id.btn_orders, R.id.btn_my, R.id.btn_location}) {
            assertTrue(home.findViewById(button).hasOnClickListeners());
        }
        // Clears the login start that the logged-out home made during setup, so the next started
        // activity is the one the search click opens.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.findViewById(R.id.btn_search).performClick());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("common", next.getData().getQueryParameter("module"));
        assertEquals("http://127.0.0.1:8080/eleme/search.htm", next.getData().getQueryParameter("page"));
    }
}
