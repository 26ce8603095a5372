/*
 * Cancels an open consumption (payment) screen when the user leaves it, and reports the cancel
 * once through the subclass's notifyCancel. onPause starts a daemon timer that checks the top
 * activity of the foreground task every second; if that activity is not one of the allowed payment
 * or auth screens, the timer sets cancelConsumeOnPause, and a UI-thread runnable then notifies and
 * finishes. onResume stops the timer, and onPause and onDestroy cancel at once if the flag is
 * already set. finish turns the check off, so a normal close reports no cancel from the timer. The
 * flag and the timer field are shared between the UI thread and the timer thread.
 */
package com.de.aligame.core.ui.common1;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.de.aligame.core.mc.global.McConfig;
import com.taobao.api.internal.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消费类的基类, 处理如果用户取消支付，需要调用回调
 */
public abstract class ConsumeBaseActivity extends BaseActivity {
	
	/**
	 * Set by subclasses through the setter, and by the background check. When true, the next
	 * onPause, onDestroy or check tick cancels the payment. It is volatile because the timer
	 * thread reads it.
	 */
	protected volatile boolean cancelConsumeOnPause = false; // 进入后台后取消支付
	
	/**
	 * Cleared by finish through disableNotifyPayCancel. While it is false, startCheckTask
	 * schedules nothing, and a running timer stops itself on its next tick.
	 */
	private volatile boolean enableActivityCheck = true; // 是否开启检查
	
	/**
	 * Guarded by this object's lock, and null means no check is running. checkBackgroundTask uses
	 * null to detect that the check was stopped while it was looking at the task list.
	 */
	private Timer checkTopTaskTimer = null; 
	
	@Override
	protected void onResume() {
		// The screen is in front again, so stopping the timer keeps it from cancelling a payment
		// the user can still see.
		stopCheckTask();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The check starts first. If the flag is already set, tryCancelPayment stops it again and
		// finishes the screen.
		startCheckTask();
		tryCancelPayment();
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		stopCheckTask();
		tryCancelPayment();
		super.onDestroy();
	}
	@Override
	public void finish() {
		// Disables the timer check, so closing this way is never reported as a cancel by the
		// background check.
		disableNotifyPayCancel();
		super.finish();
	}
	
	/**
	 * 当前消费界面进入后台时尝试取消支付的方法
	 */
	private void tryCancelPayment() {
		LogUtils.d("consume", "tryCancelPayment, cancelConsumeOnPause:" + cancelConsumeOnPause);
		// 使用标记防止重复调用
		if (takeCancelConsumeOnPause()) {
			// Only the caller that took the flag from true to false gets here, so notifyCancel
			// runs once for each time the flag is set.
			LogUtils.d("consume", "cancel payment because get to background");
			stopCheckTask();
			notifyCancel();
			finish();
		}
	}
	
	/**
	 * Test-and-clear under the lock. If onPause, onDestroy and the timer's runnable race with the
	 * flag true, only the first of them sees true and the others return false.
	 */
	private synchronized boolean takeCancelConsumeOnPause() {
		if (!cancelConsumeOnPause) {
			return false;
		}
		setCancelConsumeOnPause(false);
		return true;
	}

	/**
	 * 修改此状态位，即当本界面（消费）进入后台时，取消支付
	 * @param cancelConsumeOnPause
	 */
	protected void setCancelConsumeOnPause(boolean cancelConsumeOnPause) {
		LogUtils.d("consume", "setCancelConsumeOnPause  = " + cancelConsumeOnPause);
		this.cancelConsumeOnPause = cancelConsumeOnPause;
	}

	protected void setEnableActivityCheck(boolean enableActivityCheck) {
		this.enableActivityCheck = enableActivityCheck;
	}
	
