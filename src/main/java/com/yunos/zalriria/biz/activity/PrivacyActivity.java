/*
 * Shows a consent prompt with agree, cancel and a link to LocalAgreementActivity when no local
 * approval exists or PrivacyUtil.skip is set; otherwise the activity finishes at once. Agreeing
 * stores approval and returns RESULT_OK. Cancelling or pressing back stores the cancellation and
 * sets exit, so onDestroy kills the listed child processes, clears the application and kills its
 * own process. Showing the prompt and each button click add one to a shared-preference counter
 * named after the event.
 */
package com.yunos.zalriria.biz.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;

public class PrivacyActivity extends Activity implements View.OnClickListener {

	private TextView btnAgree;
	private TextView btnCancel;
	private TextView content;
	private TextView title;
	private TextView link;
	private Handler handler;
	/**
	 * Read in onDestroy to decide whether to tear down the whole app; only cancel and back set it
	 * to true.
	 */
	private boolean exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		if (!PrivacyUtil.checkLocalPrivacyApprove(this) || PrivacyUtil.skip) {
			setContentView(R.layout.apk_activity_privacy);
			btnAgree = (TextView) findViewById(R.id.btn_agree);
			btnCancel = (TextView) findViewById(R.id.btn_cancel);
			content = (TextView) findViewById(R.id.privacy_content);
			title = (TextView) findViewById(R.id.privacy_title);

			link = (TextView) findViewById(R.id.link);
			link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			link.setOnClickListener(this);

			btnCancel.setOnClickListener(this);
			btnAgree.setOnClickListener(this);

			cacheCustomEvent("exp_firstentryprivacypolicyfloat");
		} else {
			exit = false;
			finish();
		}
	}

	/**
	 * Empty override with no super call, so no view state is saved for a later restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SoundPoolUtil.get().onDispatchKeyEvent(PrivacyActivity.this, event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The result is set before finish so that the caller receives RESULT_OK.
	 */
	private void tranmitIntent() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		exit = true;
		PrivacyUtil.writeLocalPrivacyCancel(this, true);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == btnAgree) {
			exit = false;
			PrivacyUtil.writeLocalPrivacyApprove(this, true);
			cacheCustomEvent("clk_btn_agreeprivacypolicy");
			// Finishing is posted rather than run inline, so it happens after this click callback
			// returns.
			handler.post(new Runnable() {
				public void run() {
					tranmitIntent();
				}
			});
		} else if (v == btnCancel) {
			PrivacyUtil.writeLocalPrivacyCancel(this, true);
			exit = true;
			finish();
		} else if (v == link) {
			// exit stays false, so opening the agreement page never tears down the app.
			exit = false;
			cacheCustomEvent("clk_btn_useragreementandprivacypolicy");
			startActivity(new Intent(PrivacyActivity.this, LocalAgreementActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus returns to agree on every resume, including coming back from the agreement page.
		btnAgree.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The teardown runs off the main thread in a fixed order: child processes, then the
		// application clear, then this process last, since nothing runs after it is killed.
		if (exit) {
			AsyncUtil.get().runAsync(new Runnable() {
				@Override
				public void run() {
					exitChildProcess();
					CoreApplication.getApplication().clear();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	/**
	 * Kills each running process of this package whose name is the package name plus one of four
	 * suffixes. A compareTo result of 0 means an exact match, for example the package name
	 * followed by ":channel".
	 */
	public void exitChildProcess() {
		String appPackage = PrivacyActivity.this.getPackageName();
		ActivityManager am = (ActivityManager) PrivacyActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			if (am.getRunningAppProcesses().size() > 0) {
				for (ActivityManager.RunningAppProcessInfo item : am.getRunningAppProcesses()) {
					if (item.processName.compareTo(appPackage + ":bs_webbroser") == 0) {
						android.os.Process.killProcess(item.pid);
					}
					if (item.processName.compareTo(appPackage + ":channel") == 0) {
						android.os.Process.killProcess(item.pid);
					}
					if (item.processName.compareTo(appPackage + ":dexmerge") == 0) {
						android.os.Process.killProcess(item.pid);
					}
					if (item.processName.compareTo(appPackage + ":dex2oat") == 0) {
						android.os.Process.killProcess(item.pid);
					}
				}
			}
		}
	}

	/**
	 * Reads, increments and writes back a counter per event name; a stored 2 becomes 3.
	 */
	private void cacheCustomEvent(String event) {
		int value = SharePreferences.getInt(event);
		value++;
		SharePreferences.put(event, value);
	}
}
