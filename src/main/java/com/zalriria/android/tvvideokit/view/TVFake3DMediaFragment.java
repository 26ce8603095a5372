/*
 * Shows a full-screen dialog that plays one video from a path or URL on a transparent background
 * and closes itself when playback ends or fails. build stores the path in the arguments, and
 * onCreate reads it back. onCreateView inflates and configures the player once, and onViewCreated
 * starts playback. When playback starts, the player is made fully opaque after 100 ms and a show
 * event is posted with true. Dismissal releases the player, posts the same event with false,
 * notifies the optional listener and drops pending delayed work.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.yunos.voice.R;

/**
 * 假3D视频弹窗底座
 */
public class TVFake3DMediaFragment extends DialogFragment {
    private TVMediaView tvMediaView;
    private String playPath;
    private Handler handler = new Handler(Looper.getMainLooper());
    private DialogInterface.OnDismissListener onDismissListener;
    private View rootView;

    private static final String ARG_PLAY_PATH = "play_path";

    /**
     * The URL is kept in a field and also in fragment arguments.
     */
    public static TVFake3DMediaFragment build(String url) {
        TVFake3DMediaFragment d3MediaFragment = new TVFake3DMediaFragment();
        d3MediaFragment.playPath = url;
        Bundle args = new Bundle();
        // The path is also saved in the arguments, so onCreate can restore it when the fragment is
        // recreated without this factory.
        args.putString(ARG_PLAY_PATH, url);
        d3MediaFragment.setArguments(args);
        d3MediaFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.tvviews_dialog_base);
        return d3MediaFragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the same no-title style again, so it holds even when the instance did not come
        // from build.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.tvviews_dialog_base);
        Bundle args = getArguments();
        if (args != null) {
            playPath = args.getString(ARG_PLAY_PATH);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once per instance. A later call returns the cached view and does not
        // configure the player again.
        if (rootView == null) {
            rootView = inflater.inflate(rca.rc.zalriria.R.layout.tvvideokit_dialog_face_3d_media, container, false);
            tvMediaView = rootView.findViewById(rca.rc.zalriria.R.id.tvmedia_view);
            rootView.requestFocus();
            bindMediaConfig();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, but play skips the start when the player is already playing.
        play(playPath);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The dialog window is centred and stretched to fill the screen in both directions.
        Window w = getDialog().getWindow();
        super.onActivityCreated(savedInstanceState);
        w.setGravity(Gravity.CENTER);
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The player is released before the event and the listener run, so playback has already
        // stopped when they are called.
        if (tvMediaView != null) {
            tvMediaView.releasePlay();
        }
        OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChangedMarket", false));
        if (onDismissListener != null) {
            // The listener receives the fragment's current dialog, not the dialog argument.
            onDismissListener.onDismiss(getDialog());
        }
        if (handler != null) {
            // Clears the pending opacity callback so it cannot run after dismissal. Because the
            // handler is then dropped, a later onStart posts nothing.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void bindMediaConfig() {
        // Configures the player with no cover, automatic player setup, resumable playback and a
        // transparent background. It is applied only if the media view was found.
        TVMediaConfig tvMediaConfig = new TVMediaConfig();
        tvMediaConfig.setDecodeTypeH264(0);
        tvMediaConfig.showCover(false);
        tvMediaConfig.setAutoInitPlayer(true);
        tvMediaConfig.canResumePlay(true);
        tvMediaConfig.setTransparentBg(true);
        tvMediaConfig.setScaleType(0);
        tvMediaConfig.setCallback(new MediaCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // 100 ms after start the media view is set fully opaque, and the handler is then
                // cleared, so this happens at most once per fragment.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tvMediaView != null) {
                                tvMediaView.setAlpha(1f);
                            }
                            handler = null;
                        }
                    }, 100);
                }
                // The show event is posted on every start, including starts after the opacity step
                // has run.
                OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChangedMarket", true));
            }

            @Override
            public void onStop(boolean end) {
                super.onStop(end);
                // Only a stop that reached the end closes the dialog; other stops leave it open.
                if (end) {
                    dismiss();
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // Any playback error closes the dialog, and onDismiss then releases the player.
                dismiss();
            }
        });

        if (tvMediaView != null) {
            tvMediaView.initConfig(tvMediaConfig);
            // Any exception while reaching the player is printed and ignored, and the config
            // already applied stays in place.
            try {
                IMediaPlayer mediaPlayer = tvMediaView.getMediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.setZOrderMediaOverlay(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void play(String url) {
        // Starts only when not already playing, with the media marked as not live.
        if (tvMediaView != null && !tvMediaView.isPlaying()) {
            MediaData mediaData = new MediaData();
            mediaData.setMediaPath(url);
            mediaData.setLive(false);
            tvMediaView.setMediaData(mediaData, null);
            tvMediaView.startPlay();
        }
    }
}
