package rca.rc.zalriria.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric as its host (README, "Start"): the launcher intent, or the
 * intent that -Dhost.uri / -Dhost.activity / -Dhost.action name, with -Dhost.extras (k=v,k=v);
 * sends -Dhost.keys (DPAD names: UP,DOWN,LEFT,RIGHT,CENTER,BACK,ENTER ...), follows the screens
 * that the program starts, prints the visible text and writes a PNG to -Dhost.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ProgramHost {

    @Test
    public void run() throws Exception {
        Intent intent = intent();
        ComponentName target = intent.getComponent();
        if (target == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalStateException("no activity answers " + intent);
            target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(target);
        }
        System.out.println("host: start " + intent);
        idle(); // what the Application's start posted runs before the first screen opens, as on a box
        Activity activity = start(intent);
        String keys = System.getProperty("host.keys", "");
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) continue;
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim().toUpperCase());
            if (code == KeyEvent.KEYCODE_UNKNOWN) code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.trim().toUpperCase());
            System.out.println("host: key " + KeyEvent.keyCodeToString(code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle();
            activity = follow(activity);
        }
        activity = follow(activity);
        System.out.println("host: screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("host: text\n" + text);
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("host: picture " + png.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
        }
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

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the current one started, as the system would. */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                ResolveInfo info = activity.getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    System.out.println("host: nothing answers " + next);
                    return activity;
                }
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            System.out.println("host: started " + next);
            activity = start(next);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static void idle() {
        Frames.idleFor(Long.getLong("host.wait", 2000L));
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
