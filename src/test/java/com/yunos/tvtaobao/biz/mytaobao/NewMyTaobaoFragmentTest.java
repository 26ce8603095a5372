/*
 * Hosts NewMyTaobaoFragment in a bare fragment activity on a 960x540 landscape TV configuration.
 * With no account logged in, a click on the logout button only shows the account-error toast.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rca.rc.zalriria.host.Frames;

/** The older My Taobao page: a logged-out user who asks to log out is told the account is not logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewMyTaobaoFragmentTest {

    /**
     * The fragment is committed with commitNow, so its views exist by the time setup() returns.
     */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout pages = new FrameLayout(this);
            // A generated id gives the fragment transaction a container to add into.
            pages.setId(View.generateViewId());
            setContentView(pages);
            getSupportFragmentManager().beginTransaction().add(pages.getId(), new NewMyTaobaoFragment()).commitNow();
        }
    }

    @Test
    public void loggedOutLogoutOnlyTellsTheUser() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Lets the page's queued work finish before the click.
        Frames.idleFor(200);
        host.findViewById(R.id.iv_logout).performClick();
        // The toast text must equal the account-error string.
        assertEquals(host.getString(R.string.ytsdk_account_error), ShadowToast.getTextOfLatestToast());
    }
}
