/*
 * Shows a failure screen whose image click and whose Back or Escape key both end the whole process
 * with System.exit(0); the image click first sends a "click_wasuexit" control-hit event.
 */
package com.yunos.tvtaobao.homebundle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.zalriria.homebundle.ad.ADHelper;

public class LiveCheckerFailerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_checker_failer);

        ImageView ivFailImg = (ImageView) findViewById(R.id.iv_fail_img);
        ivFailImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hit is sent before exiting because System.exit ends the process right away.
                Utils.utControlHit("", "click_wasuexit", ADHelper.initTBSProperty(LiveCheckerFailerActivity.this));
                System.exit(0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Escape and Back share one branch, so either key exits; any other key falls through
            // to the default handling.
            case KeyEvent.KEYCODE_ESCAPE :
            case KeyEvent.KEYCODE_BACK :
                System.exit(0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event goes to SoundPoolUtil first, and super's result is still returned, so the
        // sound hook never consumes keys.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
