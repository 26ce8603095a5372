package com.tv.ott.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tv.ott.util.MyLog;
import com.tv.ott.util.STBUtilFactory;

/**
 * What the mall's pages ask of the box (the set-top-box id, the TV portal), and the way back to the
 * TV portal when the app is left.
 */
public class ZalriRiaJsInterface {

	private final Activity mActivity;

	public ZalriRiaJsInterface(Activity activity) {
		mActivity = activity;
	}

	public String getSTBId() {
		return STBUtilFactory.getStbInstance().getStbId();
	}

	@JavascriptInterface
	public String getSTBID() {
		return getSTBId();
	}

	/** The portal that the box returns to: its home screen. */
	@JavascriptInterface
	public String getTVPortal() {
		return Intent.CATEGORY_HOME;
	}

	/** Leaves the app for the TV portal (the box's home screen). */
	@JavascriptInterface
	public void gotoTVPortal() {
		MyLog.Logd("ZalriRiaJsInterface", "gotoTVPortal");
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mActivity.startActivity(home);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mActivity.finish();
	}

	/** Releases the box's service binding. */
	public void unbind() {
		STBUtilFactory.getStbInstance().unbind();
	}
}
