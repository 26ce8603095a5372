/*
 * Logs when creation starts, then leaves all setup and behaviour to BaseProtocalActivity, whose
 * onCreate it calls after the log line.
 */
package com.yunos.tv.newactivity.activity;

import android.os.Bundle;

import com.yunos.tv.newactivity.common.APPLog;

public class WelComeActivity extends BaseProtocalActivity {
	private static final String TAG = WelComeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		APPLog.i(TAG, "WelComeActivity.onCreate start");

		super.onCreate(savedInstanceState);
	}
}
