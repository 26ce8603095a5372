/*
 * Shows a single video fragment built from launch intent extras and turns a long press of the
 * center or enter key into a bus event. On recreation the fragment already held by the fragment
 * manager is reused instead of being built again, and only a new fragment is added to the layout.
 * Key events go through a long-press wrapper created on first use; normal dispatch is reached
 * through its callback.
 */
package com.yunos.tvtaobao.goodlist.tvvideofun;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.util.LongPressEvent;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.fragment.TvVideoFragment;
import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;

import java.util.Arrays;
import java.util.List;

@ActGlobalCount(getCount = 2)
public class APKTvVideoActivity extends BaseFragmentActivity {

    TvVideoFragment tvVideoFragment;
    private String activityId;
    private String configId;
    private String videoId;
    private String sellerId;
    private String fromShopVideo;//来自店铺视频

    private String videoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvvideofun_activity_fragemnt_video);

        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        // The "scene" extra is stored as the config id passed to the fragment.
        configId = intent.getStringExtra("scene");
        videoId = intent.getStringExtra("videoId");
        videoType = intent.getStringExtra("videoType");
        sellerId = intent.getStringExtra("sellerId");
        fromShopVideo = intent.getStringExtra("fromShopVideo");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may still hold the fragment under this tag;
        // reusing it avoids adding a second copy.
        tvVideoFragment = (TvVideoFragment) fragmentManager.findFragmentByTag("tvVideoFragment");
        boolean isNewFragment = tvVideoFragment == null;
        if (isNewFragment) {
            tvVideoFragment = TvVideoFragment.newInstance(activityId, configId, videoId, videoType, sellerId,fromShopVideo);
        }
        // The scene type is set on both new and reused fragments, but only a new fragment is
        // added, under the same tag used for the lookup.
        tvVideoFragment.setSceneType(this, "video");
        if (isNewFragment) {
            fragmentManager.beginTransaction().add(R.id.tvvideofun_root_video, tvVideoFragment, "tvVideoFragment").commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private LongPressEvent longPressEvent;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The wrapper is built on the first key event and reused for every later one.
        if (longPressEvent == null) {
            longPressEvent = new LongPressEvent(new LongPressEvent.OnLongPressListener() {
                @Override
                public List<Integer> dispatchKeyCode() {
                    return Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER);
                }

                @Override
                public void onLongPress(int i) {
                    // A long press of center or enter posts an "onLongPressOK" event on the bus;
                    // the activity does no other handling for it.
                    OceanEventBus.get().post(new OceanEvent("onLongPressOK"));
                }

                @Override
                public boolean onSuperDispatchKeyEvent(KeyEvent keyEvent) {
                    // The wrapper reaches the activity's normal key dispatch through this
                    // callback.
                    return APKTvVideoActivity.super.dispatchKeyEvent(keyEvent);
                }
            });
        }
        // Every key event goes through the wrapper, which returns the result of the dispatch.
        return longPressEvent.dispatchKeyEvent(event);
    }

    @Override
    public String getPageName() {
        return null;
    }

}
