/*
 * Hosts NewMyTaobaoSuperLegoFragment as a pager page of a new home screen and checks what it shows
 * for two account states. When logged out, the nick and logout texts are the login-invitation
 * strings, and the rebate and logistics views are gone. When logged in, through the account login
 * broadcast sent before the activity is built, clicking the collections and cart items starts the
 * collects and cart activities, matched by class name. The second test sends the delete-account
 * broadcast in its finally block, so the login it set is undone even when an assertion fails.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewMyTaobaoSuperLegoFragmentTest {

    /** A home page that shows My Taobao as one of its pages. */
    public static class Home extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout pages = new FrameLayout(this);
            pages.setId(View.generateViewId());
            setContentView(pages);
            // As NewHomeActivity makes its "my_page".
            NewMyTaobaoSuperLegoFragment page = new NewMyTaobaoSuperLegoFragment();
            // Both flags are set before the commit, so they are in place when the fragment is
            // attached.
            page.setPagerItem(true);
            page.setUseNewHome(true);
            getSupportFragmentManager().beginTransaction().add(pages.getId(), page).commitNow();
        }
    }

    @Test
    public void loggedOutUserSeesTheLoginInvitationAndEmptyCards() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Frames.idleFor(200);

        // The nick field shows the not-logged-in tips, and the logout field shows the login text.
        assertEquals(home.getString(R.string.ytsdk_mytaobao_unlogin_tips), text(home, R.id.tv_user_nick));
        assertEquals(home.getString(R.string.ytsdk_mytaobao_loginout), text(home, R.id.tv_logout));
        assertEquals(View.GONE, home.findViewById(R.id.tv_rebate).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.item_logistics).getVisibility());
    }

    /** For a logged-in user the collections and cart entries open the pages that the program has. */
    @Test
    public void collectionsEntryOpensTheCollectsPage() {
        // Called first, so the login helper exists before the login broadcast is sent.
        LoginHelperImpl.getJuLoginHelper();
        // A successful login for user 42 named nick with session s1.
        CoreApplication.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true).putExtra("user_id", "42").putExtra("user_name", "nick")
                .putExtra("session_id", "s1"));
        // Idled so that the broadcast is handled before the page is built.
        Frames.idleFor(100);
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            Frames.idleFor(200);
            home.findViewById(R.id.item_collection).performClick();
            // Each click starts one activity, and getNextStartedActivity returns them in the order
            // they were started.
            assertEquals("com.zalriria.android.tvmine.activity.LegoCollectsActivity",
                    Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            home.findViewById(R.id.item_cart).performClick();
            assertEquals("com.zalriria.android.cart.ui.activity.ShopCartListActivity",
                    Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            CoreApplication.getApplication().sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
            Frames.idleFor(100);
        }
    }

    /**
     * Reads a view's text; an id that is not a TextView throws ClassCastException.
     */
    private static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
