package com.yunos.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.aliyun.ams.tyid.service.TYIDService;
import com.yunos.account.slideshow.AccountLoginSlideActivity;
import com.yunos.account.slideshow.QrcodeLoginPageFragment;
import com.yunos.account.slideshow.ScreenSlidePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** account://login, as the manifest routes it, opens the QR login screen for a logged-out user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountLoginIndexTest {

    @Test
    public void loginUriOpensTheQrLoginScreenWhenLoggedOut() {
        // The app holds the TYID permission that it declares, and its account service binds the app's own TYID service by its action, as on a device.
        Intent bind = new Intent("com.aliyun.ams.tyid.service.ITYIDService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.aliyun.permission.TYID_SERVICE");
        // The mapped binder comes from a TYIDService created in this process, so a bind by that
        // action and package gets it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), TYIDService.class),
                Robolectric.buildService(TYIDService.class, bind).create().get().onBind(bind));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("account://login?from=rca.rc.zalriria"))
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo route = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(AccountLoginIndex.class.getName(), route.activityInfo.name);

        AccountLoginIndex index = Robolectric.buildActivity(AccountLoginIndex.class,
                view.setClassName(RuntimeEnvironment.getApplication(), route.activityInfo.name)).setup().get();
        // The router does its work during setup: by the time setup returns it has started the next
        // page and is finishing.
        Intent next = Shadows.shadowOf(index).getNextStartedActivity();
        assertTrue(index.isFinishing());
        assertEquals(AccountLoginSlideActivity.class.getName(), next.getComponent().getClassName());

        // The slide activity is built from the exact intent the router started.
        AccountLoginSlideActivity login = Robolectric.buildActivity(AccountLoginSlideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) login.findViewById(R.id.login_pages);
        // The pager's current item, looked up through its adapter, must be the QR page.
        assertTrue(((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                instanceof QrcodeLoginPageFragment);
        Frames.idleFor(200); // the pager lays out its page: the code shows at the size that the page draws it
        // Width is compared in pixels with the dimension resource under the class's tvdpi 960 by
        // 540 landscape qualifiers.
        assertEquals(login.getResources().getDimensionPixelSize(R.dimen.slide_qrcode_login_image_size),
                login.findViewById(R.id.qrcodeLoginQrcodeImage).getWidth());
    }
}
