/*
 * Shuts the app down 20 seconds after the last doIt call, but only if by then it is in simple
 * mode, no shopping dialog is showing and no activity is on top. One static Timer runs the check
 * on its own thread. Each doIt call replaces any pending task, so only the newest schedule fires.
 * The shutdown stops two services, kills every running process whose name is the package name plus
 * ":channel", and then kills the current process; any Throwable is caught and printed.
 */
package com.yunos.tvtaobao.tvshoppingbundle.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.zalriria.asr.ASRService;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tvtaobao.tvshoppingbundle.manager.TbTvShoppingManager;
import com.yunos.tvtaobao.tvshoppingbundle.service.TvShopService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 20秒之后如果还是简单模式，之后没有弹出框存在的话，直接把进程清掉；
 */
public class Terminator {
	private static Timer timer = new Timer();
	private static TimerTask task;
	
	/**
	 * Cancelling first restarts the 20 second countdown, so repeated calls keep pushing the
	 * shutdown back.
	 */
	public static void doIt() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TerminateTask();
		timer.schedule(task, 20 * 1000);
	}
	
	private static class TerminateTask extends TimerTask {
		
		@Override
		public void run() {
			try {
				if (TvShopService.isSimpleMode()) {
					if (!TbTvShoppingManager.getIntance().hasShowingDialog()) {
						Activity activity = TVActivityManager.get().getTopActivity();
						if (activity == null) {
							Intent i = new Intent();
							i.setClass(CoreApplication.getApplication(), TvShopService.class);
							CoreApplication.getApplication().stopService(i);
							
							Intent intent = new Intent();
							intent.setClass(CoreApplication.getApplication(), ASRService.class);
							CoreApplication.getApplication().stopService(intent);

							String processName = AppInfo.getPackageName();
							ActivityManager am = (ActivityManager) CoreApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
							if (am != null && am.getRunningAppProcesses() != null && am.getRunningAppProcesses().size() > 0) {
								List<RunningAppProcessInfo> rapis = am.getRunningAppProcesses();
								for (RunningAppProcessInfo rapi : rapis) {
									if (0 == rapi.processName.compareTo(processName + ":channel")) {
										android.os.Process.killProcess(rapi.pid);
									}
								}
							}
							// The own process is killed last, because nothing after this call
							// would run.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
	}
}
