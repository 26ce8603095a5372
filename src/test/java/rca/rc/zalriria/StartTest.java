/*
 * Starts the app the way a launcher would and checks the first screen and the app-wide start-up
 * work. The first test resolves the launcher intent and opens the activity it names. The second
 * lets one frame of start-up run, then checks the shopping SDK flag and that a screen depending on
 * it stays open.
 */
package rca.rc.zalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.tv.ott.util.MyApplication;
import com.zalriria.android.tvcommon.agreement.AgreementActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.activity.IndexPageActivity;
import rca.rc.zalriria.host.Frames;

/** The program starts as the box starts it: the launcher intent opens the home portal's splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class StartTest {

    @Test
    public void launcherIntentShowsTheSplashWithTheVersion() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to this package, so only the app's own launcher entry can match.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(IndexPageActivity.class.getName(), info.activityInfo.name);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // The resolved component is written back into the intent, so the activity gets the same
        // intent a launcher would send.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(IndexPageActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg).getVisibility());
        TextView version = (TextView) activity.findViewById(R.id.version);
        assertEquals("V 2.2.7", version.getText().toString());
        assertTrue(version.isShown());
    }

    @Test
    public void theStartInitsTheShoppingSdkSoItsScreensStayOpen() {
        // Frames.next runs before the flag is read, so work queued during start-up has its turn to
        // set it.
        Frames.next();
        assertTrue(CommonConstans.isGarvotraSDKInitSuccess);

        Activity page = Robolectric.buildActivity(AgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)).setup().get();
        // isFinishing being false means the page did not close itself when it was created.
        assertFalse(page.isFinishing());
    }
}
