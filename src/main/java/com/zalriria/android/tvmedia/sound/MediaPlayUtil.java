/*
 * Plays audio clips through Android MediaPlayer as a singleton, tracking each live clip in a
 * concurrent map keyed by owner hash code and path. play() rejects empty paths, a full map and
 * duplicate keys, then creates a player, attaches listeners and stores the entry before passing
 * the path to the player directly on one device model or to the TVMedia downloader, whose saved
 * file becomes the data source. A prepared clip starts no sooner than 500 ms after the last
 * finished release, muted, then faded or set to its volume. Explicit release, completion of a
 * non-looping clip and errors all end in release(key).
 */
package com.zalriria.android.tvmedia.sound;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;
import com.zalriria.android.tvmedia.delegater.TVMedia;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaPlayUtil {
    private static final String TAG = "TVMediaPlay";
    /**
     * Delayed starts from onPrepared are posted here, so they run on the looper of whichever
     * thread first loaded the singleton.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * The constructor overwrites this with 1, so the map holds at most one clip and play() turns
     * away a second clip while one is live or still being released.
     */
    private int maxAudioDecoderCount = 2;
    /**
     * Entries go in during play() before any asynchronous work and leave only after the background
     * release, so the size check in play() also counts clips that are being torn down.
     */
    private Map<String, PlayInfo> playInfoMap = new ConcurrentHashMap<>();
    /**
     * Stamped in milliseconds on executor threads and read in onPrepared on other threads, hence
     * volatile; the initial 0 makes the first clip's measured gap huge, so it starts at once.
     */
    private volatile long lastReleaseTime = 0;
    private final ExecutorService executorService;
    /**
     * Minimum milliseconds between a completed release and the next clip's start.
     */
    private final int gapTime = 500;


    public static MediaPlayUtil getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final MediaPlayUtil INSTANCE = new MediaPlayUtil();
    }

    private MediaPlayUtil() {
        maxAudioDecoderCount = 1;
        // With zero core threads, no upper bound and a SynchronousQueue, each release task is
        // handed to an idle thread or gets a new one instead of waiting in a queue; idle threads
        // end after 30 seconds.
        executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "MediaPlayUtil");
            }
        });
        ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
    }


    /**
     * PlayInfo defaults apply: fade-in and looping on, no seek.
     */
    public void play(Object object, String path, float volume) {
        play(object, new PlayInfo(path).setVolume(volume));
    }

    public void play(Object object, MediaPlayUtil.PlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(playInfo.path)) {
            return;
        }

        TVLog.i(TAG,"MediaPlayUtil","play,path: " + playInfo.path);

        // The size check comes before the duplicate check; with a cap of 1 any call while an entry
        // exists returns here, whatever its key.
        if (playInfoMap.size() >= maxAudioDecoderCount) {
            TVLog.i(TAG,"MediaPlayUtil","play", "已经超过限制" + maxAudioDecoderCount);
            return;
        }
        // For owner hash 12345 and path "/a.mp3" the key is "12345_/a.mp3"; a repeat play() for
        // the same owner and path while that entry exists is ignored. object must be non-null,
        // since its hashCode() is called.
        String playInfoKey = getPlayInfoKey(object, playInfo.path);
        if (playInfoMap.containsKey(playInfoKey)) {
            return;
        }
        playInfo.mediaPlayer = new MediaPlayer();
        // Listeners are attached and the entry is stored before any data source is set, because
        // the prepare, error and download callbacks all look the clip up by key.
        configPlayerListener(playInfoKey, playInfo.mediaPlayer);
        playInfoMap.put(playInfoKey, playInfo);
        if (Build.MODEL.contains("KONKA") && Build.MODEL.contains("352")) {
            // this model plays the URL directly instead of a downloaded file
            playMediaForURL(playInfo.mediaPlayer, playInfo.path);
        } else {
            asyncDownloadPath(playInfoKey, playInfo.path);
        }

    }

    public void release(Object object, String path) {
        TVLog.i(TAG,"MediaPlayUtil","release", ",path: " + path);
        release(getPlayInfoKey(object, path));
    }

    public void releaseAll() {
        TVLog.i(TAG,"MediaPlayUtil","releaseAll", "释放全部资源, playInfoMap的size" + playInfoMap.size());
        if (playInfoMap != null) {
            Set<String> keys = playInfoMap.keySet();
            for (String key : keys) {
                release(key);
            }
        }
    }

    /**
     * Cancels any fade and stops a playing player on the calling thread; freeing the player,
     * removing the entry and stamping lastReleaseTime happen later on the executor. A key with no
     * entry, or whose player is already cleared, is ignored.
     */
    private void release(String key) {
        final PlayInfo playInfo = playInfoMap.get(key);
        if (playInfo != null && playInfo.mediaPlayer != null) {
            try {
                if (playInfo.volumeAnimator != null) {
                    playInfo.volumeAnimator.cancel();
                    playInfo.volumeAnimator = null;
                }
                // Exceptions here are only printed, so the background release is still scheduled.
                if (playInfo.mediaPlayer != null && playInfo.mediaPlayer.isPlaying()) {
                    playInfo.mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Lets a task queued by a repeated release() skip a player that an earlier
                        // task already released and cleared.
                        if (playInfo.mediaPlayer != null) {
                            playInfo.mediaPlayer.release();
                            playInfo.mediaPlayer = null;
                        }

                        playInfoMap.remove(key);

                        TVLog.i(TAG,"MediaPlayUtil","release", "资源释放完成, playInfoMap的size" + playInfoMap.size());
                        // Stamped after the removal, so the next onPrepared measures its 500 ms
                        // gap from the moment the entry left the map.
                        lastReleaseTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void setMediaPlayDataSource(String key, String path) {
        PlayInfo playInfo = playInfoMap.get(key);
        // Does nothing when the key was released before the download finished; a download
        // that gave no path, or a file that cannot be used, releases the entry.
        if (playInfo != null && !TextUtils.isEmpty(path)) {
            try {
                playMediaFromFile(playInfo.mediaPlayer, path);
            } catch (Exception e) {
                e.printStackTrace();
                release(key);
            }
        } else if (playInfo != null) {
            release(key);
        }
    }

    private void playMediaForURL(MediaPlayer mediaPlayer, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("https://")) {
            path = "http://" + path.substring("https://".length());
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playMediaFromFile(MediaPlayer mediaPlayer, String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileInputStream fis = null;
        try {
            // reset() returns the reused player to its idle state so setDataSource is accepted;
            // the descriptor may be closed once setDataSource returns, which lets the finally
            // block close the stream while preparation continues.
            mediaPlayer.reset();
            fis = new FileInputStream(path);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepareAsync();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void asyncDownloadPath(String playInfoKey, final String path) {
        TVLog.i(TAG,"MediaPlayUtil","asyncDownloadPath","playInfoKey" + playInfoKey,"path: " + path);
        TVMedia.get().download(path, new IMediaRequest.OnCallback() {
            @Override
            public void onResult(String savePath) {
                TVLog.i(TAG,"MediaPlayUtil","asyncDownloadPath","onResult: " + savePath);
                setMediaPlayDataSource(playInfoKey, savePath);
            }
        });
    }

    private void configPlayerListener(final String playInfoKey, final MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                long time = System.currentTimeMillis();
                // Example: a release finished at t=1000 and preparation ends at t=1200, so
                // delayTime is 200 and the start is posted 300 ms later; 500 or more, or a
                // negative value from a clock change, starts at once.
                long delayTime = time - lastReleaseTime;
                TVLog.i(TAG,"MediaPlayUtil","configPlayerListener","onPrepared: " + playInfoKey + " delayTime: " +delayTime);
                if (delayTime  < gapTime && delayTime >= 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(playInfoKey, mp);
                        }
                    }, gapTime - delayTime);
                } else {
                    startPlay(playInfoKey, mp);
                }

            }

            private void startPlay(String playInfoKey, MediaPlayer mediaPlayer) {
                TVLog.i(TAG,"MediaPlayUtil","configPlayerListener","startPlay: " + playInfoKey);
                // Read again because the clip may have been released during the posted delay; then
                // nothing is started.
                PlayInfo playInfo = playInfoMap.get(playInfoKey);
                if (playInfo == null) {
                    return;
                }
                playInfo.isPrepared = true;
                // Starting muted lets the fade begin from silence and keeps the clip silent if
                // start fails.
                mutePlayer(mediaPlayer);
                try {
                    // Only positive positions are sought; the default 0 plays from the start.
                    if (playInfo.seekTo > 0) {
                        mediaPlayer.seekTo(playInfo.seekTo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaPlayer.setLooping(playInfo.isLooping);
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // Returning here skips the volume step, so the player stays muted.
                    return;
                }
                try {
                    // Volume is applied only once playback is confirmed; fade-in is on by default,
                    // so the plain setVolume path needs setAlphaVolumeIn(false).
                    if (mediaPlayer.isPlaying()) {
                        if (playInfo.alphaVolumeIn) {
                            startAlphaVolume(playInfoKey);
                        } else {
                            mediaPlayer.setVolume(playInfo.volume, playInfo.volume);
                        }
                    }
                } catch (Exception e) {
                    TVLog.e(TAG,"MediaPlayUtil","setVolume error",e);
                }

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                TVLog.i(TAG,"MediaPlayUtil","configPlayerListener","onCompletion: " + playInfoKey,"播放完成");
                // Only a clip that is not looping is released when it ends.
                if (!mp.isLooping()) {
                    release(playInfoKey);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TVLog.i(TAG,"MediaPlayUtil","configPlayerListener","onError: " + playInfoKey,"what: " + what,"extra: " + extra);
                release(playInfoKey);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private void reportSLS(String key, int what, int extra) {
        PlayInfo playInfo = playInfoMap.get(key);
        if (playInfo == null || playInfo.mediaPlayer == null) {
            return;
        }
        try {
            TVLogSLSBuilder slsBuilder = TVLogSLSBuilder.build();
            slsBuilder.withScene("PLAYER", "MUSIC_ERROR");
            slsBuilder.withSceneData("error", "" + what);
            slsBuilder.withSceneData("errorInfo", "" + extra);
            slsBuilder.withSceneData("path", playInfo.path);

        } catch (Exception e) {
        }

    }


    /**
     * Exceptions from the player are printed, not thrown.
     */
    public void mutePlayer(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running fade for the key and drops the animator; a key with no entry is ignored.
     */
    private void cancelAlphaVolume(String key) {
        try {
            PlayInfo playInfo = playInfoMap.get(key);
            if (playInfo == null) {
                return;
            }
            if (playInfo.volumeAnimator != null) {
                playInfo.volumeAnimator.cancel();
            }
            playInfo.volumeAnimator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAlphaVolume(final String key) {
        cancelAlphaVolume(key);
        PlayInfo playInfo = playInfoMap.get(key);
        if (playInfo == null || playInfo.mediaPlayer == null) {
            return;
        }
        // Runs from 0 up to the entry's volume over 1000 ms on the default ease-in-out curve, e.g.
        // a target of 0.6 gives 0.3 at the midpoint; each frame goes through setMediaPlayVolume.
        playInfo.volumeAnimator = ValueAnimator.ofFloat(0, playInfo.volume);
        playInfo.volumeAnimator.setDuration(1000);
        playInfo.volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setMediaPlayVolume(key, value);
            }
        });
        playInfo.volumeAnimator.setDuration(1000);
        playInfo.volumeAnimator.start();
    }

    /**
     * Takes the internal composite key. Values above the entry's target volume are ignored, and
     * once the player is no longer playing the fade is cancelled instead of applying the value.
     */
    public void setMediaPlayVolume(String key, float value) {
        PlayInfo playInfo = playInfoMap.get(key);
        if (playInfo == null || playInfo.mediaPlayer == null) {
            return;
        }
        if (value > playInfo.volume) {
            return;
        }
        try {
            if (playInfo.mediaPlayer.isPlaying()) {
                playInfo.mediaPlayer.setVolume(value, value);
            } else {
                cancelAlphaVolume(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getPlayInfoKey(Object object, String path) {
        return object.hashCode() + "_" + path;
    }

    /**
     * Describes one clip request and, once handed to play(), also carries that clip's player, fade
     * animator and prepared flag.
     */
    public static class PlayInfo {
        public String path;
        /**
         * Defaults to 0, so a clip played without setVolume stays silent, fading from 0 to 0.
         */
        public float volume = 0;
        public int seekTo;
        private boolean alphaVolumeIn = true;
        private boolean isLooping = true;
        private ValueAnimator volumeAnimator;
        private boolean isPrepared;
        private MediaPlayer mediaPlayer;

        public PlayInfo(String path) {
            this.path = path;
        }

        public PlayInfo setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public PlayInfo setAlphaVolumeIn(boolean alphaVolumeIn) {
            this.alphaVolumeIn = alphaVolumeIn;
            return this;
        }

        public PlayInfo seekTo(int seekTo) {
            this.seekTo = seekTo;
            return this;
        }

        public PlayInfo setLooping(boolean looping) {
            isLooping = looping;
            return this;
        }
    }


    /**
     * Logs the current thread's stack, one frame per line, under the class tag; the frames include
     * getStackTrace and this method itself.
     */
    public static void printStackTrace() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            sb.append(element.toString()).append("\n");
        }

        TVLog.i(TAG,"MediaPlayUtil"," ,StackTrace  ", sb.toString());
    }
}
