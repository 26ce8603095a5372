/*
 * Hosts a plugin's main view as this activity's content. Once storage permission is settled,
 * loadPlugin takes the plugin name from the "plugin_name" extra or the default. It opens an
 * installed plugin directly, and otherwise, if allowed, installs the apk from /sdcard/puppet and
 * opens it when the LOAD step succeeds. openPluginActivity re-checks init and install, asks for
 * the view by class name, hands it this intent through a reflective setIntent and shows it.
 */
package com.zalriria.android.tvmeson.debug;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.business.PuppetLoadInfo;
import com.zalriria.android.puppet.core.OnPluginCallback;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.puppet.TVPuppet;
import com.zalriria.android.tvviews.toast.TVToast;

import java.io.File;
import java.lang.reflect.Method;

@TVActivityCount
public class DebugKitActivity extends FragmentActivity {
    private static final String DEBUG_KIT_NAME = "plugin_debugkit";

    /**
     * Set by loadPlugin and read by openPluginActivity and toastMessage; empty until loadPlugin
     * runs.
     */
    private String pluginName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If permission is still pending, loadPlugin runs later from onRequestPermissionsResult.
        if (requestPermission()) {
            loadPlugin();
        }
    }

    private void loadPlugin() {
        if (!Puppet.get().checkInit()) {
            toastMessage("未初始化动态能力");
            return;
        }

        pluginName = getIntent().getStringExtra("plugin_name");
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = DEBUG_KIT_NAME;
        }

        // An installed plugin opens without the allowed check or any file lookup.
        if (Puppet.get().getPluginManager().getPluginByName(pluginName) != null) {
            openPluginActivity();
            return;
        }

        // The allowed check guards only installing from the file.
        if (!DebugKit.get().isAllowed()) {
            finish();
            return;
        }

        File pluginDir = new File("/sdcard/puppet");
        File file = new File(pluginDir, pluginName + ".apk");
        // A name that resolves outside the folder is rejected: for "../x" the parent path is
        // /sdcard/puppet/.., which File.equals treats as different.
        if (!pluginDir.equals(file.getParentFile()) || !file.exists()) {
            notFoundDebugkit();
            return;
        }

        Puppet.get().setDebug(true);

        PuppetLoadInfo loadInfo = new PuppetLoadInfo();
        // The plugin name is the file name without ".apk"; the version is fixed and the hash is
        // the file's MD5.
        loadInfo.setName(file.getName().replace(".apk", ""));
        loadInfo.setVersion("1.0.0");
        loadInfo.setHash(FileUtil.getFileMd5(file));
        loadInfo.setPath(file.getAbsolutePath());

        // The old copy is removed first and its callback ignored; installPlugin is called straight
        // after, without waiting for it.
        Puppet.get().getPluginManager().unInstallPlugin(pluginName, new OnPluginCallback() {
            @Override
            public void onResult(final String pluginName, final String optType, final boolean suc, final String msg) {

            }
        });

        Puppet.get().getPluginManager().installPlugin(loadInfo, new OnPluginCallback() {
            @Override
            public void onResult(final String pluginName, final String optType, final boolean suc, final String msg) {
                TVPuppet.logD("DebugKit", "pluginName:" + pluginName + " optType:" + optType + " suc:" + suc + " msg:" + msg);
                // A failed step shows its optType in a toast; the activity stays open.
                if(!suc){
                    toastMessage("DebugKit Failed: " + optType);
                    return;
                }
                // Only the LOAD step opens the view; other successful steps do nothing.
                if ("LOAD".equalsIgnoreCase(optType)) {
                    openPluginActivity();
                }
            }
        });
    }

    private void notFoundDebugkit() {
        toastMessage("DebugKit Not Found");
        finish();
    }

    private void openPluginActivity() {
        if (!Puppet.get().checkInit()) {
            toastMessage("插件未进行初始化");
            finish();
            return;
        }

        if (Puppet.get().getPluginManager().getPluginByName(pluginName) == null) {
            toastMessage("插件未安装成功");
            finish();
            return;
        }

        View pluginView = Puppet.get().getPluginView(pluginName, "com.zalriria.android.tvdebugkit.ui.TVDebugKitMainView");
        if (pluginView == null) {
            toastMessage("DebugKit View 未获取成功");
            finish();
            return;
        }
        Method method;
        try {
            // Looks up a public setIntent(Intent) on the view and passes this intent with
            // plugin_name filled in. Any failure is printed and the view is still shown.
            method = pluginView.getClass().getMethod("setIntent", Intent.class);
            method.setAccessible(true);
            Intent intent = getIntent();
            intent.putExtra("plugin_name", pluginName);
            method.invoke(pluginView, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(pluginView);
    }

    private boolean requestPermission() {
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("ChangHong")) {
                return true;
            }
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // Uses request code 101, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs loadPlugin for code 101 whether the permission was granted or denied.
        if (requestCode == 101) {
            loadPlugin();
        }
    }

    public void toastMessage(String msg) {
        // Always logged; the toast appears only while DebugKit is allowed.
        TVPuppet.logD("DebugKit", pluginName, " msg:", msg);
        if(DebugKit.get().isAllowed()) {
            TVToast.buildToast(this)
                    .message(msg)
                    .build()
                    .show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to SoundPoolUtil first, then to normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
