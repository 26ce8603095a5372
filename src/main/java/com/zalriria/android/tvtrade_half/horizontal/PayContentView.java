/*
 * Shows the horizontal payment-result panel. onCreateView inflates a layout with a loading area, a
 * result area and one button; showPayResult later hides loading, shows the result and fills it for
 * success or failure. On success a ten-second CountDownTimer counts down on the button and clicks
 * it when it ends. The button's listener cancels the timer and returns to the goods detail page
 * through TradeHalfWrapper. mIsSuccess links showPayResult and the listener, so the success-click
 * event is logged only after a successful payment.
 */
package com.zalriria.android.tvtrade_half.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvtrade_half.BasePayContentView;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;

import rca.rc.zalriria.R;

public class PayContentView extends BasePayContentView {
	private TextView tv_pay_price,tv_pay_name,tv_pay_tip;
	private Button btn_pay;
	private LinearLayout mLoadingLinearLayout;
	private LinearLayout zalriRiaPayResult;
	/**
	 * Set by showPayResult and read by the button listener; it stays false until a result arrives.
	 */
	private boolean mIsSuccess;

	public static PayContentView newInstance(Context mContext) {
		PayContentView contentView = new PayContentView();
		contentView.mContext = mContext;
		return contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.tvtrade_half_layout_horizontal_pay, container, false);
		mLoadingLinearLayout = (LinearLayout) contentView.findViewById(R.id.loading_layout);
		zalriRiaPayResult = (LinearLayout) contentView.findViewById(R.id.tv_taobao_pay_result);
		btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
		tv_pay_price = (TextView) contentView.findViewById(R.id.tv_pay_price);
		tv_pay_name = (TextView) contentView.findViewById(R.id.tv_pay_name);
		tv_pay_tip = (TextView) contentView.findViewById(R.id.tv_pay_tip);

		// A nonzero configured id replaces the background of view_pay_result_bg and hides the
		// optional v_bg_one and v_bg_two layers.
		if(mContentConfig.getFloatBackgroundResource() != 0){
			View viewPayResultBg = contentView.findViewById(R.id.view_pay_result_bg);
			viewPayResultBg.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
			View vBgOne = contentView.findViewById(R.id.v_bg_one);
			if(vBgOne != null){
				vBgOne.setVisibility(View.GONE);
			}
			View vBgTwo = contentView.findViewById(R.id.v_bg_two);
			if(vBgTwo != null){
				vBgTwo.setVisibility(View.GONE);
			}
		}

		//购买完成
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first stops a pending tick or onFinish after a manual press. onFinish
				// itself reaches here through performClick, and cancelling a timer that has
				// already finished has no effect.
				countTime.cancel();
				if (mIsSuccess) {
					TvTradeHalfUT.utPaySuccessClick();
				}
				TradeHalfWrapper.getInstance(mContext).backToGoodDetailPage();
			}
		});

		return loadViewWithAnimation(contentView);
	}


	/**
	 * Called only for presale balance payments. In this literal, offsets 5 to 11 cover the first
	 * bracketed name (indices 5 through 10) and 12 to 18 cover the second (12 through 17). Both
	 * spans share one color, and any edit to the text means recounting the offsets.
	 */
	private void setPayTip() {
		int color = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500);
		SpannableString ss = new SpannableString("尾款可前往【电视淘宝】或【手机淘宝】购物车内支付");
		ForegroundColorSpan colorSpanTv = new ForegroundColorSpan(color);
		ForegroundColorSpan colorSpanPhone = new ForegroundColorSpan(color);
		ss.setSpan(colorSpanTv, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(colorSpanPhone, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pay_tip.setText(ss);
	}

	@Override
	protected void showPayResult(boolean isSuccess, String paySuccessFee, String payUserId, int payType, String failTitle) {
		// A result that arrives after the panel is destroyed is dropped before any view is
		// touched.
		if (isDestroy()) {
			return;
		}
		mLoadingLinearLayout.setVisibility(View.GONE);
		zalriRiaPayResult.setVisibility(View.VISIBLE);
		btn_pay.requestFocus(); //获取焦点
		mIsSuccess = isSuccess;
		if (isSuccess) {
			TvTradeHalfUT.utQRPaySuccess();
			String price = "成功支付:¥" + paySuccessFee;
			int color = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff5500);
			SpannableString spannablePrice = new SpannableString(price);
			ForegroundColorSpan colorSpanPrice = new ForegroundColorSpan(color);
			// The span starts at the yen sign and runs to the end, so only the amount is colored.
			// For a fee of "12.50" the string has 11 characters, the sign sits at index 5, and the
			// span covers 5 to 11.
			spannablePrice.setSpan(colorSpanPrice,price.indexOf("¥"),price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_pay_price.setText(spannablePrice);
			//预售的尾款支付,提示需要在使用账号的客户端支付
			if(mDetailDataCenter != null && mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE){
				tv_pay_name.setVisibility(View.GONE);
				tv_pay_tip.setVisibility(View.VISIBLE);

				setPayTip();
			}else{
				tv_pay_name.setVisibility(View.VISIBLE);
				tv_pay_tip.setVisibility(View.GONE);

				String buy_user = "使用账号(" + payUserId + ")";
				int color1 = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite);
				tv_pay_name.setText(buy_user);
				tv_pay_name.setTextColor(color1);
			}
			// The countdown runs only on success; a failed result leaves the button waiting for a
			// manual press.
			countTime.start();
		} else {
			TvTradeHalfUT.utQRPayViewFail();
			// A null or empty failTitle falls back to a fixed network message.
			String errorCode = TextUtils.isEmpty(failTitle) ? "网络好像有点不通畅" : failTitle;

			tv_pay_price.setText(errorCode);
			tv_pay_price.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));

			String taobao_pay_tip = "请打开【手机淘宝】完成付款";
			int color3 = mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff4400);
			SpannableString spannableString = new SpannableString(taobao_pay_tip);
			ForegroundColorSpan colorSpanTaobaoPayMsg = new ForegroundColorSpan(color3);
			// Offsets 3 to 9 cover the bracketed name at indices 3 through 8 of this literal.
			spannableString.setSpan(colorSpanTaobaoPayMsg, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_pay_name.setText(spannableString);
			// The failure branch sets no visibility, so tv_pay_name and tv_pay_tip keep whatever
			// the layout or an earlier result gave them.
			btn_pay.setText("知道了");
		}

	}


	@Override
	public void destroyView() {
		// Stops the countdown so it cannot click the button after the panel is taken down.
		countTime.cancel();
	}

	@Override
	public void onDestroyView() {
		// The top view is removed without destroyView, so its countdown ends here.
		countTime.cancel();
		super.onDestroyView();
	}

	/**
	 * 倒计时完成点击确认按钮并返回
	 */
	private CountDownTimer countTime = new CountDownTimer(10 * 1000, 500) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Adding 200 ms before whole-second division rounds values just under a second upward.
			// With 9,990 ms left the sum is 10,190 and the label shows 10; 9,490 shows 9; below
			// 800 ms it shows 0.
			long totalMillis = millisUntilFinished + 200;
			long second = totalMillis / 1000;
			btn_pay.setText("知道了" + "(" + second + ")");
		}

		@Override
		public void onFinish() {
			// Reuses the click listener, so a timeout and a manual press end the same way.
			btn_pay.performClick();
		}
	};
}
