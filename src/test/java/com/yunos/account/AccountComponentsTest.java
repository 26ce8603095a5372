/*
 * Before each test, a remote-control package is installed whose bind intent yields a binder this
 * test implements, the TYID bind action is mapped to the app's own TYIDService, and TYIDManager's
 * static instance is cleared. Setup then waits until the manager reports status 1 and the app has
 * handed a client listener to the remote module. Tests act as a phone through that listener and
 * read what the app sends back from toPhone. They also send network-change and boot broadcasts and
 * check the login slide activity and log output.
 */
package com.yunos.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.service.ITYIDService;
import com.aliyun.ams.tyid.service.TYIDService;
import com.yunos.account.service.AccountService;
import com.yunos.account.slideshow.AccountLoginSlideActivity;
import com.yunos.account.slideshow.TVHelpLoginPageFragment;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcService;
import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import rca.rc.zalriria.host.Frames;

/** The account service, the boot receiver and the TV-helper login page, each reached as the box reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountComponentsTest {

    private Application app;
    /**
     * Binder returned by TYIDService.onBind in setup; the boot test registers it once more as the
     * platform's service.
     */
    private IBinder tyid;
    /**
     * Set when the app calls setClientListener on a module from remoteControl; null until then,
     * which setup waits on.
     */
    private IIdcClientListener phones;
    /**
     * Text of each packet the app sends to a phone, in send order; a copy-on-write list, so it can
     * be read while sends add to it.
     */
    private final List<String> toPhone = new CopyOnWriteArrayList<>();

    /** The box's remote-control service, through which phones connect: the test plays it and the phone. */
    private final IIdcService remoteControl = new IIdcService.Stub() {
        @Override
        public IIdcModule createModule() {
            // Each call builds a new module; only setClientListener and sendVConnData do anything,
            // the other methods do nothing.
            return new IIdcModule() {
                public void setModuleInfo(String name, int version) { }
                public void setClientListener(IIdcClientListener listener) { phones = listener; }
                public void publish() { }
                public void terminateIf() { }
                // pre_encode is called before length() so the buffer is sized after it; the
                // encoded bytes are kept as text so tests can search them.
                public void sendVConnData(IIdcVConnPacket packet, int cid) throws RemoteException {
                    packet.pre_encode();
                    byte[] buf = new byte[packet.length()];
                    packet.encode(buf);
                    toPhone.add(new String(buf));
                }
                public void broadcastVConnData(IIdcVConnPacket packet) { }
                public IBinder asBinder() { return null; }
            };
        }
    };

    @Before
    public void bindTyid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo remote = new PackageInfo();
        remote.packageName = "com.yunos.tv.app.remotecontrolserver";
        Shadows.shadowOf(app.getPackageManager()).installPackage(remote);
        // Maps the remote-control bind action, set to that package, to remoteControl's binder, so
        // a bind for it receives this test's service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND").setPackage(remote.packageName),
                new ComponentName(remote.packageName, "InterDeviceCommunicatorService"), remoteControl.asBinder());

        Intent bind = new Intent("com.aliyun.ams.tyid.service.ITYIDService").setPackage(app.getPackageName());
        Shadows.shadowOf(app).grantPermissions("com.aliyun.permission.TYID_SERVICE", "com.aliyun.permission.TYID_MGR_SERVICE");
        // The TYID binder comes from a service created in this process, then mapped to the bind
        // intent so the app's bindService gets it.
        tyid = Robolectric.buildService(TYIDService.class, bind).create().get().onBind(bind);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, TYIDService.class), tyid);
        // Clearing the cached static manager makes getTyidManager bind anew for this test.
        ReflectionHelpers.setStaticField(TYIDManager.class, "mTYIDManager", null);
        TYIDManager manager = AccountApplication.getInstance().getTyidManager();
        // Up to 200 rounds of 10 ms sleep plus 10 ms of frames, about 2 s of sleep at most; the
        // loop ends when both the status is 1 and phones is set, but only the status is asserted.
        for (int i = 0; i < 200 && (manager.getServiceConnectStatus() != 1 || phones == null); i++) {
            Thread.sleep(10);
            Frames.idleFor(10);
        }
        assertEquals(1, manager.getServiceConnectStatus());
    }

    /**
     * True if any log line under the tag contains the text; false when the tag has no lines.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aPhoneHelperThatOffersLoginPutsItsPageFirstAndIsAskedToLogIn() throws Exception {
        // Client 7 enters, announces that it offers login under an app name, then reports a login
        // update with an empty nick name; the page subtitle must carry that app name.
        phones.onClientEnter(7);
        phones.onClientData(7, "{\"account_command\":\"login_enable\",\"data\":{\"appName\":\"Phone helper\"}}".getBytes("UTF-8"));
        phones.onClientData(7, "{\"account_command\":\"login_update\",\"data\":{\"nickName\":\"\"}}".getBytes("UTF-8"));

        ActivityController<AccountLoginSlideActivity> login = Robolectric.buildActivity(AccountLoginSlideActivity.class,
                new Intent(app, AccountLoginSlideActivity.class)).setup();
        Frames.idleFor(200);
        // The helper page is expected as fragment 0, the first page.
        TVHelpLoginPageFragment page = (TVHelpLoginPageFragment) login.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(String.format(app.getString(R.string.slide_tvhelper_login_unlogin_text), "Phone helper"),
                ((TextView) page.getView().findViewById(R.id.tvhelpLoginSubtitle)).getText().toString());
        // Exactly one packet went to the phone, and it carries the login command.
        assertEquals(1, toPhone.size());
        assertTrue(toPhone.get(0).contains("\"account_command\":\"login\""));
        // Down from the helper page is the QR page, the last one.
        assertTrue(login.get().setCurrentPage(1));
        // Moving to page 1 leaves the manager holding two fragments.
        assertEquals(2, login.get().getSupportFragmentManager().getFragments().size());
        login.pause().stop().destroy();
    }

    @Test
    public void accountServiceAsksTyidForAFreshTokenWhenTheNetworkChanges() throws Exception {
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class).create();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Up to 100 rounds of 20 ms sleep and 20 ms of frames for the service to log its refresh
        // result; the return code's value is not checked.
        for (int i = 0; i < 100 && !logged("ACCOUNT", "yunosRefreshToken retCode:"); i++) {
            Thread.sleep(20);
            Frames.idleFor(20);
        }
        assertTrue(logged("ACCOUNT", "yunosRefreshToken retCode:"));
        ((Timer) ReflectionHelpers.getField(service.get(), "refreshTimer")).cancel();
        // The service's refreshTimer is cancelled by reflection before destroy, since cancelling a
        // Timer drops its scheduled tasks and nothing left on it runs after the test.
        service.destroy();
    }

    @Test
    public void bootAsksTheSystemTyidServiceToTakeOverAnOldTokenFromTheProvider() {
        // On a box the platform's TYID service is registered as "TyidService"; here that is this app's own.
        ShadowServiceManager.addBinderService("TyidService", ITYIDService.class, ITYIDService.Stub.asInterface(tyid));
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            Frames.idleFor(50);
            // The boot broadcast must reach the registered TYID service and make it log that the
            // provider held no token.
            assertTrue(logged("TyidService", "account content provider has no token data"));
        } finally {
            // The registration is removed from ShadowServiceManager's static map in finally, so
            // later tests never see this service even when the assertion fails.
            Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
            services.remove("TyidService");
        }
    }
}
