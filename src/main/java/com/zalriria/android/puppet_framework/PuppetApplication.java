/*
 * Application subclass that only adds the public field that, which refers to itself.
 */
package com.zalriria.android.puppet_framework;

import android.app.Application;

public class PuppetApplication extends Application {
    public Application that = this;
}
