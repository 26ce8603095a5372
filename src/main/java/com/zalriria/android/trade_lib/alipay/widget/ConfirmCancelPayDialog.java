/*
 * Builds its full-screen content in code in onCreate and reports the choice through the callback,
 * either from a button press or from the back key. The button to focus is recorded before showing,
 * so the first creation can focus it, and it is focused again after every show for later ones.
 */
package com.zalriria.android.trade_lib.alipay.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asked when the Alipay QR page is left before paying: "continue paying" or "give up". The
 * callback hears true for giving up; back counts as continuing.
 */
public class ConfirmCancelPayDialog extends Dialog {

    public interface DialogCallback {
        void onResult(boolean isCancel);
    }

    private DialogCallback callback;
    private TextView continueButton;
    private TextView cancelButton;
    /**
     * Read in onCreate; the default focuses the continue button.
     */
    private boolean focusContinue = true;

    public ConfirmCancelPayDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /** Shows the dialog with the focus on "continue paying" (true) or on "give up" (false). */
    public void show(boolean focusContinue) {
        this.focusContinue = focusContinue;
        // The first show() runs onCreate, which builds the buttons, so they exist by the next
        // line. On later calls onCreate does not run again, and only that requestFocus moves the
        // focus.
        show();
        (focusContinue ? continueButton : cancelButton).requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xE0101820);
        TextView message = new TextView(context);
        message.setText("订单还未支付，确定要离开吗？");
        message.setTextColor(Color.WHITE);
        message.setTextSize(26);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        continueButton = newButton("继续支付", false);
        cancelButton = newButton("放弃支付", true);
        buttons.addView(continueButton);
        buttons.addView(cancelButton);
        root.addView(buttons);
        setContentView(root);
        // Back, or any other cancel, reports false, which means keep paying.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        (focusContinue ? continueButton : cancelButton).requestFocus();
    }

    private TextView newButton(String text, final boolean isCancel) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(22);
        button.setPadding(40, 16, 40, 16);
        button.setFocusable(true);
        button.setClickable(true);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the focused button, the only focus cue these plain text buttons have.
                v.setBackgroundColor(hasFocus ? 0xFFFF5500 : Color.TRANSPARENT);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so a press reports only its own
                // result: true for the give-up button and false for continue.
                dismiss();
                if (callback != null) {
                    callback.onResult(isCancel);
                }
            }
        });
        return button;
    }
}
