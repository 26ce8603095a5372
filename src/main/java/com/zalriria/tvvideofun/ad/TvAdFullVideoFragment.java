/*
 * Plays one full-screen promotional video on a TV screen, fetched by a config id, and lets the
 * remote control seek through it or open the promoted link. Creation starts page tracking and
 * reads the id. Once the view exists, a network request returns the video data; that data loads
 * two images, installs player callbacks and then starts playback. Player callbacks feed the
 * progress bar, the time label and the play-statistics tracker, while a playback error opens the
 * link and closes the activity. Seeking is debounced: seek-bar changes store a target position and
 * post a delayed task that performs the seek.
 */
package com.zalriria.tvvideofun.ad;

import com.zalriria.android.tvvideofun.ad.TvAdFullVideoBean;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatSeekBar;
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

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.util.FullVideoFunTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TvAdFullVideoFragment extends Fragment {

    /**
     * Argument key; newInstance writes the same literal, so changing one means changing both.
     */
    public static final String ARG_CONFIG_ID = "configId";
    private View rootView;
    private TVMediaView tvMediaView;
    private ImageView ivLogoView;
    private ImageView ivEntranceView;
    private AppCompatSeekBar progressBar;
    private FrameLayout flProgressContainer;
    private TextView tvVideoTime;

    /**
     * Total length in milliseconds, read from the player on each start; it is the seek bar maximum
     * and the right half of the time label.
     */
    private int videoDuration;
    /**
     * Whole response of the last successful request; jumpToAdPage reads the link from it, so
     * before a response arrives the link action does nothing.
     */
    private TvAdFullVideoBean videoBean;
    private String configId;
    /**
     * Wall-clock time of the latest playback start, 0 until the first start; getPlayedTime
     * measures from it.
     */
    private long playStatedTime = 0;
    /**
     * Seek target in milliseconds, written by the seek-bar listener and read by runnable when the
     * delay ends.
     */
    private int newPosition = 0;
    /**
     * Debounce delay in milliseconds between the last seek-bar change and the actual seek.
     */
    private final int seekTime = 1000;
    /**
     * Keeps the seek-bar listener from treating the player's own progress reset as a user seek.
     */
    private boolean isFirstLoad = true;

    /**
     * Bound to the looper of the thread that builds the fragment, so runnable runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Deferred seek: hides the overlay, then jumps to newPosition only when it lies strictly
     * between 0 and the duration; a target of 0, or one at or past the end, restarts instead. The
     * report compares the target with the position read before seeking, so a target equal to it
     * counts as a rewind.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tvMediaView == null) {
                return;
            }
            hideProgress();
            int oldPosition = tvMediaView.getCurrentPosition();
            int duration = tvMediaView.getDuration();
            int nowPosition = newPosition;
            if (nowPosition > 0 && nowPosition < duration) {
                tvMediaView.seekTo(nowPosition);
            } else {
                tvMediaView.reStartPlay();
            }

            if (newPosition > oldPosition) {
                FullVideoFunTracker.clickVideoFast(getContext());
            } else {
                FullVideoFunTracker.clickVideoRewind(getContext());
            }
        }
    };

    private final String TAG = "TvAdFullVideoFragment";

    public TvAdFullVideoFragment() {}

    /**
     * Puts the config id in the arguments so it survives the framework recreating the fragment
     * through the empty constructor.
     */
    public static TvAdFullVideoFragment newInstance(String configId) {
        TvAdFullVideoFragment fragment = new TvAdFullVideoFragment();
        Bundle args = new Bundle();
        args.putString("configId", configId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking starts here and is stopped in onStop only when the activity is finishing, so
        // the page session spans pauses.
        FullVideoFunTracker.start(getActivity());
        FullVideoFunTracker.enterPage(getContext());
        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tvvideofun_fragment_ad_full_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The request goes out only after initView, so its callback finds the player and image
        // views already bound.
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
        // Ends the page and tracking session only when the activity is really closing, not when it
        // merely goes to the background.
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
            // Nulling the player makes the key handler, runnable and player callbacks skip their
            // work after release.
            tvMediaView = null;
        }
        // Drops a pending seek so it cannot fire after the player is released.
        handler.removeCallbacks(runnable);
    }

    /**
     * Not a framework override, so the host must call it. Left and right only reveal the progress
     * overlay; the seek itself comes from seek-bar changes through the listener set in initView.
     * Center or Enter reports the click and opens the promoted link.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (tvMediaView == null) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            showProgress();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            showProgress();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            FullVideoFunTracker.clickVideoSubscript(getContext());
            jumpToAdPage();
        }
    }

    /**
     * 初始化参数
     */
    private void initArgs() {
        // Without arguments configId stays null and the request is sent with a null id; arguments
        // lacking the key give an empty string.
        if (getArguments() == null) {
            return;
        }
        configId = getArguments().getString(ARG_CONFIG_ID, "");
    }

    /**
     * 初始化view
     */
    private void initView(@NonNull View view) {
        tvMediaView = (TVMediaView) view.findViewById(R.id.tvvideofun_video);
        ivLogoView = (ImageView) view.findViewById(R.id.tvvideofun_iv_logo);
        ivEntranceView = (ImageView) view.findViewById(R.id.tvvideofun_iv_ad_entrance);
        progressBar = (AppCompatSeekBar) view.findViewById(R.id.tvvideofun_progress);
        flProgressContainer = (FrameLayout) view.findViewById(R.id.tvvideofun_fl_progress);
        tvVideoTime = (TextView) view.findViewById(R.id.tvvideofun_tv_video_time);

        // Changes set from code, such as in showProgress and onStart, reach this listener as well
        // as user input.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TvBuyLog.i(TAG, "onProgressChanged: " + progress);
                // While isFirstLoad is set (from onPrepare until onStart has reset the bar to 0),
                // the first change is ignored, so that programmatic reset does not trigger a seek.
                if (!isFirstLoad) {
                    newPosition = progress;
                    updateVideoTime(progress);
                    // Removing before reposting debounces: changes 300 ms apart keep pushing the
                    // seek back, so it runs once, 1000 ms after the last change.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, seekTime);
                }
                // Cleared after every call, so only the single change that follows onPrepare is
                // skipped.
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

    /**
     * 请求数据
     */
    private void requestData() {
        Map<String, Serializable> params = new HashMap<>(8);
        params.put("configId", configId);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.getGuideVideo", "1.0", params))
                .setNetCallback(new ANetCallback<TvAdFullVideoBean>() {
                    @Override
                    public void onResult(AResponse<TvAdFullVideoBean> response) {
                        // With data present, playback starts only if it contains a video part;
                        // data without one binds nothing and leaves the activity open.
                        TvAdFullVideoBean bean = response.getData();
                        if (bean != null) {
                            videoBean = bean;
                            FullVideoFunTracker.setPageReport(getContext(), bean.getReport());
                            // This local shadows the field of the same name; the field keeps the
                            // whole response, the local only its video part.
                            TvAdFullVideoBean.TvVideoBean videoBean = bean.getVideo();
                            if (videoBean != null) {
                                bindData(videoBean);
                            }
                        } else {
                            // No data counts as failure: the error message is shown and the
                            // activity closed; if the fragment is detached, nothing happens.
                            Activity activity = getActivity();
                            if (activity != null) {
                                Toast.makeText(activity, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                        }
                    }
                }));
    }

    /**
     * 绑定数据
     */
    private void bindData(TvAdFullVideoBean.TvVideoBean videoBean) {
        // Video info is set on the tracker before the exposure events so they carry the title and
        // URL.
        FullVideoFunTracker.setVideoInfo(getContext(), videoBean.getTitle(), videoBean.getPlayUrl());
        FullVideoFunTracker.exposeVideo(getContext());
        FullVideoFunTracker.exposeVideoSubscript(getContext());

        TVImageLoader.show(TVImageLoader.Builder.withString(getActivity(), videoBean.getHeadImg())
                        .centerInside(true)
                        .build(),
                ivLogoView);
        TVImageLoader.show(TVImageLoader.Builder.withString(getActivity(), videoBean.getPicUrl())
                        .centerInside(true)
                        .build(),
                ivEntranceView);
        // Config and callbacks are installed before the media data is set and playback requested,
        // so the callbacks are in place when playback begins.
        initMediaConfig();
        prepareVideoToStart(videoBean);
    }

    /**
     * 初始化播放器配置
     */
    private void initMediaConfig() {
        TVMediaConfig config = new TVMediaConfig();
        config.setDecodeType(1);
        config.showCover(true);
        config.setScaleType(0);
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
                // Arms the listener guard until onStart resets the bar.
                isFirstLoad = true;
            }

            @Override
            public void onStart() {
                super.onStart();
                TvBuyLog.i(TAG, "Video: onStart");
                playStatedTime = System.currentTimeMillis();
                if (tvMediaView != null) {
                    // Each onStart re-reads the duration and resets both bar and label to zero.
                    videoDuration = tvMediaView.getDuration();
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
            public void onStop(boolean isVideoCompleted) {
                super.onStop(isVideoCompleted);
                // A completed play raises the counter by one, any other stop sets it back to 1;
                // e.g. counter 3, then completed gives 4, then stopped gives 1.
                int playTimes = FullVideoFunTracker.getPlayTimes(getContext());
                if (isVideoCompleted) {
                    FullVideoFunTracker.setPlayTimes(getContext(), (playTimes + 1));//播放完成时，上报playTimes+1
                    FullVideoFunTracker.setPlayType(getContext(), 5);
                    FullVideoFunTracker.customVideoEnd(getContext(), "complete",
                            true, getPlayedTime(), 200);
                } else {
                    FullVideoFunTracker.setPlayTimes(getContext(), 1);//playTimes重置为1
                    FullVideoFunTracker.setPlayType(getContext(), 2);
                    FullVideoFunTracker.customVideoEnd(getContext(), "stop",
                            false, getPlayedTime(), 200);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // The player's error code replaces the "200" set in onStart, and the end report
                // carries the time played since the latest start.
                FullVideoFunTracker.setPlayCode(getContext(), String.valueOf(errorCode));
                FullVideoFunTracker.setPlayType(getContext(), 3);
                FullVideoFunTracker.customVideoEnd(getContext(), "error",
                        false, getPlayedTime(), errorCode);
                TvBuyLog.i(TAG, "Video: onError: " + errorCode + " " + errorMsg);
                if (tvMediaView != null) {
                    tvMediaView.changeErrorTip("播放失败\n为您跳转到推荐页");
                }
                // Opens the promoted link if one exists, then closes the activity.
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
     * Milliseconds since the latest start, or 0 before any start; e.g. started at 10,000 and now
     * 25,500 gives 15,500.
     */
    private long getPlayedTime() {
        return playStatedTime > 0 ? System.currentTimeMillis() - playStatedTime : 0;
    }

    /**
     * 开始播放
     */
    private void prepareVideoToStart(TvAdFullVideoBean.TvVideoBean videoBean) {
        MediaData mediaData = new MediaData();
        mediaData.setMediaPath(videoBean.getPlayUrl());
        // The cover image is set with the URL; initMediaConfig turns cover display on.
        mediaData.setCoverPath(videoBean.getCoverImg());
        mediaData.setLive(false);
        if (tvMediaView != null) {
            tvMediaView.setMediaData(mediaData, null);
            tvMediaView.startPlay();
        }
    }

    /**
     * 跳转广告语中的连接
     */
    private void jumpToAdPage() {
        // Does nothing before a response, without a video part or with an empty link; both
        // Center/Enter and the error callback land here.
        if (videoBean != null && videoBean.getVideo() != null) {
            String jumpUrl = videoBean.getVideo().getItemLink();
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            if (getContext() != null) {
                GarvoTraSDKInnerUri.parse(getContext(), jumpUrl);
            }
        }
    }

    /**
     * 更新视频时间
     */
    private void updateVideoTime(int current) {
        // Label reads "current/total"; e.g. 75,000 of 3,725,000 ms shows 01:15/1:02:05.
        String sCurrent = formatVideoDuration(current);
        String sMax = formatVideoDuration(videoDuration);
        String s = sCurrent + "/" + sMax;
        tvVideoTime.setText(s);
        tvVideoTime.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        // Returning while visible keeps repeated presses from resetting the bar to the player
        // position during a seek.
        if (flProgressContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        if (tvMediaView != null) {
            updateVideoTime(tvMediaView.getCurrentPosition());
        }
        flProgressContainer.setVisibility(View.VISIBLE);
        // onKeyDown has already checked tvMediaView for null. If this value differs from the bar's
        // previous one, the listener takes it as a change and schedules a seek to it.
        progressBar.setProgress(tvMediaView.getCurrentPosition());
    }

    private void hideProgress() {
        flProgressContainer.setVisibility(View.GONE);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; minutes and seconds get two digits, and
     * hours appear unpadded and only when nonzero.
     */
    private String formatVideoDuration(long time) {
        int hour = (int) (time / (1000 * 60 * 60));
        time = time % (1000 * 60 * 60);
        // The cast applies to time before the division, which works because after the modulo time
        // is below one hour in milliseconds.
        int min = (int) time / (1000 * 60);
        time = time % (1000 * 60);
        int second = (int) (time / 1000);
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append(":");
        }
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
}
