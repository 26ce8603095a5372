/*
 * Shows a QR code that opens the current item on a phone. newInstance packs the item id and a flag
 * derived from the ResolveResult into fragment arguments, and onCreateView reads them back.
 * onCreateView then inflates the layout, fills the phone line, applies the optional float
 * background and calls showQRCode. showQRCode colors the supported-app tip, builds the item URL
 * and renders it into a QR bitmap.
 */
package com.zalriria.android.tvtrade_half.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.yunos.tvtaobao.uuid.CloudUUID;

import rca.rc.zalriria.R;

public class ReDirectContentView extends ContentView {
	private static final String TAG = "ReDirectFragment";
	private String itemId;
	/**
	 * True only when the resolve result was FEI_ZHU_REDIRECT; it adds the hybrid parameter to the
	 * QR URL.
	 */
	private boolean isFeiZhu;

	private TextView txtKefu;
	private LinearLayout llDetailQrcBg;

	private ImageView qrCode_image;
	private TextView tvQrcTip;

	public static ReDirectContentView newInstance(Context mContext,
			String itemId, ResolveResult resolveResult) {
		ReDirectContentView contentView = new ReDirectContentView();
		contentView.mContext = mContext;
		Bundle bundle = new Bundle();
		bundle.putString("itemId", itemId);
		// Any other ResolveResult, null included, stores false.
		bundle.putBoolean("isFeiZhu",
				(resolveResult == ResolveResult.FEI_ZHU_REDIRECT));
		contentView.setArguments(bundle);
		return contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without arguments, itemId stays null and isFeiZhu stays false, and the URL is still
		// built from them.
		if (this.getArguments() != null) {
			itemId = this.getArguments().getString("itemId");
			isFeiZhu = this.getArguments().getBoolean("isFeiZhu");
		}
		
		// Inflated with a null parent, so the root's layout_ attributes are not resolved against
		// any container.
		View pupView = LayoutInflater.from(mContext).inflate(
				R.layout.tvtrade_half_pop_detail_qrc, null);

		qrCode_image = (ImageView) pupView.findViewById(R.id.qrCode_image);
		tvQrcTip = (TextView) pupView.findViewById(R.id.tv_qrc_tip);

		txtKefu = (TextView) pupView.findViewById(com.yunos.voice.R.id.txt_kefu_phone);
		txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));
		txtKefu.setFocusable(true);
		// The phone text view takes focus so key focus lands inside the panel.
		txtKefu.requestFocus();

		if(mContentConfig.getFloatBackgroundResource() != 0){
			llDetailQrcBg = (LinearLayout) pupView.findViewById(R.id.ll_detail_qrc_bg);
			llDetailQrcBg.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
			View vBgOne = pupView.findViewById(R.id.v_bg_one);
			if(vBgOne != null){
				vBgOne.setVisibility(View.GONE);
			}
			View vBgTwo = pupView.findViewById(R.id.v_bg_two);
			if(vBgTwo != null){
				vBgTwo.setVisibility(View.GONE);
			}
		}

		showQRCode(itemId, isFeiZhu);

		TvTradeHalfUT.utReDirectExpose();

		return loadViewWithAnimation(pupView);
	}

	@Override
	public void destroyView() {
	}

	private void showQRCode(String itemID, boolean isFeiZhu) {
		SpannableString ss = new SpannableString(
				"支持【手机淘宝】【手机天猫】【支付宝】");
		ForegroundColorSpan colorSpanTph = new ForegroundColorSpan(
				Color.parseColor("#ff5500"));
		ForegroundColorSpan colorSpanPho = new ForegroundColorSpan(
				Color.parseColor("#ff0036"));
		ForegroundColorSpan colorSpanPay = new ForegroundColorSpan(
				Color.parseColor("#56b9fb"));
		// Offsets trace the 19-character literal. length - 11 = 8 ends the first bracketed name (2
		// to 8), and length - 5 = 14 ends the second (8 to 14). The third runs from 14 to 19, so
		// the three spans touch but do not overlap.
		ss.setSpan(colorSpanTph, 2, ss.length() - 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 橘色
		ss.setSpan(colorSpanPho, 8, ss.length() - 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 红色
		ss.setSpan(colorSpanPay, 14, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 淡蓝色
		tvQrcTip.setText(ss);
		String itemUrl;
		// Both URLs share the same path and tracking parameters, including the cloud UUID twice.
		// The only difference is the extra hybrid=true parameter when isFeiZhu is set.
		if (!isFeiZhu) {
			itemUrl = "http://m.tb.cn/ZvCmA0?" + "id=" + itemID
					 + "&w-ostvuuid="
					+ CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria" +
					 "&orderMarker=v:w-ostvuuid*"+ CloudUUID.getCloudUUID()+",w-ostvclient*zalriria";
		} else {
			itemUrl = "http://m.tb.cn/ZvCmA0?" + "id=" + itemID
					+ "&hybrid=true" + "&w-ostvuuid=" + CloudUUID.getCloudUUID()
					+ "&w-ostvclient=zalriria" +
					"&orderMarker=v:w-ostvuuid*"+ CloudUUID.getCloudUUID()+",w-ostvclient*zalriria";
		}
		TvBuyLog.d(TAG, "二维码地址 : itemUrl = " + itemUrl);
		// The decoded drawable is passed to QRCodeManager.create2DCode along with the URL.
		Bitmap mBitmap = getQrCodeBitmap(itemUrl,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvtrade_half_icon_direct_tbao_app));
		qrCode_image.setImageBitmap(mBitmap);
	}

	/**
	 * item富文本链接的二维码
	 * @param itemUrl
	 * @return mBitmap
	 */
	private Bitmap getQrCodeBitmap(String itemUrl, Bitmap decodeResource) {
		Bitmap mBitmap = null;
		// The code is square, and its side in pixels comes from a dimension resource.
		int confirmsize= mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_318);

		try {
			mBitmap = QRCodeManager.create2DCode(itemUrl, confirmsize, confirmsize , decodeResource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

}