	protected void disableNotifyPayCancel(){
		setEnableActivityCheck(false);
		stopCheckTask();
	}
	
	
	/**
	 * Shares the lock with stopCheckTask and with the block in checkBackgroundTask. Any old timer
	 * is cancelled first, so two timers never run at once. The first check runs after 1000 ms,
	 * then every 1000 ms.
	 */
	private synchronized void startCheckTask() {
		stopCheckTask();
		if (!enableActivityCheck) {
			return;
		}
		checkTopTaskTimer = new Timer("check task", true);  
		checkTopTaskTimer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				// Checked again on each tick, because finish may clear the flag after the timer
				// was scheduled.
				if (!enableActivityCheck) {
					stopCheckTask();
				} else {
					checkBackgroundTask();
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Timer.cancel stops future ticks but lets a tick already running finish, which is why
	 * checkBackgroundTask checks this field again under the lock.
	 */
	private synchronized void stopCheckTask() {
		if (checkTopTaskTimer != null) {
			checkTopTaskTimer.cancel();
			checkTopTaskTimer = null;
		}
	}

	/**
	 * Runs on the timer thread. Only the first entry of getRunningTasks(1) is examined, and a null
	 * or empty list counts as having left the screen.
	 */
	private void checkBackgroundTask(){
		boolean finishPayment = true;
		ActivityManager am = (ActivityManager) McConfig.getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if(tasksInfo != null && tasksInfo.size() > 0) {
			ActivityManager.RunningTaskInfo runningTaskInfo = tasksInfo.get(0);
			ComponentName topActivity = runningTaskInfo.topActivity;
			if (isActivitySafe(topActivity)) {
				finishPayment = false;
			}
		}
		if(finishPayment){
			LogUtils.d("consume", "checkBackgroundTask finishPayment ");
			// If onResume or finish stopped the timer in the meantime, the field is null and
			// nothing is cancelled. Otherwise the flag is set and the timer stopped under the same
			// lock, so only one tick reaches the runnable.
			synchronized (this) {
				if (checkTopTaskTimer == null) {
					return;
				}
				setCancelConsumeOnPause(true);
				stopCheckTask();
			}
			// notifyCancel and finish run on the UI thread, as onPause and onDestroy do.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tryCancelPayment();
					finish();
				}
			});
		}
	}
	
	/**
	 * Matches substrings of the lowercased class name. For example, "a.yunos.b.AccountActivity"
	 * becomes "a.yunos.b.accountactivity", which contains "yunos" and "account", so it is safe. A
	 * name without "yunos" is safe only if it contains "authwrapperactivity". A null component or
	 * an empty name gives false.
	 */
	private boolean isActivitySafe(ComponentName topActivity) {
		boolean safe = false;
		if (topActivity != null) {
			String clsName = topActivity.getClassName();
			if (!TextUtils.isEmpty(clsName)) {
				// 强制小写
				clsName = clsName.toLowerCase();
				//框内扫码界面同样允许保留下来
				if(clsName.contains("yunos")){
					if(clsName.contains("qrpaymentactivity") || clsName.contains("consumeactivity") || 
							clsName.contains("auth") || clsName.contains("account") ||
							clsName.contains("payment")){
						safe = true;
					}
				} else {
					if(clsName.contains("authwrapperactivity")){
						safe = true;
					}
				}
				
			
				LogUtils.d("consume", "top activity = " + clsName + ", finish = " + !safe);
			}
		}
		return safe;
	}

	
	/**
	 * Called on the UI thread, once for each time cancelConsumeOnPause is taken while true.
	 */
	protected abstract void notifyCancel();
	
	/**
	 * Mutable holder for a success flag and a message.
	 */
	public static class PayResul {
		private boolean result;
		private String msg;
		
		public PayResul(boolean result, String msg) {
			super();
			this.result = result;
			this.msg = msg;
		}
		
		public boolean getResult() {
			return result;
		}
		
		public void setResult(boolean result) {
			this.result = result;
		}
		
		public String getMsg() {
			return msg;
		}
		
		public void setMsg(String msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "PayResul [result=" + result + ", msg=" + msg + "]";
		}
	}
}
