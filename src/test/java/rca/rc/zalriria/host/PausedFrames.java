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
 * TYID's shared task pool is a fresh one too: the QR login tasks of a page that an earlier test left
 * open wait for that test's looper for good, and five of them fill the pool. So is its manager, which
 * binds TYIDService once per process: an earlier test's manager holds that test's binder or none.
 * The channel provider's authority is its first value again: each test's provider prefixes it with
 * the package once, as one process's provider does.
 * The fast-press guard's last press is none again: it reads the looper's clock, which each test starts
 * anew, so an earlier test's press (the home's back at 1.1 s) made a press less than half a second
 * after that time, or before it, "too soon" in the next test.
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
            com.zalriria.android.tvcommon.util.GarvoTraContentProvider.AUTOHORITY = ".zalriria.channel.provider";
            java.lang.reflect.Field pool = com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory.class.getDeclaredField("threadPoolExecutor");
            pool.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor old = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
            if (old != null) {
                old.shutdownNow();
                pool.set(null, null);
            }
            java.lang.reflect.Field manager = com.aliyun.ams.tyid.TYIDManager.class.getDeclaredField("mTYIDManager");
            manager.setAccessible(true);
            manager.set(null, null);
            java.lang.reflect.Field lastClick = com.yunos.tv.core.util.Utils.class.getDeclaredField("sLastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
