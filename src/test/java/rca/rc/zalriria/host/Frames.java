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

    /**
     * As idleFor, while the wall clock (System.currentTimeMillis, which the program's own classes read
     * unchanged) passes at least as far as the looper's, as on a box: each frame waits for its time.
     */
    public static void liveFor(long millis) throws InterruptedException {
        long frame = Math.max(1, ShadowChoreographer.getFrameDelay().toMillis());
        long wall = System.currentTimeMillis();
        for (long done = 0; done < Math.max(millis, 1); done += frame) {
            Thread.sleep(Math.max(0, done + frame - (System.currentTimeMillis() - wall)));
            ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper's tasks and draws one frame. */
    public static void next() {
        idleFor(ShadowChoreographer.getFrameDelay().toMillis());
    }
}
