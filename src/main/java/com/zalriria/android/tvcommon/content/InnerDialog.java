/*
 * A full-screen dialog whose window animations and optional window type come from an
 * OnDialogCallback. While the dialog is shown, a receiver listens for the system broadcast that
 * closes system dialogs. When its reason is the Home key, the receiver calls the callback's
 * disappear(false). show registers that receiver and dismiss unregisters it, both guarded by
 * isRegisterReceiver, so a repeated show or dismiss does not register or unregister twice. Each
 * key event first goes to SoundPoolUtil and then to normal dialog dispatch. The callback is used
 * in the constructor, so it must not be null.
 */
package com.zalriria.android.tvcommon.content;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class InnerDialog extends Dialog {
    /**
     * A static nested class that holds only the callback, not the dialog.
     */
    private static class CloseSystemDialogReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private OnDialogCallback onDialogCallback;

        public CloseSystemDialogReceiver(OnDialogCallback onDialogCallback) {
            this.onDialogCallback = onDialogCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // Broadcasts with any other reason, or with none, are ignored.
                    if (!TextUtils.isEmpty(reason)) {
                        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                            if (this.onDialogCallback != null) {
                                TvBuyLog.i("InnerDialog", "InnerDialog home disappear");
                                this.onDialogCallback.disappear(false);
                            }
                        }
                    }
                }
            }
        }
    }

    public interface OnDialogCallback {
        /**
         * The Home-key receiver always passes false.
         */
        void disappear(boolean onlyHide);
        int getWindowsType();
        int getWindowsAnimations();
    }

    private boolean isRegisterReceiver = false;
    private OnDialogCallback mDialogCallback;
    private CloseSystemDialogReceiver mCloseSystemDialogReceiver;
    private Context mContext;

    public InnerDialog(Context context, OnDialogCallback dialogCallback) {
        super(context, R.style.tvcommon_content_bundle_dialog);
        this.mContext = context;
        this.mDialogCallback = dialogCallback;
        mCloseSystemDialogReceiver = new CloseSystemDialogReceiver(dialogCallback);
        // Runs in the constructor after mDialogCallback is set, because it reads animations and
        // window type from it.
        initDialogWindow();
    }

    public void initDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(this.mDialogCallback.getWindowsAnimations());
            int windowsType = this.mDialogCallback.getWindowsType();
            // A type of 0 keeps the dialog's default window type.
            if (windowsType != 0) {
                window.setType(windowsType);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // The window fills the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        // Failures in registering or showing are caught and printed. If registering worked but
        // super.show throws, the flag stays true, so dismiss still unregisters.
        try {
            if (!this.isRegisterReceiver) {
                IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                this.mContext.registerReceiver(this.mCloseSystemDialogReceiver, intentFilter);
                this.isRegisterReceiver = true;
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared only after unregisterReceiver returns, and super.dismiss is
            // skipped if unregistering throws.
            if (this.isRegisterReceiver) {
                this.mContext.unregisterReceiver(this.mCloseSystemDialogReceiver);
                this.isRegisterReceiver = false;
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook runs before normal dispatch, so it sees every key, even ones the dialog
        // consumes.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
