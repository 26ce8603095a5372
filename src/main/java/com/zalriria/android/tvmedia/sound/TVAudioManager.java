/*
 * Plays short audio clips for callers through pooled IAudio players, running all map and player
 * work on one background HandlerThread. A play request is posted to that thread, limited by a cap
 * on live entries and a per-owner-and-path key, then bound to a cached or new player whose
 * prepare, completion and error listeners drive the rest. The source is either the URL itself or a
 * file fetched by TVMedia, whose result is posted back to the same thread. After preparation, the
 * start waits until 500 ms have passed since the last reset or release, then the clip starts muted
 * and its volume is faded in or set directly. A finished non-looping clip either returns its
 * player to the cache or releases it, as its PlayInfo chooses.
 */
package com.zalriria.android.tvmedia.sound;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.tvmedia.delegater.IMediaRequest;
import com.zalriria.android.tvmedia.delegater.TVMedia;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVAudioManager {
    private static final String TAG = "TVAudioManager";
    /**
     * Class name loaded by reflection in createAudioPlayer; if loading or instantiation throws, a
     * TVMediaPlayer is used instead.
     */
    private final String DEFAULT_SOFT_AUDIO_PLAYER = "com.zalriria.android.audio.TVAudioPlayer";
    private HandlerThread audioHandlerThread;
    private Handler audioHandler;
    /**
     * Upper bound on entries in playInfoMap; once it is reached play drops new requests, so a
     * third clip is ignored until a reset or release removes one.
     */
    private int maxAudioDecoderCount = 2;
    /**
     * Live clips keyed by getPlayInfoKey; an entry exists from the moment play binds a player
     * until reset or release removes it, and every posted task and listener checks for it before
     * touching a player.
     */
    private final ConcurrentHashMap<String, PlayInfo> playInfoMap = new ConcurrentHashMap<>();
    /**
     * Players that reset has stopped and reset, waiting for reuse by getCacheAudioPlayer;
     * releaseAll releases and empties it.
     */
    private final CopyOnWriteArrayList<IAudio> cacheAudioList = new CopyOnWriteArrayList<>();
    /**
     * Time of the most recent reset or release, written on the audio thread and read in the
     * prepare listener.
     */
    private volatile long lastReleaseTime = 0;
    /**
     * Minimum milliseconds between a reset or release and the next start, kept by onPrepare.
     */
    private final int gapTime = 500;

    /**
     * Builds a PlayInfo with the given volume and the PlayInfo defaults: fade-in on, looping on,
     * no seek, reset rather than release on completion.
     */
    public void play(Object o, String path, float volume) {
        play(o, new PlayInfo(path).setVolume(volume));
    }

    /**
     * Only the null and empty-path checks run on the caller's thread; everything else is posted,
     * so this returns before the cap, duplicate and player checks run and reports no outcome.
     */
    public void play (Object o, PlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(playInfo.path)) {
            return;
        }

        TVLog.i(TAG, "play,path: " + playInfo.path);

        audioHandler.post(new Runnable() {
            @Override
            public void run() {

                // Example: with two clips live, a third call is logged and dropped here, not
                // queued.
                if(playInfoMap.size() >= maxAudioDecoderCount) {
                    TVLog.i(TAG, "play", "已经超过限制"+maxAudioDecoderCount);
                    return;
                }

                // A second play for the same owner and path while the first is live is ignored, so
                // it neither restarts nor doubles the clip.
                String playInfoKey = getPlayInfoKey(o, playInfo.path);
                if(playInfoMap.containsKey(playInfoKey)) {
                    return;
                }

                // Takes a reset player from the cache or builds a new one; null only when the
                // reflected class is not an IAudio.
                IAudio audioPlayer = getCacheAudioPlayer();
                if (audioPlayer == null) {
                    TVLog.e(TAG, "Audio create failed");
                    return;
                }
                playInfo.audioPlayer = audioPlayer;

                // Listeners are bound before the entry is stored and before any data source is
                // set, so no callback fires without them; they look the entry up by key when they
                // run.
                configPlayerListener(playInfoKey, playInfo.audioPlayer);

                playInfoMap.put(playInfoKey, playInfo);

                // KONKA 352 models play the URL directly instead of downloading first
                if (Build.MODEL.contains("KONKA") && Build.MODEL.contains("352")) {
                    playMediaForURL(playInfo.audioPlayer, playInfo.path);
                } else {
                    // The download result comes back through setMediaPlayDataSource, which plays
                    // only if the entry still exists, so a release issued meanwhile stops the
                    // start.
                    asyncDownloadPath(playInfoKey, playInfo.path);
                }
            }
        });
    }

    /**
     * The key is rebuilt from the same owner and path that play used; a mismatch in either finds
     * no entry and does nothing.
     */
    public void release(Object o, String path) {
        TVLog.i(TAG, "release",",path: " + path);
        String playInfoKey = getPlayInfoKey(o, path);
        release(playInfoKey);
    }

    /**
     * Releases of map entries are only posted and run later on the audio thread. Cached players
     * are stopped and released on the audio thread, in order with pending play and reset calls.
     */
    public void releaseAll() {
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TVLog.i(TAG, "releaseAll", "释放全部资源, playInfoMap的size" + playInfoMap.size(), cacheAudioList.size());

                    for (String playInfoKey : playInfoMap.keySet()) {
                        release(playInfoKey);
                    }

                    if (cacheAudioList != null) {
                        // Cached players have no map entry, so they are stopped and released here
                        // directly rather than through release(key).
                        for (IAudio audioPlayer : cacheAudioList) {
                            if (audioPlayer != null) {
                                if (audioPlayer.isPlaying()) {
                                    audioPlayer.stop();
                                }
                                audioPlayer.release();
                            }
                        }
                        cacheAudioList.clear();
                    }
                } catch (Exception e) {
                    TVLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * Stops the clip and returns its player to the cache instead of releasing it; used on
     * completion when shouldRelease is false, and posted so it runs in order with play and release
     * tasks.
     */
    private void reset (String playInfoKey) {
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayInfo playInfo = playInfoMap.get(playInfoKey);
                if (playInfo == null || playInfo.audioPlayer == null) {
                    return;
                }

                try {
                    // The fade animator is cancelled first so its updates stop reaching a player
                    // that is about to be reset and reused.
                    if (playInfo.volumeAnimator != null) {
                        playInfo.volumeAnimator.cancel();
                        playInfo.volumeAnimator = null;
                    }

                    if (playInfo.audioPlayer != null
                            && playInfo.audioPlayer.isPlaying()) {
                        playInfo.audioPlayer.stop();
                    }

                    IAudio audioPlayer = playInfo.audioPlayer;
                    if (audioPlayer != null) {
                        audioPlayer.reset();
                        // After reset() the player is idle and can take a new data source in a
                        // later play.
                        cacheAudioList.add(audioPlayer);
                        playInfo.audioPlayer = null;
                    }

                    playInfoMap.remove(playInfoKey);
                    TVLog.i(TAG, "reset audio Player: " + playInfoMap.size(), cacheAudioList.size());

                    // Starts the 500 ms window that delays the next onPrepare start.
                    lastReleaseTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same teardown as reset, except the player is released and not cached, so it leaves the pool;
     * used on error, on completion with shouldRelease, and from releaseAll.
     */
    private void release (String playInfoKey) {
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayInfo playInfo = playInfoMap.get(playInfoKey);

                if (playInfo == null || playInfo.audioPlayer == null) {
                    return;
                }

                try {
                    if (playInfo.volumeAnimator != null) {
                        playInfo.volumeAnimator.cancel();
                        playInfo.volumeAnimator = null;
                    }

                    if (playInfo.audioPlayer != null
                            && playInfo.audioPlayer.isPlaying()) {
                        playInfo.audioPlayer.stop();
                    }

                    IAudio audioPlayer = playInfo.audioPlayer;
                    if (audioPlayer != null) {
                        audioPlayer.release();
                        playInfo.audioPlayer = null;
                    }

                    playInfoMap.remove(playInfoKey);
                    TVLog.i(TAG, "release audio player, playInfoMap的size: " + playInfoMap.size(), cacheAudioList.size());

                    lastReleaseTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs when a download reports back; an empty savePath, or an entry already removed by release
     * or reset, ends the attempt without playing.
     */
    private void setMediaPlayDataSource(String playInfoKey, String savePath) {
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                TVLog.i(TAG, "setMediaPlayDataSource", "playInfoKey" + playInfoKey, "savePath: " + savePath);
                PlayInfo playInfo = playInfoMap.get(playInfoKey);
                if (playInfo == null || TextUtils.isEmpty(savePath)) {
                    return;
                }
                // 播放具体逻辑
                try {
                    playMediaFromFile(playInfo.audioPlayer, savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void playMediaForURL(IAudio audioPlayer, String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }

        /** https 地址改为 http 播放 */
        String uri = path.startsWith("https://") ? "http://" + path.substring("https://".length()) : path;
        try {

            audioPlayer.reset();
            audioPlayer.setDataSource(uri);
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reset, set and prepare sequence as playMediaForURL, but with the downloaded file path
     * and no scheme rewrite.
     */
    private void playMediaFromFile(IAudio audioPlayer,String savePath) {
        if(TextUtils.isEmpty(savePath)) {
            return;
        }

        try {
            audioPlayer.reset();
            audioPlayer.setDataSource(savePath);
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void asyncDownloadPath(String playInfoKey, String path) {
        TVLog.i(TAG, "asyncDownloadPath", "playInfoKey" + playInfoKey, "path: " + path);

        // Whatever thread the callback runs on, setMediaPlayDataSource moves the work back onto
        // the audio thread.
        TVMedia.get().download(path, new IMediaRequest.OnCallback() {
            @Override
            public void onResult(String savePath) {
                TVLog.i(TAG, "asyncDownloadPath", "onResult: " + savePath);
                setMediaPlayDataSource(playInfoKey, savePath);
            }
        });
    }

    /**
     * Listeners capture the key, not the PlayInfo, so each callback sees the current map and finds
     * nothing once the entry is gone.
     */
    private void configPlayerListener(String playInfoKey, IAudio audioPlayer) {
        if (audioPlayer == null) {
            return;
        }

        // 准备就绪数据
        audioPlayer.setOnPrepareListener(new IAudio.OnAudioPrepareListener() {
            @Override
            public void onPrepare(IAudio iAudio) {
                // Example: a release at 10,000 ms and a prepare at 10,200 ms give deltaTime 200,
                // so the start is posted 300 ms later; 500 or more, or a negative value after a
                // clock change, starts at once.
                long deltaTime = System.currentTimeMillis() - lastReleaseTime;
                TVLog.i(TAG, "configPlayerListener", "onPrepared: " + playInfoKey + " delayTime: " + deltaTime);

                if (deltaTime < gapTime
                        && deltaTime >= 0) {
                    audioHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(playInfoKey, audioPlayer);
                        }
                    }, gapTime - deltaTime);
                } else {
                    startPlay(playInfoKey, audioPlayer);
                }
            }

            private void startPlay(String playInfoKey, IAudio audioPlayer) {
                TVLog.i(TAG, "configPlayerListener", "startPlay: " + playInfoKey);
                audioHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The entry may be removed between prepare and this task; the player is
                        // then left prepared but not started.
                        PlayInfo playInfo = playInfoMap.get(playInfoKey);
                        if (playInfo == null) {
                            return;
                        }
                        playInfo.isPrepared = true;
                        // The clip starts silent; its volume is raised only after isPlaying
                        // confirms the start.
                        mutePlayer(audioPlayer);
                        try {
                            // Milliseconds; only positive offsets seek, so the default 0 plays
                            // from the beginning.
                            if (playInfo.seekTo > 0) {
                                audioPlayer.seekTo(playInfo.seekTo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audioPlayer.setLooping(playInfo.isLooping);
                        audioPlayer.play();
                        try {
                            // If play() did not leave the player playing, the volume stays at 0
                            // from mutePlayer.
                            if (audioPlayer.isPlaying()) {
                                if (playInfo.alphaVolumeIn) {
                                    startAlphaVolume(playInfoKey);
                                } else {
                                    audioPlayer.setVolume(playInfo.volume, playInfo.volume);
                                }
                            }
                        } catch (Exception e) {
                            TVLog.e("TVAudioManager", "setVolume error", e);
                        }
                    }
                });
            }
        });

        // 完成播放数据
        audioPlayer.setOnCompletionListener(new IAudio.OnCompletionListener() {
            @Override
            public void onCompletion(IAudio iAudio) {
                TVLog.i(TAG, "configPlayerListener", "onCompletion: " + playInfoKey, "播放完成");
                PlayInfo playInfo = playInfoMap.get(playInfoKey);

                // Reads the player's own looping flag, so a looping clip is never torn down here;
                // with no entry the key still goes to reset, whose task then finds nothing and
                // returns.
                if (!iAudio.isLooping()) {
                    if (playInfo != null) {
                        if(playInfo.shouldRelease) {
                            release(playInfoKey);
                        } else {
                            reset(playInfoKey);
                        }
                    } else {
                        reset(playInfoKey);
                    }
                }
            }
        });

        // 播放错误
        audioPlayer.setOnErrorListener(new IAudio.OnErrorListener() {
            @Override
            public void onError(IAudio iAudio, int what, int extra) {
                TVLog.i(TAG, "configPlayerListener", "onError: " + playInfoKey, "what: " + what, "extra: " + extra);
                // Any playback error releases the player rather than returning it to the cache.
                release(playInfoKey);
            }
        });
    }

    private void reportSLS(String playInfoKey, int error, int errorInfo) {
        PlayInfo playInfo = playInfoMap.get(playInfoKey);

        if (playInfo == null || playInfo.audioPlayer == null) {
            return;
        }

        try{
            TVLogSLSBuilder tvLogSLSBuilder = TVLogSLSBuilder.build();
            tvLogSLSBuilder.withScene("PLAYER", "MUSIC_ERROR");
            tvLogSLSBuilder.withSceneData("error", error + "");
            tvLogSLSBuilder.withSceneData("errorInfo", errorInfo + "");
            tvLogSLSBuilder.withSceneData("path", playInfo.path);
        } catch (Exception e) {
        }
    }

    /** 静音 */
    public void mutePlayer(IAudio audioPlayer) {
        try {
            audioPlayer.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized guards the check-and-remove; an empty cache means a new player per call, and
     * reset is the only place that adds to the cache.
     */
    private synchronized IAudio getCacheAudioPlayer() {
        if (!cacheAudioList.isEmpty()) {
            return cacheAudioList.remove(0);
        }

        TVLog.i("TVAudioManager", "getCacheAudioPlayer", "create new audio player");

        IAudio audioPlayer = createAudioPlayer(DEFAULT_SOFT_AUDIO_PLAYER);
        return audioPlayer;
    }

    private IAudio createAudioPlayer(String playerClassName) {
        try {
            // newInstance needs an accessible no-argument constructor; any exception, such as a
            // missing class, falls back to TVMediaPlayer, while a loaded class that is not an
            // IAudio yields null and play gives up.
            Class<?> audioClass = Class.forName(playerClassName);
            Object instance = audioClass.newInstance();
            if (instance instanceof IAudio) {
                return (IAudio) instance;
            } else {
                return null;
            }
        } catch (Exception e) {
            TVLog.e("TVAudioManager", "createAudioPlayer", e);
            return new TVMediaPlayer();
        }
    }

    /**
     * Does nothing when the entry is missing; otherwise clears the animator reference whether or
     * not one was running.
     */
    private void cancelAlphaVolume(String playInfoKey) {
        try {
            PlayInfo playInfo = playInfoMap.get(playInfoKey);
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

    /**
     * ValueAnimator.start needs a Looper on the calling thread; it is called from startPlay on the
     * audio HandlerThread, so its updates run there too. Example: target volume 0.8 ramps from 0
     * to 0.8 over 1000 ms.
     */
    private void startAlphaVolume(String playInfoKey) {
        cancelAlphaVolume(playInfoKey);
        PlayInfo playInfo = playInfoMap.get(playInfoKey);
        if(playInfo == null || playInfo.audioPlayer == null) {
            return;
        }

        playInfo.volumeAnimator = ValueAnimator.ofFloat(0, playInfo.volume);
        playInfo.volumeAnimator.setDuration(1000);
        playInfo.volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setMediaPlayVolume(playInfoKey, value);
            }
        });
        playInfo.volumeAnimator.setDuration(1000);
        playInfo.volumeAnimator.start();
    }

    /**
     * Values above the entry's target are ignored, so the fade never overshoots; if the player
     * stopped mid-fade, the animator is cancelled instead.
     */
    public void setMediaPlayVolume(String playInfoKey, float volume) {
        PlayInfo playInfo = playInfoMap.get(playInfoKey);
        if (playInfo == null || playInfo.audioPlayer == null) {
            return;
        }

        if (volume > playInfo.volume) {
            return;
        }

        try {
            if (playInfo.audioPlayer.isPlaying()) {
                playInfo.audioPlayer.setVolume(volume, volume);
            }else {
                cancelAlphaVolume(playInfoKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: an owner whose hashCode is 12345 and path a.mp3 give 12345_a.mp3; owners with equal
     * hash codes share a key for the same path.
     */
    private String getPlayInfoKey(Object o, String path) {
        return o.hashCode() + "_" + path;
    }

    /**
     * Starts the audio HandlerThread; every task this class posts runs on its Looper in posting
     * order.
     */
    private TVAudioManager() {
        maxAudioDecoderCount = 2;
        audioHandlerThread = new HandlerThread("AudioHandlerThread");
        audioHandlerThread.start();
        audioHandler = new Handler(audioHandlerThread.getLooper());
    }

    public static TVAudioManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder delays building the instance, and so starting the thread, until getInstance is first
     * called.
     */
    public static final class Holder {
        private static final TVAudioManager INSTANCE = new TVAudioManager();
    }

    /**
     * Per-clip request and state; the setters chain while building, and audioPlayer,
     * volumeAnimator and isPrepared are filled in by the manager while the entry is live.
     */
    public static class PlayInfo {
        public String path;
        /**
         * Default 0 means a request without setVolume plays silent, since both the fade and
         * setVolume target this value.
         */
        public float volume = 0.0F; // 音量值
        public int seekTo; // 跳转时间点
        private ValueAnimator volumeAnimator; // 音量动画
        private boolean alphaVolumeIn = true; // 淡入
        private boolean isPrepared; // 是否已准备好
        /**
         * Default true: onCompletion ignores looping players, so such a clip runs until release or
         * releaseAll.
         */
        private boolean isLooping = true; // 循环播放
        /**
         * Chooses release over reset when a non-looping clip completes.
         */
        private boolean shouldRelease; // 资源播放完成，是否释放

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
            this.isLooping = looping;
            return this;
        }

        public PlayInfo setShouldRelease(boolean shouldRelease) {
            this.shouldRelease = shouldRelease;
            return this;
        }

        public PlayInfo(String path) {
            this.path = path;
        }

        private IAudio audioPlayer;
    }
}
