// Stand-in for the live video SDK's IRenderView (outside code that no registry may serve here): a view
// that shows the video and tells its callbacks when its surface comes, changes and goes.
package com.taobao.taobaoavsdk.widget.media;

import android.view.Surface;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    View getView();

    void setVideoSize(int width, int height);

    void setVideoSampleAspectRatio(int sarNum, int sarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {
        IRenderView getRenderView();

        Surface getSurface();

        void bindToMediaPlayer(IMediaPlayer mp);
    }

    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
