/*
 * A non-cancelable dialog that shows a Taobao payment QR code and polls the order status until it
 * is paid or the polling window ends. Builder.create inflates the layout, fills in the price and
 * prompt text, and sizes the code by whether an error line is shown. show() records the start time
 * and makes the first status query. Each unpaid or failed reply schedules another query 3 s later
 * through the handler, until 150 s have passed. A paid status, or a back key that reaches onKeyUp,
 * reports to the delegate, and dismiss() cancels any pending query.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ElemeTaobaoQRDialog extends Dialog {

	private TextView messageTv, errorTv;
	private ImageView qrCodeImageView;
	private QRDialogDelegate delegate;
	private String errorDesc;
	private float price;
	private String orderId, userId;
	private String TAG = "ElemeTaobaoQRDialog";
	/**
	 * Start of the polling window, set in show() and measured by isExpire.
	 */
	private long timeMillis;
	private static final long EXPIRE_TIME = 150 * 1000;
	private static final long QUERY_DELAY_MILLIS = 3 * 1000;
	private TextView mQRTitle1; 
	private TextView mQRTitle2;
	public ElemeTaobaoQRDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ElemeTaobaoQRDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public ElemeTaobaoQRDialog(Context context) {
		super(context);
	}

	public void setDelegate(QRDialogDelegate delegate) {
		this.delegate = delegate;
	}

	public interface QRDialogDelegate {
		void QRDialogComplete(ElemeTaobaoQRDialog dialog, boolean isPaid);
	}

	/**
	 * Created with the dialog, so queries are posted to the looper of the thread that constructed
	 * it.
	 */
	private Handler handler = new Handler();
	private Runnable queryCurrentRunnable = new Runnable() {
		@Override
		public void run() {
			queryCurrent();
		}
	};

	/**
	 * Once the window has passed, polling stops without telling the delegate. Removing before
	 * posting keeps at most one query pending; for example, a reply at t=4 s schedules the next
	 * query for t=7 s.
	 */
	private void queryAgain() {
		if (isExpire()) {
			return;
		}
		handler.removeCallbacks(queryCurrentRunnable);
		handler.postDelayed(queryCurrentRunnable, QUERY_DELAY_MILLIS);
	}

	/**
	 * Without both ids, no request is sent and no retry is scheduled, so polling never starts. A
	 * status_code_v2 of zero or more counts as paid and ends polling; a negative code, a missing
	 * field or a network error schedules a retry.
	 */
	private void queryCurrent() {
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) {
			return;
		}
		ICallBack<JSONObject> callBack = new ICallBack<JSONObject>() {

			@Override
			public void onSuccess(JSONObject data) {

				try {

					if (data.getInt("status_code_v2") >= 0) {
						if (delegate != null) {
							delegate.QRDialogComplete(ElemeTaobaoQRDialog.this, true);
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				queryAgain();
			}

			@Override
			public void onError(Throwable error) {
				queryAgain();
			}

		};
		ElemeSession.getInstance().queryOrderStatus(userId, orderId, callBack);
	}

	private boolean isExpire() {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - timeMillis > EXPIRE_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * With the delegate cleared, a status reply that arrives after the window is gone cannot
	 * report completion.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		delegate = null;
	}

	@Override
	public void show() {
		// The start time is set only after super.show() returns. An exception here is printed and
		// skips the first query.
		try {
			super.show();
			timeMillis = System.currentTimeMillis();
			queryCurrent();
			Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Code_Pay", Utils.getProperties());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (delegate != null) {
				delegate.QRDialogComplete(this, false);
			}
			dismiss();
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (handler != null) {
			handler.removeCallbacks(queryCurrentRunnable);
		}
	}
	

	/**
	 * 生成二维码图片
	 */
	private void generateQRCode() {
		// Uses the same 400dp or 324dp size that the Builder gives the image view. A
		// WriterException leaves the image unset.
		int width = 0;
		if (TextUtils.isEmpty(errorDesc)) {
			width = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_400);
		} else {
			width = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_324);
		}
		try {
			Bitmap bitmap = QRCodeManager.create2DCode("http://short.example/B.2ije2", width, width,
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_taobao_qr_small));
			qrCodeImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Drawn on attach, after Builder.create has set errorDesc and the image view.
		super.onAttachedToWindow();
		generateQRCode();
	}

	/**
	 * Colors from the yuan sign to the end of the string: the greedy (.)* runs to the end and \d*
	 * may match nothing. For the Builder's total line, the span therefore covers the amount and
	 * the trailing unit.
	 */
	private SpannableStringBuilder spanPrice(String string) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
		Pattern p = Pattern.compile("¥ \\d+(.)*\\d*");
		Matcher m = p.matcher(string);
		while (m.find()) {
			int startIndex = m.start();
			int endIndex = m.end();
			spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF5500), startIndex, endIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableStringBuilder;
	}
	
	/**
	 * Colors every occurrence of the bracketed app name, in the same color as the price.
	 */
	private SpannableStringBuilder spanTaobao(String string) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
		Pattern p = Pattern.compile("【手机淘宝】");
		Matcher m = p.matcher(string);
		while (m.find()) {
			int startIndex = m.start();
			int endIndex = m.end();
			spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF5500), startIndex, endIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableStringBuilder;
	}

	public static class Builder {
		private Context context;
		private float orderPrice;
		private String errorDesc;
		private String orderId, userId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOrderPrice(float price) {
			this.orderPrice = price;
			return this;
		}

		public Builder setErrorDesc(String errorDesc) {
			this.errorDesc = errorDesc;
			return this;
		}

		public Builder setOrderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		public Builder setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		public ElemeTaobaoQRDialog create() {

			ElemeTaobaoQRDialog dialog = new ElemeTaobaoQRDialog(context, R.style.payment_QRdialog);
			dialog.setContentView(R.layout.payment_dialog_taobaoqrcode);
			dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
			dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
			dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);
			dialog.messageTv = (TextView) dialog.findViewById(R.id.message1);
			dialog.errorTv = (TextView) dialog.findViewById(R.id.errordesc);

			dialog.price = orderPrice;
			dialog.orderId = orderId;
			dialog.userId = userId;
			dialog.errorDesc = errorDesc;
			StringBuilder stringBuilder = new StringBuilder();
			// The price text goes through StringUtil.subZeroAndDot before spanPrice colors it.
			stringBuilder.append("订单合计 ¥ ").append(StringUtil.subZeroAndDot(String.valueOf(orderPrice)));
			stringBuilder.append(" 元");
			
			
			dialog.mQRTitle2.setText(dialog.spanPrice(stringBuilder.toString()));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.qrCodeImageView.getLayoutParams();
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) dialog.messageTv.getLayoutParams();
			
			// Without an error description, the code gets 400dp, a 12dp top margin and a 26dp gap
			// above the message, and the error line is hidden. With one, the code shrinks to 324dp
			// with an 8dp margin and the error text is shown.
			if (TextUtils.isEmpty(errorDesc)) {
				int widthAndHeight = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_400);
				int errorDescMarginTopPixel = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
				params.height = widthAndHeight;
				params.weight = widthAndHeight;
				
				dialog.errorTv.setVisibility(View.GONE);
				params1.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_26);
				params.topMargin = errorDescMarginTopPixel;
			} else {
				int widthAndHeight = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_324);
				int errorDescMarginTopPixel = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
				params.height = widthAndHeight;
				params.weight = widthAndHeight;
				dialog.errorTv.setText(errorDesc);
				dialog.errorTv.setVisibility(View.VISIBLE);
				params.topMargin = errorDescMarginTopPixel;
			}
			dialog.messageTv.setText(dialog.spanTaobao("打开【手机淘宝】扫码付款"));
			// Not cancelable, so back never closes it through the default cancel path; it is
			// handled in onKeyUp or by a key listener.
			dialog.setCancelable(false);

			return dialog;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		SoundPoolUtil.get().onDispatchKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}
}
