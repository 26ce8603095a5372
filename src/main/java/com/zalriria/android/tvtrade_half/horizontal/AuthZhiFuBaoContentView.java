/*
 * Builds the horizontal QR-payment authorization panel. onCreateView inflates its layout, fills
 * the customer phone line, applies the configured float background when one is set, styles two tip
 * lines and records an exposure event, then hands the view to loadViewWithAnimation. The QR image
 * view it keeps is exposed through getQRView. onDetach drops some of the stored view references,
 * so getQRView returns null before onCreateView and after detach.
 */
package com.zalriria.android.tvtrade_half.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_half.BaseAuthZhiFuBaoContentView;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;

import rca.rc.zalriria.R;

public class AuthZhiFuBaoContentView extends BaseAuthZhiFuBaoContentView {
	private static final String TAG = AuthZhiFuBaoContentView.class.getName();
	private ImageView ivCodePay;
	private ImageView ivSmallPay;
	private ImageView ivPay;
	private TextView txtKefu;
	private TextView tvTipSecond;
	private TextView tvTipFirst;
	private View rootView;
	private View viewPayBg;

	public AuthZhiFuBaoContentView() {
	}

	/**
	 * The caller's context goes straight into the inherited mContext field, and no arguments
	 * bundle is attached.
	 */
	public static AuthZhiFuBaoContentView newInstance(Context mContext) {
		AuthZhiFuBaoContentView contentView = new AuthZhiFuBaoContentView();
		contentView.mContext = mContext;
		return contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TvBuyLog.i(TAG, "onCreateView");
		// 切换填充布局
		rootView = inflater.inflate(
				R.layout.tvtrade_half_layout_horizontal_qrpay, container, false);
		// The root is made focusable and asks for focus so key focus lands on this panel once it
		// is inflated.
		rootView.setFocusable(true);
		rootView.requestFocus();
		ivCodePay = (ImageView) rootView.findViewById(R.id.iv_codepay);
		ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
		tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
		tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
		ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);

		txtKefu = (TextView) rootView.findViewById(R.id.tv_telephone);
		txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));

		// A zero resource id means no float background is configured, and the layout's own
		// backgrounds stay. Otherwise the id is applied to view_pay_bg, and the optional layers
		// v_bg_one and v_bg_two are hidden when the layout has them.
		if(mContentConfig.getFloatBackgroundResource() != 0){
			viewPayBg = rootView.findViewById(R.id.view_pay_bg);
			viewPayBg.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
			View vBgOne = rootView.findViewById(R.id.v_bg_one);
			if(vBgOne != null){
				vBgOne.setVisibility(View.GONE);
			}
			View vBgTwo = rootView.findViewById(R.id.v_bg_two);
			if(vBgTwo != null){
				vBgTwo.setVisibility(View.GONE);
			}
		}

		ivPay.setVisibility(View.GONE);

		// Only the bracketed segment of the first tip gets the accent color; the rest keeps the
		// TextView's default color.
		int color = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color59c2f7);
		SpannableString ss = new SpannableString("打开【支付宝】扫一扫完成付款");
		ForegroundColorSpan colorSpanTv = new ForegroundColorSpan(color);
		// Offsets 2 to 7 cover "【支付宝】" in this exact literal. If the text is edited, the offsets
		// must be recounted.
		ss.setSpan(colorSpanTv, 2, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		tvTipFirst.setText(ss);
		// getDimension already returns pixels scaled for the display, so COMPLEX_UNIT_PX keeps the
		// size from being scaled a second time.
		tvTipFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_28));

		tvTipSecond.setText("获取小额免密支付授权");
		int color2 = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color8899bb);
		tvTipSecond.setTextColor(color2);
		tvTipSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_24));
		ivSmallPay.setVisibility(View.VISIBLE);
		ivPay.setVisibility(View.VISIBLE);
		// The exposure event is recorded each time the view is created.
		TvTradeHalfUT.utZhifubaoViewExpose();

		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only these three references are cleared; the other view fields keep pointing at the old
		// layout until the next onCreateView replaces them.
		if (ivCodePay != null) {
			ivCodePay = null;
		}
		if (ivSmallPay != null) {
			ivSmallPay = null;
		}
		if (tvTipSecond != null) {
			tvTipSecond = null;
		}
	}

	@Override
	public ImageView getQRView() {
		return ivCodePay;
	}

	@Override
	public void destroyView() {
	}
}
