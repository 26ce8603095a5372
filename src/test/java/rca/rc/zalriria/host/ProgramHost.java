package rca.rc.zalriria.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.conscrypt.Conscrypt;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.DataServer;

/**
 * Starts the program under Robolectric as its host (README, "Start"), as a TV box would: the launcher
 * intent, or the intent that -Dhost.uri / -Dhost.activity / -Dhost.action name, with -Dhost.extras
 * (k=v,k=v); sends -Dhost.keys (DPAD names: UP,DOWN,LEFT,RIGHT,CENTER,BACK,ENTER ...) to the top
 * window, follows the screens that the program starts, prints the visible text of the screen and of
 * the windows on top of it and writes a PNG to -Dhost.png. The wall clock passes with the looper's
 * (-Dhost.wait), each frame is drawn and no view is in touch mode, attached or not; with -Dhost.data=DIR the
 * servers' stand-in (server.DataServer) answers from DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", shadows = {ProgramHost.BoxResources.class, BoxWebView.class})
public class ProgramHost {

    private static DataServer server;

    /** The screens that the program opened, the last one on top (each over the one that started it), and their requests. */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new LinkedHashMap<Activity, ActivityController<? extends Activity>>();
    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<Activity, ShadowActivity.IntentForResult>();

    /**
     * Before the program starts, as on a box: bindService reaches the app's own services; each frame draws the
     * windows, so the drawing time that view animations read moves (a grid's layout animation would stay at its
     * first, unseen frame); the box trusts the certificate of the servers here, and their stand-in runs.
     */
    @BeforeClass
    public static void box() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("robolectric.useRealDrawTraversals", "true");
        // The box's TLS is Conscrypt's (as Robolectric gives the program; the servers' stand-in in this JVM can't run on
        // the JDK's once Conscrypt is in), and it trusts the certificate of the servers on this machine (res/raw/client).
        Security.insertProviderAt(Conscrypt.newProvider(), 1);
        System.setProperty("javax.net.ssl.trustStore", DataServer.KEYS);
        System.setProperty("javax.net.ssl.trustStorePassword", DataServer.KEYS_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(DataServer.keys()); // not the system's default trust, which a TLS provider may have read before
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String data = System.getProperty("host.data", "");
        if (!data.isEmpty()) server = DataServer.start(new File(data));
    }

    @AfterClass
    public static void boxOff() {
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("robolectric.useRealDrawTraversals");
        if (server != null) server.stop();
        server = null;
    }

    @Test
    public void run() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a box has no touch screen: D-pad keys move focus
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed (TYID reads the caller's signature); this one is a placeholder made here. It holds
        // the signature permissions that it declares itself (TYID's service checks its callers for them).
        PackageInfo own = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[] {new Signature("0a0b0c")};
        for (PermissionInfo declared : own.permissions) {
            if (declared.getProtection() == PermissionInfo.PROTECTION_SIGNATURE) Shadows.shadowOf(app).grantPermissions(declared.name);
        }
        // Fresco's native memory and JPEG transcoder are Android libraries that a JVM can't load (a fetch would stop at
        // NativeMemoryChunk for good): its Java ones, in one pipeline that the program's own Fresco.initialize (on a
        // thread of its own, before or after this) keeps.
        ImagePipelineConfig images = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build();
        ImagePipelineFactory.initialize(images, true);
        Fresco.initialize(app, images);
        screens.clear();
        requests.clear();
        // A box has no GPS: the fix that the platform gives is its network location, -Dhost.location=LAT,LNG (none
        // by default), with the location permissions that the user grants at the app's prompt.
        String[] place = System.getProperty("host.location", "").split(",");
        if (place.length == 2) {
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(place[0]));
            fix.setLongitude(Double.parseDouble(place[1]));
            Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        show(keys(start(intent())));
    }

    private static Activity start(Intent intent) throws Exception {
        ComponentName target = intent.getComponent();
        if (target == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("no activity answers " + intent);
            target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(target);
        }
        System.out.println("host: start " + intent);
        idle(); // what the Application's start posted runs before the first screen opens, as on a box
        return follow(open(intent));
    }

    /** Sends -Dhost.keys to the top window that takes keys, as a box's D-pad does. */
    private static Activity keys(Activity activity) throws Exception {
        for (String key : System.getProperty("host.keys", "").split(",")) {
            if (key.trim().isEmpty()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            if (code == KeyEvent.KEYCODE_UNKNOWN) code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.trim().toUpperCase());
            System.out.println("host: key " + KeyEvent.keyCodeToString(code));
            View target = focus(activity);
            long now = SystemClock.uptimeMillis();
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            idle();
            answerPermissions(activity);
            activity = follow(activity);
        }
        return follow(activity);
    }

    /** Prints the text of the screen's window and of each window on top (the top one last); draws the screen and the top one. */
    private static void show(Activity activity) throws IOException {
        System.out.println("host: screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        List<View> windows = windows(activity);
        for (View window : windows) {
            StringBuilder text = new StringBuilder();
            collect(window, text);
            System.out.println((window == root ? "host: text\n" : "host: text on top\n") + text);
        }
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            View top = windows.isEmpty() ? root : windows.get(windows.size() - 1);
            if (top != root) { // where the window manager puts it: by its gravity and offsets on the screen
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) top.getLayoutParams();
                Rect frame = new Rect();
                Gravity.apply(params.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, frame);
                canvas.translate(frame.left, frame.top);
                top.draw(canvas);
            }
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("host: picture " + png.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
        }
    }

    /** Gives window focus to the top window that takes keys and takes it from the others, as the system does. */
    private static View focus(Activity activity) {
        View target = activity.getWindow().getDecorView();
        for (View window : windows(activity)) {
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) target = window;
        }
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View window = WindowManagerGlobal.getInstance().getRootView(name);
            if (window.getViewRootImpl() != null && window.hasWindowFocus() != (window == target)) window.getViewRootImpl().windowFocusChanged(window == target);
        }
        ShadowLooper.idleMainLooper();
        return target;
    }

    /**
     * The screen's window and the windows over it (dialogs, popups), in the order they were added; its dialogs shown
     * in onCreate, before its own window, sit over it too.
     */
    private static List<View> windows(Activity activity) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> windows = new ArrayList<View>();
        List<View> early = new ArrayList<View>();
        for (String name : global.getViewRootNames()) {
            View window = global.getRootView(name);
            boolean visible = window.getVisibility() == View.VISIBLE;
            if (window == activity.getWindow().getDecorView()) {
                windows.clear();
                if (visible) windows.add(window);
                windows.addAll(early);
            } else if (visible && !isScreen(window)) {
                windows.add(window);
                if (((WindowManager.LayoutParams) window.getLayoutParams()).token == activity.getActivityToken()) early.add(window);
            }
        }
        return windows;
    }

    private static boolean isScreen(View window) {
        for (Activity screen : screens.keySet()) if (screen.getWindow().getDecorView() == window) return true;
        return false;
    }

    private static Intent intent() {
        String uri = System.getProperty("host.uri", "");
        String activity = System.getProperty("host.activity", "");
        Intent intent;
        if (!uri.isEmpty()) {
            intent = new Intent(System.getProperty("host.action", Intent.ACTION_VIEW), Uri.parse(uri));
        } else if (!System.getProperty("host.action", "").isEmpty()) {
            intent = new Intent(System.getProperty("host.action"));
        } else if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent();
        }
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (!activity.isEmpty()) intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        for (String pair : System.getProperty("host.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        return intent;
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity below = null;
        for (Activity screen : screens.keySet()) below = screen;
        if (below != null) lower(below, Stage.PAUSED); // the screen that was on top pauses before the new one starts
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        // and stops once a full screen covers it
        if (below != null && !ActivityInfo.isTranslucentOrFloating(activity.getWindow().getWindowStyle())) lower(below, Stage.STOPPED);
        screens.put(activity, controller);
        focus(activity);
        idle();
        answerPermissions(activity);
        return activity;
    }

    /**
     * Opens the screen that the current one started, as the system would (one that no activity of the manifest
     * answers is refused); a screen that finished gives way to the one below it, which gets its result if it asked for one.
     */
    private static Activity follow(Activity activity) throws Exception {
        while (true) {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            while (started != null) {
                Intent next = new Intent(started.intent); // the request stays as it was sent, for its result
                ResolveInfo info = activity.getPackageManager().resolveActivity(next, 0); // a class named: the manifest's activity
                if (info == null) {
                    System.out.println("host: nothing answers " + next);
                    return activity;
                }
                if (next.getComponent() == null) next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                System.out.println("host: started " + next);
                activity = open(next);
                requests.put(activity, started);
                started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            }
            List<Activity> opened = new ArrayList<Activity>(screens.keySet());
            Activity below = null;
            for (int i = opened.indexOf(activity) - 1; activity.isFinishing() && i >= 0 && below == null; i--) {
                if (!opened.get(i).isFinishing()) below = opened.get(i);
            }
            if (below == null) return activity;
            // the finished screen pauses; the one below starts again if it had stopped, gets its result, resumes
            lower(activity, Stage.PAUSED);
            Stage under = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(below);
            if (under == Stage.STOPPED) screens.get(below).restart();
            ShadowActivity.IntentForResult request = requests.remove(activity);
            if (request != null && request.requestCode >= 0 && opened.indexOf(below) == opened.indexOf(activity) - 1) { // below started it
                ShadowActivity done = Shadows.shadowOf(activity);
                Shadows.shadowOf(below).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
            }
            if (under != Stage.RESUMED) screens.get(below).resume();
            for (Activity gone : opened.subList(opened.indexOf(below) + 1, opened.size())) { // destroyed, with the windows they left
                lower(gone, Stage.STOPPED);
                screens.remove(gone).destroy();
                WindowManagerGlobal.getInstance().closeAll(gone.getActivityToken(), gone.getClass().getName(), "Activity");
            }
            System.out.println("host: back to " + below.getClass().getName());
            activity = below;
            focus(activity);
            idle();
        }
    }

    /** Takes a screen down to PAUSED or STOPPED as far as it is not there yet, as the system does. */
    private static void lower(Activity activity, Stage to) {
        Stage now = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
        if (now == Stage.RESUMED) screens.get(activity).pause();
        if (to == Stage.STOPPED && (now == Stage.RESUMED || now == Stage.PAUSED)) screens.get(activity).stop();
    }

    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Answers the screen's last permission request as a box's system does when the app already holds them:
     * at once, without a prompt (a prompt that would ask the user stays unanswered).
     */
    private static void answerPermissions(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (asked == null || asked == answered) return;
        int[] results = new int[asked.requestedPermissions.length];
        boolean held = true;
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
            held &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (!held) return;
        answered = asked;
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private static void idle() throws InterruptedException {
        Frames.liveFor(Long.getLong("host.wait", 2000L));
    }

    /**
     * A box's framework says config_defaultInTouchMode is false (a phone's says true): a view that is not yet
     * attached answers isInTouchMode() from it, so a screen's first requestFocus in onCreate takes, as on a box.
     */
    @Implements(Resources.class)
    public static class BoxResources extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id != com.android.internal.R.bool.config_defaultInTouchMode && Reflector.reflector(Real.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            boolean getBoolean(int id);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.append(t.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
