/*
 * Shows a fixed public website in a full-page WebView with JavaScript turned on. Each key event is
 * passed to the sound helper before normal dispatch.
 */
package com.yunos.zalriria.biz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.zalriria.R;

public class MiitGovActivity extends Activity {

	private WebView wvMiit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_miit_gov);
		wvMiit = (WebView) findViewById(R.id.wv_miit);
		// JavaScript is enabled before loadUrl so that the page's scripts run from the first load.
		wvMiit.getSettings().setJavaScriptEnabled(true);
		wvMiit.loadUrl("https://www.miit.gov.cn/");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SoundPoolUtil.get().onDispatchKeyEvent(MiitGovActivity.this, event);
		return super.dispatchKeyEvent(event);
	}
}
