/*
 * Shows a QR code that leads to the item page on a phone. newInstance packs the item id into the
 * arguments, along with whether the resolve result was FEI_ZHU_REDIRECT. onCreateView reads both
 * back and builds the item link with the device's cloud UUID. It renders that link as a QR code,
 * passing an app icon bitmap to the generator, and focuses the customer phone number.
 */
package com.zalriria.android.tvtrade_half.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.QRCodeManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.yunos.tvtaobao.uuid.CloudUUID;

import rca.rc.zalriria.R;

public class VReDirectFragment extends ContentView {

	private final static String TAG = "VReDirectFragment";

	private String itemId;
	private boolean isFeiZhu;
	private TextView txtKefu;
	private ImageView iv_qrcode_view;

	/**
	 * Only FEI_ZHU_REDIRECT sets the flag; every other result, including null, gets the plain
	 * link.
	 */
	public static VReDirectFragment newInstance(Context mContext, String id, ResolveResult result) {
		VReDirectFragment fragment = new VReDirectFragment();
		fragment.mContext = mContext;
		Bundle args = new Bundle();
		args.putString("itemId", id);
		args.putBoolean("isFeiZhu", result == ResolveResult.FEI_ZHU_REDIRECT);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Nothing to release, since this view starts no timer and holds no listener.
	 */
	@Override
	public void destroyView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments the fields keep their defaults: a null item id and the plain link.
		if (getArguments() != null) {
			itemId = getArguments().getString("itemId");
			isFeiZhu = getArguments().getBoolean("isFeiZhu");
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.tvtrade_half_detail_vertiacl_qrc, null);

		View resizeLayout = view.findViewById(R.id.tv_taobao_resize_layout);
		ViewGroup.LayoutParams params = resizeLayout.getLayoutParams();
		int screenWidth = mContentConfig.getDisplayPixel();
		params.width = screenWidth;
		iv_qrcode_view = (ImageView) view.findViewById(R.id.iv_qrcode_view);
		txtKefu = (TextView) view.findViewById(com.yunos.voice.R.id.txt_kefu_phone);
		txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));
		txtKefu.setFocusable(true);
		txtKefu.requestFocus();
		String itemUrl = "";
		// The two links differ only by the extra hybrid=true parameter in the isFeiZhu case. Both
		// carry the cloud UUID twice, once as a query parameter and once inside orderMarker.
		if (!isFeiZhu) {
			itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
		} else {
			itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
		}
		TvBuyLog.e("VReDirectFragment","二维码地址 : itemUrl = " + itemUrl);
		Bitmap bitmap = getQrCodeBitmap(itemUrl, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvtrade_half_icon_direct_tbao_app));
		iv_qrcode_view.setImageBitmap(bitmap);
		TvTradeHalfUT.utReDirectExpose();
		return loadViewWithAnimation(view);
	}

	/**
	 * Renders a square QR code whose side is the values_dp_267 dimension. Any exception from the
	 * generator is printed and null is returned, which leaves the image view empty.
	 */
	private Bitmap getQrCodeBitmap(String itemUrl, Bitmap bitmap) {
		Bitmap bitmapQr = null;
		int width = mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_267);
		try {
			bitmapQr = QRCodeManager.create2DCode(itemUrl, width, width, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapQr;
	}
}
