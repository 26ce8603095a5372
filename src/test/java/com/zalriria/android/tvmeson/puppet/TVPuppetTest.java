/*
 * Starts the plugin framework through TVPuppet.init, with a null second argument and the flags
 * true and false, then drives Puppet's plugin manager, launcher and runtime states directly and
 * checks what comes back. Install results arrive through OnPluginCallback. The tests that wait for
 * them count down a latch and pump Robolectric's main looper in a bounded loop, so a result posted
 * to the main thread is delivered without a running looper. Each test calls init itself, and each
 * test removes any runtime state it pushes or callback it registers, so nothing carries over into
 * the next test.
 */
package com.zalriria.android.tvmeson.puppet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.puppet.framework.PuppetComponentState;
import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvcommon.delegate.common.TVANetServerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plugin framework started the way TVPuppet starts it (independent views, no class loader
 * patch): a plugin whose apk is missing is not installed, a downloaded one only when it matches
 * its hash, intents for the host's own screens are left as they are, and a plugin component's
 * state goes when that component is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVPuppetTest {

    @Test
    public void missingApkFailsTheInstallAndHostIntentsPassThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called inside the test, not once per class, so this test does not rely on another test
        // having run init first.
        TVPuppet.init(app, null, true, false);
        assertTrue(TVPuppet.checkInit());

        PuppetLoadInfo info = new PuppetLoadInfo();
        info.setName("plugin_missing");
        info.setVersion("1");
        info.setHash("0123");
        // The path points into the cache dir at a file nothing creates, so the install has no apk
        // to read.
        info.setPath(app.getCacheDir() + "/no_such_plugin.apk");
        final CountDownLatch done = new CountDownLatch(1);
        // Starts at true, so the assertion below passes only if the callback really delivers ok ==
        // false, not when it is never called.
        final boolean[] result = {true};
        Puppet.get().getPluginManager().installPlugin(info, new OnPluginCallback() {
            @Override
            public void onResult(String pluginName, String optType, boolean ok, String msg) {
                result[0] = ok;
                done.countDown();
            }
        });
        // The result comes back on the main thread.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            done.await(20, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        // The loop gives up after 200 rounds of a 20 ms wait plus a main-looper pass, about 4
        // seconds; a zero count here means the callback ran within that time.
        assertEquals(0, done.getCount());
        assertFalse(result[0]);
        // A failed install leaves no plugin registered under the name.
        assertNull(TVPuppet.getPlugin("plugin_missing"));

        // An intent for a plain Activity class names a host screen, not a plugin component, and
        // the launcher hands back the very same Intent object with its component unchanged.
        Intent host = new Intent(app, Activity.class);
        Intent out = Puppet.get().getPluginLauncher().getPluginActivityIntent(host);
        assertSame(host, out);
        assertEquals(Activity.class.getName(), out.getComponent().getClassName());
    }

    @Test
    public void malformedLoadRecordFailsThePreInstall() {
        Application app = RuntimeEnvironment.getApplication();
        TVPuppet.init(app, null, true, false);
        // Holds the optType of the last failed result and stays null if no failure is reported.
        final String[] failed = {null};
        OnPluginCallback callback = new OnPluginCallback() {
            @Override
            public void onResult(String pluginName, String optType, boolean ok, String msg) {
                if (!ok) {
                    failed[0] = optType;
                }
            }
        };
        TVPuppet.registerPluginCallback(callback);
        try {
            // The JSON array is cut off after its first name field, so it cannot be parsed. The
            // assertion follows with no looper pumping, so the PRE_INSTALL failure is reported
            // before installPlugin returns.
            Puppet.get().installPlugin("[{\"name\":\"plugin_a\"");
            assertEquals("PRE_INSTALL", failed[0]);
        } finally {
            // Registration goes through TVPuppet's static methods, so the callback is removed even
            // when the assertion fails, keeping it from hearing later tests' installs.
            TVPuppet.unregisterPluginCallback(callback);
        }
    }

    @Test
    public void downloadedPluginInstallsOnlyWhenItMatchesItsHash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TVPuppet.init(app, null, true, false);
        TVANet.getInstance().init(app, new TVANetServerImpl());
        // A device's native folder, where the install looks for its CPU's libraries.
        Puppet.get().getHostAppContext().getApplicationInfo().nativeLibraryDir = "/data/app/lib/arm64";
        // A finished download: the download manager answers with the file already at its save path.
        File apk = new File(TVANet.getInstance().getContext().getCacheDir(), "plugin_dl.apk");
        // The apk is a zip holding only META-INF/Puppet.json, with an empty mapping and an empty
        // point list, as the plugin's description for the install to read.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/Puppet.json"));
        zip.write("{\"mapping\":{},\"point\":\"[]\"}".getBytes("UTF-8"));
        zip.close();
        // The same URL is used both times: a hash other than the file's digest makes the install
        // report false, and the digest FileUtil computes from the written file makes it report
        // true.
        assertFalse(installResult("http://127.0.0.1/p/plugin_dl.apk", "0123"));
        assertTrue(installResult("http://127.0.0.1/p/plugin_dl.apk", FileUtil.getFileMd5(apk)));
    }

    /** A plugin component, reporting its create and destroy as PuppetService does. */
    public static class PluginTask {
    }

    @Test
    public void destroyedPluginComponentDropsItsOwnStateNotANewerPendingOne() {
        Application app = RuntimeEnvironment.getApplication();
        TVPuppet.init(app, null, true, false);
        PuppetRuntimeStates states = Puppet.get().getRuntimeStates();
        String container = "com.example.PluginContainerService";
        // Pushed under the container before the component exists; onComponentCall with the running
        // PluginTask then moves this state to STATE_CREATE, as the next assertion shows.
        PuppetComponentState.Service first = new PuppetComponentState.Service("plugin_s", container, PluginTask.class.getName());
        states.pushComponentState(first);
        PluginTask running = new PluginTask();
        PuppetRuntimeStates.onComponentCall(running, PuppetRuntimeStates.STATE_CREATE);
        assertEquals(PuppetRuntimeStates.STATE_CREATE, first.getState());

        // A second start of the same class is pending when the first one goes.
        PuppetComponentState.Service pending = new PuppetComponentState.Service("plugin_s", container, PluginTask.class.getName());
        states.pushComponentState(pending);
        // Destroy removes first from the service list and leaves pending at STATE_INIT as the
        // container's target, so a component going away does not take a newer start of its class
        // with it.
        PuppetRuntimeStates.onComponentCall(running, PuppetRuntimeStates.STATE_DESTROY);

        assertEquals(PuppetRuntimeStates.STATE_INIT, pending.getState());
        assertSame(pending, states.getTargetComponentClassName(container));
        assertFalse(states.getServiceStateList().contains(first));
        // Pops the pending state so the shared runtime states no longer hold it for later tests.
        states.popComponentState(pending);
    }

    /**
     * Installs a plugin named plugin_dl from path with the given hash and returns the ok flag of
     * its first INSTALL result. It waits up to about 4 seconds (200 rounds of 20 ms plus a
     * main-looper pass) and fails if no result arrives.
     */
    private static boolean installResult(String path, String hash) throws Exception {
        PuppetLoadInfo info = new PuppetLoadInfo();
        info.setName("plugin_dl");
        info.setVersion("1");
        info.setHash(hash);
        info.setPath(path);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] result = {false};
        Puppet.get().getPluginManager().installPlugin(info, new OnPluginCallback() {
            @Override
            public void onResult(String pluginName, String optType, boolean ok, String msg) {
                // Other optType values are ignored, and the count check keeps a later INSTALL
                // result from overwriting the first.
                if ("INSTALL".equals(optType) && done.getCount() > 0) {
                    result[0] = ok;
                    done.countDown();
                }
            }
        });
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            done.await(20, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, done.getCount());
        return result[0];
    }
}
