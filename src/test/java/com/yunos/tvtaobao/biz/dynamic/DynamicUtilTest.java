/*
 * Checks that app start set up the Puppet plugin host. A plugin whose file is missing fails its
 * install, and DynamicUtil intercepts no page while no plugin maps it. The callback's result type
 * is read after polling the main looper, since the result is delivered there. The second test
 * checks DynamicUtil's gray-rule wildcard and list matching.
 */
package com.yunos.tvtaobao.biz.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.manager.OnPluginCallback;
import com.zalriria.android.puppet.manager.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The program's start sets up the plugin host through DynamicUtil; a plugin whose file is missing
 * fails its install, and no page is taken over while no plugin maps it.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicUtilTest {

    @Test
    public void startSetsUpThePluginHostAndAMissingPluginFileIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puppet already holds the application before the test does anything, so app start must
        // have set it up.
        assertNotNull(Puppet.get().getApplication());

        // The plugin path points into the cache directory at a file that does not exist.
        PluginInfo info = new PluginInfo("plugin_missing", "0123", app.getCacheDir() + "/no_such_plugin.apk");
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write the result type back to the test.
        final int[] type = {0};
        Puppet.get().loadPlugin(info, new OnPluginCallback() {
            @Override
            public void onResult(int t, String msg) {
                type[0] = t;
                done.countDown();
            }
        });
        // The result comes back on the main thread.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            // Each round waits up to 20 ms, then runs queued main-thread work; 200 rounds cap the
            // wait at about 4 s.
            done.await(20, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(OnPluginCallback.TYPE_INSTALL_FAIL, type[0]);

        Intent intent = new Intent(app, Application.class);
        // With no plugin mapping the class name, onIntercept returns null and the normal page
        // opens.
        assertNull(DynamicUtil.getInstance().onIntercept("com.example.Page", app, intent));
    }

    @Test
    public void grayRulesMatchByWildcard() {
        DynamicUtil util = DynamicUtil.getInstance();
        // Matching ignores case.
        assertTrue(util.matchStr("ABC", "abc"));
        // A "*" matches any run of characters at the end, at the start or in the middle; "tv-set"
        // fails "tv*box" because it lacks the "box" ending.
        assertTrue(util.matchStr("user42", "user*"));
        assertTrue(util.matchStr("tv-box", "*box"));
        assertTrue(util.matchStr("tv-set-box", "tv*box"));
        assertFalse(util.matchStr("tv-set", "tv*box"));
        // An empty value with a null rule list does not match.
        assertFalse(util.matchStrArray("", null));
        // A null rule list matches any non-empty value.
        assertTrue(util.matchStrArray("any", null));
        // A value matches a list only if some element matches it; "u9" fits neither "u1" nor "x*".
        assertFalse(util.matchStrArray("u9", Arrays.asList("u1", "x*")));
    }
}
