/*
 * Serves as a launch step that waits for the application's dex loading to finish and then forwards
 * its own launch intent. If the holder already reports the dex ready in onCreate, the hand-off
 * happens at once; otherwise this activity registers as the holder's listener and
 * onDexLoadComplete does it. It finishes itself as soon as it is paused or stopped, and finish
 * unregisters the listener.
 */
package com.yunos.tvtaobao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.AppHolder;

public class InitActivity extends Activity implements AppHolder.DexInitListener {
    private static final String TAG = "InitActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDebug.d(TAG, "init activity oncreate");
        AppHolder holder = (AppHolder) AppHolder.getApplication();
        if(holder.isDexReady()) {
            AppDebug.d(TAG, "init activity dexready");
            startLoadingActivity();
        } else {
            holder.setListener(this);
        }
    }

    private void startLoadingActivity() {
        final Intent initIntent = getIntent();

        Intent intent = new Intent();
        AppDebug.d(TAG, "init activity startLoading " + getIntent()
            + ",data:" + initIntent.getData()
            + " , hasExtra:" + initIntent.hasExtra("data"));
        // A launch carrying a data URI goes to StartActivity, and one without goes to the
        // advertisement activity; in both cases the data and any non-empty extras are copied over.
        if(initIntent.getData() !=null){
            intent.setClassName(getApplicationContext(),"com.yunos.tvtaobao.activity.StartActivity");
        } else {
            intent.setClassName(getApplicationContext(),"com.yunos.tvtaobao.activity.advertisement.activity.AdvertisementActivity"); // 开机画面activity的完整名称
        }

        intent.setData(initIntent.getData());
        if(initIntent.getExtras()!=null && !initIntent.getExtras().isEmpty()) {
            intent.putExtras(initIntent.getExtras());
        }

        startActivity(intent);
     }

    @Override
    protected void onPause() {
        super.onPause();

        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDexLoadComplete() {
        AppDebug.d(TAG, "init activity dex load complete");
        startLoadingActivity();
    }

    /**
     * Clearing the listener before finishing stops the holder from calling back into a finished
     * activity.
     */
    @Override
    public void finish() {
        ((AppHolder)AppHolder.getApplication()).setListener(null);
        super.finish();
    }

}
