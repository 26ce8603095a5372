// Stand-in for the ijk player's IMediaPlayer (outside code that no registry serves here). Info
// listeners may take the plain (what, extra) form or the fork's (what, arg1, arg2, object) form: each
// form hands on to the other.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;

    void setDataSource(String path) throws java.io.IOException;

    void prepareAsync() throws IllegalStateException, IjkMediaException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void release();

    void reset();

    void resetListeners();

    void seekTo(long msec) throws IllegalStateException;

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void setVolume(float left, float right);

    void setSurface(android.view.Surface surface);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    /** A click on a point of the video, in the video's, the scene's and the screen's coordinates. */
    interface OnVideoClickListener {
        void onClick(int originX, int originY, int sceneX, int sceneY, int screenX, String seiData);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        default boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return onInfo(mp, (long) what, (long) extra, 0L, null);
        }

        default boolean onInfo(IMediaPlayer mp, long what, long arg1, long arg2, Object obj) {
            return onInfo(mp, (int) what, (int) arg1);
        }
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
