/*
 * Declares what a launcher must provide: converting activity intents, starting, stopping, binding
 * and unbinding services, starting activities (including for a result from a
 * GeneratedHolderActivity with a separate real component name), and returning the host
 * Application. The four service methods return a Pair rather than a single value.
 */
package com.zalriria.android.puppet_runtime;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Pair;

import com.zalriria.android.puppet_runtime.generated.GeneratedHolderActivity;

public interface IPuppetLauncher {

    Intent convertPluginActivityIntent(Intent intent);

    Pair<Boolean, ComponentName> startService(Context context, Intent service);

    Pair<Boolean, Boolean> stopService(Context context, Intent service);

    Pair<Boolean, ?> unbindService(Context context, ServiceConnection conn);

    Pair<Boolean, Boolean> bindService(Context context, Intent service, ServiceConnection conn, int flags);

    boolean startActivityForResult(GeneratedHolderActivity activity, Intent intent, int requestCode, Bundle options, ComponentName realComponentName);

    boolean startActivity(Context activity, Intent intent, Bundle options);

    Application getHostApplication();
}
