/*
 * Shows the outcome of a half-screen payment in a vertical popup. onCreateView builds the popup in
 * a waiting state with the progress layout visible, and a later showPayResult call swaps that for
 * the message dialog. On success the dialog colors the paid amount and shows either a presale
 * balance tip or the paying account. Success also starts a ten-second countdown on the confirm
 * button that clicks it automatically at zero. Pressed or auto-clicked, the confirm button returns
 * to the goods detail page and stops the countdown.
 */
package com.zalriria.android.tvtrade_half.vertical;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvos.widget.focus.FocusButton;
import com.zalriria.android.tvos.widget.focus.FocusPositionManager;
import com.zalriria.android.tvtrade_half.BasePayContentView;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.zalriria.android.tvtrade_half.widget.StrokeFocusDrawable;

import rca.rc.zalriria.R;

public class VPayContentView extends BasePayContentView {
    private FocusPositionManager popUpView;
    private LinearLayout progressLayout;
    private LinearLayout dialogLayout;
    private TextView msgContainer;
    private TextView msgTips;
    private TextView msgName;
    private FocusButton mConfirmButton;
    private boolean mIsSuccess;
    /**
     * Runs for ten seconds and ticks every half second. Only the success branch of showPayResult
     * starts it, and the click handler, destroyView and onDestroyView cancel it.
     */
    private CountDownTimer countTime = new CountDownTimer(10000, 500) {

        @Override
        public void onTick(long l) {
            if (mConfirmButton != null) {
                // Adding 200 ms before the integer division keeps a tick that lands slightly under
                // a whole second on that second: l=9990 gives 10, l=9500 gives 9 and l=300 gives
                // 0.
                mConfirmButton.setText("知道了(" + (l + 200) / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            // Reuses the click listener, so a timeout and a manual press both return to the detail
            // page and cancel the timer.
            if (mConfirmButton != null)
                mConfirmButton.performClick();
        }
    };

    /**
     * The context is set directly rather than through arguments. onCreateView and showPayResult
     * read resources through it, so instances must come from here.
     */
    public static VPayContentView newInstance(Context context) {
        VPayContentView fragment = new VPayContentView();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("paybug", "VPayFragment   onResume");
    }

    @Override
    public void destroyView() {
        countTime.cancel();
    }

    @Override
    public void onDestroyView() {
        // The top view is removed without destroyView, so its countdown ends here.
        countTime.cancel();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tvtrade_half_layout_vertical_pay,
                container, false);
        mConfirmButton = (FocusButton) view.findViewById(R.id.confirm_button);
        popUpView = (FocusPositionManager) view.findViewById(R.id.popup);
        // White focus stroke 2dp wide, with a 5dp corner radius and no padding around the focused
        // view.
        popUpView.setSelector(new StrokeFocusDrawable(Color.WHITE,
                mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2),
                mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_5), 0));
        progressLayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        dialogLayout = (LinearLayout) view.findViewById(com.yunos.voice.R.id.dialog_layout);
        msgContainer = (TextView) view.findViewById(R.id.msgContainer);
        msgTips = (TextView) view.findViewById(R.id.msgTips);
        msgName = (TextView) view.findViewById(R.id.msgName);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TvBuyLog.d("TvLiveUt", "mConfirmButton  mIsSuccess:" + mIsSuccess);
                // showPayResult sets mIsSuccess, so a press before any result, or after a failure,
                // logs no success click.
                if(mIsSuccess) {
                    TvTradeHalfUT.utPaySuccessClick();
                }
                TradeHalfWrapper.getInstance(mContext).backToGoodDetailPage();
                countTime.cancel();
            }
        });
        ((FrameLayout.LayoutParams)popUpView.getLayoutParams()).width = mContentConfig.getDisplayPixel();
        popUpView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        popUpView.requestFocus();

        return loadViewWithAnimation(view);
    }


    @Override
    protected void showPayResult(boolean isSuccess, String totalFee, String cookieSource, int errorCode, String message) {
        // A result reported after teardown is dropped instead of touching the views of a screen
        // that is gone.
        if (isDestroy())
            return;
        dialogLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        popUpView.requestFocus(mConfirmButton, View.FOCUS_DOWN);
        mIsSuccess = isSuccess;
        TvBuyLog.d("TvLiveUt", "showPayResult  mIsSuccess:" + mIsSuccess);
        if (isSuccess) {
            TvTradeHalfUT.utQRPaySuccess();
            String t = "成功支付:¥" + totalFee;
            int color = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500);
            SpannableString spanStr = new SpannableString(t);
            // Colors from the yen sign to the end, so for a fee of 12.50 only "¥12.50" is
            // highlighted and the label before it is not.
            spanStr.setSpan(new ForegroundColorSpan(color), t.indexOf("¥"), t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContainer.setText(spanStr);
            // Presale orders show the balance-payment tip in place of the account name.
            if (mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE) {
                msgName.setVisibility(View.GONE);
                msgTips.setVisibility(View.VISIBLE);
                setPayTip();
            } else {
                if (TextUtils.isEmpty(cookieSource)) {
                    msgName.setVisibility(View.GONE);
                } else {
                    msgName.setVisibility(View.VISIBLE);
                    int white = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite);
                    String textString = "使用账号(" + cookieSource + ")";
                    msgName.setText(textString);
                    msgName.setTextColor(white);
                }
                msgTips.setVisibility(View.GONE);
            }
            // Only success starts the auto-dismiss countdown; a failure waits for a manual press
            // and keeps a button label without seconds.
            countTime.start();
        } else {
            TvTradeHalfUT.utQRPayViewFail();
            String temp = message;
            // A null or empty message falls back to a default network text before the app prompt
            // is appended.
            if (TextUtils.isEmpty(temp)) {
                temp = "网络不通畅哦";
            }
            temp += "\n 请打开【手机淘宝】完成付款";
            String t = temp;
            int start = t.indexOf("【");
            int end = t.indexOf("】");
            SpannableString spanStr = new SpannableString(t);
            // Highlights from the first opening bracket through the first closing bracket. end + 1
            // keeps the closing bracket inside the exclusive span.
            spanStr.setSpan(new ForegroundColorSpan(0xffff5500), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContainer.setText(spanStr);
            mConfirmButton.setText("知道了");
        }
    }

    private void setPayTip() {
        int color = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500);
        SpannableString styleSpan = new SpannableString("尾款可前往【电视淘宝】或【手机淘宝】购物车内支付");
        // Two span objects are needed because setting the same span object twice moves it rather
        // than adding a second highlight.
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan redForegroundColorSpan1 = new ForegroundColorSpan(color);
        // These are fixed offsets into the literal: 5 to 11 covers the first bracketed name with
        // its brackets, and 12 to 18 covers the second. Editing the text means recounting them.
        styleSpan.setSpan(redForegroundColorSpan, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan.setSpan(redForegroundColorSpan1, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTips.setText(styleSpan);

    }
}
