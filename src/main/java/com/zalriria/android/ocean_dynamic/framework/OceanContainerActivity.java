/*
 * Host-side activity that stands in for a plugin activity. In onCreate it reads the target class
 * name from the "OCEAN_ACTIVITY" intent extra, asks OceanPackageManager for the loaded plugin, and
 * creates the class through the plugin's class loader. It then wires the plugin's application,
 * resources, class loader and theme into that instance and attaches itself as its holder. Saved
 * state is nested under "PLUGIN_OUT_STATE" so plugin objects are unmarshalled with the plugin's
 * class loader. Each instance registers with the plugin's status on create, and on destroy it
 * unregisters and hands its container class back to OceanLaunchModeManager.
 */
package com.zalriria.android.ocean_dynamic.framework;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zalriria.android.ocean_dynamic.manager.OceanLaunchModeManager;
import com.zalriria.android.ocean_dynamic.util.LogUtil;
import com.zalriria.android.ocean_dynamic_runtime.OceanHolderActivity;
import com.zalriria.android.ocean_dynamic_runtime.OceanLoadedPlugin;
import com.zalriria.android.ocean_dynamic_runtime.OceanPluginActivity;

public class OceanContainerActivity extends OceanHolderActivity {

    protected OceanLoadedPlugin oceanLoadedPlugin;
    protected OceanPluginActivity pluginActivity;
    private ActivityInfo pluginActivityInfo;
    protected String targetActivityName;
    /**
     * Set at the start of onCreate; until then getTheme returns a separate host theme and setTheme
     * is ignored.
     */
    private boolean isCreated = false;
    private boolean isInjectedSuc = false;
    /**
     * Class name plus identity hash, giving each container instance its own key in the plugin
     * status even when several instances of one class are alive.
     */
    private String activityHashName;

    protected int launchMode;


    @Override
    public void onCreate(Bundle savedInstanchState) {
        // Set before injection so that from here on getTheme and setTheme use the activity's own
        // theme instead of the pre-create placeholder.
        isCreated = true;
        isInjectedSuc = injectPlugin();
        activityHashName = getClass().getName() + "@" + this.hashCode();
        if (isInjectedSuc) {
            oceanLoadedPlugin.getPluginStatus().addActivity(activityHashName);
            // The plugin receives only its own nested state, with the plugin class loader already
            // set on it.
            super.onCreate(convertBundle(savedInstanchState));
        } else {
            // super.onCreate still runs with the original bundle before finish, since the
            // framework requires onCreate to call through.
            Toast.makeText(this, "页面不存在", Toast.LENGTH_SHORT).show();
            super.onCreate(savedInstanchState);
            finish();
        }
    }

    /**
     * Returns false when no plugin matches the intent or the target cannot be created as an
     * OceanPluginActivity; pluginActivityInfo is looked up before binding because binding reads
     * its theme and launchMode.
     */
    private boolean injectPlugin() {
        targetActivityName = getIntent().getStringExtra("OCEAN_ACTIVITY");
        oceanLoadedPlugin = OceanPackageManager.get().injectPlugin(getIntent(), targetActivityName);
        if (oceanLoadedPlugin == null) {
            return false;
        }
        pluginActivityInfo = oceanLoadedPlugin.getActivityInfoByName(targetActivityName);
        pluginActivity = createActivity();
        return bindToPluginActivityIfNeed();
    }

    /**
     * Returns null when loading or instantiating the class throws, or when the instance is not an
     * OceanPluginActivity; the caller treats null as failure.
     */
    public OceanPluginActivity createActivity() {
        OceanPluginActivity pluginActivity = null;
        try {
            Object newInstance = oceanLoadedPlugin.getPluginClassLoader().loadClass(targetActivityName).newInstance();
            Handler handler = new Handler();
            handler.removeCallbacksAndMessages(null);
            boolean isPluginActivity = newInstance instanceof OceanPluginActivity;
            if (isPluginActivity) {
                pluginActivity = (OceanPluginActivity) newInstance;
            }
        } catch (Exception e) {
            LogUtil.i("create OceanPluginActivity failed e=" + e.getMessage());
            e.printStackTrace();
        }
        return pluginActivity;
    }

    private boolean bindToPluginActivityIfNeed() {
        if (pluginActivity == null) {
            return false;
        }

        pluginActivity.setOceanApplication(oceanLoadedPlugin.getApplication());
        pluginActivity.setApplicationInfo(oceanLoadedPlugin.getApplication().getApplicationInfo());
        pluginActivity.setPluginResources(oceanLoadedPlugin.getResources());
        pluginActivity.setPluginName(oceanLoadedPlugin.getPluginName());
        pluginActivity.setPluginClassLoader(oceanLoadedPlugin.getPluginClassLoader());
        pluginActivity.setPackageCodePath(oceanLoadedPlugin.getPluginPath());
        pluginActivity.setOceanLauncher(OceanPackageManager.get().getOceanLauncher());
        pluginActivity.attachHolder(this);

        // theme falls back from activity to plugin application to host application
        int theme = pluginActivityInfo.theme;
        if (theme == 0) {
            theme = oceanLoadedPlugin.getApplicationInfo().theme;
        }
        if (theme == 0) {
            theme = oceanLoadedPlugin.getApplication().getHostApplication().getApplicationInfo().theme;
        }
        // Kept so onDestroy can hand the container class back to OceanLaunchModeManager under the
        // same launch mode.
        launchMode = pluginActivityInfo.launchMode;
        pluginActivity.setTheme(theme);

        return true;
    }

    @Override
    public AssetManager getAssets() {
        // Host assets are served until a plugin activity exists, and the plugin activity's assets
        // after that.
        if (pluginActivity == null) {
            return super.getAssets();
        }
        return pluginActivity.getAssets();
    }

    private Resources.Theme mHostTheme;

    @Override
    public Resources.Theme getTheme() {
        // Before onCreate, returns a theme built once from host resources and then reused, rather
        // than the activity's own theme.
        if (!isCreated) {
            if (mHostTheme == null) {
                mHostTheme = super.getResources().newTheme();
            }
            return mHostTheme;
        }
        return super.getTheme();
    }

    @Override
    public void setTheme(int resid) {
        if (isCreated) {
            super.setTheme(resid);
        }
    }

    private Bundle convertBundle(Bundle bundle) {
        // Returns null when there is no saved state or it holds no plugin bundle, so the plugin
        // starts without state.
        Bundle bundle2 = bundle != null ? bundle.getBundle("PLUGIN_OUT_STATE") : null;
        if (bundle2 == null) {
            return null;
        }
        bundle2.setClassLoader(oceanLoadedPlugin.getPluginClassLoader());
        return bundle2;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The nested bundle is built with the plugin class loader so plugin classes written into
        // it can be read back; convertBundle unwraps it on the next create.
        Bundle bundle2 = new Bundle(oceanLoadedPlugin.getPluginClassLoader());
        pluginActivity.onSaveInstanceState(bundle2);
        bundle.putBundle("PLUGIN_OUT_STATE", bundle2);
        super.superOnSaveInstanceState(bundle);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // launchMode keeps its default 0 if binding never happened; the status removal is guarded
        // because oceanLoadedPlugin stays null after a failed injection.
        OceanLaunchModeManager.getInstance().releaseContainerClazz(launchMode, this.getClass());
        if (oceanLoadedPlugin != null && oceanLoadedPlugin.getPluginStatus() != null) {
            oceanLoadedPlugin.getPluginStatus().removeActivity(activityHashName);
        }
    }

    @Override
    public OceanPluginActivity getPluginActivity() {
        return pluginActivity;
    }
}
