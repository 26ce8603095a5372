package com.zalriria.android.tvcommon.apm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Choreographer;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the frames that the main thread draws and, every five seconds, reports the frame rate
 * of the SDK page on top (as ReportUtil's "fps" with the page under "sdkpage"). Nothing is
 * reported while no SDK page is on top.
 */
public class FpsMonitor implements Choreographer.FrameCallback {

    private static final long WINDOW_NANOS = 5000000000L;
    private static FpsMonitor instance;

    private long windowStart;
    private int frames;

    public static synchronized void init() {
        if (instance != null) {
            return;
        }
        instance = new FpsMonitor();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(instance);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStart;
            if (elapsed >= WINDOW_NANOS) {
                report(frames * 1000000000d / elapsed);
                frames = 0;
                windowStart = frameTimeNanos;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void report(double fps) {
        String page = LifeCallBack.getInstance().getStartedActivityPageName();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(ReportUtil.KEY4, page);
        map.put(ReportUtil.KEY_4, fps);
        ReportUtil.report(map);
    }
}
