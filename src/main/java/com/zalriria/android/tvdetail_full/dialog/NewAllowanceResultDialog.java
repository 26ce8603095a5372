/*
 * Shows a non-cancelable dialog with a progress caption, an optional time tip and up to five
 * status lines. Each status line is prefixed with a success or failure icon and coloured gold on
 * success, grey on failure. Callers fill it with setCart and setResult before showing it. It
 * dismisses itself two seconds after being attached to a window, and it passes key events to the
 * sound pool utility.
 */
package com.zalriria.android.tvdetail_full.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvdetail_full.R;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import java.text.DecimalFormat;

public class NewAllowanceResultDialog extends Dialog {

    private Handler handler;

    /**
     * Views are looked up after setContentView because findViewById searches the content view.
     * setCancelable(false) makes the back key leave the dialog open, so the timer is what closes
     * it.
     */
    public NewAllowanceResultDialog(Context context) {
        super(context, R.style.tvcommon_DialogNoTitleStyle);
        setContentView(R.layout.tvdetail_full_dialog_newallowanceresult);
        timeTip = (TextView) findViewById(R.id.timetiptext);
        timeTipContainer = findViewById(R.id.timetip);
        status1 = (TextView) findViewById(R.id.status1);
        status2 = (TextView) findViewById(R.id.status2);
        status3 = (TextView) findViewById(R.id.status3);
        status4 = (TextView) findViewById(R.id.status4);
        status5 = (TextView) findViewById(R.id.status5);
        progressText = (TextView) findViewById(R.id.progressText);
        setCancelable(false);
        handler = new Handler();
    }

    private TextView status1;
    private TextView status2;
    private TextView status3;
    private TextView status4;
    private TextView status5;
    private TextView progressText;

    private View timeTipContainer;
    private TextView timeTip;

    public void setCart(boolean inCart) {
        progressText.setText(inCart ? "正在加购" : "正在跳转下单页");
    }



    /**
     * Formats to at most two decimals with a unit suffix; for example, 3.456 becomes "3.46元" and
     * 12.0 becomes "12元".
     */
    private DecimalFormat format = new DecimalFormat("#.##元");

    /**
     * labels[0] and labelStatus[0] go to status2, and entries 1 to 3 go to status3 to status5. For
     * example, with labels of length 2, status3 is shown and status4 and status5 are hidden.
     * labels must be non-null even when banner2 is false, and labelStatus needs at least as many
     * entries as the labels that are used.
     */
    public void setResult(boolean banner, String text1, boolean success1,
                          String text2, boolean banner2, boolean[] labelStatus, String[] labels) {
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.dp_32);

        if (banner && !TextUtils.isEmpty(text1) ) {
            status1.setText(text1);
            status1.setTextColor(success1 ? 0xffe8d5a8 : 0xff727b84);
            Drawable d = getContext().getResources().getDrawable(success1
                    ? R.drawable.tvdetail_full_iv_icon_applysuccess : R.drawable.tvdetail_full_iv_icon_applyfail);
            d.setBounds(0, 0, size, size);
            // The leading space is a placeholder that the ImageSpan over index 0 to 1 draws as the
            // icon, replacing the plain text set just above.
            SpannableString ss = new SpannableString(" " + text1);
            ss.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            status1.setText(ss);
            timeTip.setText(text2);
            // The time tip is shown only when the first line is shown and text2 is not empty.
            timeTipContainer.setVisibility(TextUtils.isEmpty(text2) ? View.GONE : View.VISIBLE);
            status1.setVisibility(View.VISIBLE);
        } else {
            status1.setVisibility(View.GONE);
            timeTipContainer.setVisibility(View.GONE);
        }
        if (banner2) {
            Drawable d = getContext().getResources().getDrawable(labelStatus[0]
                    ? R.drawable.tvdetail_full_iv_icon_applysuccess : R.drawable.tvdetail_full_iv_icon_applyfail);
            d.setBounds(0, 0, size, size);
            SpannableString ss = new SpannableString(" " + labels[0]);
            ss.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            status2.setText(ss);
            status2.setTextColor(labelStatus[0] ? 0xffe8d5a8 : 0xff727b84);
        }
        status2.setVisibility(banner2 ? View.VISIBLE : View.GONE);
        if (labels.length > 1) {
            setLabel(status3, labelStatus[1], labels[1]);
        } else {
            status3.setVisibility(View.GONE);
        }

        if (labels.length > 2) {
            setLabel(status4, labelStatus[2], labels[2]);
        } else {
            status4.setVisibility(View.GONE);
        }

        if (labels.length > 3) {
            setLabel(status5, labelStatus[3], labels[3]);
        } else {
            status5.setVisibility(View.GONE);
        }

    }

    private void setLabel(TextView tv, boolean is, String content) {
        // The icon is sized to a square of dp_32 pixels, the same as in setResult.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.dp_32);
        Drawable d = getContext().getResources().getDrawable(is
                ? R.drawable.tvdetail_full_iv_icon_applysuccess : R.drawable.tvdetail_full_iv_icon_applyfail);
        d.setBounds(0, 0, size, size);
        SpannableString ss = new SpannableString(" " + content);
        ss.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        tv.setTextColor(is ? 0xffe8d5a8 : 0xff727b84);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing pending callbacks means that if the dialog is shown again, only the newest
        // two-second timer runs, so an earlier timer cannot dismiss it early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound pool receives the key event first, and then default dialog handling runs.
        SoundPoolUtil.get().onDispatchKeyEvent(NewAllowanceResultDialog.this, event);
        return super.dispatchKeyEvent(event);
    }
}
