/*
 * Asks the user to confirm leaving payment, and reports the answer as a single boolean through
 * DialogCallback. The view bound to negativeButton reports true. The positive button or a cancel
 * of the dialog (for example the back key) reports false. Key events also trigger sound feedback.
 */
package com.zalriria.android.tvorder.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import rca.rc.zalriria.R;

public class ConfirmCancelPayDialog extends Dialog implements View.OnClickListener{

    private TextView cancelButton;
    private TextView continueButton;

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private DialogCallback dialogCallback;

    public ConfirmCancelPayDialog(Context context) {
        super(context, R.style.tvorder_dialog);
        init();
        // The cancel listener reports false. Dismissing after a button click does not fire this
        // listener, so each click gives exactly one callback.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(dialogCallback != null){
                    dialogCallback.onResult(false);
                }
            }
        });
    }

    private void init() {
        setContentView(R.layout.tvorder_dialog_confirm_cancel_pay);
        cancelButton = findViewById(com.yunos.voice.R.id.negativeButton);
        continueButton = findViewById(com.yunos.voice.R.id.positiveButton);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the negativeButton view reports true. Every other view with this listener, which
        // here is the positive button, reports false. The dialog closes after the callback in both
        // cases.
        if(cancelButton==v){
            if(dialogCallback!=null){
                dialogCallback.onResult(true);
            }
            dismiss();
        } else {
            if(dialogCallback!=null){
                dialogCallback.onResult(false);
            }
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the key sound before normal dispatch, for every key event.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    public static interface DialogCallback {
        public void onResult(boolean isOrderPage);
    }
}
