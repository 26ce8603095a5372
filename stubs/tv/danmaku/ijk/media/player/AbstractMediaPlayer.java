// Stand-in for the ijk player's AbstractMediaPlayer (outside code that no registry serves here): keeps
// the listeners and tells them.
package tv.danmaku.ijk.media.player;

/**
 * Keeps one listener per event and hands each event only to a listener that is set; the surface,
 * surface size, looping, mute, rate and screen-on setters only store their values, and nothing in
 * these stubs reads them, unlike a real player, which applies them to playback.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected android.view.Surface mSurface;
    protected boolean mLooping;
    protected boolean mMuted;
    protected float mPlayRate = 1f;
    protected boolean mScreenOnWhilePlaying;
    protected int mSurfaceWidth, mSurfaceHeight;

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void registerOnPreparedListener(OnPreparedListener l) {
        setOnPreparedListener(l);
    }

    public void registerOnCompletionListener(OnCompletionListener l) {
        setOnCompletionListener(l);
    }

    public void registerOnErrorListener(OnErrorListener l) {
        setOnErrorListener(l);
    }

    public void registerOnInfoListener(OnInfoListener l) {
        setOnInfoListener(l);
    }

    public void registerOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void registerOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    @Override
    public void setSurface(android.view.Surface surface) {
        mSurface = surface;
    }

    public void setSurfaceSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public void setPlayRate(float rate) {
        mPlayRate = rate;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    /** No decoder, so no video frame: its size and sample aspect ratio are 0. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoSarNum() {
        return 0;
    }

    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnSeekCompleteListener = null;
        mOnBufferingUpdateListener = null;
        mOnVideoSizeChangedListener = null;
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
    }

    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
    }
}
