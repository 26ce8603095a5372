/*
 * Concrete Application type for the plugin holder, taking all its behaviour from
 * PuppetApplication.
 */
package com.zalriria.android.puppet.plugin;

import com.zalriria.android.puppet.runtime.PuppetApplication;

public class PluginHolderApplication extends PuppetApplication {
}
