package com.zalriria.android.cart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The full cart, opened by its link, asks a logged-out user to log in, its button focused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ShopCartListActivityTest {

    @Test
    public void cartLinkOpensTheCartWhichAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://cart"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShopCartListActivity.class.getName(), started.getComponent().getClassName());

        ShopCartListActivity activity = Robolectric.buildActivity(ShopCartListActivity.class, started).setup().get();
        Frames.idleFor(1000);

        View error = activity.findViewById(R.id.layout_shop_cart_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请先登录", ((TextView) error.findViewById(com.yunos.voice.R.id.message)).getText().toString());
        TextView button = error.findViewById(R.id.tv_btn);
        assertEquals("登录", button.getText().toString());
        assertTrue(button.hasFocus());
    }
}
