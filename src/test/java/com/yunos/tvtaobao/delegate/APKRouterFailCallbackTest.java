/*
 * Calls the router's fail callback with SDK links and checks what it passes on: each link becomes
 * a started-service intent that carries a rewritten home link. The first test follows that intent
 * into RouteService, whose onStartCommand starts a VIEW activity for the same link inside the
 * app's own package. Started services are cleared before each call, so getNextStartedService
 * returns the intent from this call.
 */
package com.yunos.tvtaobao.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.yunos.tvtaobao.splashscreen.router.RouteService;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.ocean_letter.RouterCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start registers the fail callback: an SDK link the router can't route goes to RouteService as a home link, which opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class APKRouterFailCallbackTest {

    @Test
    public void sdkLinkWithoutModuleBecomesAHomeLinkThatRouteServiceOpens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Host ngame becomes module=ngg and the id=7 parameter is carried over, giving the home
        // link asserted below.
        OceanRouter.get().getRouterFailCallback().onFail(from, new RouterCard("zalririaSDK://ngame?id=7"));

        Intent toService = shadowOf(from).getNextStartedService();
        assertEquals(RouteService.class.getName(), toService.getComponent().getClassName());
        assertEquals("zalriria://home?module=ngg&id=7", toService.getData().toString());

        // The service is built from the very intent the callback produced, and onStartCommand is
        // called by hand on it.
        RouteService service = Robolectric.buildService(RouteService.class, toService).create().get();
        service.onStartCommand(toService, 0, 1);
        // The page is read from the application's shadow, not from the from activity, because that
        // is where the service's start is recorded.
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(toService.getData(), page.getData());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), page.getPackage());
    }

    @Test
    public void mappedSdkLinksBecomeTheirModuleAndItsParameters() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // tvmine becomes module=main plus navId=my_page, while the tvlego path keeps its last
        // segment, toolbarComponent, as the module name.
        OceanRouter.get().getRouterFailCallback().onFail(from, new RouterCard("zalririaSDK://tvmine"));
        assertEquals("zalriria://home?module=main&navId=my_page", shadowOf(from).getNextStartedService().getData().toString());
        OceanRouter.get().getRouterFailCallback().onFail(from, new RouterCard("zalririaSDK://tvlego/toolbarComponent"));
        assertEquals("zalriria://home?module=toolbarComponent", shadowOf(from).getNextStartedService().getData().toString());
    }
}
