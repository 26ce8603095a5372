// Stand-in for the MD360Player4Android VR library (com.asha.vrlib), not taken from a registry here. No GL 360
// renderer: the video surface of the given SurfaceView is handed out as is; key/touch moves only turn the director.
package com.asha.vrlib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Only the director's deltas move here: touches are never taken and resume, pause and destroy do
 * nothing, whereas the library drives its GL renderer and sensors through them.
 */
public class MDVRLibrary {
    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final MD360Director director;

    private MDVRLibrary(MD360Director director) {
        this.director = director;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public MD360Director getLastDirector() {
        return director;
    }

    /** Turns the director by the given step. */
    public void handleKeyBoardEvent(float x, float y) {
        director.setDeltaX(director.getDeltaX() + x);
        director.setDeltaY(director.getDeltaY() + y);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    public void onResume(android.content.Context context) {
    }

    public void onPause(android.content.Context context) {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode;
        private int interactiveMode;
        private MD360DirectorFactory directorFactory;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            directorFactory = factory;
            return this;
        }

        public Builder video(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            notSupportCallback = callback;
            return this;
        }

        /** Uses the first view id; its surface goes to the video callback once it exists. */
        public MDVRLibrary build(int... viewIds) {
            MD360Director director = directorFactory != null ? directorFactory.createDirector(0) : null;
            MDVRLibrary library = new MDVRLibrary(director != null ? director : MD360Director.builder().build());
            View view = viewIds.length > 0 ? activity.findViewById(viewIds[0]) : null;
            // This stub calls the not-support callback with the display mode when there is no
            // SurfaceView or video callback; the library uses it for an interactive mode, such as
            // motion, that the device lacks.
            if (view instanceof SurfaceView && surfaceReadyCallback != null) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    surfaceReadyCallback.onSurfaceReady(holder.getSurface());
                }
                holder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder h) {
                        surfaceReadyCallback.onSurfaceReady(h.getSurface());
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder h) {
                    }
                });
            } else if (notSupportCallback != null) {
                notSupportCallback.onNotSupport(displayMode);
            }
            return library;
        }
    }
}
