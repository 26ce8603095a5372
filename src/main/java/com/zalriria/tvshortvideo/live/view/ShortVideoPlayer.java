/*
 * Plays short-video URLs in a TaoLiveVideoView that the constructor creates, configures and adds
 * to the holder, filling it. setData passes only id 6 on to playVideo, with the collection's
 * current display item. playVideo restarts the player when the URL equals the previous one and
 * otherwise switches the path in place, then records the URL.
 */
package com.zalriria.tvshortvideo.live.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

import rca.rc.zalriria.R;

public class ShortVideoPlayer implements LiveView.LivePLayer {

    private static final String TAG = "PlayerView2";

    private LiveView.LiveParentView parent;
    private ViewGroup holder;
    TaoLiveVideoView taoLiveVideoView;

    /**
     * Shared layout params that make the player fill the holder.
     */
    private FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public ShortVideoPlayer(LiveView.LiveParentView parent, ViewGroup holder) {
        this.parent = parent;
        this.holder = holder;
        initTaoLiveVideoView();
    }

    private void initTaoLiveVideoView(){
        taoLiveVideoView = new TaoLiveVideoView(holder.getContext());
        // Configuration is applied before the view is attached to the holder.
        initPlayer();
        holder.addView(taoLiveVideoView, playerLp);
    }


    private void initPlayer(){
        TaoLiveVideoViewConfig configs = new TaoLiveVideoViewConfig("ZALRIRIA");
        // Fixed scenario, player and scale settings, with the no-Wi-Fi toast turned off.
        configs.mScenarioType = 2;
        configs.mPlayerType = 1;
        configs.mScaleType = 0;
        configs.mbShowNoWifiToast = false;
        taoLiveVideoView.initConfig(configs);
        taoLiveVideoView.setPropertyLong(20101, 1L);
        taoLiveVideoView.setBackgroundResource(R.color.tvshortvideo_live_transparent);
    }

    @Override
    public void setData(int id, GarvoTraVideosCollection garvoTraVideosCollection) {
        // Any id other than 6 is ignored.
        switch (id) {
            case 6:
                playVideo(garvoTraVideosCollection.getCurrentDisplayVideoItem());
                break;
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    /**
     * URL last passed to playVideo, used to tell a replay from a switch.
     */
    String currentPath = "";

    @Override
    public void playVideo(GetVideoContentResult.VideoItem videoItem) {
        String currentExpect = videoItem.playUrl;
        // Same URL: the player is released, given the path again and started. A different URL goes
        // through switchVideoPath with false as its second argument.
        if(currentExpect.equals(currentPath)){
            Log.d(TAG, "playvideo setVideoPath :");
            taoLiveVideoView.release();
            taoLiveVideoView.setVideoPath(currentExpect);
            taoLiveVideoView.start();
        }else{
            Log.d(TAG, "playvideo switch :");
            taoLiveVideoView.switchVideoPath(currentExpect, false);
        }
        currentPath = currentExpect;
    }

    @Override
    public View findFocus() {
        // Always reports no focused view.
        return null;
    }
}
