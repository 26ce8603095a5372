/*
 * Holds the update client to use; getDefaultConfig builds a fresh config holding a new
 * UpdateClientImpl on each call.
 */
package com.ixravan.garvotra.plugin.core;

import com.ixravan.garvotra.plugin.core.update.UpdateClient;
import com.ixravan.garvotra.plugin.core.update.impl.oss.UpdateClientImpl;

public class UpdateConfig {
	public UpdateClient updateClient;
	public static UpdateConfig getDefaultConfig() {
		UpdateConfig config = new UpdateConfig();
		config.updateClient = new UpdateClientImpl();
		return config;
	}
}
