/*
 * Builds the vertical QR-code payment pane. It inflates the layout, fills in the customer
 * telephone, sizes the QR image from the display width, centres a small icon over the QR square
 * and colours part of the first tip line. The base class reaches the QR image and the
 * authorisation tip view through getQRView and getAuthTipView, and onDetach drops several view
 * references.
 */
package com.zalriria.android.tvtrade_half.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_half.BaseAuthZhiFuBaoContentView;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;

import rca.rc.zalriria.R;

public class VAuthZhiFuBaoContentView extends BaseAuthZhiFuBaoContentView {
    private static final String TAG = VAuthZhiFuBaoContentView.class.getName();
    private TextView txtKefu;
    private View rootView;
    private ImageView ivSmallPay;
    private ImageView iv_pay;
    private ImageView ivCodepay;
    private View authTipView;
    private TextView tvTipSecond;
    private TextView tvTipFirst;
    private RelativeLayout rlQrpayView;

    /**
     * mContext is set here and read in onCreateView for resources and the telephone number.
     */
    public static VAuthZhiFuBaoContentView newInstance(Context context) {
        VAuthZhiFuBaoContentView pane = new VAuthZhiFuBaoContentView();
        pane.mContext = context;
        return pane;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvBuyLog.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.tvtrade_half_layout_vertical_qrpay, container, false);
        // The root is made focusable and takes focus so that the pane itself receives key input.
        rootView.setFocusable(true);
        rootView.requestFocus();
        ivCodepay = (ImageView)rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView)rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView)rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView)rootView.findViewById(R.id.tv_tip_first);
        iv_pay = (ImageView)rootView.findViewById(R.id.iv_pay);
        authTipView = rootView.findViewById(R.id.authtip);
        iv_pay.setVisibility(View.GONE);

        rlQrpayView = (RelativeLayout)rootView.findViewById(R.id.rl_qrpay_view);
        txtKefu = (TextView)rootView.findViewById(R.id.tv_telephone);
        txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));

        int pixel = mContentConfig.getDisplayPixel() ;
        rlQrpayView.getLayoutParams().width = pixel;
        // The QR side is the smaller of 368dp and 92% of the display width. For example, a width
        // of 300 px gives 276 px whenever 368dp is larger.
        int qrwidth = (int) Math.min(mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_368),(int)(pixel*0.92));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCodepay.getLayoutParams();
        layoutParams.width = qrwidth;
        layoutParams.height = qrwidth;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ivSmallPay.getLayoutParams();
        // Centres the small icon vertically over the QR square. For example, (276 - 60) / 2 = 108
        // for a 60 px icon. The icon height must be a fixed pixel value for this to hold.
        marginLayoutParams.topMargin = (qrwidth - marginLayoutParams.height) / 2  ;

        // The padding is 2% of the display width on every side, for example 6 px at a width of
        // 300.
        int padding = (int) (0.02 * pixel);
        ivCodepay.setPadding(padding,padding,padding,padding);

        int highlightColor = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color59c2f7);
        SpannableString ss = new SpannableString("打开【支付宝】扫码付款");
        // Indices 2 to 7 (end exclusive) cover "【支付宝】". They must be recounted if the text changes.
        ss.setSpan(new ForegroundColorSpan(highlightColor), 2, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTipFirst.setText(ss);

        ivSmallPay.setVisibility(View.VISIBLE);
        iv_pay.setVisibility(View.VISIBLE);
        // An exposure event is reported each time the view is created.
        TvTradeHalfUT.utZhifubaoViewExpose();
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(ivCodepay != null){
            ivCodepay = null;
        }

        if(ivSmallPay != null){
            ivSmallPay = null;
        }

        if(tvTipSecond != null){
            tvTipSecond = null;
        }
    }

    @Override
    public View getAuthTipView() {
        return authTipView;
    }

    @Override
    public ImageView getQRView() {
        return ivCodepay;
    }

    @Override
    public void destroyView() {

    }

}
