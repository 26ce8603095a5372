/*
 * Launches the home screen and then closes itself, all within onCreate. Without intent extras it
 * just finishes. Otherwise it starts the memory-cache preloads and builds the target intent
 * against a TVPuppetContextProxy. It copies every incoming extra onto that intent and starts it
 * through the proxy. Key events also pass through SoundPoolUtil.
 */
package com.zalriria.android.tvvideofun.home.transparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.android.tvcommon.delegate.TVPuppetContextProxy;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvvideofun.home.TVHomeActivity;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;

@TVActivityCount(1)
public class TVAutoJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleJump runs before super.onCreate, so the launch and the finish request are issued
        // before the base activity setup.
        handleJump();
        super.onCreate(savedInstanceState);
    }

    private void handleJump() {
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        // Requests every preload into MemoryCacheManager before the home screen is launched.
        MemoryCacheManager.getInstance().preloadAllData();
        TVPuppetContextProxy contextProxy = new TVPuppetContextProxy(this);
        try {
            Intent intent = null;
            // Simple-version devices get the home activity resolved by class name and flagged
            // isSdkHome; other devices get TVHomeActivity directly.
            if (ZPDeviceImpl.isSimpleVersion(this)) {
                intent = new Intent(contextProxy, Class.forName("com.yunos.tvtaobao.homebundle.activity.TVHomeActivity"));
                intent.putExtra("isSdkHome", true);
            } else {
                intent = new Intent(contextProxy, TVHomeActivity.class);
            }
            intent.putExtras(getIntent().getExtras());
            contextProxy.startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event goes to SoundPoolUtil first and is then dispatched normally.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
