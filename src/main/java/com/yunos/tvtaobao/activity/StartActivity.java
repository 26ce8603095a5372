/*
 * Entry activity that, on creation, turns off update registration and the network check, hands
 * control to ProcessActivity and logs the boolean it returns; it also swallows Menu key presses
 * and can finish itself on pause.
 */
package com.yunos.tvtaobao.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;
import com.yunos.tvtaobao.common.ProcessActivity;

/**
 * 打开tvtaobao的入口activity
 */
public class StartActivity extends MainBaseActivity {
	/**
	 * When true, the next onPause finishes this activity and resets the flag to false before the
	 * base pause runs.
	 */
	public boolean mNeedFinish=false;
	@Override
	public boolean isIgnored() {
		return true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotNeedRegisterUpdate(true);
        setCheckNetWork(false);
        ProcessActivity processActivity = new ProcessActivity(this);
        boolean result = processActivity.processActivity();
        AppDebug.i("StartActivity", "open result=" + result);
    }

    @Override
	protected boolean isTbs() {
		return false;
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only the Menu key-down is consumed here; Menu key-up and every other key still go
    	// through the base class.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
    		return true;
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    @Override  
    protected void onPause() {
    	AppDebug.v(TAG,TAG+".onPause.mNeedFinish = "+mNeedFinish);
    	if(mNeedFinish){
    		finish();
    		mNeedFinish=false;
    	}
        super.onPause();  
    }
}
