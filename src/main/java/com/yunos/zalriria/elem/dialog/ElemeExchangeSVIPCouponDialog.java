/*
 * Shows a full-screen dialog that asks the user to confirm exchanging for a member red packet,
 * with the packet amount on the right and the cost or original value on the left. The constructor
 * inflates the layout and binds the views. Callers then fill the content with setData and receive
 * button clicks through setButtonListener. Focus listeners restyle each button, and every key
 * event passes through a sound helper before normal dispatch.
 */
package com.yunos.zalriria.elem.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;

public class ElemeExchangeSVIPCouponDialog extends Dialog {
    private TextView negativeButton;
    private TextView positiveButton;

    private ConstraintLayout clLeft, clRight;
    private TextView tvLeftAmount, tvLeftTip, tvRightAmount, tvRightTip;
    private TextView tvTitle;


    public ElemeExchangeSVIPCouponDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
        setContentView(R.layout.dialog_eleme_exchange_svip_coupon);
        initView();
    }

    private void initView() {
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        positiveButton = (TextView) findViewById(R.id.positiveButton);

        clLeft = findViewById(R.id.cl_left);
        tvLeftAmount = findViewById(R.id.tv_left_amount);
        tvLeftTip = findViewById(R.id.tv_left_tip);

        clRight = findViewById(R.id.cl_right);
        tvRightAmount = findViewById(R.id.tv_right_amount);
        tvRightTip = findViewById(R.id.tv_right_tip);

        tvTitle = findViewById(R.id.tv_title);

        // Focus is requested before the focus listener below is attached, so this first focus does
        // not run that listener.
        positiveButton.requestFocus();
        // On focus the button gets a gradient background and white text; off focus it reverts to a
        // transparent background and grey text. The negative button below mirrors this with the
        // left-side gradient.
        positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    positiveButton.setBackgroundResource(R.drawable.gradient_dialog_right_focus);
                    positiveButton.setTextColor(getContext().getResources().getColor(R.color.ytm_white));
                } else {
                    positiveButton.setBackgroundResource(R.color.transparent);
                    positiveButton.setTextColor(getContext().getResources().getColor(R.color.new_cart_grey));
                }
            }
        });
        negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    negativeButton.setBackgroundResource(R.drawable.gradient_dialog_left_focus);
                    negativeButton.setTextColor(getContext().getResources().getColor(R.color.ytm_white));
                } else {
                    negativeButton.setBackgroundResource(R.color.transparent);
                    negativeButton.setTextColor(getContext().getResources().getColor(R.color.new_cart_grey));
                }
            }
        });
    }

    /**
     * Sends -1 for the positive button and -2 for the negative one, matching
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Neither click dismisses the dialog, so
     * the listener must do that. A null listener throws only when a button is clicked.
     */
    public void setButtonListener(final DialogInterface.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ElemeExchangeSVIPCouponDialog.this, -1);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ElemeExchangeSVIPCouponDialog.this, -2);
            }
        });
    }


    public void setData(ElemeBuildOrderCouponResponse.PromotionViewItem promotionViewItem, JSONObject tradeFastBuyUpdate) {

        String amount = "¥" + StringUtil.subZeroAndDot(promotionViewItem.getAmount());
        // The index is the length of the fixed two-character prefix plus the amount, so it is the
        // exclusive end of the amount. For an amount of "¥5", the index is 4 and the span covers
        // characters 2 to 3, which is just "¥5".
        int index = ("兑换" + amount).length();
        String title = "兑换" + amount + "超级会员专享红包？";
        SpannableString ss = new SpannableString(title);
        // The ARGB value is fully opaque, so only the amount is coloured and the rest of the title
        // keeps its default colour.
        ss.setSpan(new ForegroundColorSpan(0xFFFF5500), 2, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTitle.setText(ss);

        tvRightAmount.setText(amount);

        // getInteger returns null for a missing key, and comparing that null with 3 unboxes it and
        // throws. So tradeFastBuyUpdate must contain exchangeType. Type 3 shows the consumed
        // amount with the bounty background, and any other type shows the original red packet
        // amount.
        if (tradeFastBuyUpdate.getInteger("exchangeType") == 3) {
            tvLeftAmount.setText(StringUtil.subZeroAndDot(tradeFastBuyUpdate.getString("exchangeConsumeAmount")));
            tvLeftTip.setText("奖励金");
            clLeft.setBackgroundResource(R.drawable.bg_eleme_coupon_exchange_left_bounty);
        } else {
            tvLeftAmount.setText(StringUtil.subZeroAndDot(tradeFastBuyUpdate.getString("hongbaoOriginalAmount")));
            tvLeftTip.setText("会员专享");
            clLeft.setBackgroundResource(R.drawable.bg_eleme_coupon_exchange_left_coupon);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event, both down and up, before the normal dispatch, and does not
        // change its result.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
