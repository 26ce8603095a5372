package com.yunos.zalriria.homebundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zalriria.android.tvmine.mine.GarvoTraMineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** My Taobao of the APK, as the old home's account entry opens it: the mine page, logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class GarvoTraAPKMineActivityTest {

    @Test
    public void accountEntryOpensTheMinePageLoggedOut() {
        Frames.idleFor(300);
        GarvoTraAPKMineActivity page = Robolectric.buildActivity(GarvoTraAPKMineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GarvoTraAPKMineActivity.class)).setup().get();
        Frames.idleFor(300);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("tvMineFragment") instanceof GarvoTraMineFragment);
        TextView nick = page.findViewById(R.id.tv_user_nick);
        assertEquals(page.getString(R.string.tvmine_unlogin_tips), nick.getText().toString());
    }
}
