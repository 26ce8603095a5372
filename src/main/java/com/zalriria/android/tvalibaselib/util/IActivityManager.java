/*
 * Supplies the activity currently on top to code that holds an implementation.
 */
package com.zalriria.android.tvalibaselib.util;

import android.app.Activity;

public interface IActivityManager {
    Activity getTopActivity();
}
