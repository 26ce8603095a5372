/*
 * Shows a fixed remote-control hint toast at most once per flag. Touch and enter hints are tracked
 * in separate static fields, so each appears once per process until reset clears both.
 */
package com.zalriria.android.tvcommon.util;

import android.app.Activity;
import android.widget.Toast;

public class TouchEventUnSupportToast {

	private static boolean enterToast;
	private static boolean touchToast;

	public static void showTouchToast(Activity activity) {
		if (!touchToast) {
			Toast.makeText(activity, "电视淘宝暂不支持指向操作，请通过遥控器按键操作", Toast.LENGTH_LONG).show();
			touchToast = true;
		}
	}

	public static void showEnterToast(Activity activity) {
		if (!enterToast) {
			Toast.makeText(activity, "电视淘宝暂不支持指向操作，请通过遥控器按键操作", Toast.LENGTH_LONG).show();
			enterToast = true;
		}
	}

	public static void reset() {
		enterToast = false;
		touchToast = false;
	}


}
