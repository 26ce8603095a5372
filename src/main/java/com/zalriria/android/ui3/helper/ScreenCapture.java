package com.zalriria.android.ui3.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixravan.dev.android.logger.ZpLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Debug screen capture: draws the activity's decor view into a bitmap and writes it as a PNG.
 */
public class ScreenCapture {

    private static final String TAG = "ScreenCapture";

    /**
     * @param activity the screen to capture
     * @param path     the PNG file to write; null writes capture_&lt;time&gt;.png under the app's files
     * @return the captured bitmap, or null when the screen has no size yet
     */
    public static Bitmap capture(Activity activity, String path) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = path != null ? new File(path) : new File(dir, "capture_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ZpLogger.i(TAG, "captured " + file.getAbsolutePath());
        } catch (Exception e) {
            ZpLogger.e(TAG, "capture failed: " + e);
        }
        return bitmap;
    }
}
