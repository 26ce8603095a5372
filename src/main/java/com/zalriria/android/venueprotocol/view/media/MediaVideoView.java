/*
 * Abstract base for a video player backend: subclasses build the player in init, expose its view,
 * load a source through prepare, and report events back through an IPlayerListener.
 */
package com.zalriria.android.venueprotocol.view.media;

import android.content.Context;
import android.view.View;

public abstract class MediaVideoView {
    private Context mContext;

    protected abstract void setPlayListener(IPlayerListener listener);

    public MediaVideoView(Context context) {
        mContext = context;
        // init runs inside this constructor, before the subclass's field initializers and
        // constructor body, so any value it assigns to an initialized subclass field is
        // overwritten.
        init(context);
    }

    protected abstract void init(Context context);

    protected abstract View getPlayerView();

    protected abstract void prepare(String data);

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    protected abstract void release();

    protected abstract long getCurrentPosition();

    protected abstract long getDuration();

    public interface IPlayerListener {
        void onPrepared();

        void onComplete();

        void onError(int what, String errmsg);

        void loading(boolean show);

        void OnFirstFrame();
    }
}
