/*
 * Static entry point that wires the plugin framework into the app and wraps its calls. init stores
 * the context, sets debug mode from a system property and initializes the framework with a
 * PuppetDelegateImpl. Only if that succeeds does it add the router hook, register an optional
 * result callback and install locally stored plugins. requestPlugin later asks a remote service
 * for the plugin list and hands the returned string to the framework's installer, while the other
 * methods forward queries, component starts and service bindings, and the debug helpers overlay a
 * plugin's debug text on a layout.
 */
package com.zalriria.android.tvmeson.puppet;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.IPuppetDelegate;
import com.zalriria.android.puppet.business.IPuppetLoadFilter;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.puppet.core.PuppetPlugin;
import com.zalriria.android.puppet.core.PuppetPluginManager;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class TVPuppet {
    public final static List<String> NOT_ALLOW_NAME_LIST = new ArrayList<>();
    /**
     * Set on each init call to whatever context was passed in.
     */
    public static Context APP;
    /**
     * Holds the last non-empty value given to requestPlugin; stays empty until then.
     */
    public static String mBizExtParams = "";
    
    
    public static void init(Context context, IPuppetLoadFilter filter, boolean independentView, boolean needLoadLocal) {
        // Same as the five-argument init with no result callback.
        init(context, filter, independentView, needLoadLocal, null);
    }
    
    public static void init(Context context, IPuppetLoadFilter filter, boolean independentView, boolean needLoadLocal, OnPluginCallback callback) {
        APP = context;
        TVLog.i("Puppet", "init independentView:" + independentView + " needLoadLocal:" + needLoadLocal);
        // Exceptions during setup are printed and swallowed, so callers learn whether the
        // framework started only through checkInit.
        try {
            Puppet.get().setDebug(isPuppetDebug() );
            Puppet.get().setDebugIdKey("电视淘宝");
            Puppet.get().init(context, new PuppetDelegateImpl(independentView, filter));
            
            
            // The router hook, callback registration and local install run only after a successful
            // framework init; on failure none of them is set up.
            if(Puppet.get().checkInit()) {
                OceanRouter.get().addRouterIntercept(new PuppetOceanRouterIntercept());

                if(callback != null) {
                    // Registration goes through the delegate installed just above, so it has to
                    // come after Puppet.init.
                    registerPluginCallback(callback);
                }

                if (needLoadLocal) {
                    // Local plugins install only when the caller asks for it through
                    // needLoadLocal.
                    Puppet.get().installLocalData();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public static void registerPluginCallback(OnPluginCallback callback) {
        // Works only while the framework's delegate is a PuppetDelegateImpl, as init installs;
        // with any other delegate, or none, the call does nothing.
        IPuppetDelegate buildPuppetDelegate = Puppet.get().getPuppetDelegate();
        if (buildPuppetDelegate instanceof PuppetDelegateImpl) {
            ((PuppetDelegateImpl)buildPuppetDelegate).registerPluginCallback(callback);
        }
    }
    
    public static void unregisterPluginCallback(OnPluginCallback callback) {
        // Same delegate check as registration; with another delegate nothing is removed.
        IPuppetDelegate buildPuppetDelegate = Puppet.get().getPuppetDelegate();
        if (buildPuppetDelegate instanceof PuppetDelegateImpl) {
            ((PuppetDelegateImpl)buildPuppetDelegate).unregisterPluginCallback(callback);
        }
    }
    
    public static boolean isSDKDemo(Context context) {
        try {
            // Case-insensitive match of the running package name against a fixed id; any exception
            // yields false.
            if ("com.zalriria.tvsdkapp".equalsIgnoreCase(context.getPackageName())) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    
    
    
    public static boolean isPuppetDebug() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. The
            // boolean property defaults to false when unset, and any failure, such as a missing
            // class or method, is logged and also gives false.
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method getMethod = systemPropertiesClass.getDeclaredMethod("getBoolean", String.class, boolean.class);
            getMethod.setAccessible(true);
            // getBoolean is static, so the object passed as the receiver is ignored by invoke.
            return (boolean) getMethod.invoke(systemPropertiesClass, "persist.garvotra.debugkit", false);
        } catch (Throwable throwable) {
            Log.e("DebugKit", "Failed to invoke SystemProperties.getBoolean()", throwable);
            return false;
        }
    }

    /**
     * 注意：已删除
     */
    @Deprecated
    public static void showDebug() {

    }

    /**
     * The three log helpers pass their varargs straight to the framework's logger.
     */
    public static void logI(String... msg) {
        Puppet.get().logI(msg);
    }

    public static void logD(String... msg) {
        Puppet.get().logD(msg);
    }

    public static void logE(String... msg) {
        Puppet.get().logE(msg);
    }

    public static boolean checkInit() {
        return Puppet.get().checkInit();
    }

    /**
     * True only if the manager exists, knows the name and reports the plugin as loaded; otherwise
     * false.
     */
    public static boolean hasLoadedPlugin(String pluginName) {
        boolean hasLoaded = false;
        final PuppetPluginManager pluginManager = Puppet.get().getPluginManager();
        if (pluginManager != null) {
            final PuppetPlugin plugin = pluginManager.getPluginByName(pluginName);
            if (plugin != null && plugin.isLoaded()) {
                hasLoaded = true;
            }
        }
        return hasLoaded;
    }

    public static boolean hasLoadedPlugin(String pluginName, String hash) {
        boolean hasLoaded = false;
        final PuppetPluginManager pluginManager = Puppet.get().getPluginManager();
        if (pluginManager != null) {
            final PuppetPlugin plugin = pluginManager.getPluginByName(pluginName);
            // The given hash must also equal the loaded plugin's hash; a null hash gives false,
            // and a plugin loaded with hash abc checked against def also gives false.
            if (plugin != null && plugin.isLoaded() && hash != null && hash.equals(plugin.getPluginHash())) {
                hasLoaded = true;
            }
        }
        return hasLoaded;
    }

    public static View getPluginView(String pluginName, String viewName) {
        return Puppet.get().getPluginView(pluginName, viewName);
    }

    public static void requestPlugin(String bizExtParams) {
        // Empty parameters return before anything is stored, reported or requested.
        if (TextUtils.isEmpty(bizExtParams)) {
            return;
        }
        mBizExtParams = bizExtParams;
        // The init result is reported for every non-empty request, whether or not the framework
        // started.
        boolean puppetInit = Puppet.get().checkInit();
        TVLog.reportNormal(
                TVLogSLSBuilder.build()
                        .withScene("PUPPET", "INIT")
                        .withSceneData("result", puppetInit + "")
        );
        
        // Without a started framework no plugin list is fetched.
        if (!puppetInit) {
            TVLog.i("Puppet", "init failed");
            return;
        }
        
        Map<String, Serializable> postParam = new HashMap<>();
        postParam.put("bizExtParams", bizExtParams);
        // The request needs no login and shows no loading UI; the result string is passed on only
        // when the response carries data.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .needLogin(false)
                        .needLoading(false)
                        .setParams(new ARequestParams("mtop.taobao.garvotra.tvtaoappservice.puppet", "1.0", postParam))
                        .setNetCallback(new ANetCallback<TVPuppetResult>() {
                            @Override
                            public void onResult(AResponse<TVPuppetResult> response) {
                                TVPuppetResult data = response.getData();
                                if(data != null) {
                                    initPlugin(data.getResult());
                                }
                            }
                        })
        );
    }

    private static void initPlugin(String pluginListStr) {
        // An empty list string is ignored, so an empty server result installs nothing.
        if (TextUtils.isEmpty(pluginListStr)) {
            return;
        }
        Puppet.get().installPlugin(pluginListStr);
    }

    public static boolean isPluginComponent(String className) {
        return Puppet.get().isPluginComponent(className);
    }

    public static PuppetPlugin getPlugin(String name) {
        // Calls the plugin manager directly, unlike hasLoadedPlugin, so the framework must be
        // initialized first.
        return Puppet.get().getPluginManager().getPluginByName(name);
    }

    public static void startActivity(Context host, Intent intent) {
        Puppet.get().startActivity(host, intent);
    }

    public static void startActivityForResult(Context host, Intent intent, int code) {
        Puppet.get().startActivityForResult(host, intent, code);
    }

    public static void startService(Context host, Intent intent) {
        Puppet.get().startService(host, intent);
    }

    public static void stopService(Context host, Intent intent) {
        Puppet.get().stopService(host, intent);
    }

    public static void bindService(Context host, Intent intent, ServiceConnection conn, int flag) {
        // A null intent returns before the framework is called.
        if (intent == null) {
            return;
        }
        Puppet.get().bindService(host, intent, conn, flag);
    }

    public static void unBindService(Context host, ServiceConnection conn) {
        // A null connection returns before the framework is called.
        if (conn == null) {
            return;
        }
        Puppet.get().unBindService(host, conn);
    }

    public static IPuppetDelegate getDelegate() {
        return Puppet.get().getPuppetDelegate();
    }
    
    /*********************** 测试代码 ************************/
    public static void unInstall(String pluginName) {
        Puppet.get().unInstallPlugin(pluginName);
    }

    public static void installTestPlugin(String pluginName) {
        // Test helper: reads the APK named after the plugin from a fixed external-storage folder.
        File plugin = new File("/sdcard/puppet/" + pluginName + ".apk");

        // The single filter allows any user on this device model with host version 1.0.
        PuppetLoadInfo.Filter filter = new PuppetLoadInfo.Filter();
        filter.setHostVersion("1.0");
        filter.setUserId("*");
        filter.setDeviceModel(Build.MODEL);

        PuppetLoadInfo loadInfo = new PuppetLoadInfo();
        loadInfo.setFilterList(Arrays.asList(filter));
        loadInfo.setName(pluginName);
        // The entry's hash is the MD5 of the APK file, the value that hasLoadedPlugin compares
        // later.
        loadInfo.setHash(FileUtil.getFileMd5(plugin));
        loadInfo.setPath(plugin.getAbsolutePath());

        List<PuppetLoadInfo> pluginlist = new ArrayList<>();
        pluginlist.add(loadInfo);

        // Serialized with fastjson into the string form that initPlugin also passes to
        // installPlugin.
        Puppet.get().installPlugin(JSON.toJSONString(pluginlist));
    }

    /*********************** 调试 ************************/
    public static void showDebugInfo(FrameLayout parent, String pluginName) {
        // Does nothing outside debug mode; otherwise finds the plugin by name and draws the
        // overlay through its class loader.
        if(Puppet.get().isDebug()) {
            PuppetPlugin pluginByName = getPlugin(pluginName);
            if(pluginByName != null) {
                showDebugInfo(parent, pluginByName.getPluginClassLoader());
            }
        }
    }

    public static void showDebugInfo(FrameLayout parent, ClassLoader classLoader) {
        if(Puppet.get().isDebug()) {
            PuppetPlugin pluginByClassLoader = Puppet.get().getPluginManager().getPluginByClassLoader(classLoader);
            // Class loaders that belong to no plugin are skipped.
            if(pluginByClassLoader == null) return;

            String debugIdKey = Puppet.get().getDebugIdKeyWithPluginInfo(classLoader);

            // No label is added when the framework returns empty debug text.
            if(!TextUtils.isEmpty(debugIdKey)) {
                TextView tv = new TextView(parent.getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_12));
                // Semi-transparent green, and neither focusable nor clickable, so the label does
                // not take focus or input from the screen it covers.
                tv.setTextColor(Color.parseColor("#8000FF00"));
                tv.setFocusable(false);
                tv.setClickable(false);
                tv.setText(debugIdKey);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placed at the parent's top-left corner at its natural size.
                params.gravity = Gravity.TOP | Gravity.LEFT;
                parent.addView(tv, params);
            }
        }
    }

    public interface OnPluginRemoteCallback {
        boolean onCallback(String result);
    }
}
