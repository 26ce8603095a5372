// Stand-in for the ijk player (outside code that no registry serves here): a player with no decoder. It
// goes through its states as its callers drive it: prepareAsync -> prepared (told on the main thread),
// start -> started (the position runs on the clock), pause -> paused, and a seek to or past the
// duration -> completed. The duration is what the caller gives with setOption(OPT_CATEGORY_PLAYER,
// "duration", ms); without it, it is 0 and playing never completes by itself. Without a source,
// prepareAsync reports an error.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs only a clock and a state machine, unlike the real ijk player, which opens and decodes the
 * source in native code: no frame or sound is ever produced. Every callback is posted to the main
 * looper's Handler, so a caller on the main thread hears of prepare, seek, info or completion only
 * after its own call has returned.
 */
public class IjkMediaPlayer extends MonitorMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, RELEASED, ERROR }

    private final Handler main = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String dataSource;
    private long duration;
    private long position;
    private long startedAt;
    private float volumeLeft = 1f, volumeRight = 1f;

    private final java.util.Map<Integer, Object> properties = new java.util.HashMap<Integer, Object>();

    public IjkMediaPlayer() {
        super(null, null);
    }

    public IjkMediaPlayer(android.content.Context context, com.taobao.adapter.ConfigAdapter configAdapter) {
        super(context, configAdapter);
    }

    public synchronized State getState() {
        return state;
    }

    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "duration".equals(name)) duration = value;
    }

    /**
     * String options are dropped here, while the real ijk player hands each option to its native
     * core.
     */
    public void setOption(int category, String name, String value) {
    }

    public void _setOption(int category, String name, long value) {
        setOption(category, name, value);
    }

    public void _setOption(int category, String name, String value) {
        setOption(category, name, value);
    }

    /** Player properties are kept and read back; none changes how this decoder-less player plays. */
    public synchronized void _setPropertyLong(int id, long value) {
        properties.put(id, value);
    }

    public synchronized void _setPropertyFloat(int id, float value) {
        properties.put(id, value);
    }

    public synchronized long _getPropertyLong(int id, long defaultValue) {
        Object v = properties.get(id);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public synchronized Object _getPropertyObject(int id) {
        return properties.get(id);
    }

    /** The current stream's sync frame for a switch to the next one: there is no stream here (0). */
    public double _switchPathSyncFrame() {
        return 0;
    }

    @Override
    public synchronized void setDataSource(String path) {
        if (state != State.IDLE) throw new IllegalStateException("setDataSource in " + state);
        dataSource = path;
        state = State.INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public synchronized void prepareAsync() {
        if (state == State.IDLE) {
            state = State.ERROR;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyOnError(MEDIA_ERROR_UNKNOWN, 0);
                }
            });
            return;
        }
        if (state != State.INITIALIZED && state != State.STOPPED) throw new IllegalStateException("prepareAsync in " + state);
        state = State.PREPARING;
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (IjkMediaPlayer.this) {
                    if (state != State.PREPARING) return;
                    state = State.PREPARED;
                }
                notifyOnPrepared();
            }
        });
    }

    @Override
    public synchronized void start() {
        if (state == State.STARTED) return;
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED)
            throw new IllegalStateException("start in " + state);
        if (state == State.COMPLETED) position = 0;
        state = State.STARTED;
        startedAt = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        });
    }

    @Override
    public synchronized void pause() {
        if (state != State.STARTED && state != State.PAUSED) throw new IllegalStateException("pause in " + state);
        position = getCurrentPosition();
        state = State.PAUSED;
    }

    @Override
    public synchronized void stop() {
        if (state == State.IDLE || state == State.RELEASED) return;
        position = 0;
        state = State.STOPPED;
    }

    @Override
    public synchronized void release() {
        state = State.RELEASED;
        resetListeners();
        main.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized void reset() {
        state = State.IDLE;
        dataSource = null;
        position = 0;
        main.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized void seekTo(long msec) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED)
            throw new IllegalStateException("seekTo in " + state);
        position = Math.max(0, msec);
        startedAt = System.currentTimeMillis();
        final boolean end = duration > 0 && position >= duration;
        if (end) {
            position = duration;
            state = State.COMPLETED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                notifyOnSeekComplete();
                if (end) notifyOnCompletion();
            }
        });
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public synchronized long getDuration() {
        return duration;
    }

    @Override
    public synchronized long getCurrentPosition() {
        long p = state == State.STARTED ? position + System.currentTimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(p, duration) : p;
    }

    @Override
    public void setVolume(float left, float right) {
        // The volumes are only stored, since this player makes no sound.
        volumeLeft = left;
        volumeRight = right;
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
