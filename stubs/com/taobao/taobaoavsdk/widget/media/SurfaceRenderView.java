// Stand-in for the live video SDK's SurfaceRenderView (outside code that no registry may serve here): a
// plain SurfaceView whose holder events go to the render callbacks.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceRenderView extends SurfaceView implements IRenderView {

    private final RenderCallbacks callbacks = new RenderCallbacks(this);

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                callbacks.created(holder.getSurface(), getWidth(), getHeight());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                callbacks.changed(format, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                callbacks.destroyed();
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) getHolder().setFixedSize(width, height);
    }

    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    /**
     * Here aspect ratio and sample aspect ratio are both ignored, so the view keeps its laid-out
     * size, unlike the SDK view, which fits the video while measuring.
     */
    @Override
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }
}
