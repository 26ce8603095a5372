/*
 * Cancels a payment flow when the user leaves it. onPause starts a one-second daemon timer that
 * polls the top running task; when the top activity is not payment-related, the flow is marked for
 * cancel and, on the UI thread, notifyCancel runs and the activity finishes. The cancel flag is
 * shared by the UI and timer threads and is consumed through a synchronized take, so each setting
 * of the flag yields at most one notifyCancel. onResume stops polling, and finish disables it
 * until setEnableActivityCheck(true) is called.
 */
package com.de.aligame.core.ui.common;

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
 * 支付基础Activity
 */
public abstract class ConsumeBaseActivity extends BaseActivity {
    
    /**
     * Pairs a payment outcome flag with a message; both can be changed after construction through
     * the setters.
     */
    public static class PayResul{
        public PayResul(boolean result, String msg) {
            super();
            this.result = result;
            this.msg = msg;
        }

        private boolean result;

        private String msg;

        /**
         * @return the result
         */
        public boolean getResult() {
            return result;
        }

        /**
         * @param result the result to set
         */
        public void setResult(boolean result) {
            this.result = result;
        }

        /**
         * @return the msg
         */
        public String getMsg() {
            return msg;
        }

        /**
         * @param msg the msg to set
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "PayResul [result=" + result + ", msg=" + msg + "]";
        }
    }
    
    /**
     * When a subclass sets this to true, the next onPause or onDestroy cancels the payment at once
     * instead of waiting for the background poll.
     */
    protected volatile boolean cancelConsumeOnPause = false;

    protected abstract void notifyCancel();

    private volatile boolean enableActivityCheck = true;

    private Timer checkTopTaskTimer = null;

    @Override
    protected void onResume() {
        stopCheckTask();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Polling starts before the flag is checked. If the flag is set, the payment is cancelled
        // right away and the timer is stopped again.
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
        // Disabling the check first stops the timer, and makes any tick still running return
        // without marking a cancel.
        disableNotifyPayCancel();
        super.finish();
    }

    /**
     * 尝试退出支付
     */
    private void tryCancelPayment() {
        LogUtils.d("consume", "tryCancelPayment, cancelConsumeOnPause:"+ cancelConsumeOnPause);
        if (takeCancelConsumeOnPause()) {
            LogUtils.d("consume", "cancel payment because get to background");
            stopCheckTask();
            notifyCancel();
            finish();
        }
    }

    /**
     * Synchronized so that the UI thread and a polled cancel cannot both see true and call
     * notifyCancel twice.
     */
    private synchronized boolean takeCancelConsumeOnPause() {
        if (!cancelConsumeOnPause) {
            return false;
        }
        setCancelConsumeOnPause(false); //清楚退出支付flag
        return true;
    }

    protected void setCancelConsumeOnPause(boolean value) {
        LogUtils.d("consume", "setCancelConsumeOnPause  = " + value);
        this.cancelConsumeOnPause = value;
    }
    
    protected void setEnableActivityCheck(boolean enableActivityCheck) {
        this.enableActivityCheck = enableActivityCheck;
    }
    
    protected void disableNotifyPayCancel() {
        setEnableActivityCheck(false);
        stopCheckTask();
    }

    /**
     * 开始定时检查当前activity是否在前台
     */
    private synchronized void startCheckTask() {
        stopCheckTask(); //先关闭之前的timer
        // With checking disabled no timer is created, so leaving the activity triggers no cancel
        // from polling.
        if (enableActivityCheck) {
            checkTopTaskTimer = new Timer("check task", true);
            // The first check runs one second after onPause and then every second. The thread is a
            // daemon, so it does not keep the process alive.
            checkTopTaskTimer.scheduleAtFixedRate(new TimerTask() {
                
                @Override
                public void run() {
                    if (!enableActivityCheck) {
                        stopCheckTask();
                    }else {
                        checkBackgroundTask();
                    }
                }
            }, 1000 ,1000);
        }
    }

    /**
     * 停止检查
     */
    private synchronized void stopCheckTask() {
        if (checkTopTaskTimer != null) {
            checkTopTaskTimer.cancel();
            checkTopTaskTimer = null;
        }
    }

    /**
     * 检测当前位置在前台
     */
    private void checkBackgroundTask() {
        boolean finishPayment = true;
        ActivityManager am = (ActivityManager) McConfig.getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // A null or empty task list counts as having left the flow, so the payment is cancelled.
        if (runningTasks != null && runningTasks.size() > 0) {
            ActivityManager.RunningTaskInfo info = runningTasks.get(0);
            if (isActivitySafe(info.topActivity)) {
                finishPayment = false;
            }
        }
        if (finishPayment) {
            LogUtils.d("consume", "checkBackgroundTask finishPayment ");
            synchronized (this) {
                // A null timer means onResume, finish or an earlier tick already stopped polling,
                // so this tick must not cancel.
                if (checkTopTaskTimer == null) {
                    return;
                }
                // The flag set here is consumed by tryCancelPayment on the UI thread, so
                // notifyCancel runs once even if onPause or onDestroy also try.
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
     * 前台Activity是否属于支付流程
     */
    private boolean isActivitySafe(ComponentName topActivity) {
        boolean safe = false;
        if (topActivity != null) {
            String className = topActivity.getClassName();
            if (!TextUtils.isEmpty(className)) {
                String tmpClassName = className.toLowerCase();
                // Names are matched by substring after lower-casing. A name containing yunos is
                // safe if it also contains any of the listed keywords; any other name is safe only
                // if it contains authwrapperactivity. For example, a name with both yunos and
                // payment is safe, while one with payment alone is not.
                if (tmpClassName.contains("yunos")) {
                    if (tmpClassName.contains("qrpaymentactivity") 
                            || tmpClassName.contains("consumeactivity")
                            || tmpClassName.contains("auth")
                            || tmpClassName.contains("account")
                            
                            || tmpClassName.contains("payment")) {
                        safe = true;
                    }
                } else {
                    if (tmpClassName.contains("authwrapperactivity")) {
                        safe = true;
                    }
                }
                
                LogUtils.d("consume", "top activity = "+ tmpClassName + ", finish = " + !safe);
            }
        }

        return safe;
    }
}
