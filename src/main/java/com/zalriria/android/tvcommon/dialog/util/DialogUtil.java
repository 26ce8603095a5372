package com.zalriria.android.tvcommon.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zalriria.android.tvcommon.widget.WaitProgressDialog;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.tvviews.dialog.CustomErrorDialog;
import com.zalriria.android.tvviews.toast.TVOPToastView;

/**
 * The waiting dialog of a screen: shown while a request runs (onTextProgressDialog with
 * isStart true), dismissed when it ends, and let go of with the screen (onDestroy).
 */
public class DialogUtil {

    private Context context;
    private WaitProgressDialog progressDialog;
    private boolean cancelable = true;

    public DialogUtil(Context context) {
        this.context = context;
    }

    /**
     * Shows the waiting dialog when isStart is true and hides it otherwise. The text is not shown:
     * the dialog has only its loading view.
     */
    public void onTextProgressDialog(CharSequence text, boolean isStart) {
        if (isStart) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new WaitProgressDialog(context);
            }
            progressDialog.setCancelable(cancelable);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The waiting dialog without text: shown when isShow is true, hidden otherwise.
     */
    public void OnWaitProgressDialog(boolean isShow) {
        onTextProgressDialog(null, isShow);
    }

    /**
     * The waiting dialog, null until it was first shown.
     */
    public WaitProgressDialog getmWaitProgressDialog() {
        return progressDialog;
    }

    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * Shows the error message in the operation toast dialog; its one button and back both reach
     * the callback. Nothing is shown for a finishing screen.
     */
    public void showErrorDialog(String message, TVOPToastView.OnCallback callback) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        CustomErrorDialog dialog = new CustomErrorDialog(context);
        dialog.setMsg(message);
        dialog.setOpt("确定");
        dialog.setOnCallback(callback);
        dialog.show();
    }

    /**
     * Shows the error message with one OK button reaching onClick; onKey gets the dialog's keys.
     * Nothing is shown for a finishing screen.
     */
    public void showErrorDialog(String message, DialogInterface.OnClickListener onClick, DialogInterface.OnKeyListener onKey) {
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setType(CustomDialog.Type.one_btn)
                .setMessage(message)
                .setPositiveButton("确定", onClick)
                .create();
        dialog.setOnKeyListener(onKey);
        dialog.show();
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        context = null;
    }
}
