/*
 * Opens StartActivity with a link as its intent data and reads the intent it starts next. The test
 * checks two things: the link is forwarded unchanged, and the package manager resolves the
 * forwarded intent to IndexPageActivity.
 */
package com.yunos.tvtaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.activity.IndexPageActivity;

/** The old entry page hands the link it was opened with to the program's router, which opens the page it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class StartActivityTest {

    /**
     * Returns the first intent started during setup, or null if none was started.
     */
    private Intent open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).setData(Uri.parse(link));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void opensTheTargetOfItsLink() {
        Intent home = open("zalriria://home?module=goodsList&keywords=tv&id=12");
        assertEquals(Uri.parse("zalriria://home?module=goodsList&keywords=tv&id=12"), home.getData());
        // Resolving through the package manager checks the manifest's mapping for the link, not
        // just the intent's fields.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        assertEquals(IndexPageActivity.class.getName(), target.activityInfo.name);
    }
}
