/*
 * A plugin contract covering initialisation, command names with their handling, and view classes
 * keyed by string.
 */
package com.ixravan.garvotra.plugin.core;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public interface IPlugin {

	interface PluginInitCallback {
		void onInitResult(boolean success);
	}
	
	boolean init(Context context, GlobalConfig config, PluginInitCallback callback);
	
	List<String> registerCommands();
	void processCommand(String... commands);
	
	/**
	 * Values are View subclass types, not instances.
	 */
	Map<String, Class<? extends View>> registerViews();
	
}
