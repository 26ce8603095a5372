/*
 * Drives the plugin manager against a local HttpServer that plays the object store. Each test
 * fills a map from request path to bytes, and the server answers 200 with those bytes, or 404 when
 * the path is absent. setUp points the oss.gateway system property at the server's random port and
 * tearDown clears it, so the manager's store requests reach the map. A separate test puts entries
 * into the manager's private static maps by reflection and checks that the instrumentation hook
 * resolves each stub launch to the plugin activity it named.
 */
package com.ixravan.garvotra.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.ixravan.garvotra.plugin.core.util.InstrumentationHook;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plugin loader as its host starts it (init, then doUpdate with the host's SDK name, version, channel and
 * device): it loads what was recorded, asks the object store for its update list and downloads new plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    private HttpServer server;
    /**
     * A concurrent map, because the server thread reads it while the test thread writes it.
     */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; the chosen one is read back for the gateway
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = objects.get(exchange.getRequestURI().getPath());
                // A length of -1 sends a 404 with no body at all.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty("oss.gateway", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("oss.gateway");
        server.stop(0);
    }

    /**
     * Calls init and then doUpdate, as a host does, and waits up to 20 seconds for the single load
     * result; poll returns null on timeout, which fails the assertNotNull.
     */
    private PluginManager.PluginLoadResult startAsHost(final String deviceId) throws InterruptedException {
        final BlockingQueue<PluginManager.PluginLoadResult> results = new ArrayBlockingQueue<>(1);
        PluginManager.init(RuntimeEnvironment.getApplication());
        PluginManager.doUpdate(new PluginManager.InitializeListener() {
            @Override
            public void onInitResult(PluginManager.PluginLoadResult loadResult) {
                results.add(loadResult);
            }

            @Override
            public String getSdkName() {
                return "tvshop";
            }

            @Override
            public String getSdkVersion() {
                return "2.1";
            }

            @Override
            public String getChannel() {
                // The channel is null; the update list the tests store has "default" in the
                // channel's place of its name.
                return null;
            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }
        });
        PluginManager.PluginLoadResult result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    private void listUpdate(String blocklist) {
        objects.put("/alibaba-tv-log/plugins/test/tvshop_default_2.1-update.json", ("{\"proj\":\"tvshop\",\"version\":\"2.1\","
                + "\"plugins\":[{\"packageName\":\"com.example.plug\",\"version\":3,\"url\":\"oss://alibaba-tv-log/plugins/plug_3.apk\"}],"
                + "\"blocklist\":[" + blocklist + "]}").getBytes());
        objects.put("/alibaba-tv-log/plugins/plug_3.apk", "PLUGIN-APK".getBytes());
    }

    @Test
    public void aNewPluginInTheUpdateListIsDownloadedToThePluginFolder() throws Exception {
        listUpdate("");

        PluginManager.PluginLoadResult result = startAsHost("dev1");

        Application app = RuntimeEnvironment.getApplication();
        // The test expects the load to report NO_DATA while the download of the listed plugin
        // succeeds.
        assertFalse(result.loadSuccess);
        assertEquals("NO_DATA", result.loadMessage);
        assertTrue(result.downloadSuccess);
        assertEquals("DOWNLOAD_SUCCESS", result.downloadMessage);
        // The downloaded file is named packageName_version.apk under tvtaoplugins in the external
        // cache, here com.example.plug_3.apk.
        File plugin = new File(app.getExternalCacheDir(), "tvtaoplugins/com.example.plug_3.apk");
        assertEquals("PLUGIN-APK", new String(Files.readAllBytes(plugin.toPath())));
    }

    /** Two plugin activities started one after the other, before the first is made, each come up as the one they name. */
    @Test
    public void twoPluginActivitiesStartedTogetherComeUpAsTheirOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.init(app);
        // The plugin is backed by the test's own class loader, so First and Second can be
        // instantiated through it.
        registered("pluginMap").put("com.example.plug", new PluginImpl(getClass().getClassLoader(), null, "plug.apk"));
        // The activities map goes from an activity class name to the package of the plugin that
        // owns it.
        registered("activities").put(First.class.getName(), "com.example.plug");
        registered("activities").put(Second.class.getName(), "com.example.plug");
        try {
            InstrumentationHook hook = new InstrumentationHook(new Instrumentation(), app);
            Intent first = new Intent().setClassName(app, First.class.getName());
            Intent second = new Intent().setClassName(app, Second.class.getName());
            // Both launches go through the hook before either activity is created, so the hook has
            // to keep each launch's target apart instead of only the latest.
            hook.execStartActivity(app, null, null, (Activity) null, first, -1, null);
            hook.execStartActivity(app, null, null, (Activity) null, second, -1, null);
            // Each newActivity call asks for the stub class but passes its own intent; the class
            // that comes back must be the one that intent named.
            assertEquals(First.class, hook.newActivity(app.getClassLoader(), StubActivity.class.getName(), first).getClass());
            assertEquals(Second.class, hook.newActivity(app.getClassLoader(), StubActivity.class.getName(), second).getClass());
        } finally {
            // These maps are static fields, so the test removes what it added even when an
            // assertion fails.
            registered("pluginMap").remove("com.example.plug");
            registered("activities").clear();
        }
    }

    /**
     * Public static with an implicit no-arg constructor, so the activities can be created by name
     * through reflection.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> registered(String name) throws Exception {
        Field field = PluginManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    @Test
    public void aBlockedDeviceDownloadsNothing() throws Exception {
        // dev1 is both the blocked entry and the device id the host reports.
        listUpdate("\"dev1\"");

        PluginManager.PluginLoadResult result = startAsHost("dev1");

        assertFalse(result.updateSuccess);
        assertEquals("BLACK_LIST", result.updateMessage);
        // The plugin's file path matches the one in the download test; it must not exist after a
        // blocked update.
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                "tvtaoplugins/com.example.plug_3.apk").exists());
    }
}
