package com.yunos.tvtaobao.biz.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The waiting dialog and the normal (message) dialog of one page.
 */
public class DialogUtil {

    private final Context mContext;
    private ProgressDialog mProgressDialog;
    private AlertDialog mNormalDialog;
    private boolean mProgressCancelable = true;

    public DialogUtil(Context context) {
        mContext = context;
    }

    private boolean isFinishing() {
        return mContext instanceof Activity
                && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed());
    }

    public void setProgressCancelable(boolean cancelable) {
        mProgressCancelable = cancelable;
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    /** Shows the waiting dialog with text (none when null), or hides it. */
    public void onTextProgressDialog(CharSequence text, boolean isStart) {
        if (isStart) {
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCancelable(mProgressCancelable);
            }
            mProgressDialog.setMessage(text);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** The waiting dialog itself (made on first use, not shown), for a page that handles its keys. */
    public ProgressDialog getmWaitProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(mProgressCancelable);
        }
        return mProgressDialog;
    }

    /** Shows a message with an OK button, replacing the one shown; onDismiss runs when it closes. */
    public void showNormalDialog(CharSequence message, DialogInterface.OnDismissListener onDismiss) {
        if (isFinishing()) {
            return;
        }
        onTextProgressDialog(null, false);
        normalDialogDismiss();
        mNormalDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        mNormalDialog.setOnDismissListener(onDismiss);
        mNormalDialog.show();
    }

    /** Shows a message with one button (its text and click), replacing the one shown; keyListener may be null. */
    public void showNormalDialog(CharSequence message, CharSequence buttonText, DialogInterface.OnClickListener onClick,
                                 DialogInterface.OnKeyListener keyListener) {
        if (isFinishing()) {
            return;
        }
        onTextProgressDialog(null, false);
        normalDialogDismiss();
        mNormalDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(buttonText, onClick)
                .setOnKeyListener(keyListener)
                .create();
        mNormalDialog.show();
    }

    public boolean isNormalDialogShowing() {
        return mNormalDialog != null && mNormalDialog.isShowing();
    }

    public void normalDialogDismiss() {
        if (isNormalDialogShowing()) {
            mNormalDialog.dismiss();
        }
    }

    public void onDestroy() {
        onTextProgressDialog(null, false);
        normalDialogDismiss();
    }
}
