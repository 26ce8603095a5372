/*
 * Builds a full-screen translucent prompt in code. create() stacks a centred message over a row of
 * buttons on a dark panel and hands the panel to a new CustomDialog. The Builder's setters only
 * record values, so they may be called in any order before create(), and each create() call makes
 * a fresh dialog with fresh views. A button click goes to that button's listener with the dialog
 * and its BUTTON_POSITIVE or BUTTON_NEGATIVE code, or dismisses the dialog when no listener was
 * given.
 */
package com.yunos.tvtaobao.biz.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The module's prompt: a message over up to two buttons. The Builder's type is the number of
 * buttons shown (2: positive and negative, 1: positive only, 0: none); a button's listener gets
 * the dialog and DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The dialog uses a full-screen translucent theme with no title bar, so all that is drawn
        // comes from the panel set in create().
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 2, so a Builder that never calls setType shows both buttons.
         */
        private int type = 2;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER);
            // Alpha 0xCC is 204 of 255, about 80% opaque black, so the page below stays faintly
            // visible.
            panel.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(24);
            messageView.setGravity(Gravity.CENTER);
            panel.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER);
            // Buttons are picked by threshold. Type 1 adds only the positive button, type 2 or
            // more adds both, and 0 or a negative type adds none, which leaves an empty button
            // row. The positive button is added first, so it sits left of the negative one.
            if (type >= 1) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            if (type >= 2) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            panel.addView(buttons);
            dialog.setContentView(panel);
            // With cancelable true, the default, the back key closes the dialog without calling
            // either listener.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setTextSize(22);
            button.setGravity(Gravity.CENTER);
            button.setFocusable(true);
            button.setPadding(40, 16, 40, 16);
            StateListDrawable bg = new StateListDrawable();
            // The focused entry must come before the empty state set. A StateListDrawable uses the
            // first entry that matches, and the empty set matches every state, so in the other
            // order the focused colour would never show.
            bg.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#FF5500")));
            bg.addState(new int[0], new ColorDrawable(Color.parseColor("#44505A")));
            button.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 30, 20, 0);
            button.setLayoutParams(lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismiss, so a listener that wants the dialog
                    // closed must dismiss it itself.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
