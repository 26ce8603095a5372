/*
 * Checks two services the home activity runs beside its web page. The first is the app version
 * check: with force_update it shows an update dialog without a cancel button, downloads the file
 * and hands it to the package installer. The second is the network receiver, which shows a toast
 * when connectivity is lost. A MallServer answers the app's requests; it is created before each
 * test and stopped after it.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.tv.ott.receiver.NetWorkStateReceiver;
import com.tv.ott.widget.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;

/** What the home portal keeps up beside its page: the app's update and the network state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeServicesTest {

    private MallServer server;

    @Before
    public void startServer() throws IOException {
        server = new MallServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static IndexPageActivity startHome() {
        IndexPageActivity home = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    @Test
    public void forcedUpdateIsOfferedDownloadedAndHandedToTheInstaller() {
        // The version endpoint answers with a file URL on the local server and force_update true,
        // and the apk path serves four bytes starting with the ZIP header 'P','K',3,4 under the
        // package-archive MIME type.
        server.answer("/api/v1/app/version", "{\"data\":{\"file_url\":\"http://127.0.0.1:8080/app.apk\","
                + "\"bg_url\":\"/bg/update.png\",\"force_update\":true}}")
                .answer("/app.apk", "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4});
        startHome();
        // The dialog appears only after the version request returns, so the test waits for it
        // instead of checking once.
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isForceUpdate());
        // With a forced update the cancel button is gone and only the update button remains.
        assertEquals(View.GONE, update.findViewById(R.id.cancelButton).getVisibility());
        update.findViewById(R.id.updateButton).performClick();
        // An array lets the condition hand the found intent back to the test.
        final Intent[] installer = new Intent[1];
        MallServer.waitFor(new MallServer.Condition() {
            public boolean met() {
                // Each check takes the next started activity off the queue, so intents other than
                // the installer's VIEW are consumed and skipped.
                installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return installer[0] != null && Intent.ACTION_VIEW.equals(installer[0].getAction());
            }
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The download is saved to a file whose path ends in update.apk.
        assertTrue(installer[0].getData().getPath().endsWith("update.apk"));
    }

    @Test
    public void lostNetworkIsToldOnTheHomeScreen() {
        boolean registered = false;
        // This checks the manifest registration: the receiver must answer CONNECTIVITY_ACTION
        // statically, not only when registered at run time.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0)) {
            // With |= the flag stays true once any resolved receiver matches.
            registered |= NetWorkStateReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(registered);
        IndexPageActivity home = startHome();
        // EXTRA_NO_CONNECTIVITY set to true marks the broadcast as a loss of network.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(home.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
