/*
 * Adapts a live video view to the media-video interface. init builds the view, applies a fixed
 * player config and registers callbacks that forward completion, error, prepared and first-frame
 * events to whatever player listener is set at that moment. Preparing, starting and stopping go
 * through the shared TVMediaController singleton, while pause and resume act on the view directly.
 * init must run before any other call, because prepare, getDuration and getCurrentPosition use the
 * view without a null check.
 */
package com.zalriria.android.mediaEx;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.android.tvtbmedia.TVMediaController;
import com.zalriria.android.venueprotocol.view.media.IMediaVideo;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewEx implements IMediaVideo{
    /**
     * Null until init, and null again after release succeeds; isPlaying, stop, pause and resume
     * treat null as idle.
     */
    private TaoLiveVideoView taoLiveVideoView;
    /**
     * Each callback reads this when its event fires, so setPlayListener may be called before or
     * after init; release clears it.
     */
    private IPlayerListener iPlayerListener;
    private IMediaPlayer mediaPlayer;

    
    @Override
    public void init(Context context) {
        taoLiveVideoView = new TaoLiveVideoView(context);
        Log.i("KAVideoCell", hashCode() + " init " + isPlaying());
        // The config key joins a fixed prefix with this object's hash code, so each wrapper
        // instance gets its own key.
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("GarvoTraHome_" + hashCode());
        config.mScenarioType = 0;
        config.mPlayerType = 3;
        config.mScaleType = 1;
        config.mRenderType = 1;
        config.mDecoderTypeH265 = 1;
        config.mDecoderTypeH264 = 1;
        config.mbEnableRecycle = true;
        config.mbShowNoWifiToast = false;
        config.mRateAdapte = true;
        taoLiveVideoView.initConfig(config);
        taoLiveVideoView.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if(iPlayerListener!=null){
                    iPlayerListener.onComplete();
                }
            }
        });
        taoLiveVideoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Log.i("KAVideoCell", hashCode() + " onError " + what + " exra:" + extra);
                if(iPlayerListener!=null){
                    iPlayerListener.onError(what,"extra:"+extra);
                }
                // Returning true reports the error to the player as handled.
                return true;
            }
        });
        taoLiveVideoView.registerOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Keeps the player handed over at prepare time, which is the only player setVolume
                // can reach; until the first prepared event it stays null.
                mediaPlayer = iMediaPlayer;
                if(iPlayerListener!=null){
                    iPlayerListener.onPrepared();
                }
            }
        });
        // The player's start callback is reported to the listener as the first frame.
        taoLiveVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart(IMediaPlayer iMediaPlayer) {
                if(iPlayerListener!=null){
                    iPlayerListener.onFirstFrame();
                }
            }
        });
    }

    @Override
    public View getPlayerView() {
        return taoLiveVideoView;
    }

    @Override
    public void start() {
        Log.i("KAVideoCell", hashCode() + " start " + isPlaying());
        TVMediaController.getInstance().startPlay(taoLiveVideoView);
    }

    @Override
    public void stop() {
        Log.i("KAVideoCell", hashCode() + " stop " + isPlaying());
        if(taoLiveVideoView!=null) {
            TVMediaController.getInstance().releaseVideo(taoLiveVideoView);
        }
    }

    @Override
    public void pause() {
        Log.i("KAVideoCell", hashCode() + " pause " + isPlaying());
        // Pausing only while playing and resuming only while not playing turns repeat calls into
        // no-ops.
        if(taoLiveVideoView!=null && taoLiveVideoView.isPlaying()) {
                taoLiveVideoView.pause();

        }
    }

    @Override
    public void resume() {
        Log.i("KAVideoCell", hashCode() + " resume " + isPlaying());
        if(taoLiveVideoView!=null && !taoLiveVideoView.isPlaying()){
            taoLiveVideoView.start();
        }
    }

    @Override
    public void release() {
        Log.i("KAVideoCell", hashCode() + " release " + isPlaying());
        // The view is first released through the controller, then its recycler loses its listeners
        // and its current player is reset, stopped, released and dropped, along with the next
        // player. Any exception is printed and swallowed, including the null dereference on a
        // second release once the view is already null, and the listener is cleared afterwards in
        // every case.
        try{
            TVMediaController.getInstance().releaseVideo(taoLiveVideoView);
            if (taoLiveVideoView.getMediaPlayerRecycler()!=null) {
                taoLiveVideoView.getMediaPlayerRecycler().mRecycleListeners=null;
                if(taoLiveVideoView.getMediaPlayerRecycler().mMediaPlayer!=null) {
                    taoLiveVideoView.getMediaPlayerRecycler().mMediaPlayer.resetListeners();
                    taoLiveVideoView.getMediaPlayerRecycler().mMediaPlayer.stop();
                    taoLiveVideoView.getMediaPlayerRecycler().mMediaPlayer.release();
                    taoLiveVideoView.getMediaPlayerRecycler().mMediaPlayer=null;
                }
                taoLiveVideoView.getMediaPlayerRecycler().mNextMediaPlayer=null;
            }
            // This is reached only when every step above finished; if one threw, the field still
            // holds the view.
            taoLiveVideoView=null;
        }catch (Exception e){
            e.printStackTrace();
        }
        iPlayerListener=null;
    }

    public boolean isPlaying() {
        if(taoLiveVideoView==null){
            return false;
        }
        return taoLiveVideoView.isPlaying();
    }

    @Override
    public void setVolume(float left, float right) {
        Log.i("KAVideoCell", hashCode() + " setVolume " + isPlaying() +" left:"+left+"right:"+right);
        // Volume changes made before the prepared callback are dropped.
        if(mediaPlayer!=null){
            mediaPlayer.setVolume(left,right);
        }
    }

    @Override
    public void setPlayListener(IPlayerListener listener) {
        iPlayerListener = listener;
    }

    @Override
    public void prepare(String videoUrl, Bundle bundle) {
        // Bundle.getBoolean yields false when the key is absent, so a bundle without the flag
        // selects scenario type 2.
        boolean video_type = bundle.getBoolean("video_type");
        Log.i("KAVideoCell", hashCode() + " prepare " + isPlaying()+" video_type:"+video_type+" videoPath:"+videoUrl);
        if(video_type){
            taoLiveVideoView.setScenarioType(0);
        }else{
            taoLiveVideoView.setScenarioType(2);
        }
        TVMediaController.getInstance().prepareVideo(taoLiveVideoView,videoUrl);
    }

    @Override
    public long getDuration() {
        return taoLiveVideoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return taoLiveVideoView.getCurrentPosition();
    }
}
