/*
 * Builds a prompt whose content is laid out in code. Builder collects the type, message and icon,
 * and create() stacks the optional icon over a centred white message in a padded vertical layout.
 * Only the type is copied into the dialog itself, and show() reads it each time to decide whether
 * to schedule autoDismiss on the window's decor view.
 */
package com.zalriria.android.tvdetail_full.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.voice.R;

/**
 * The SKU picker's prompt: a result message, with an icon above it when one is set. A prompt of
 * type 1 (a result) has no button and closes by itself after RESULT_DURATION.
 */
public class CustomDialog extends Dialog {

    public static final int TYPE_RESULT = 1;
    /**
     * In milliseconds, as postDelayed takes them: a shown result prompt closes 3 seconds later.
     */
    public static final long RESULT_DURATION = 3000;

    private int type;

    /**
     * Checks isShowing so that a prompt the user has already closed is not dismissed a second
     * time.
     */
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CustomDialog(Context context) {
        super(context, R.style.ui3wares_dialogA);
    }

    @Override
    public void show() {
        super.show();
        // A Builder left without setType keeps type 0, so its dialog does not close by itself.
        if (type == TYPE_RESULT && getWindow() != null) {
            View decor = getWindow().getDecorView();
            // Dropping any pending run first means that showing the same dialog again restarts the
            // 3-second count instead of leaving an earlier close in place.
            decor.removeCallbacks(autoDismiss);
            decor.postDelayed(autoDismiss, RESULT_DURATION);
        }
    }

    public static class Builder {
        private final Context context;
        private int type;
        private String resultMessage;
        private boolean hasIcon;
        private int icon;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
            return this;
        }

        public Builder setHasIcon(boolean hasIcon) {
            this.hasIcon = hasIcon;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.type = type;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, while the text size below is in scaled pixels, the unit
            // TextView.setTextSize(float) uses.
            layout.setPadding(60, 40, 60, 40);
            layout.setBackgroundColor(0xEE1F2329);
            // Without setHasIcon(true) the icon id is ignored and only the message is shown.
            if (hasIcon) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                layout.addView(iconView);
            }
            TextView message = new TextView(context);
            message.setText(resultMessage);
            message.setTextColor(Color.WHITE);
            message.setTextSize(24);
            message.setGravity(Gravity.CENTER);
            layout.addView(message);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
