/*
 * Receives app-wide foreground and background switches, together with the activity that caused
 * each one.
 */
package com.zalriria.android.tvmeson.am;

import android.app.Activity;

public interface ITVAppStatusListener {
    void onForeground(Activity activity);
    void onBackground(Activity activity);
}
