// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves:
// it records the pages and events it is given in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
	private static boolean sCatchUncaughtExceptions;

	/**
	 * Only stores the flag here; Umeng's SDK would catch and report uncaught exceptions while it
	 * is on.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
		sCatchUncaughtExceptions = enabled;
	}

	/**
	 * Does nothing here, while Umeng's SDK fetches its online parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
		sEvents.add("resume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		sEvents.add("pause:" + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		sEvents.add(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		sEvents.add(eventId + ":" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		sEvents.add(eventId + ":" + (map == null ? "{}" : new HashMap<String, String>(map)));
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		sEvents.add(eventId + ":" + (map == null ? "{}" : new HashMap<String, String>(map)) + ":" + value);
	}

	/** What was recorded, oldest first. */
	public static List<String> getRecordedEvents() {
		return new ArrayList<String>(sEvents);
	}
}
