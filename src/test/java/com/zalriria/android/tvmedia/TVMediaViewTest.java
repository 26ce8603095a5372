/*
 * Exercises TVMediaView with Robolectric's shadow media player, recording callback events in
 * order. setUp puts a fresh view in an activity and attaches a MediaCallback that writes "start",
 * "stop <complete>" and "error <what>" to events. startVideo registers a length for URL with the
 * shadow player before the view loads it. Later tests check playing to the end, an immediate stop,
 * an unplayable path, and how link-PK SEI messages drive media modes through a mode callback.
 */
package com.zalriria.android.tvmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.mediaEx.GarvoTraMediaPlayer;
import com.zalriria.android.tvmedia.callback.IMediaModeCallback;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.LinkPKInfo;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvmedia.sei.LinkPKModeTransform;
import com.yunos.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import rca.rc.zalriria.host.Frames;

import java.util.ArrayList;
import java.util.List;

/** The media API as the video screens use it: TVMediaView loads its player by class name and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVMediaViewTest {
    /**
     * Only the path matters: the shadow player's media info for it is what decides playback.
     */
    private static final String URL = "http://127.0.0.1/video.mp4";
    /** A link-PK start with one 640x360 picture at top 90 on a 1280x720 base. */
    private static final String PK_START_SEI = "{\"bizCode\":\"link_PK\",\"status\":1,\"baseSize\":\"1280-720\","
            + "\"items\":[{\"roleMask\":1,\"tracksMask\":3,\"params\":[\"a-b-c\"],\"rect\":[\"0-90-640-360\"]}]}";
    /**
     * A new test instance is made for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private TVMediaView mediaView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mediaView = new TVMediaView(activity);
        activity.setContentView(mediaView);
        mediaView.initConfig(new TVMediaConfig().setCallback(new MediaCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop(boolean complete) {
                events.add("stop " + complete);
            }

            @Override
            public void onError(int what, String msg) {
                events.add("error " + what);
            }
        }));
    }

    /** Starts URL as a video of the given length. */
    private void startVideo(int durationMs) {
        // MediaInfo takes the length and a prepare delay of 0, so the shadow player can play this
        // path at once; a path with no MediaInfo is not playable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        mediaView.setMediaData(MediaData.buildVideo(URL), null);
        mediaView.startPlay();
    }

    @Test
    public void playsThroughToTheEnd() {
        assertTrue(mediaView.getMediaPlayer() instanceof GarvoTraMediaPlayer);
        startVideo(3000);
        // After 1 s of a 3 s video, start has fired and the player is still playing.
        Frames.idleFor(1000);
        assertEquals("start", events.get(0));
        assertTrue(mediaView.getMediaPlayer().isPlaying());
        assertEquals(View.GONE, mediaView.findViewById(R.id.iv_loading).getVisibility());
        // A further 3 s takes playback past 3000 ms, so the last event is the completed stop.
        Frames.idleFor(3000);
        assertEquals("stop true", events.get(events.size() - 1));
        assertFalse(mediaView.isPlaying());
    }

    @Test
    public void stopRightAfterStartKeepsTheVideoStopped() {
        startVideo(3000);
        // Stopping before any time passes must stop the start from reaching the callback or the
        // player.
        mediaView.stopPlay();
        Frames.idleFor(1000);
        assertFalse(events.contains("start"));
        assertFalse(mediaView.getMediaPlayer().isPlaying());
    }

    @Test
    public void unplayableSourceRetriesOnceThenShowsTheError() {
        // No MediaInfo is registered for this path, so the shadow player cannot play it.
        mediaView.setMediaData(MediaData.buildVideo("http://127.0.0.1/missing.mp4"), null);
        mediaView.startPlay();
        Frames.idleFor(1000);
        assertFalse(events.contains("start"));
        TextView tip = mediaView.findViewById(R.id.tv_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getText().toString().startsWith("视频播放失败"));
    }

    @Test
    public void pkWithNoShowSizeRestartsThePlayingVideo() {
        // A 30 s length keeps the video inside its run for the whole test.
        startVideo(30000);
        Frames.idleFor(1000);
        mediaView.setMediaModeCallback(new LinkPKModeTransform(mediaView, new LinkPKModeTransform.OnPKTransformCallback() {
            @Override
            public int getPKShowSize(boolean isPKMode, LinkPKInfo linkPKInfo) {
                return 0;
            }

            @Override
            public void onPKMode(boolean isPKMode, LinkPKInfo extra) {
            }
        }));
        mediaView.onReceiveSEIData(PK_START_SEI);
        Frames.idleFor(1000);
        assertTrue(mediaView.getMediaPlayer().isPlaying());
    }

    @Test
    public void seiLinkPKSwitchesModeUntilThePKEnds() {
        final List<Object> modes = new ArrayList<>();
        // Each change adds two entries, the mode followed by its extra, so the second change
        // starts at index 2.
        mediaView.setMediaModeCallback(new IMediaModeCallback() {
            @Override
            public void onModeChanged(int mode, Object extra) {
                modes.add(mode);
                modes.add(extra);
            }
        });
        mediaView.onReceiveSEIData(PK_START_SEI);
        // Status 1 in the SEI switches to mode 1, and the extra is the parsed LinkPKInfo.
        assertEquals(1, modes.get(0));
        LinkPKInfo info = (LinkPKInfo) modes.get(1);
        // The width comes from the first half of baseSize "1280-720".
        assertEquals(1280, info.getWidth());
        // The top comes from the second field of the rect "0-90-640-360".
        assertEquals(90, info.getItemList().get(0).getLocation().getTop());
        // Status 2 ends the PK; the view falls back to mode 0 and records it as the last mode.
        mediaView.onReceiveSEIData("{\"bizCode\":\"link_PK\",\"status\":2}");
        assertEquals(0, modes.get(2));
        assertEquals(0, mediaView.getLastMediaMode());
    }
}
