/*
 * Builds a confirm dialog in code rather than from a layout. The Builder collects a message and up
 * to two button labels with their listeners, and create lays them out in a rounded dark panel. A
 * button appears only if its label was set. Clicking it calls its listener with the dialog and
 * that button's DialogInterface constant, or dismisses the dialog when no listener was given. A
 * listener that wants the dialog closed must therefore dismiss it itself.
 */
package com.yunos.tvtaobao.payment.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a confirm and a cancel button, as the pay dialogs ask it before leaving. The
 * confirm button takes the focus first.
 */
public class CustomConfirmDialog extends Dialog {

    public CustomConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Every setting is optional; a null message leaves the text view empty, and a button whose
     * label was never set is left out.
     */
    public static class Builder {

        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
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

        /**
         * Each call builds a new dialog and new views from the builder's current values, so one
         * builder can make several dialogs.
         */
        public CustomConfirmDialog create() {
            final CustomConfirmDialog dialog = new CustomConfirmDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding and the corner radius below are raw pixels, not dp.
            root.setPadding(48, 40, 48, 40);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#2B3440"));
            bg.setCornerRadius(12);
            root.setBackground(bg);

            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setTextSize(22);
            text.setPadding(0, 0, 0, 32);
            root.addView(text);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER);
            root.addView(buttons);
            // Positive is added first, so it sits left of negative in the row, whose default
            // orientation is horizontal.
            Button positive = button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            Button negative = button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            if (positive != null) {
                buttons.addView(positive);
            }
            if (negative != null) {
                buttons.addView(negative);
            }
            dialog.setContentView(root);
            // Focus is asked for only when a positive button exists; otherwise the dialog's
            // default focus applies.
            if (positive != null) {
                positive.requestFocus();
            }
            return dialog;
        }

        private Button button(final CustomConfirmDialog dialog, String label,
                              final DialogInterface.OnClickListener listener, final int which) {
            // Only null leaves the button out; an empty label still makes a blank button.
            if (label == null) {
                return null;
            }
            Button button = new Button(context);
            button.setText(label);
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, and in this branch the
                        // dialog stays open.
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
