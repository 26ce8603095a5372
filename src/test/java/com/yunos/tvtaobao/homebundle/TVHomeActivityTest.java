package com.yunos.tvtaobao.homebundle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yunos.tvtaobao.homebundle.activity.TVHomeActivity;
import com.yunos.zalriria.asr.ASRService;
import com.zalriria.android.tvvideofun.home.TVHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The home, opened as the home route opens it, shows its page and a second later starts the voice service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVHomeActivityTest {

    @Test
    public void theHomeShowsItsPageThenStartsTheVoiceService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVHomeActivity.class);
        intent.putExtra("isSdkHome", true);
        TVHomeActivity home = Robolectric.buildActivity(TVHomeActivity.class, intent).setup().get();
        Frames.idleFor(200);

        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tvHomeFragment") instanceof TVHomeFragment);
        assertTrue(TVHomeActivity.isCreated);

        Frames.idleFor(1200);
        // The start runs other services too (the account one); the voice service is among them.
        boolean voiceStarted = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            voiceStarted |= service.getComponent() != null && ASRService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(voiceStarted);
    }
}
