/*
 * Singleton that watches D-pad presses for a secret sequence and then opens the debug plugin
 * screen. onKeyDown builds a key buffer that a 3-second timer clears. A match runs startDebugKit,
 * which passes the allowed, storage permission, plugin init and apk file checks in turn before
 * startDebugKitOnly launches DebugKitActivity from the host context.
 */
package com.zalriria.android.tvmeson.debug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.puppet.TVPuppet;
import com.zalriria.android.tvviews.tools.ViewsInit;

import java.io.File;
import java.lang.reflect.Field;

public class DebugKit {

    private static final int IGNORE_TIME = 3000;

    private DebugKit() {
    }

    /**
     * A no-argument Handler binds to the looper of the thread that first calls get(), when Holder
     * creates the instance.
     */
    private Handler mainHandler = new Handler();
    private String key = "";

    /**
     * Clears the partial sequence once no key has come in for IGNORE_TIME.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            key = "";
        }
    };

    private String pluginName = "plugin_debugkit";

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void onKeyDown(int keyCode) {
        // Left restarts the buffer and the other arrows append, so only left, right, up, down in
        // that order matches. For example up, left, right, up, down gives "u", "l", "lr", "lru",
        // "lrud".
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            key = "l";
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            key += "u";
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            key += "d";
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            key += "r";
        }

        // Caps the buffer at 20 characters if keys keep coming faster than the clear timer.
        if (key != null && key.length() > 20) {
            key = "";
        }

        // Every key, even a non-arrow one, cancels the pending clear; a match resets the buffer,
        // and anything else restarts the 3-second window.
        mainHandler.removeCallbacks(runnable);
        if ("lrud".equals(key)) {
            startDebugKit();
            key = "";
        } else {
            mainHandler.postDelayed(runnable, IGNORE_TIME);
        }
    }

    /***
     * 若 /sdcard/puppet 目录下存在 pluginName 对应的插件 apk，则打开 DebugKit
     */
    public void startDebugKit() {
        TVLog.i("DebugKit","startDebugKit:"+isAllowed());
        if (!isAllowed()) {
            return;
        }

        // A false result means a request dialog may be showing; this class does not retry after
        // the grant.
        if (!requestPermission()) {
            return;
        }

        if (TextUtils.isEmpty(pluginName)) {
            return;
        }

        if (!Puppet.get().checkInit()) {
            return;
        }

        // The plugin apk must already sit at /sdcard/puppet/<pluginName>.apk.
        File file = new File("/sdcard/puppet/" + pluginName + ".apk");
        TVLog.i("DebugKit","startDebugKit: filePath:"+file);
        if (!file.exists()) {
            return;
        }

        startDebugKitOnly();
    }

    /**
     * Skips every check. NEW_TASK is needed because the start uses the host application context,
     * not an activity.
     */
    public void startDebugKitOnly() {
        TVLog.i("DebugKit","startDebugKitOnly");

        Context context = Puppet.get().getHostAppContext();
        Intent intent = new Intent(context, DebugKitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when the host app's BuildConfig.DEBUG is true or TVPuppet reports puppet debug mode.
     */
    public boolean isAllowed(){
        if(isDebug()){
            return true;
        }
        if (TVPuppet.isPuppetDebug()) {
            return true;
        }
        return false;
    }

    private boolean isDebug(){
        boolean debug = false;
        try{
            Context appContext = ViewsInit.get().getAppContext();
            if(appContext == null){
                return false;
            }
            // Reads DEBUG from <package>.BuildConfig by reflection; a missing class or field, or
            // any other failure, leaves it false.
            Class<?> clazz = Class.forName(appContext.getPackageName() + ".BuildConfig");
            Field field = clazz.getField("DEBUG");
            debug = field.getBoolean(null);
        }catch (Exception e){
        }
        return debug;
    }

    public boolean requestPermission() {
        try {
            // Devices whose maker string is ChangHong skip the storage check; an exception also
            // counts as granted.
            if (Build.MANUFACTURER.equalsIgnoreCase("ChangHong")) {
                return true;
            }
            Context context = Puppet.get().getHostAppContext();
            int permission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            Activity activity = TVActivityManager.get().getTopActivity();
            if(activity != null) {
                // Asks with request code 101 on the top activity, if there is one, and still
                // returns false while the answer is pending.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onKeyDown(KeyEvent ev) {
        // Only ACTION_DOWN is passed on, so each physical press adds one key.
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(ev.getKeyCode());
        }
    }

    public static DebugKit get() {
        return Holder.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first get() call.
     */
    private final static class Holder {
        private static final DebugKit INSTANCE = new DebugKit();
    }
}
