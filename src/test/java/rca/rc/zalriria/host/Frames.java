package rca.rc.zalriria.host;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lets the main looper run for a while frame by frame (PausedFrames: a frame comes only when the
 * clock moves), so layout, View.post queues and animations go on as on a device.
 */
public final class Frames {

    private Frames() {
    }

    /** Runs the main looper's tasks and the frames of the next {@code millis} ms (at least one frame). */
    public static void idleFor(long millis) {
        long frame = Math.max(1, ShadowChoreographer.getFrameDelay().toMillis());
        long left = millis;
        do {
            long step = Math.min(frame, Math.max(left, 1));
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            left -= step;
        } while (left > 0);
    }

    /** Runs the main looper's tasks and draws one frame. */
    public static void next() {
        idleFor(ShadowChoreographer.getFrameDelay().toMillis());
    }
}
