// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
// There is no update server to ask: a check answers "no update" (status 1), and a download ends
// unfinished (result 0).
package com.umeng.update;

import android.content.Context;

import java.io.File;

public class UmengUpdateAgent {

	private static UmengUpdateListener sUpdateListener;
	private static UmengDownloadListener sDownloadListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void update(Context context) {
		if (sUpdateListener != null) {
			UpdateResponse none = new UpdateResponse();
			none.hasUpdate = false;
			none.origin = "";
			none.updateLog = "";
			sUpdateListener.onUpdateReturned(1, none);
		}
	}

	public static void startDownload(Context context, UpdateResponse info) {
		if (sDownloadListener != null) {
			sDownloadListener.OnDownloadStart();
			sDownloadListener.OnDownloadEnd(0, null);
		}
	}

	public static void startInstall(Context context, File file) {
	}
}
