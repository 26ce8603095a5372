/*
 * Both hooks do nothing: attach has no effect, and interceptKeyEvent returns false for every key
 * event.
 */
package com.garvotra.android.debugtools;

import android.app.Activity;
import android.view.KeyEvent;

public final class ScreenCheck {

  public static void attach(Activity activity) {
    // no-op
  }

  public static boolean interceptKeyEvent(Activity activity, KeyEvent event) {
    return false;
  }
}
