/*
 * Shows a non-cancelable result dialog with an optional bold HTML headline and a seat line with an
 * optional time tip. Below them are up to four label lines, each with a success or failure icon
 * and color. setResult fills the views, and the headline overload delegates to the seven-argument
 * one. Once attached to a window, the dialog dismisses itself after 2000 ms unless its Activity is
 * finishing. Detaching cancels the pending dismissal. Key events go through SoundPoolUtil before
 * normal dispatch.
 */
package com.zalriria.android.tvviews.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.voice.R;

import java.text.DecimalFormat;

public class TVAllowanceResultDialog extends Dialog {

    private TextView timeTip;
    private TextView status1;
    private TextView status2;
    private TextView status3;
    private TextView status4;
    private TextView status5;
    private TextView progressText;
    private View timeTipContainer;
    private View divider;
    private Handler handler;
    private TVTextView tvApplySuccess;
    private DecimalFormat format = new DecimalFormat("#.##元");

    public TVAllowanceResultDialog(Context context) {
        super(context, R.style.tvviews_dialog_base);
        this.setContentView(R.layout.tvviews_dialog_allowanceresult);
        timeTip = (TextView) findViewById(R.id.timetiptext);
        timeTipContainer = findViewById(R.id.timetip);
        status1 = (TextView) findViewById(R.id.status1);
        status2 = (TextView) findViewById(R.id.status2);
        status3 = (TextView) findViewById(R.id.status3);
        status4 = (TextView) findViewById(R.id.status4);
        status5 = (TextView) findViewById(R.id.status5);
        divider = findViewById(R.id.divider);
        progressText = (TextView) findViewById(R.id.progressText);
        tvApplySuccess = (TVTextView) findViewById(R.id.tv_applySuccess);
        // The back key cannot close the dialog, so the delayed dismissal posted in
        // onAttachedToWindow is what closes it.
        this.setCancelable(false);
        // Bound to the looper of the thread that builds the dialog, which is where the dismissal
        // runs.
        handler = new Handler();
    }

    /**
     * Reveals the divider and progress line and picks between two fixed progress messages.
     */
    public void setCart(boolean job) {
        divider.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(job ? "正在加购" : "正在跳转下单页");

    }

    public void setResult(String applySuccessTips, boolean seatShow, String seatText, boolean seatSuccess, String timeTipText, boolean showLabel, boolean[] labelSuccess, String[] labelText) {
        // The headline is hidden first so that one left over from an earlier call does not stay
        // when the tips are empty.
        tvApplySuccess.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(applySuccessTips)) {
            tvApplySuccess.setText(HtmlUtils.getSyncHtml(applySuccessTips));
            tvApplySuccess.getPaint().setFakeBoldText(true);
            tvApplySuccess.setVisibility(View.VISIBLE);
        }
        this.setResult(seatShow, seatText, seatSuccess, timeTipText, showLabel, labelSuccess, labelText);
    }

    public void setResult(boolean seatShow, String seatText, boolean seatSuccess, String timeTipText, boolean showLabel, boolean[] labelSuccess, String[] labelText) {
        // The same pixel size serves as both width and height of the icon, so each icon is square.
        int textSize = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32);
        if (seatShow && !TextUtils.isEmpty(seatText)) {
            status1.setText(seatText);
            status1.setTextColor(seatSuccess ? 0xFFE8D5A8 : 0xFF727B84);
            Drawable drawable = getContext().getResources().getDrawable(seatSuccess ? R.drawable.tvviews_iv_icon_applysuccess : R.drawable.tvviews_iv_icon_applyfail);
            drawable.setBounds(0, 0, textSize, textSize);
            // The leading space is replaced by the icon through an ImageSpan over index 0..1. For
            // "A" the text becomes " A" with the icon at index 0.
            SpannableString spannable = new SpannableString(" " + seatText);
            spannable.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status1.setText(spannable);

            timeTip.setText(timeTipText);
            // The time tip shows only with the seat line and only when its text is non-empty.
            timeTipContainer.setVisibility(!TextUtils.isEmpty(timeTipText) ? View.VISIBLE : View.GONE);
            status1.setVisibility(View.VISIBLE);
        } else {
            status1.setVisibility(View.GONE);
            timeTipContainer.setVisibility(View.GONE);
        }

        // labelSuccess must be at least as long as the labelText entries read here, or indexing it
        // fails.
        if (showLabel && labelText != null && labelText.length > 0) {
            Drawable drawable = getContext().getResources().getDrawable(labelSuccess[0] ? R.drawable.tvviews_iv_icon_applysuccess : R.drawable.tvviews_iv_icon_applyfail);
            drawable.setBounds(0, 0, textSize, textSize);
            SpannableString spannable = new SpannableString(" " + labelText[0]);
            spannable.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            status2.setText(spannable);
            status2.setTextColor(labelSuccess[0] ? 0xFFE8D5A8 : 0xFF727B84);
        }
        // status2's visibility follows showLabel alone, even when labelText gives it no new text.
        status2.setVisibility(showLabel ? View.VISIBLE : View.GONE);

        // Labels at index 1 to 3 fill status3 to status5 whatever showLabel is, and entries from
        // index 4 on are ignored.
        if (labelText == null || labelText.length <= 1) {
            status3.setVisibility(View.GONE);
        } else {
            setLabel(status3, labelSuccess[1], labelText[1]);
        }

        if (labelText == null || labelText.length <= 2) {
            status4.setVisibility(View.GONE);
        } else {
            setLabel(status4, labelSuccess[2], labelText[2]);
        }

        if (labelText == null || labelText.length <= 3) {
            status5.setVisibility(View.GONE);
        } else {
            setLabel(status5, labelSuccess[3], labelText[3]);
        }

    }

    /**
     * Does the same icon, color and visibility work as the seat line, for one label.
     */
    private void setLabel(TextView status, boolean success, String text) {
        int textSize = getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32);

        Drawable drawable = getContext().getResources().getDrawable(success ? R.drawable.tvviews_iv_icon_applysuccess : R.drawable.tvviews_iv_icon_applyfail);
        drawable.setBounds(0, 0, textSize, textSize);
        SpannableString spannable = new SpannableString(" " + text);
        spannable.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        status.setText(spannable);
        status.setTextColor(success ? 0xFFE8D5A8 : 0xFF727B84);
        status.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dismissal is skipped if the dialog is no longer showing or its Activity is
        // finishing, and any exception is only printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if (isShowing()) {
                        if (getContext() instanceof Activity) {
                            if (!((Activity) getContext()).isFinishing()) {

                                dismiss();
                            }
                        } else {

                            dismiss();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }, 2000L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback, including the delayed dismissal.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook runs before normal dispatch and does not change the returned result.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
