/*
 * A list-item component that hosts a TVMediaView player and exposes simple play, resume, stop and
 * release calls on it. initView looks up the player, and that must happen before any playback
 * call. bindData then builds a player config from a TvMediaViewBean. When the bean asks for the
 * player to be initialised, bindData also installs a MediaCallback. That callback relays start,
 * stop and video-switch events to an OnPlayCallback, tagging each one with the bean's data
 * position.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;

public class TvItemMediaView extends BaseTvComponentLayout {

    /**
     * 依赖播放器SDK
     */
    public static class TvMediaViewBean extends BaseItemBean {
        /**
         * Position reported to OnPlayCallback with every event. It stays 0 unless set.
         */
        private int dataPosition;
        private TVMediaConfig config;
        /**
         * Defaults to false, so no playback events are forwarded unless setInitPlayer(true) is
         * called before bindData.
         */
        private boolean isInitPlayer = false;

        public TvMediaViewBean() {
            super(1);
        }

        /**
         * Setters return this for chaining, e.g. new
         * TvMediaViewBean().setDataPosition(3).setInitPlayer(true).
         */
        public TvMediaViewBean setDataPosition(int dataPosition) {
            this.dataPosition = dataPosition;
            return this;
        }

        public int getDataPosition() {
            return dataPosition;
        }

        public TVMediaConfig getConfig() {
            return config;
        }

        public TvMediaViewBean setConfig(TVMediaConfig config) {
            this.config = config;
            return this;
        }

        public boolean isInitPlayer() {
            return isInitPlayer;
        }

        public TvMediaViewBean setInitPlayer(boolean initPlayer) {
            isInitPlayer = initPlayer;
            return this;
        }
    }

    private TVMediaView tvMediaView;
    /**
     * The callback reads this field when an event fires, not when bindData runs. Rebinding the
     * view to another bean therefore changes the position reported for later events.
     */
    private TvMediaViewBean tvMediaViewBean;

    /**
     * May be null, and each relay checks for that. It can be set before or after bindData, because
     * it is read at event time.
     */
    private OnPlayCallback onPlayCallback;

    public TvItemMediaView(Context context) {
        super(context);
    }

    public TvItemMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvItemMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_video_playerview;
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {

    }

    @Override
    protected void initView(Context context) {
        Log.i("DDDD", "initView: "+this);
        // Playback methods use this reference without a null check, so they must only be called
        // after initView has run.
        tvMediaView = findViewById(R.id.ui3_video_tvmedia_view);
    }

    public void setOnPlayCallback(OnPlayCallback onPlayCallback) {
        this.onPlayCallback = onPlayCallback;
    }

    public boolean isPlaying() {
        return tvMediaView.isPlaying();
    }

    /**
     * While something is already playing, new media data is ignored. To switch media, call stop
     * first. A fresh empty Bundle is passed on each call.
     */
    public void play(MediaData mediaData) {
        if (tvMediaView.isPlaying()) {
            return;
        }
        tvMediaView.setMediaData(mediaData, new Bundle());
        tvMediaView.startPlay();
    }

    public void resume(){
        // Only restarts media that was already set, for example after stop. Before the first play
        // it does nothing.
        if (tvMediaView != null && tvMediaView.getCrtMediaData() != null){
            tvMediaView.startPlay();
        }
    }

    public void stop() {
        Log.i("DDDD", "stop "+tvMediaView.getMediaDataKey());
        tvMediaView.stopPlay();
    }

    public void release() {
        tvMediaView.releasePlay();
    }

    @Override
    public ViewGroup.LayoutParams getComponentLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public TvMediaViewBean getTvMediaViewBean() {
        return tvMediaViewBean;
    }

    @Override
    public void bindData(BaseItemBean tvBaseItemBean) {
        if (tvBaseItemBean instanceof TvMediaViewBean) {
            this.itemBean = tvBaseItemBean;
            TvMediaViewBean tvMediaViewBean = (TvMediaViewBean) this.itemBean;
            this.tvMediaViewBean = tvMediaViewBean;
            // The config is built fresh on each bind. Only the bean's isInitPlayer flag shapes it,
            // together with the fixed decode type and the cover setting.
            TVMediaConfig tvMediaConfig = new TVMediaConfig();
            tvMediaConfig.setDecodeType(1);
            tvMediaConfig.showCover(false);
            tvMediaConfig.setAutoInitPlayer(tvMediaViewBean.isInitPlayer());
            // Without this branch the player gets no callback, and onPlayCallback never hears
            // about playback events.
            if (tvMediaViewBean.isInitPlayer()) {
                tvMediaConfig.setCallback(new MediaCallback() {
                    @Override
                    public void onStop(boolean b) {
                        super.onStop(b);
                        if (onPlayCallback != null) {
                            onPlayCallback.onStop(TvItemMediaView.this.tvMediaViewBean.getDataPosition(), b);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (onPlayCallback != null) {
                            onPlayCallback.onStart(TvItemMediaView.this.tvMediaViewBean.getDataPosition());
                        }
                    }

                    // Unlike the other two relays, this one does not call the super
                    // implementation.
                    @Override
                    public void onSwitchVideo(boolean b) {
                        if (onPlayCallback != null) {
                            onPlayCallback.onSwitchVideo(TvItemMediaView.this.tvMediaViewBean.getDataPosition(), b);
                        }
                    }
                });
            }
            tvMediaView.initConfig(tvMediaConfig);
            Log.i("DDDD", "bindData "+tvMediaView.getMediaDataKey());
        }
    }

    /**
     * Receives the bound bean's data position with each event. The boolean argument is passed
     * through unchanged from MediaCallback.
     */
    public interface OnPlayCallback {
        void onStart(int dataPosition);

        void onStop(int dataPosition, boolean isClick);

        void onSwitchVideo(int dataPosition, boolean isClick);
    }
}
