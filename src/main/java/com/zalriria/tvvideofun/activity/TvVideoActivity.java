/*
 * Hosts the full-screen video page. It reads the video, scene, seller and shop-video values from
 * the launching intent and adds one TvVideoFragment built from them under a fixed tag. When the
 * activity is recreated, the fragment already attached is found by that tag and reused, so only
 * its scene type is set again. When the activity stops while finishing, it detaches itself from
 * the VideoFunManager singleton. Every key event goes through a lazily created long-press helper,
 * which posts an event-bus event on a long OK or Enter press.
 */
package com.zalriria.tvvideofun.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvmeson.util.LongPressEvent;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.VideoFunManager;
import com.zalriria.tvvideofun.fragment.TvVideoFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 视频大图播放页面
 */
public class TvVideoActivity extends BaseFragmentActivity {


    /**
     * Built on the first key event and then reused for every later one, so the same listener
     * handles all presses.
     */
    private LongPressEvent longPressEvent;
    private String videoId;
    private String videoType;
    private String activityId;
    private String configId;
    private String sellerId;
    private String fromShopVideo;

    TvVideoFragment tvVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page's helpers (image, mtop, UT, user, uri) before the fragment looks
        // them up by this activity.
        VideoFunManager.initSDKDelegate(this);
        setContentView(R.layout.tvvideofun_activity_fragemnt_video);

        activityId = getIntent().getStringExtra("activityId");
        // The intent extra named "scene" is kept as configId and passed to the fragment in that
        // position.
        configId = getIntent().getStringExtra("scene");
        videoId = getIntent().getStringExtra("videoId");
        videoType = getIntent().getStringExtra("videoType");
        sellerId = getIntent().getStringExtra("sellerId");
        fromShopVideo = getIntent().getStringExtra("fromShopVideo");


        FragmentManager manager = getSupportFragmentManager();
        // The lookup by tag returns the fragment that the FragmentManager restored after a
        // configuration change. Without it, a second fragment would be stacked on the same
        // container.
        tvVideoFragment = (TvVideoFragment) manager.findFragmentByTag("tvVideoFragment");
        boolean isNewFragment = tvVideoFragment == null;
        if (isNewFragment) {
            tvVideoFragment = TvVideoFragment.newInstance(activityId, configId, videoId, videoType, sellerId, fromShopVideo);
        }
        // Runs for new and restored fragments alike, and for a new one it runs before the add
        // transaction is committed.
        tvVideoFragment.setSceneType(this, "video");
        if (isNewFragment) {
            manager.beginTransaction().add(R.id.tvvideofun_root_video,tvVideoFragment, "tvVideoFragment").commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing() limits the detach to a real exit. A stop caused only by leaving the page
        // in the background keeps the activity attached to the manager.
        if (isFinishing()) {
            VideoFunManager.getInstance().detach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(longPressEvent == null){
            longPressEvent = new LongPressEvent(new LongPressEvent.OnLongPressListener() {
                @Override
                public List<Integer> dispatchKeyCode() {
                    // Only these two key codes are handed to the helper as long-press keys.
                    return Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER);
                }

                @Override
                public void onLongPress(int i) {
                    OceanEventBus.get().post(new OceanEvent("onLongPressOK"));

                }

                @Override
                public boolean onSuperDispatchKeyEvent(KeyEvent event) {
                    // The qualified super call reaches the base activity's dispatch. Calling this
                    // activity's own dispatchKeyEvent here would re-enter this override and
                    // recurse.
                    return TvVideoActivity.super.dispatchKeyEvent(event);
                }
            });
        }

        // Whether the event counts as consumed is decided by the helper's return value.
        return longPressEvent.dispatchKeyEvent(event);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
