/*
 * Drives UpdateActivity through Robolectric. One test lets CheckAPK start it and checks the notes
 * and buttons. The others open it with intent extras that name a downloaded file, its size and its
 * MD5, or an app code with the forced flag. The open helper builds the activity through to
 * resumed, then idles frames before any check. Clicking install either deletes a file that fails
 * the check, hands a matching file to the package installer, or, with no download, shows the
 * failure text and focuses exit.
 */
package com.yunos.taobaotv.update.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yunos.taobaotv.update.R;
import com.yunos.tvtaobao.biz.util.CheckAPK;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import rca.rc.zalriria.host.Frames;

/** CheckAPK opens the update page by class name; the page shows the notes and installs only a matching file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class UpdateActivityTest {

    private UpdateActivity open(Intent intent) {
        // setup runs create, start and resume, and the idle that follows lets posted work run
        // before the caller looks at the views.
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        Frames.idleFor(200);
        return page;
    }

    @Test
    public void checkApkOpensTheUpdatePageWithAtMostThreeLinesOfNotes() {
        // The notes contain a blank line and five text lines. The page is expected to drop the
        // blank and keep only the first three: faster home, new cart, voice search.
        LocalDataUtil.get("updateInfo").put("update_tips", "faster home\n\nnew cart\nvoice search\nmore");
        // The activity is started from the application, so the intent is read from the
        // application's shadow, not from an activity's.
        CheckAPK.gotoInstallApk();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());

        UpdateActivity page = open(intent);

        assertEquals("faster home\nnew cart\nvoice search",
                ((TextView) page.findViewById(R.id.bs_up_update_info)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bs_up_leave).getVisibility());
        // Install holds focus first, and clicking leave finishes the page.
        assertTrue(page.findViewById(R.id.bs_up_install).isFocused());
        page.findViewById(R.id.bs_up_leave).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDownloadedFileWhoseSizeOrMd5DiffersIsDeletedAndNotInstalled() throws Exception {
        // Three bytes are written and targetSize is 3, so the size matches; this test's MD5 string
        // differs from the one the next test uses.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("targetFile", apk.getAbsolutePath()).putExtra("targetSize", 3L)
                .putExtra("targetMD5", "00000000000000000000000000000000");
        UpdateActivity page = open(intent);

        page.findViewById(R.id.bs_up_install).performClick();

        // The mismatched file is deleted and the page finishes without starting any activity.
        assertFalse(apk.exists());
        assertTrue(page.isFinishing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aMatchingFileIsHandedToTheInstaller() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "good.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("targetFile", apk.getAbsolutePath()).putExtra("targetSize", 3L)
                .putExtra("targetMD5", "900150983CD24FB0D6963F7D28E17F72");
        UpdateActivity page = open(intent);

        page.findViewById(R.id.bs_up_install).performClick();

        // The install intent carries the package-archive MIME type and a file URI built from the
        // absolute path.
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getAbsolutePath(), install.getData().toString());
    }

    @Test
    public void aForcedUpdateWithoutItsDownloadShowsTheFailureAndHidesLater() {
        // An unknown app code with no download extras. Forced hides leave from the start, and a
        // failed install then shows the failure text and moves focus to exit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("appCode", "unknown").putExtra("isForced", true);
        UpdateActivity page = open(intent);
        assertEquals(View.GONE, page.findViewById(R.id.bs_up_leave).getVisibility());

        page.findViewById(R.id.bs_up_install).performClick();

        assertEquals(View.VISIBLE, page.findViewById(R.id.bs_up_fail_text).getVisibility());
        assertTrue(page.findViewById(R.id.bs_up_exit).isFocused());
    }
}
