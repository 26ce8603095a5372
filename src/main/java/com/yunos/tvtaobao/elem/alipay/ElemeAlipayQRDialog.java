/*
 * Shows a payment dialog with an order price line and a QR code while an ElemeAlipaySignCheckTask
 * runs in the background, using this dialog as its listener. show starts the task with the stored
 * geoHash. The task's updateQrCode and success callbacks are posted to a Handler on the thread
 * that built the dialog; there the QR bitmap is drawn, or the delegate is told of success and the
 * dialog closes. dismiss stops and cancels the task, and detaching from the window drops the
 * delegate.
 */
package com.yunos.tvtaobao.elem.alipay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElemeAlipayQRDialog extends Dialog implements ElemeAlipaySignCheckTask.AliPaySignCheckListener {
	private String TAG = "ElemeAlipayQRDialog";
	private TextView mQRTitle1;
	private TextView mQRTitle2;
	private TextView msg3;
	private ImageView qrCodeImageView;

	private QRDialogDelegate mDelegate;

	public ElemeAlipayQRDialog(Context context) {
		super(context);
	}

	public ElemeAlipayQRDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDelegate(QRDialogDelegate delegate) {
		mDelegate = delegate;
	}

	private String geoHash;

	public void setGeoHash(String geoHash) {
		this.geoHash = geoHash;
	}


	/**
	 * Any exception from showing, logging or starting the task is printed and swallowed, so the
	 * caller sees no failure.
	 */
	@Override
	public void show() {
		try {
			super.show();
			Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Popup_Pay", Utils.getProperties());
			getQRCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any previous task before starting its replacement. geoHash is read at this point, so
	 * setGeoHash must be called before show.
	 */
	private void getQRCode(){
		if (elemeAlipaySignCheckTask != null){
			elemeAlipaySignCheckTask.cancel(true);
		}

		elemeAlipaySignCheckTask = new ElemeAlipaySignCheckTask(geoHash,this);
		elemeAlipaySignCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// With the delegate cleared, a success posted after the dialog leaves the window still
		// dismisses it but reports to no one.
		mDelegate = null;
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog, so posted callbacks run there
	 * whichever thread the task calls from.
	 */
	private Handler handler = new Handler(Looper.myLooper());

	/**
	 * Draws a 347 dp square QR code for the given content with the payment logo bitmap sized 55
	 * dp; an encoding failure is only printed, and the image stays as it was.
	 */
	@Override
	public void updateQrCode(final String qrcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.payment_icon_alipay);
                    Bitmap bitmap = QRCodeManager.create2DCode(qrcode,
                            UtilsDistance.dp2px(getContext(), 347),
                            UtilsDistance.dp2px(getContext(), 347),
                            logoBitmap,
                            UtilsDistance.dp2px(getContext(), 55),
                            UtilsDistance.dp2px(getContext(), 55));
                    qrCodeImageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Reports success to the delegate if it is still set, then closes the dialog, which also stops
	 * the task.
	 */
	@Override
	public void success() {
        handler.post(new Runnable() {
            @Override
            public void run() {
				if (mDelegate != null) {
					mDelegate.QRDialogSuccess(ElemeAlipayQRDialog.this, true);
				}
				dismiss();
            }
        });
	}

	/**
	 * Shows the task's message as a short toast; the dialog stays open and the task keeps its own
	 * course.
	 */
	@Override
	public void error(final String errMsg) {
		Toast.makeText(getContext(),errMsg,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Colors the text from the first "¥ " followed by digits to the end of the line, because (.)*
	 * is greedy. For a formatted price of 12.5, the price line's span covers "¥ 12.5 元".
	 */
	private SpannableStringBuilder spanPrice(String string) {
		SpannableStringBuilder style = new SpannableStringBuilder(string);
		String regex = "¥ \\d+(.)*\\d*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			style.setSpan(new ForegroundColorSpan(0xFFFF5500), start, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return style;
	}

	/**
	 * Colors every occurrence of the bracketed literal in the given text.
	 */
	private SpannableStringBuilder spanAlipay(String string) {
		SpannableStringBuilder style = new SpannableStringBuilder(string);
		String regex = "【支付宝】";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			style.setSpan(new ForegroundColorSpan(0xFF00A0E9), start, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return style;
	}


	public static class Builder {
		private Context context;
		private double orderPrice;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOrderPrice(double orderPrice) {
			this.orderPrice = orderPrice;
			return this;
		}

		/**
		 * Builds the dialog with the payment theme and layout, caches its views, and fills in the
		 * price, instruction and message texts; the price passes through StringUtil.subZeroAndDot
		 * before formatting. The delegate and geoHash still need setting before show.
		 */
		public ElemeAlipayQRDialog create() {
			final ElemeAlipayQRDialog dialog = new ElemeAlipayQRDialog(context, R.style.payment_QRdialog);
			dialog.setContentView(R.layout.payment_dialog_alipayqrcode);
			dialog.mQRTitle1 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_1);
			dialog.mQRTitle2 = (TextView) dialog.findViewById(R.id.tv_qrcode_title_2);
			dialog.msg3 = (TextView) dialog.findViewById(R.id.msg3);
			dialog.qrCodeImageView = (ImageView) dialog.findViewById(R.id.qrcode_image);
			String msg1 = String.format("订单合计 ¥ %s 元", StringUtil.subZeroAndDot(String.valueOf(orderPrice)));

			dialog.msg3.setText("饿了么需要您确认开通免密支付");

			dialog.mQRTitle1.setText(dialog.spanPrice(msg1));
			dialog.mQRTitle2.setText(dialog.spanAlipay("请使用【支付宝】完成付款"));

			dialog.setCancelable(false);
			return dialog;
		}
	}

	private ElemeAlipaySignCheckTask elemeAlipaySignCheckTask;

	/**
	 * Stops and cancels the running task and clears the reference, so a later show starts a fresh
	 * one.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (elemeAlipaySignCheckTask != null){
			elemeAlipaySignCheckTask.stop();
			elemeAlipaySignCheckTask.cancel(true);
		}
		elemeAlipaySignCheckTask = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Lets SoundPoolUtil react to each key event before normal dialog handling.
		SoundPoolUtil.get().onDispatchKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}

	public interface QRDialogDelegate {
		void QRDialogSuccess(ElemeAlipayQRDialog dialog, boolean success);
	}

}
