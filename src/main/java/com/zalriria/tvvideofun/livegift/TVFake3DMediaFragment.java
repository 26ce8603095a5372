/*
 * Plays one non-live media file in a full-screen, centered dialog and stops playback when the
 * dialog is dismissed. build stores the path in the arguments, onCreate reads it back,
 * onCreateView inflates and configures the player once, and onViewCreated starts playback.
 * Playback start posts onShow3DVideoShowChanged as true, dismissal posts it as false, and an error
 * or a releasing stop closes the dialog. A main-thread handler runs a single delayed alpha change
 * and is cleared when the dialog is dismissed.
 */
package com.zalriria.tvvideofun.livegift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.callback.IMediaPlayer;
import com.zalriria.android.tvmedia.callback.MediaCallback;
import com.zalriria.android.tvmedia.model.MediaData;
import com.zalriria.tvvideofun.R;

public class TVFake3DMediaFragment extends DialogFragment {
    private String playPath;
    private TVMediaView tvMediaView;
    private View rootView;
    /**
     * Set to null after its delayed task runs or on dismiss. After that, later onStart calls
     * schedule nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DialogInterface.OnDismissListener onDismissListener;

    private static final String ARG_PLAY_PATH = "play_path";

    /**
     * The path goes into the fragment arguments, which onCreate reads back into the field, so a
     * recreated fragment keeps it.
     */
    public static TVFake3DMediaFragment build(String playPath){
        TVFake3DMediaFragment fragment = new TVFake3DMediaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAY_PATH, playPath);
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_TITLE, R.style.tvvideofun_exchange_dialog);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            playPath = args.getString(ARG_PLAY_PATH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept, so a second onCreateView call reuses it and the player is
        // configured only once.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.tvvideofun_dialog_face_3d_media, container, false);
            tvMediaView = rootView.findViewById(R.id.tvmedia_view);
            rootView.requestFocus();
            bindMediaConfig();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback starts only after the view exists, using the path read in onCreate.
        play(playPath);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        super.onActivityCreated(savedInstanceState);
        window.setGravity(Gravity.CENTER);
        // The window is read before the base call, and its gravity and full-screen size are set
        // after it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Playback is released before the false event and the listener run, and pending handler
        // tasks are cleared so a queued alpha change cannot run after release.
        super.onDismiss(dialog);
        if (tvMediaView != null) {
            tvMediaView.releasePlay();
        }
        OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged",false));
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void bindMediaConfig(){
        TVMediaConfig mediaConfig = new TVMediaConfig();
        // These values are passed to TVMediaConfig as they stand.
        mediaConfig.setDecodeType(1);
        mediaConfig.showCover(false);
        mediaConfig.setAutoInitPlayer(true);
        mediaConfig.canResumePlay(true);
        mediaConfig.setTransparentBg(true);
        mediaConfig.setScaleType(0);
        mediaConfig.setCallback(new MediaCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The view becomes fully opaque 100 ms after playback starts. Nulling the handler
                // means only the first start schedules this.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tvMediaView != null) {
                                tvMediaView.setAlpha(1.0f);
                            }
                            handler = null;
                        }
                    }, 100);

                }
                // Posted on every start, even when no alpha change is scheduled.
                OceanEventBus.get().post(new OceanEvent("onShow3DVideoShowChanged",true));
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                super.onError(errorCode, errMsg);
                dismiss();
            }

            @Override
            public void onStop(boolean isRelease) {
                super.onStop(isRelease);
                // Only a stop that releases the player closes the dialog; a stop without release
                // keeps it open.
                if (isRelease){
                    dismiss();
                }
            }

        });
        if (tvMediaView != null) {
            tvMediaView.initConfig(mediaConfig);
            // If getMediaPlayer throws, the error is only printed; the config applied above stays
            // in place.
            try {
                IMediaPlayer mediaPlayer = tvMediaView.getMediaPlayer();
                if (mediaPlayer != null){
                    mediaPlayer.setZOrderMediaOverlay(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void play(String playPath){
        // Playback starts only when the view is not already playing, so a repeated onViewCreated
        // does not restart it. The path is passed on unchanged, even if null.
        if (tvMediaView != null && !tvMediaView.isPlaying()){
            MediaData mediaData = new MediaData();
            mediaData.setMediaPath(playPath);
            mediaData.setLive(false);
            tvMediaView.setMediaData(mediaData, (Bundle) null);
            tvMediaView.startPlay();
        }
    }
}
