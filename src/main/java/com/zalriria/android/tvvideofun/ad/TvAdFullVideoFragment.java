/*
 * Plays a looping guide video chosen by configId and lets the remote seek it or open its linked
 * item. Once the view exists, requestData fetches a TvAdFullVideoBean over TVANet; bindData then
 * loads the logo and entrance images, configures the TVMediaView with the playback callbacks and
 * starts playback. SeekBar changes record a target position, which runnable applies one second
 * after the last change, while key presses forwarded by the activity reveal the bar or open the
 * link. Lifecycle methods start, stop and release the player, and FullVideoFunTracker receives
 * page, exposure, click and playback events along the way.
 */
package com.zalriria.android.tvvideofun.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.android.tvvideofun.util.FullVideoFunTracker;
import com.zalriria.android.tvviews.tools.DrawableUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class TvAdFullVideoFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back by initArgs.
     */
    public static final String ARG_CONFIG_ID = "configId";

    private String configId;

    private View rootView;
    private TvAdFullVideoBean videoBean;
    private TVMediaView tvMediaView;

    private ImageView ivLogoView;

    private ImageView ivEntranceView;

    private AppCompatSeekBar progressBar;
    private FrameLayout flProgressContainer;

    private TextView tvVideoTime;
    /**
     * Player duration captured in onStart. It becomes the SeekBar maximum and the total shown by
     * updateVideoTime, which formats it as milliseconds.
     */
    private int videoDuration;

    /**
     * Wall-clock time of the latest onStart; while it is 0, getPlayedTime reports 0.
     */
    private long playStatedTime = 0;

    /**
     * Seek target taken from the last SeekBar change and applied by runnable.
     */
    private int newPosition = 0;

    //每次快进和快退的时常
    private final int seekTime = 1000;

    /**
     * While true, the next SeekBar change is swallowed instead of scheduling a seek. onPrepare
     * sets it, and either onStart or that swallowed change clears it.
     */
    private boolean isFirstLoad = true;

    private final Handler handler = new Handler();

    /**
     * Applies a debounced seek. A target strictly inside (0, duration) is seeked to, while 0 or a
     * value at or past the duration restarts playback. The event sent compares the target with the
     * position read before seeking: current 30000 and target 45000 seeks and reports fast-forward,
     * and target 0 restarts and reports rewind.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returns once onDestroy has released and nulled the player.
            if (tvMediaView == null) return;
            hideProgress();
            int currentPosition = tvMediaView.getCurrentPosition();
            int duration = tvMediaView.getDuration();
            if (newPosition > 0 && newPosition < duration) {
                tvMediaView.seekTo(newPosition);
            } else {
                tvMediaView.reStartPlay();
            }

            if (newPosition > currentPosition) {
                FullVideoFunTracker.clickVideoFast(getContext());
            } else {
                FullVideoFunTracker.clickVideoRewind(getContext());
            }
        }
    };

    private final String TAG = "TvAdFullVideoFragment";

    public TvAdFullVideoFragment() {
    }

    /**
     * Stores configId in the arguments Bundle, which the framework restores with the fragment.
     */
    public static TvAdFullVideoFragment newInstance(String configId) {
        TvAdFullVideoFragment fragment = new TvAdFullVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONFIG_ID, configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is started with the activity before the page-enter event is sent.
        FullVideoFunTracker.start(getActivity());
        FullVideoFunTracker.enterPage(getContext());
        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tvvideofun_fragment_ad_full_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Requested only after initView, because the response callback binds into those views.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tvMediaView != null) {
            tvMediaView.startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tvMediaView != null) {
            tvMediaView.stopPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Exit and stop are reported only when the activity is finishing, so merely sending it to
        // the background keeps the tracking session open.
        if (getActivity() != null && getActivity().isFinishing()) {
            FullVideoFunTracker.exitPage(getContext());
            FullVideoFunTracker.stop(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tvMediaView != null) {
            tvMediaView.releasePlay();
            tvMediaView = null;
        }
        // Drops a pending seek so runnable cannot fire after the fragment is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Called by the hosting activity for every key. It returns nothing, so it never consumes a
     * key. Left and right only reveal the progress bar, while Enter and the center key report a
     * click and open the item link.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (tvMediaView == null) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showProgress();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showProgress();
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                FullVideoFunTracker.clickVideoSubscript(getContext());
                jumpToAdPage();
        }
    }

    private void initArgs() {
        if (getArguments() == null) {
            return;
        }
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so a missing intent extra becomes an empty configId.
        configId = getArguments().getString(ARG_CONFIG_ID, "");
    }

    private void initView(View rootView) {
        tvMediaView = rootView.findViewById(R.id.tvvideofun_video);
        ivLogoView = rootView.findViewById(R.id.tvvideofun_iv_logo);
        ivEntranceView = rootView.findViewById(R.id.tvvideofun_iv_ad_entrance);
        progressBar = rootView.findViewById(R.id.tvvideofun_progress);
        flProgressContainer = rootView.findViewById(R.id.tvvideofun_fl_progress);
        tvVideoTime = rootView.findViewById(R.id.tvvideofun_tv_video_time);

        progressBar.setThumb(DrawableUtil.getDrawable(R.drawable.tvvideofun_shape_progress_thumb));
        progressBar.setProgressDrawable(DrawableUtil.getDrawable(R.drawable.tvvideofun_layer_progress_bar));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TvBuyLog.i(TAG, "onProgressChanged: " + progress);
                if (!isFirstLoad) {
                    newPosition = progress;
                    updateVideoTime(progress);
                    // Each change cancels the pending run and schedules a new one a second later,
                    // so a burst of changes yields one seek to the last value.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);
                }
                isFirstLoad = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void requestData() {
        Map<String, Serializable> param = new HashMap<>(8);
        param.put("configId", configId);
        TVANet.getInstance().request(TVANet.getRequest()
                        .setParams(
                                new ARequestParams("mtop.taobao.garvotra.TvLive.getGuideVideo", "1.0", param))
                        .setNetCallback(new ANetCallback<TvAdFullVideoBean>() {
                            @Override
                            public void onResult(AResponse<TvAdFullVideoBean> response) {
                                // A null bean shows the response's error message and closes the
                                // activity. A bean without a video is kept, but nothing plays.
                                TvAdFullVideoBean tvAdFullVideoBean = response.getData();
                                if (tvAdFullVideoBean != null) {
                                    videoBean = tvAdFullVideoBean;
                                    // Report data reaches the tracker before bindData sends its
                                    // exposure events.
                                    FullVideoFunTracker.setPageReport(getContext(), tvAdFullVideoBean.getReport());
                                    TvAdFullVideoBean.TvVideoBean video = tvAdFullVideoBean.getVideo();
                                    if (video != null) {
                                        bindData(video);
                                    }
                                } else {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        Toast.makeText(activity, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                        activity.finish();
                                    }
                                }
                            }
                        }));

    }

    private void bindData(TvAdFullVideoBean.TvVideoBean videoBean) {
        FullVideoFunTracker.setVideoInfo(getContext(), videoBean.getTitle(), videoBean.getPlayUrl());
        FullVideoFunTracker.exposeVideo(getContext());
        FullVideoFunTracker.exposeVideoSubscript(getContext());
        TVImage.show(TVImage.Builder.withString(this, videoBean.getHeadImg()).centerInside(true), ivLogoView);
        TVImage.show(TVImage.Builder.withString(this, videoBean.getPicUrl()).centerInside(true), ivEntranceView);
        // Configuration, including the callbacks below, is applied to the view before
        // prepareVideoToStart sets the media and starts playback.
        initMediaConfig();
        prepareVideoToStart(videoBean);
    }

    private void initMediaConfig() {
        TVMediaConfig config = new TVMediaConfig();
        config.showCover(true);
        config.setScaleType(TVMediaConfig.SCALE_TYPE_FIT_CENTER);
        config.setAutoInitPlayer(true);
        config.setLoopPlay(true);
        config.setLive(false);
        config.canResumePlay(true);
        config.setNeedPreLoadPath(true);
        config.setCallback(new MediaCallback() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                FullVideoFunTracker.setPlayType(getContext(), 0);
                isFirstLoad = true;
            }

            @Override
            public void onStart() {
                super.onStart();
                TvBuyLog.i(TAG, "Video: onStart");
                playStatedTime = System.currentTimeMillis();
                if (tvMediaView != null) {
                    videoDuration = tvMediaView.getDuration();
                    // With the duration as maximum, SeekBar progress is in the same position unit
                    // that seekTo and getCurrentPosition use.
                    progressBar.setMax(videoDuration);
                    progressBar.setProgress(0);
                    isFirstLoad = false;
                    updateVideoTime(0);

                    FullVideoFunTracker.setVideoDuration(getContext(), videoDuration);
                    FullVideoFunTracker.setPlayCode(getContext(), "200");
                    FullVideoFunTracker.setPlayType(getContext(), 1);
                    FullVideoFunTracker.customVideoBegin(getContext());

                }
            }

            @Override
            public void onStop(boolean complete) {
                super.onStop(complete);
                // A completion raises the stored play count by one, while a stop resets it to 1.
                int playTimes = FullVideoFunTracker.getPlayTimes(getContext());
                if (complete) {
                    FullVideoFunTracker.setPlayTimes(getContext(), playTimes + 1);
                    FullVideoFunTracker.setPlayType(getContext(), 5);
                    FullVideoFunTracker.customVideoEnd(getContext(), "complete", true, getPlayedTime(), 200);
                } else {
                    FullVideoFunTracker.setPlayTimes(getContext(), 1);
                    FullVideoFunTracker.setPlayType(getContext(), 2);
                    FullVideoFunTracker.customVideoEnd(getContext(), "stop", false, getPlayedTime(), 200);
                }
            }

            @Override
            public void onError(int what, String msg) {
                super.onError(what, msg);
                FullVideoFunTracker.setPlayCode(getContext(), String.valueOf(what));
                FullVideoFunTracker.setPlayType(getContext(), 3);
                FullVideoFunTracker.customVideoEnd(getContext(), "error", false, getPlayedTime(), what);

                TvBuyLog.i(TAG, "Video: onError: " + what + " " + msg);

                // On a playback error the tip text is changed, the item link is opened if there is
                // one, and the activity is finished.
                if (tvMediaView != null) {
                    tvMediaView.changeErrorTip("播放失败\n为您跳转到推荐页");
                }
                jumpToAdPage();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        if (tvMediaView != null) {
            tvMediaView.initConfig(config);
        }
    }

    /**
     * Milliseconds since the latest onStart: started at 10000 and now 25000 gives 15000. Before
     * any start it is 0.
     */
    private long getPlayedTime() {
        return playStatedTime > 0 ? System.currentTimeMillis() - playStatedTime : 0;
    }

    private void prepareVideoToStart(TvAdFullVideoBean.TvVideoBean video) {
        MediaData data = new MediaData();
        data.setMediaPath(video.getPlayUrl());
        data.setCoverPath(video.getCoverImg());
        data.setLive(false);
        if (tvMediaView != null) {
            tvMediaView.setMediaData(data, null);
            tvMediaView.startPlay();
        }
    }

    private void jumpToAdPage() {
        // Does nothing until data with a non-empty item link has arrived; the link then goes to
        // GarvoTraSDKInnerUri.parse with the current Context.
        if (videoBean == null || videoBean.getVideo() == null) {
            return;
        }
        String url = videoBean.getVideo().getItemLink();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (getContext() != null)
            GarvoTraSDKInnerUri.parse(getContext(), url);
    }

    /**
     * Writes position/duration and makes the label visible; for example, 65000 against 3725000
     * shows 01:05/1:02:05.
     */
    private void updateVideoTime(int currentProgress) {
        String progress = formatVideoDuration(currentProgress);
        String duration = formatVideoDuration(videoDuration);
        String timeStr = progress + "/" + duration;
        tvVideoTime.setText(timeStr);
        tvVideoTime.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        // Returning while the bar is shown keeps repeated presses from resetting it to the playing
        // position during a pending seek.
        if (flProgressContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (tvMediaView != null) {
            updateVideoTime(tvMediaView.getCurrentPosition());
        }
        flProgressContainer.setVisibility(View.VISIBLE);

        // Once playback has started, a change of value here fires the SeekBar listener. That
        // schedules the one-second seek to this same position, which also hides the bar again.
        progressBar.setProgress(tvMediaView.getCurrentPosition());
    }

    private void hideProgress() {
        flProgressContainer.setVisibility(View.GONE);
    }

    /**
     * Hours appear only when non-zero and are not padded, while minutes and seconds always take
     * two digits; for example, 125000 gives 02:05.
     */
    private String formatVideoDuration(long duration) {
        int hour = (int) (duration / (60 * 60 * 1000));
        int minute = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((duration % (60 * 1000)) / 1000);
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

}
