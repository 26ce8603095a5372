/*
 * These tests register a plugin in the PuppetPackageManager singleton by hand through register.
 * They turn a plugin activity's intent into a container intent with the launcher and drive
 * PuppetContainerActivity through Robolectric's ActivityController. Every test that registers a
 * plugin removes it at the end, because the package manager is shared between tests. Another test
 * checks that files a plugin-named PuppetContextProxy appends to are read back from its own folder
 * and not from the host's files directory. The last test checks that a container asked for an
 * unknown activity finishes while it is being created.
 */
package com.zalriria.android.puppet.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.puppet_runtime.PuppetContextProxy;
import com.zalriria.android.puppet_runtime.PuppetLoadedPlugin;
import com.zalriria.android.puppet_runtime.PuppetPluginActivity;
import com.zalriria.android.puppet_runtime.PuppetPluginApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A plugin activity is started in the host's container: the launcher turns its intent into one
 * for PuppetContainerActivity, which loads the class through the plugin's class loader and runs
 * it on top of itself. A plugin's apk can't be had here, so the plugin is registered the way
 * PuppetPluginResolver registers one, with a class already on the classpath.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class PuppetContainerActivityTest {

    /**
     * Its onCreate records the bundle it was given and sets a single TextView as content. Tests
     * can therefore see both the state it started with and that its view ended up inside the
     * container.
     */
    public static class DemoPluginActivity extends PuppetPluginActivity {
        /**
         * Kept static so a test can read it after the container has created the instance. The
         * fresh-state test seeds it with a non-null bundle, so null afterwards proves onCreate
         * received null.
         */
        static Bundle createdWith;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            createdWith = savedInstanceState;
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("plugin page");
            setContentView(text);
        }
    }

    @Test
    public void pluginActivityRunsInItsContainer() {
        Application app = RuntimeEnvironment.getApplication();
        PuppetLoadedPlugin plugin = register(app, "plugin_demo");

        // The launcher finds the target class among the activities of registered plugins. The
        // converted intent names the container class and carries the plugin's name under
        // PUPPET_PLUGIN_NAME.
        Intent intent = PuppetPackageManager.get().getPuppetLauncher()
                .convertPluginActivityIntent(new Intent().setClassName(app, DemoPluginActivity.class.getName()));
        assertEquals(PuppetContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("plugin_demo", intent.getStringExtra("PUPPET_PLUGIN_NAME"));

        ActivityController<PuppetContainerActivity> controller = Robolectric.buildActivity(PuppetContainerActivity.class, intent).setup();
        PuppetContainerActivity container = controller.get();
        // The container created the plugin activity itself, and that activity's content view was
        // placed in the container's android.R.id.content.
        assertTrue(container.getPluginActivity() instanceof DemoPluginActivity);
        ViewGroup content = container.findViewById(android.R.id.content);
        assertEquals("plugin page", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(plugin.isRunning());

        // Taking the container down through pause, stop and destroy must mark the plugin as no
        // longer running.
        controller.pause().stop().destroy();
        assertFalse(plugin.isRunning());
        // Removing the plugin from the singleton keeps later tests from finding this registration.
        PuppetPackageManager.get().removePlugin(plugin);
    }

    @Test
    public void freshPluginActivityIsCreatedWithoutSavedState() {
        Application app = RuntimeEnvironment.getApplication();
        PuppetLoadedPlugin plugin = register(app, "plugin_fresh");
        // Seeded with a non-null bundle, so the null check below can only pass if onCreate ran
        // with null.
        DemoPluginActivity.createdWith = new Bundle();

        Intent intent = PuppetPackageManager.get().getPuppetLauncher()
                .convertPluginActivityIntent(new Intent().setClassName(app, DemoPluginActivity.class.getName()));
        ActivityController<PuppetContainerActivity> controller = Robolectric.buildActivity(PuppetContainerActivity.class, intent).setup();
        assertNull(DemoPluginActivity.createdWith);

        controller.pause().stop().destroy();
        PuppetPackageManager.get().removePlugin(plugin);
    }

    /** A file that an isolated plugin writes in append mode lands in its own folder, where it reads its files. */
    @Test
    public void isolatedPluginAppendsToAFileInItsOwnFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The proxy wraps the application over a plain ContextWrapper; the plugin name set next is
        // what separates its file calls from the host's.
        PuppetContextProxy proxy = new PuppetContextProxy(app, new ContextWrapper(app));
        proxy.setPluginName("plugin_files");
        // The file is opened twice in append mode. If the second open truncated it, only "two"
        // would be read back.
        for (String line : new String[]{"one", "two"}) {
            FileOutputStream out = proxy.openFileOutput("log.txt", Context.MODE_APPEND);
            out.write(line.getBytes("utf-8"));
            out.close();
        }
        FileInputStream in = proxy.openFileInput("log.txt");
        // Sixteen bytes hold the six expected; one read call is relied on to return them all.
        byte[] read = new byte[16];
        int n = in.read(read);
        in.close();
        assertEquals("onetwo", new String(read, 0, n, "utf-8"));
        // The host's own files directory must not get a copy of the file.
        assertFalse(new File(app.getFilesDir(), "log.txt").exists());
    }

    @Test
    public void containerOfAnUnknownPluginPageFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuppetContainerActivity.class)
                .putExtra("PUPPET_ACTIVITY", "com.example.plugin.NoSuchActivity");
        // Only create() is run, because the container must call finish during onCreate when
        // PUPPET_ACTIVITY names a class it cannot find.
        PuppetContainerActivity container = Robolectric.buildActivity(PuppetContainerActivity.class, intent).create().get();
        assertTrue(container.isFinishing());
    }

    /**
     * Builds a PuppetLoadedPlugin from the host's own apk path and package info. Its activities
     * list names only DemoPluginActivity, so findPlugin can match the plugin by that class name.
     * The plugin is then added to the package manager, and the lookup is asserted before the
     * plugin is returned.
     */
    private static PuppetLoadedPlugin register(Application app, String name) {
        PuppetLoadedPlugin plugin = new PuppetLoadedPlugin();
        plugin.setPluginName(name);
        plugin.setPluginPath(app.getPackageCodePath());
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.name = DemoPluginActivity.class.getName();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = app.getPackageName();
        packageInfo.applicationInfo = app.getApplicationInfo();
        packageInfo.activities = new ActivityInfo[]{activityInfo};
        plugin.setPackageName(packageInfo.packageName);
        plugin.setPackageInfo(packageInfo);

        PuppetPluginApplication pluginApplication = new PuppetPluginApplication();
        // The proxy serves as the plugin application's context. It is given the host's resources
        // and application info, and the test's class loader, from which the container loads
        // DemoPluginActivity.
        PuppetContextProxy proxy = new PuppetContextProxy(app, pluginApplication);
        proxy.setPluginResources(app.getResources());
        proxy.setPluginName(name);
        proxy.setPluginClassLoader(PuppetContainerActivityTest.class.getClassLoader());
        proxy.setPackageCodePath(plugin.getPluginPath());
        proxy.setPluginApplicationInfo(app.getApplicationInfo());
        // The proxy is attached and the host application set before the plugin is added, so the
        // plugin application is complete when the container looks it up.
        pluginApplication.attachProxy(proxy);
        pluginApplication.setHostApplication(app);
        plugin.setPluginApplication(pluginApplication);
        PuppetPackageManager.get().addPlugin(plugin);
        // Fails here, rather than in the test, if the registration cannot be found by the
        // activity's class name.
        assertNotNull(PuppetPackageManager.get().findPlugin(DemoPluginActivity.class.getName()));
        return plugin;
    }
}
