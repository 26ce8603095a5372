/*
 * Each test opens an account screen along the path the program uses. route builds
 * AccountLoginIndex with the instant-login action and the given extras; next takes a page's next
 * recorded start and builds that activity from the same intent. open records every controller so
 * the @After method pauses, stops and destroys each one. Setup binds TYIDService and waits for
 * TYIDManager to connect, so all screens see a logged-out user. Tests then check texts, that views
 * lie inside the window, remote-key handling and the intents each screen starts.
 */
package com.yunos.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.service.TYIDService;
import com.yunos.account.gamebox.authorize.AuthorizeActivity;
import com.yunos.account.gamebox.authorize.AuthorizeProtocolActivity;
import com.yunos.account.slideshow.AccountLoginSlideActivity;
import com.yunos.account.slideshow.AccountSelectActivity;
import com.yunos.account.slideshow.YoukuLoginActivity;
import com.yunos.account.slideshow.YoukuQrcodeLoginPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import rca.rc.zalriria.host.Frames;

/** The account screens, each opened as the login router or the page before it opens it, for a logged-out user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountScreensTest {

    private Application app;

    @Before
    public void bindTyid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.aliyun.ams.tyid.service.ITYIDService").setPackage(app.getPackageName());
        Shadows.shadowOf(app).grantPermissions("com.aliyun.permission.TYID_SERVICE", "com.aliyun.permission.TYID_MGR_SERVICE");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TYIDService.class),
                Robolectric.buildService(TYIDService.class, bind).create().get().onBind(bind));
        ReflectionHelpers.setStaticField(TYIDManager.class, "mTYIDManager", null);
        TYIDManager tyid = AccountApplication.getInstance().getTyidManager();
        // Up to 200 rounds of 10 ms sleep and a main-looper idle, about 2 s at most, for the
        // manager's status to become 1.
        for (int i = 0; i < 200 && tyid.getServiceConnectStatus() != 1; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tyid.getServiceConnectStatus());
    }

    /**
     * Controllers of the pages opened in this test, in order; JUnit gives each test a new
     * instance, so the list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds and shows a page; the test closes it again, so its QR polling stops. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Only builds the controller; callers run setup, and the page is recorded before that so
        // it is closed even if setup fails.
        ActivityController<T> page = Robolectric.buildActivity(type, intent);
        opened.add(page);
        return page;
    }

    @After
    public void closePages() {
        for (ActivityController<?> page : opened) {
            // Each page goes through pause, stop and destroy in the order it was opened.
            page.pause().stop().destroy();
        }
    }

    /** Opens the page that {@code from} started last, by the intent it started it with. */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the next recorded start of from and fails unless its component is the expected
        // class.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return open(expected, started).setup().get();
    }

    private AccountLoginIndex route(Intent extras) {
        // The action and class are set explicitly, so the extras alone pick what the router opens:
        // loginType 1 and 2 in the tests below, and none for the account home.
        return open(AccountLoginIndex.class,
                extras.setAction("com.yunos.account.instant.login").setClassName(app, AccountLoginIndex.class.getName())).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void youkuLoginTypeOpensTheYoukuQrPage() {
        // With loginType 1 the router must start YoukuLoginActivity, whose first fragment is the
        // QR page drawn at the shared QR image size.
        YoukuLoginActivity youku = next(route(new Intent().putExtra("from", "rca.rc.zalriria").putExtra("loginType", 1)),
                YoukuLoginActivity.class);
        Frames.idleFor(200);
        assertTrue(youku.getSupportFragmentManager().getFragments().get(0) instanceof YoukuQrcodeLoginPageFragment);
        assertEquals(youku.getResources().getDimensionPixelSize(R.dimen.slide_qrcode_login_image_size),
                youku.findViewById(R.id.qrcodeLoginQrcodeImage).getWidth());
    }

    @Test
    public void selectLoginTypeShowsBothAccountsLoggedOut() {
        // With loginType 2 the router opens the account chooser; both account rows must show the
        // not-logged-in text.
        AccountSelectActivity select = next(route(new Intent().putExtra("from", "rca.rc.zalriria").putExtra("loginType", 2)),
                AccountSelectActivity.class);
        String notLogin = app.getString(R.string.account_not_login);
        assertEquals(notLogin, ((TextView) select.findViewById(R.id.taobao_id).findViewById(R.id.userName)).getText().toString());
        assertEquals(notLogin, ((TextView) select.findViewById(R.id.youku_id).findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void routerFromSettingsOpensTheAccountHomeWhoseAccountRowGoesToLogin() {
        // With no extras the router opens AccountLoginPayment.
        AccountLoginPayment home = next(route(new Intent()), AccountLoginPayment.class);
        AdapterView<?> rows = (AdapterView<?>) home.findViewById(R.id.status_listview);
        assertEquals(app.getString(R.string.account_not_login),
                ((TextView) rows.getChildAt(0).findViewById(R.id.settings_entry_right_text)).getText().toString());
        // Clicking row 0, the account row that shows not logged in, must start the slide login
        // activity.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(AccountLoginSlideActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A key is sent as down then up, followed by 100 ms of frames so the work and focus moves it
     * causes can run before the next check.
     */
    private static void press(Activity page, int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Frames.idleFor(100);
    }

    /** On a box (no touch mode) the home's rows slide in and then take the remote: down, centre, back. */
    @Test
    public void homesPaymentRowSendsALoggedOutUserToThisAppsLoginWithItsTarget() {
        // Touch mode is turned off before the page is built, so focus and selection behave as on a
        // box; the focus and selection checks below rely on it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AccountLoginPayment home = next(route(new Intent()), AccountLoginPayment.class);
        // 1.5 s of frames lets the rows finish sliding in before each title is checked to lie
        // inside the window.
        Frames.idleFor(1500);
        AdapterView<?> rows = (AdapterView<?>) home.findViewById(R.id.status_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertInWindow(rows.getChildAt(i).findViewById(R.id.settings_entry_title));
        }
        assertTrue(rows.hasFocus());
        press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // DPAD_DOWN moves the selection from row 0 to row 1; centre on that row must start the
        // slide login with toapk set to "payment".
        assertTrue(rows.getSelectedView() == rows.getChildAt(1));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent login = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AccountLoginSlideActivity.class.getName(), app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertEquals("payment", login.getStringExtra("toapk"));
        // Back on the home must finish it.
        press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }

    @Test
    public void manageSwitchAsksForAForcedLogin() {
        AccountManage manage = open(AccountManage.class,
                new Intent().setClassName(app, AccountManage.class.getName())).setup().get();
        AdapterView<?> rows = (AdapterView<?>) manage.findViewById(R.id.manager_list);
        // The manage list must have exactly two rows; clicking row 0 must start the slide login
        // with force_login true.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent login = Shadows.shadowOf(manage).getNextStartedActivity();
        assertEquals(AccountLoginSlideActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("force_login", false));
    }

    @Test
    public void guideOpensThePasswordFormWhoseLoginIsRefusedAndTheSignupCode() {
        AccountGuide guide = open(AccountGuide.class,
                new Intent().setClassName(app, AccountGuide.class.getName())).setup().get();
        guide.findViewById(R.id.guide_signup_btn).performClick();
        AccountSignup signup = next(guide, AccountSignup.class);
        // The signup QR image already has a drawable when setup returns, before any frames run.
        assertNotNull(((ImageView) signup.findViewById(R.id.setting_signup_qrcode)).getDrawable());
        Frames.idleFor(100);
        assertInWindow(signup.findViewById(R.id.setting_signup_qrcode));

        guide.findViewById(R.id.guide_login_btn).performClick();
        AccountLogin login = next(guide, AccountLogin.class);
        Frames.idleFor(100);
        for (int id : new int[] {R.id.login_input_account_edit, R.id.login_input_passwd_edit, R.id.login_confrim_btn}) {
            assertInWindow(login.findViewById(id));
        }
        ((EditText) login.findViewById(R.id.login_input_account_edit)).setText("someone");
        ((EditText) login.findViewById(R.id.login_input_passwd_edit)).setText("secret");
        login.findViewById(R.id.login_confrim_btn).performClick();
        // Waits up to 200 rounds of 50 ms frames for the confirm button to be enabled again; the
        // refused login must then leave a visible, non-empty message and the form still open.
        for (int i = 0; i < 200 && !login.findViewById(R.id.login_confrim_btn).isEnabled(); i++) {
            Frames.idleFor(50);
        }
        assertTrue(login.findViewById(R.id.login_confrim_btn).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_msg_text).getVisibility());
        assertTrue(text(login, R.id.login_msg_text).length() > 0);
        assertTrue(!login.isFinishing());
    }

    /** A login with an award key that no TYID of the reward version takes still closes the form. */
    @Test
    public void loginWithAnAwardKeyClosesTheFormWhenTyidTakesNoReward() {
        AccountLogin login = open(AccountLogin.class, new Intent().setClassName(app, AccountLogin.class.getName())
                .putExtra("awardEventKey", "event1")).setup().get();
        // onLoginStatusUpdated is called directly with 1 and 0; the form must set RESULT_OK and
        // finish although no TYID takes the award key.
        login.onLoginStatusUpdated(1, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void barCodePageOffersThePasswordForm() {
        AccountLoginBarCode barCode = open(AccountLoginBarCode.class,
                new Intent().setClassName(app, AccountLoginBarCode.class.getName())).setup().get();
        Frames.idleFor(100);
        assertInWindow(barCode.findViewById(R.id.login_barcode_image));
        assertInWindow(barCode.findViewById(R.id.input_user_password));
        // The button that leads to the password form must carry the login_with_password string,
        // and clicking it must start AccountLogin.
        assertEquals(app.getString(R.string.login_with_password), text(barCode, R.id.input_user_password));
        barCode.findViewById(R.id.input_user_password).performClick();
        next(barCode, AccountLogin.class);
    }

    /** The game's request shows both choices with their words; the protocol closes on confirm. */
    @Test
    public void authorizeDialogShowsTheProtocolWhichClosesOnConfirm() {
        Intent ask = new Intent("com.yunos.account.authorize").setPackage(app.getPackageName())
                .putExtra("task_id", "1").putExtra("app_key", "game-key").putExtra("app_packagename", app.getPackageName());
        // The dialog is built with the same extras as in the other authorize tests, task id "1"
        // and the app's own package.
        AuthorizeActivity dialog = open(AuthorizeActivity.class,
                ask.setClassName(app, AuthorizeActivity.class.getName())).setup().get();
        Frames.idleFor(100);
        for (int id : new int[] {R.id.authorize_enter, R.id.authorize_look}) {
            assertInWindow(dialog.findViewById(id));
            assertTrue(text(dialog, id).length() > 0);
        }
        // The protocol link must start AuthorizeProtocolActivity, whose text comes from
        // authorize_protocol_text; confirming there sets RESULT_OK and finishes it.
        dialog.findViewById(R.id.account_look_protocol).performClick();
        AuthorizeProtocolActivity protocol = next(dialog, AuthorizeProtocolActivity.class);
        assertEquals(app.getString(R.string.authorize_protocol_text), text(protocol, R.id.account_authorize_protocol_content));
        protocol.findViewById(R.id.gamebox_authorize_protocol_confirm).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(protocol).getResultCode());
        assertTrue(protocol.isFinishing());
    }
}
