/*
 * Shows a dialog that cannot be cancelled by the user and reports up to two results: an allowance
 * row and a coupon row, each with tip text, an amount and a success or failure icon, plus a
 * progress line. The constructor inflates the layout and caches the views. setCart and setResult
 * then fill those views. Once attached to a window, the dialog dismisses itself after 3000
 * milliseconds through the Handler created in the constructor.
 */
package com.yunos.tvtaobao.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tvtaobao.businessview.R;

import java.text.DecimalFormat;

public class AllowanceResultDialog extends Dialog {

    private TextView title1;
    private TextView status1;
    private TextView value1;
    private TextView timeTip;
    private View timeTipContainer;
    private ImageView statusIcon1;
    private TextView title2;
    private TextView status2;
    private TextView value2;
    private ImageView statusIcon2;
    private TextView progressText;
    private Handler handler;

    private DecimalFormat format = new DecimalFormat("#.##元");

    /**
     * The no-argument Handler binds to the Looper of the thread running this constructor, so the
     * dialog must be built on a thread that has one, normally the UI thread. Views are looked up
     * only after setContentView, because findViewById has nothing to search before the layout is
     * set.
     */
    public AllowanceResultDialog(@NonNull Context context) {
        super(context, R.style.ytbv_DialogNoTitleStyle);

        setContentView(R.layout.dialog_allowanceresult);
        title1 = (TextView) findViewById(R.id.title1);
        timeTip = (TextView) findViewById(R.id.timetiptext);
        timeTipContainer = findViewById(R.id.timetip);
        status1 = (TextView) findViewById(R.id.status1);
        statusIcon1 = (ImageView) findViewById(R.id.statusIcon1);
        title2 = (TextView) findViewById(R.id.title2);
        status2 = (TextView) findViewById(R.id.status2);
        statusIcon2 = (ImageView) findViewById(R.id.statusIcon2);
        value1 = (TextView) findViewById(R.id.value1);
        value2 = (TextView) findViewById(R.id.value2);
        progressText = (TextView) findViewById(R.id.progressText);
        // The back key and outside touches cannot close the dialog; only the delayed dismiss or an
        // explicit dismiss call does.
        setCancelable(false);
        handler = new Handler();

    }

    /**
     * isBack only picks which of two fixed progress messages is shown; it changes no other state.
     */
    public void setCart(boolean isBack) {
        progressText.setText(isBack ? "正在加购" : "正在跳转下单页");
    }

    /**
     * A row's content is rewritten only when its flag is true, but its visibility is set on every
     * call, so a hidden row may keep text from an earlier call. aSucc and bSucc pick the text
     * color (0xFFFF5500 on success, opaque white otherwise) and the icon. Amounts are shown as
     * given with the yuan suffix appended, without passing through the DecimalFormat.
     */
    public void setResult(boolean hasAllowance, String aNum, boolean aSucc, String aSubHeader,
            String aTips, String aTimeTips, boolean hasCoupon, boolean bSucc, String cNum,
            String cSubHeader, String cTips) {

        if (hasAllowance) {
            status1.setText(aTips);
            status1.setTextColor(aSucc ? 0xFFFF5500 : 0xFFFFFFFF);
            value1.setText(aNum + "元");
            statusIcon1.setImageResource(aSucc ? R.drawable.ytm_icon_success
                    : R.drawable.ytm_icon_fail);
            timeTip.setText(aTimeTips);
            timeTipContainer.setVisibility(TextUtils.isEmpty(aTimeTips) ? View.GONE : View.VISIBLE);
        }
        // The header text is set even when hasAllowance is false; the visibility line after it
        // hides the header in that case.
        title1.setText(aSubHeader);
        title1.setVisibility(hasAllowance ? View.VISIBLE : View.GONE);
        status1.setVisibility(hasAllowance ? View.VISIBLE : View.GONE);
        value1.setVisibility(hasAllowance ? View.VISIBLE : View.GONE);
        statusIcon1.setVisibility(hasAllowance ? View.VISIBLE : View.GONE);
        // Needed because the time-tip visibility is only decided inside the branch above; without
        // this, a tip shown by an earlier call could stay visible.
        if (!hasAllowance) {
            timeTipContainer.setVisibility(View.GONE);
        }

        if (hasCoupon) {

            status2.setText(cTips);
            status2.setTextColor(bSucc ? 0xFFFF5500 : 0xFFFFFFFF);
            value2.setText(cNum + "元");
            title2.setText(cSubHeader);
            statusIcon2.setImageResource(bSucc ? R.drawable.ytm_icon_success
                    : R.drawable.ytm_icon_fail);
        }
        title2.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        status2.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        value2.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        statusIcon2.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        // Each attach posts a new 3000 ms dismiss, so the dialog closes about three seconds after
        // it appears. Anything thrown by dismiss is caught and ignored, so the callback cannot
        // throw out of the Handler.
        super.onAttachedToWindow();

        // close automatically after three seconds
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Throwable e) {

                }
            }
        }, 3000);
    }
}
