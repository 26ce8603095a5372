/*
 * Each test starts from a connected TYIDManager: setup maps the TYID bind action to the app's own
 * TYIDService, clears the manager's static instance and idles the main looper until the status is
 * 1. Tests resolve intents through the package manager as the manifest declares them, then build
 * the chosen component. They cover the logout activity, the AuthorizeService binder and its
 * callbacks, AuthorizeTask ids kept by TaskManager, the account provider, the login-status and
 * connectivity broadcasts, and the authorize dialog's text.
 */
package com.yunos.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.service.TYIDService;
import com.yunos.account.callback.IAccountCallback;
import com.yunos.account.callback.IAccountInformation;
import com.yunos.account.gamebox.authorize.AuthorizeActivity;
import com.yunos.account.gamebox.authorize.AuthorizeService;
import com.yunos.account.gamebox.authorize.task.AuthorizeTask;
import com.yunos.account.gamebox.authorize.task.TaskManager;
import com.yunos.account.gamebox.authorize.task.TaskParams;
import com.yunos.account.service.UserTrackService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.ProgramHost;

/** The account module's logout screen, game authorisation service, provider and receivers, reached as the program reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountJobsTest {

    private Application app;

    @Before
    public void bindTyid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's account code binds its own TYID service by its action, as on a device.
        Intent bind = new Intent("com.aliyun.ams.tyid.service.ITYIDService").setPackage(app.getPackageName());
        Shadows.shadowOf(app).grantPermissions("com.aliyun.permission.TYID_SERVICE", "com.aliyun.permission.TYID_MGR_SERVICE");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TYIDService.class),
                Robolectric.buildService(TYIDService.class, bind).create().get().onBind(bind));
        // A fresh app binds its manager anew (the manager is kept in a static for the process).
        ReflectionHelpers.setStaticField(TYIDManager.class, "mTYIDManager", null);
        TYIDManager tyid = AccountApplication.getInstance().getTyidManager();
        // Up to 200 rounds of 10 ms sleep then a main-looper idle, so the service-connection
        // callback, delivered on the main thread, can run; about 2 s at most.
        for (int i = 0; i < 200 && tyid.getServiceConnectStatus() != 1; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, tyid.getServiceConnectStatus());
    }

    /**
     * Actions of every broadcast the application has sent so far, in send order; an intent without
     * an action adds null.
     */
    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        return actions;
    }

    @Test
    public void logoutUriAsksThenLogsOutAndTellsTheApp() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("account://logout?from=rca.rc.zalriria&logoutType=0"))
                .addCategory(Intent.CATEGORY_DEFAULT);
        String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(AccountLogoutActivity.class.getName(), target);

        AccountLogoutActivity logout = Robolectric.buildActivity(AccountLogoutActivity.class,
                view.setClassName(app, target)).setup().get();
        assertEquals(app.getString(R.string.account_logout_taobao_title),
                ((TextView) logout.findViewById(R.id.logout_title)).getText().toString());
        assertEquals(app.getString(R.string.account_logout), ((TextView) logout.findViewById(R.id.logout_confirm)).getText().toString());
        assertEquals(app.getString(R.string.account_cancel), ((TextView) logout.findViewById(R.id.logout_cancel)).getText().toString());
        // Frames run before the window checks so the views have been laid out.
        Frames.idleFor(100);
        for (int id : new int[] {R.id.logout_title, R.id.logout_confirm, R.id.logout_cancel}) {
            assertInWindow(logout.findViewById(id));
        }

        // Confirming must finish the activity and send the delete-account broadcast; both are
        // checked straight after the click, with no idling.
        logout.findViewById(R.id.logout_confirm).performClick();
        assertTrue(logout.isFinishing());
        assertTrue(broadcastActions().contains("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));
    }

    @Test
    public void authorizeServiceSendsALoggedOutGameToLogin() throws Exception {
        Intent bind = new Intent("com.yunos.tv.accountservice").setPackage(app.getPackageName());
        // The bind action is resolved through the manifest, then the service's own onBind binder
        // is wrapped as the AIDL interface, as a calling game would see it.
        assertEquals(AuthorizeService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(AuthorizeService.class, bind).create().get().onBind(bind);
        IAccountInformation account = IAccountInformation.Stub.asInterface(binder);
        // Any state other than 200 counts as not logged in here.
        assertNotEquals(200, account.getLoginState());

        final List<Boolean> told = new ArrayList<>();
        // The answer is expected within the isAuthorized call itself: exactly one false must have
        // arrived by the size check below.
        account.isAuthorized("game-key", new IAccountCallback.Stub() {
            @Override public void getAuthorizeStatus(boolean authorized) { told.add(authorized); }
            @Override public void getAuthorizeCode(int code, String url, Bundle params) { }
        });
        assertEquals(1, told.size());
        assertFalse(told.get(0));

        Bundle params = new Bundle();
        // Without a login, authorize starts the account login action; the started intent must
        // resolve to AccountLoginIndex.
        account.authorize("game-key", params, null);
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.yunos.intent.action.account", login.getAction());
        assertEquals(AccountLoginIndex.class.getName(),
                app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    /** A game that asks again (as after logging in) keeps its task id, and the dialog's lookup gets the new request. */
    @Test
    public void aRepeatedAuthorizeKeepsItsTaskIdForTheNewCaller() {
        // Two tasks with the same key and package: the second gets the first one's id, and the
        // manager then maps that id to the newer task.
        AuthorizeTask first = new AuthorizeTask(app, new TaskParams("repeat-key", "game.pkg", new Bundle(), null));
        AuthorizeTask again = new AuthorizeTask(app, new TaskParams("repeat-key", "game.pkg", new Bundle(), null));
        int id = first.createTaskID();
        assertEquals(id, again.createTaskID());
        // assertSame checks identity, so the manager must hold the second task object, not an
        // equal copy.
        assertSame(again, TaskManager.getInstance().getTask(id));
    }

    @Test
    public void accountProviderAnswersWithoutATokenFile() {
        // With no token file the provider's query returns null rather than a cursor.
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.yunos.account.provider.account"), null, null, null, null));
    }

    @Test
    public void loginStatusLogoutIsPassedOnAndNetworkStartsTheTracker() {
        // A logout status is answered by the delete-account broadcast once the main looper has
        // run.
        app.sendBroadcast(new Intent("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_STATUS_UPDATE_BROADCAST")
                .putExtra("login_status", "logout").putExtra("loginType", 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcastActions().contains("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT"));

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        boolean tracker = false;
        // Drains every started service intent; the flag is set if any has UserTrackService as its
        // explicit component, so other started services do not matter.
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            tracker |= started.getComponent() != null && UserTrackService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(tracker);
    }

    @Test
    public void tyidManagerAnswersLoggedOutThroughTheBoundService() throws Exception {
        TYIDManager tyid = TYIDManager.get(app);
        assertNotEquals(200, tyid.yunosGetLoginState());
        // The token check asks the account server (this machine by default); its answer still comes back as a code.
        Bundle checked = tyid.yunosValidateToken(null, null).getResult(10, java.util.concurrent.TimeUnit.SECONDS);
        assertNotEquals(200, checked.getInt("code"));
    }

    @Test
    public void authorizeDialogOpensByItsActionAndShowsItsDefaultHint() {
        Intent ask = new Intent("com.yunos.account.authorize").setPackage(app.getPackageName())
                .putExtra("task_id", "1").putExtra("app_key", "game-key")
                .putExtra("app_packagename", app.getPackageName());
        // The authorize action, limited to this package, must resolve through the manifest to
        // AuthorizeActivity.
        String target = app.getPackageManager().resolveActivity(ask, 0).activityInfo.name;
        assertEquals(AuthorizeActivity.class.getName(), target);
        AuthorizeActivity dialog = Robolectric.buildActivity(AuthorizeActivity.class, ask.setClassName(app, target)).setup().get();
        // Polls up to 100 rounds of 50 ms frames until the hint is filled in, since the hint is
        // not yet set when setup returns.
        for (int i = 0; i < 100 && ((TextView) dialog.findViewById(R.id.game_authhint)).getText().length() == 0; i++) {
            Frames.idleFor(50);
        }
        assertEquals(app.getString(R.string.account_authorize_game_tips_1),
                ((TextView) dialog.findViewById(R.id.game_authhint)).getText().toString());
    }

    /** On a box (no touch mode) the dialog's countdown ticks on its authorise button, which has the focus. */
    @Test
    @Config(shadows = ProgramHost.BoxResources.class)
    public void authorizeCountdownTicksOnItsButton() {
        // Task id "1" and the app's own package are passed as extras; the class is set directly
        // instead of resolving the action.
        Intent ask = new Intent("com.yunos.account.authorize").setClassName(app, AuthorizeActivity.class.getName())
                .putExtra("task_id", "1").putExtra("app_key", "game-key").putExtra("app_packagename", app.getPackageName());
        AuthorizeActivity dialog = Robolectric.buildActivity(AuthorizeActivity.class, ask).setup().get();
        // After 1.5 s of frames the button label shows the seconds still left; the expected text
        // fixes both the wording and the count.
        Frames.idleFor(1500);
        assertEquals("确认授权（6秒后自动授权）", ((TextView) dialog.findViewById(R.id.authorize_enter)).getText().toString());
    }
}
