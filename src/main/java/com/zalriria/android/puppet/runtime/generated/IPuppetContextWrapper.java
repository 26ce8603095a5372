/*
 * Contract shared by the puppet component wrappers. getProxy exposes the PuppetContext that
 * receives their routed calls, and each super-prefixed method runs the component's inherited
 * framework implementation, bypassing that routing.
 */
package com.zalriria.android.puppet.runtime.generated;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalriria.android.puppet.framework.c.PuppetContext;

public interface IPuppetContextWrapper {

    /**
     * Null until the implementing component has had its base context attached.
     */
    PuppetContext getProxy();

    void superStartActivity(Intent intent, Bundle options);

    void superStartActivity(Intent intent);

    void superStartActivityForResult(Intent intent, int requestCode, Bundle options);

    void superStartActivityForResult(Intent intent, int requestCode);

    ComponentName superStartService(Intent intent);

    boolean superStopService(Intent intent);

    boolean superBindService(Intent intent, ServiceConnection conn, int flags);

    void superUnbindService(ServiceConnection conn);

    AssetManager superGetAssets();

    ClassLoader superGetClassLoader();

    Resources superGetResources();

}
