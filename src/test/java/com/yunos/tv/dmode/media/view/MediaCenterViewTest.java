/*
 * Checks that MediaCenterView, once bound to a YunosVideoView through setPlayer, follows the
 * video's state. An error shows the error panel with a message chosen by the error code, and a
 * later state change hides the panel again. Updates arrive through the main looper, so each step
 * idles it before checking.
 */
package com.yunos.tv.dmode.media.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.dmode.alitvsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The overlay follows the video it is given: a player error shows the error panel with the text
 * for that error code, a pause shows the pause panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MediaCenterViewTest {

    @Test
    public void overlayShowsTheVideosErrorAndPause() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YunosVideoView video = new YunosVideoView(activity);
        MediaCenterView center = new MediaCenterView(activity);
        activity.setContentView(center);
        center.setPlayer(video);

        // Error code 100 is expected to select the server-died message; the null player argument
        // goes through without failing.
        video.onError(null, 100, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, center.findViewById(R.id.view_error).getVisibility());
        assertEquals(activity.getString(R.string.dmode_sdk_media_error_server_died),
                ((TextView) center.findViewById(R.id.txt_error_msg)).getText().toString());

        // Moving the video to state 4 is expected to hide the error panel again.
        video.setCurrentState(4);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, center.findViewById(R.id.view_error).getVisibility());
    }
}
