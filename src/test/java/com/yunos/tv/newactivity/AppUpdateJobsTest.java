/*
 * Drives app download, update, install notices and key forwarding through the entry points other
 * code uses: UpdateCtrlManager and the services and receiver in the manifest. Each test reads what
 * happened from Robolectric's records of started services, started activities and sent broadcasts.
 * These records also fill up with the app's own start-up work, so the loops skip entries that are
 * not theirs. UpdateCtrlManager is a shared instance, and each test that uses it calls init with
 * the application first.
 */
package com.yunos.tv.newactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.yunos.tv.newactivity.activity.DownloadAppActivity;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;
import com.yunos.tv.newactivity.utils.StringUtils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** App download and update, started through UpdateCtrlManager as the web pages start them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AppUpdateJobsTest {

    @Test
    public void updateServiceHandsADownloadToTheAppStoreAndTellsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // A fake app store whose version code equals APPSTORE_SUPPORT_URIINSTALL_VER is expected
        // to make the download go to the store.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.yunos.tv.appstore";
        store.versionCode = AppUpdateDefine.APPSTORE_SUPPORT_URIINSTALL_VER;
        Shadows.shadowOf(app.getPackageManager()).installPackage(store);

        UpdateCtrlManager.getInstance().init(app);
        UpdateCtrlManager.getInstance().downloadApp("com.example.game", null);
        Intent command = Shadows.shadowOf(app).getNextStartedService();
        // Services started during app start share this queue, so the loop skips ahead to the
        // update-service command.
        while (!AppUpdateDefine.ACTION_RUN_UPDATESERVICE.equals(command.getAction())) {
            command = Shadows.shadowOf(app).getNextStartedService();
        }
        // The command carries only an action, so resolving it confirms that the manifest maps it
        // to AppUpdateService.
        assertEquals(AppUpdateService.class.getName(),
                app.getPackageManager().resolveService(command, 0).serviceInfo.name);

        // Robolectric only records service starts without running them, so the service is built
        // and given the command here.
        Robolectric.buildService(AppUpdateService.class, command).create().startCommand(0, 1);
        Intent told = null;
        // The last matching notify broadcast is kept, in case earlier work sent others.
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (AppUpdateDefine.ACTION_APPUPDATE_NOTIFY.equals(sent.getAction())) told = sent;
        }
        assertNotNull(told);
        // The notice is limited to the app's own package and names the game; an app store detail
        // page is expected to open for it.
        assertEquals(app.getPackageName(), told.getPackage());
        assertEquals("com.example.game", told.getStringExtra("packageName"));
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("appstore://start?module=detail&packageName=com.example.game"));
    }

    @Test
    public void downloadPageShowsItsErrorAndHandsOverToTheAppStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Opening and then closing a server socket gives a port that nothing listens on, so the
        // download fails with a connection error.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        UpdateCtrlManager.getInstance().init(app);
        UpdateCtrlManager.getInstance().openDownlodActivity("com.example.game",
                "http://localhost:" + port + "/game.apk", "2.0", "1M", "zalriria://home");
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        DownloadAppActivity page = Robolectric.buildActivity(DownloadAppActivity.class, open).setup().get();
        TextView progress = (TextView) page.findViewById(R.id.update_progress);
        // The download runs off the test thread, so the loop waits up to 100 rounds of 30 ms sleep
        // plus 30 ms idle for the page to finish.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(30);
            Frames.idleFor(30);
        }
        assertTrue(page.isFinishing());
        // The progress view must hold some text once the download fails; the text is included in
        // the failure message.
        assertTrue(progress.getText().toString(), progress.getText().toString().length() > 0);
        // The file was to go under the app's own data folder.
        assertTrue(StringUtils.getDownloadDir(), StringUtils.getDownloadDir().contains("/" + app.getPackageName() + "/"));
        assertTrue(Shadows.shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("appstore://start?module=detail&packageName=com.example.game"));
    }

    @Test
    public void clearingTheDownloadFolderKeepsTheAppsOwnData() throws Exception {
        // Places a file shaped like the app's own preferences under the package data temp path
        // before the folder is cleared.
        java.io.File prefs = new java.io.File(StringUtils.getPackageDataTempPath(), "shared_prefs/login.xml");
        prefs.getParentFile().mkdirs();
        // createNewFile returns false when the file is left over from an earlier run, so either
        // outcome is accepted.
        assertTrue(prefs.createNewFile() || prefs.exists());
        StringUtils.DeleteDownloadTempDir();
        // Clearing the download temp folder must leave that file in place.
        assertTrue(prefs.exists());
    }

    @Test
    public void installedPackageIsPassedToTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.game"));
        // The manifest routes it to the receiver; Robolectric does not deliver data-scheme broadcasts to manifest receivers itself.
        assertEquals(InstallNotifyReceive.class.getName(), app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        new InstallNotifyReceive().onReceive(app, added);
        Intent told = null;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("app_download_installed".equals(sent.getAction())) told = sent;
        }
        assertNotNull(told);
        // The forwarded broadcast is limited to the app's package and carries the package name
        // taken from the package: Uri.
        assertEquals(app.getPackageName(), told.getPackage());
        assertEquals("com.example.game", told.getStringExtra(AppUpdateDefine.KEY_PACKAGENAME));
    }

    @Test
    public void keyGoesToTheOpenBrowserElseItsInterceptionIsReleased() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh app has no browser listening yet (the local broadcast manager is kept in a static for the process).
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        // The same key intent is used for both service starts below.
        Intent key = new Intent(app, KeyPressedService.class).putExtra("keyCode", 82).putExtra("keyAction", 0);
        Robolectric.buildService(KeyPressedService.class, key).create().startCommand(0, 1);
        Intent release = nextRelease(app);
        assertNotNull(release);
        assertEquals(82, release.getIntExtra("keyCode", -1));
        // With no browser listening, the key is expected to be released with interested set to
        // false.
        assertEquals(false, release.getBooleanExtra("interested", true));

        Robolectric.buildActivity(com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity.class, new Intent(app,
                com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity.class).putExtra("url", "file:///android_asset/error.html")
                .putExtra("webtype", "android")).setup();
        // Gives the browser time to start and register its listener before the key is sent again.
        Frames.idleFor(200);
        Robolectric.buildService(KeyPressedService.class, key).create().startCommand(0, 2);
        // With the browser open, no release is expected, because the key goes to the browser
        // instead.
        assertEquals(null, nextRelease(app));
    }

    /**
     * The next start of the voice window service (the key's release), past the other services that
     * the app's start starts meanwhile (TYID's binding runs on a thread of its own, at any time).
     */
    private static Intent nextRelease(Application app) {
        // Drains the started-service queue and returns the first voice window service intent, or
        // null once the queue is empty; entries it skips are used up.
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && "com.yunos.tv.alitvasr.WindowService".equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
