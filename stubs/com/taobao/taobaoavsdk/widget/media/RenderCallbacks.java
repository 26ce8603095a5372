// Stand-in part of the live video SDK's render views (outside code that no registry may serve here): the
// callbacks and video size that a render view keeps; a callback added while a surface exists is told at
// once. The view keeps its measured size (no aspect fitting).
package com.taobao.taobaoavsdk.widget.media;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class RenderCallbacks {
    private final IRenderView view;
    private final List<IRenderView.IRenderCallback> callbacks = new ArrayList<IRenderView.IRenderCallback>();
    private Surface surface;
    private int width, height;

    RenderCallbacks(IRenderView view) {
        this.view = view;
    }

    void add(IRenderView.IRenderCallback cb) {
        callbacks.add(cb);
        if (surface != null) cb.onSurfaceCreated(holder(), width, height);
    }

    void remove(IRenderView.IRenderCallback cb) {
        callbacks.remove(cb);
    }

    void created(Surface s, int w, int h) {
        surface = s;
        width = w;
        height = h;
        for (IRenderView.IRenderCallback cb : new ArrayList<IRenderView.IRenderCallback>(callbacks)) cb.onSurfaceCreated(holder(), w, h);
    }

    void changed(int format, int w, int h) {
        width = w;
        height = h;
        for (IRenderView.IRenderCallback cb : new ArrayList<IRenderView.IRenderCallback>(callbacks)) cb.onSurfaceChanged(holder(), format, w, h);
    }

    void destroyed() {
        IRenderView.ISurfaceHolder h = holder();
        for (IRenderView.IRenderCallback cb : new ArrayList<IRenderView.IRenderCallback>(callbacks)) cb.onSurfaceDestroyed(h);
        surface = null;
    }

    Surface surface() {
        return surface;
    }

    IRenderView.ISurfaceHolder holder() {
        final Surface s = surface;
        return new IRenderView.ISurfaceHolder() {
            @Override
            public IRenderView getRenderView() {
                return view;
            }

            @Override
            public Surface getSurface() {
                return s;
            }

            @Override
            public void bindToMediaPlayer(IMediaPlayer mp) {
                if (mp != null) mp.setSurface(s);
            }
        };
    }
}
