// Stand-in for the ijk player's AbstractMediaPlayer (outside code that no registry serves here): keeps
// the listeners and tells them.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;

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

    @Override
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnSeekCompleteListener = null;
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
