package rca.rc.zalriria.host;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start (ReportUtil's FpsMonitor, TVAPM's frame counter) keeps a Choreographer frame callback
 * posted for good, as on a box. With Robolectric's free-running frames each frame moves the clock
 * and posts the next at once, so idling the main looper would never end: frames here come when a
 * test moves the clock (idleFor), one frame per step.
 * Each test's start is a fresh process start for the trade SDK too: a test that ended before the
 * SDK's posted init ran (its looper is cleared) would otherwise leave it "initializing" for good.
 * TVANet likewise starts once per process: its activity tracker would otherwise keep the first
 * test's activities as the top page for every later test.
 */
public class PausedFrames implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowChoreographer.setPaused(true);
        AlibcTradeSDK.initState.state = 0;
        try {
            java.lang.reflect.Field context = com.zalriria.android.tvanet.TVANet.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(com.zalriria.android.tvanet.TVANet.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
