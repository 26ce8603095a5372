/*
 * Shows Android toasts but drops quick repeats. The same title asked for again within DURATION_MIN
 * (2000 ms) of its last display is ignored, while a new title always shows and restarts the timer.
 * The last title and time are static, so all callers share them.
 */
package com.yunos.seckill.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static final long DURATION_MIN = 2000;
    private static String mCurrenttTitle;
    private static long mCurrentTime = 0;

    public static void showToast(Context context, String title, int duration) {

        if (mCurrenttTitle == null || !mCurrenttTitle.equals(title)) {
            mCurrenttTitle = title;
            mCurrentTime = System.currentTimeMillis();
        } else {
            // The timer restarts only when a toast is actually shown, so repeats spaced under 2000
            // ms apart stay suppressed.
            if (System.currentTimeMillis() - mCurrentTime < DURATION_MIN) {
                return;
            }
            mCurrentTime = System.currentTimeMillis();
        }

        Toast.makeText(context, title, duration).show();
    }
}
