/*
 * The Builder gathers texts, listeners and the type. create inflates the dialog layout, hides
 * every text view left empty, wires or hides the two buttons by type and hands the type to the
 * dialog. show on the dialog then starts the self-dismiss timer for no_btn, posted on the window's
 * decor view. Builder.show is create followed by show.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yunos.voice.R;

/**
 * The UI3 confirm dialog, made by its Builder: a main and a deputy line or a message, and two,
 * one or no buttons. A dialog with no button shows a result message and closes by itself.
 */
public class CustomDialog extends Dialog {

    public enum Type {
        double_btn, one_btn, no_btn
    }

    /**
     * How long a dialog without buttons stays up.
     */
    public static final long NO_BTN_DURATION = 3000;

    private Type type = Type.double_btn;

    /**
     * The dialog is checked before dismissing, since a key or a button may already have closed it
     * before the delay runs out.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogA);
    }

    public Type getType() {
        return type;
    }

    @Override
    public void show() {
        super.show();
        if (type == Type.no_btn && getWindow() != null) {
            View decor = getWindow().getDecorView();
            // Removing first keeps a second show from stacking another timer; the three seconds
            // restart from the latest show.
            decor.removeCallbacks(autoDismiss);
            decor.postDelayed(autoDismiss, NO_BTN_DURATION);
        }
    }

    /**
     * Every setter returns the builder for chaining. Nothing is inflated until create, so one
     * builder can make several dialogs, each with its own views.
     */
    public static class Builder {
        private final Context context;
        private Type type = Type.double_btn;
        private String mainCopywriter;
        private String deputyCopywriter;
        private String message;
        private String resultMessage;
        private boolean twoLineResult;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(Type type) {
            // null falls back to the default of two buttons.
            this.type = type == null ? Type.double_btn : type;
            return this;
        }

        public Builder setMainCopywriter(String mainCopywriter) {
            this.mainCopywriter = mainCopywriter;
            return this;
        }

        public Builder setDeputyCopywriter(String deputyCopywriter) {
            this.deputyCopywriter = deputyCopywriter;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The one-line and two-line setters share the message; whichever is called last decides
         * the line limit.
         */
        public Builder setOneLineResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
            this.twoLineResult = false;
            return this;
        }

        public Builder setTwoLineResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
            this.twoLineResult = true;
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
            // This is set before show, since show reads it to decide on the timer.
            dialog.type = type;
            View view = LayoutInflater.from(context).inflate(R.layout.ui3wares_layout_customdialog, null);
            setText((TextView) view.findViewById(R.id.tv_main_copywriter), mainCopywriter);
            setText((TextView) view.findViewById(R.id.tv_deputy_copywriter), deputyCopywriter);
            setText((TextView) view.findViewById(R.id.tv_message), message);
            TextView result = view.findViewById(R.id.tv_result_message);
            setText(result, resultMessage);
            // Lines past the limit are cut off: one line, unless the two-line setter was the last
            // one used.
            result.setMaxLines(twoLineResult ? 2 : 1);
            TextView positive = view.findViewById(R.id.btn_positive);
            TextView negative = view.findViewById(R.id.btn_negative);
            // no_btn hides both buttons, one_btn keeps only the positive one, and double_btn keeps
            // both.
            if (type == Type.no_btn) {
                positive.setVisibility(View.GONE);
                negative.setVisibility(View.GONE);
            } else {
                bindButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                if (type == Type.double_btn) {
                    bindButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    negative.setVisibility(View.GONE);
                }
                positive.requestFocus();
            }
            // setCancelable decides whether Back closes the dialog; it does not stop the no_btn
            // timer.
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void setText(TextView view, String text) {
            // Null and empty text both hide the view, so an unset line takes no space.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private static void bindButton(final CustomDialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // An empty text leaves the label that the layout gives.
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener takes over closing, so the dialog stays open unless the listener
                    // dismisses it; with no listener the click just closes it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
