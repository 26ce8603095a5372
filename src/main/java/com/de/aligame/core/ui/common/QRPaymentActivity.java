/*
 * Shows a payment QR code, polls for the outcome, and reports it through a callback held in a
 * static field. A static launch method stores the callback and starts the screen with a token, and
 * optionally an order number. parseIntent picks the older TokenBean flow when no order number is
 * present, and the newer flow otherwise. bindData encodes the code and starts polling, and poll
 * results reach mHandler, which swaps in a result view or cancels. A stored result is delivered in
 * onStop, and a cancel goes out through notifyCancel only while no result is stored, so the
 * callback hears of one outcome and is then cleared.
 */
package com.de.aligame.core.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.mc.GlobalAuthListener;
import com.de.aligame.core.mc.user.McUser;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.ui.utils.PayButtonMode;
import com.de.aligame.core.ui.utils.QRCodeEncoder;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view.BdPayCommonView;
import com.google.zxing.WriterException;
import com.taobao.api.internal.util.LogUtils;

public class QRPaymentActivity extends ConsumeBaseActivity implements Listeners.IAuthListener {
	private static final String KEY_OUTORDERNO = "outOrderNo";
	private static final String KEY_QR_TOKEN = "qr_token";

	/**
	 * Static so it survives the hand-off from lauch to the new activity; each launch overwrites
	 * it, so only one pending payment callback exists at a time.
	 */
	private static IQrPayCallBack mBaodianPayCallBack;
	/**
	 * Codes handled by mHandler; PollingService is constructed with that handler.
	 */
	public static final int WHAT_PAY_SUCCESS = 1001;

	public static final int WHAT_PAY_FAIL = 1002;

	public static final int WHAT_PAY_AUTH_ERROR = 1003;

	/**
	 * Without an order-number extra, parseIntent takes the older flow and parses the token into a
	 * TokenBean; the new-task flag lets a non-activity context start the screen.
	 */
	public static void lauch(Context ctx, String token,
							 IQrPayCallBack baodianPayCallBack) {
		if (ctx == null) {
			throw new NullPointerException("Context cannot be null");
		}

		mBaodianPayCallBack = baodianPayCallBack;

		Intent intent = new Intent(ctx, QRPaymentActivity.class);
		intent.putExtra(QRPaymentActivity.KEY_QR_TOKEN, token);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * A non-empty outOrderNo selects the newer flow: qrCode is encoded directly and polling is
	 * keyed by outOrderNo. An empty one falls back to the older flow, parsing qrCode as a token.
	 */
	public static void lauch(Context ctx, String qrCode, String outOrderNo,
							 IQrPayCallBack baodianPayCallBack) {
		if (ctx == null) {
			throw new NullPointerException("Context cannot be null");
		}

		mBaodianPayCallBack = baodianPayCallBack;

		Intent intent = new Intent(ctx, QRPaymentActivity.class);
		intent.putExtra(QRPaymentActivity.KEY_QR_TOKEN, qrCode);
		intent.putExtra(QRPaymentActivity.KEY_OUTORDERNO, outOrderNo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}


	/**
	 * mIsWaitingAuth is true only between prepareBaodianPay registering for login and the next
	 * auth event; once mIsPayByBaodianPay is set, onResume no longer re-enables cancel-on-pause.
	 */
	private boolean mIsWaitingAuth = false;
	private boolean mIsPayByBaodianPay = false;

	public interface IQrPayCallBack {

		void onPayResult(boolean success);

		void onBaodianPay();

		void onCancel();
	}

	private ImageView mQRImg;

	

	private PollingService mPollService;
	private BdPayCommonView mPayResultView;
	private PayResul mPayResul;
	/**
	 * Set once a result or auth error arrives, after which the back key is swallowed without the
	 * exit dialog; stopPolling resets it to false.
	 */
	private boolean isPayingFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate because onResume reads it.
        mIsPayByBaodianPay = false;
		super.onCreate("ali_de_bd_qr_payment_layout",savedInstanceState);
		setFrostedGlassBg("root_layout");
	}

	@Override
	public void setTheme(int resid) {
		// chageTheme is fixed at true, so the requested resid is ignored and the fullscreen
		// translucent theme is applied.
		boolean chageTheme = true;
		super.setTheme(chageTheme ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
				: resid);
	}
	
	@Override
	protected void onResume() {
		LogUtils.d("QRPaymentActivity", "onResume ");
		// prepareBaodianPay turns this off itself before handing off or waiting for login.
		if (!mIsPayByBaodianPay) {
			setCancelConsumeOnPause(true);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d("QRPaymentActivity", "onPause ");
		super.onPause();
	}

	@Override
	public void initWindowAttrs() {

	}

	/**
	 * Default only; parseIntent overwrites it from the intent extras.
	 */
	boolean isOldSystem = true;// 是否旧系统

	@Override
	public void initViews() {

		String viewSwitchTimer = ResouceUtils.getString(QRPaymentActivity.this,
				"ali_de_bd_string_consume_qr_other_pay_timer");
		String viewSwitchManual = ResouceUtils.getString(
				QRPaymentActivity.this,
				"ali_de_bd_string_consume_qr_other_pay");

		mQRImg = (ImageView) findViewById(getResId("ali_de_bd_consume_qr_img"));

		mPayResultView = (BdPayCommonView) findViewById(getResId("result"));
		// Hidden by onPayResult when the result view replaces the QR area.
		mQrLayout = findViewById(getResId("ali_de_bd_consume_account_ll"));

	}

	@Override
	public void registerListers() {
	}

	@Override
	public void bindData() {
		// Created before showQrCode so polling has a handler to post results to; relies on
		// parseIntent having already set isOldSystem and mTokenInfo.
		mPollService = new PollingService(mHandler);
		// In the older flow an unusable token shows the failure image and no polling starts; the
		// newer flow always attempts encoding.
		if (isOldSystem) {
			if (mTokenInfo.isAvailable()) {
				showQrCode();
			} else {
				handleTokenError();
			}
		} else {
			showQrCode();
		}
	}

	private void handleTokenError() {
		mQRImg.setImageResource(getDrawableId("ali_de_bd_qr_payment_failed"));
	}

	/**
	 * Polling starts only after a bitmap is displayed; a WriterException leaves bitmap null, which
	 * shows the failure image and skips polling.
	 */
	private void showQrCode() {
		QRCodeEncoder qrCodeEncoder;

		if (isOldSystem) {
			qrCodeEncoder = new QRCodeEncoder(this, mTokenInfo.getmQrCode());
		} else {
			qrCodeEncoder = new QRCodeEncoder(this, mToken);
		}
		Bitmap bitmap = null;
		 try {
		 bitmap = qrCodeEncoder.encodeAsBitmap();
		 } catch (WriterException e) {
		 e.printStackTrace();
		 }

		if (bitmap != null) {
			mQRImg.setImageBitmap(bitmap);
			if (isOldSystem) {
				mPollService.startPolling(mTokenInfo.getToken());
			} else {
				mPollService.startPollingNew(mOutOrderNo);
			}

		} else {
			handleTokenError();
		}

	}

	private View mQrLayout;

    /**
     * Only set in the older flow and null otherwise, so every use sits behind an isOldSystem
     * check.
     */
    private TokenBean mTokenInfo;
    /**
     * Receives the poll results. Setting isPayingFinished stops the back key from opening the exit
     * dialog. An auth error reports a cancel and closes the screen.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_PAY_SUCCESS:
                    isPayingFinished = true;
                    onPayResult(true);
                    break;
                case WHAT_PAY_FAIL:
                    onPayResult(false);
                    isPayingFinished = true;
                    break;
                case WHAT_PAY_AUTH_ERROR:
                    isPayingFinished = true;
                    notifyCancel();
                    QRPaymentActivity.this.finish();
                    break;
            }
        }
    };



	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of Back or B is consumed; once payment is finished, the press is still
		// swallowed and the user leaves through the result button.
		boolean result = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN
				&& (KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_B == keyCode)) {
			if (!isPayingFinished) {
				showExitDialog();
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * "Continue" only logs and dismisses, "give up" reports a cancel and finishes, and cancelling
	 * the dialog itself only logs.
	 */
	private void showExitDialog() {
		GiveUpPayDialog exitDialog = new GiveUpPayDialog(QRPaymentActivity.this,
				"在手机支付完成前，请不要退出支付页面");
		exitDialog
				.setButtonClickListener(new GiveUpPayDialog.OnButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, int singleBtnFlag) {
						if (singleBtnFlag == ResouceUtils
								.getResId(QRPaymentActivity.this,
										"ali_de_bd_consume_exit_continue")) {
							TBSPayUtils.commitConfirmBackClickEvent("continue");
						} else if (singleBtnFlag == ResouceUtils.getResId(
								QRPaymentActivity.this,
								"ali_de_bd_consume_exit_giveup")) {
							TBSPayUtils.commitConfirmBackClickEvent("quit");
							notifyCancel();
							QRPaymentActivity.this.finish();
						}
						dialog.dismiss();
					}
				});

		exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				TBSPayUtils.commitConfirmBackClickEvent("back");
			}
		});
		TBSPayUtils.openConfirmBackPage();
		exitDialog.show();
	}

	String mToken;
	String mOutOrderNo;

	@Override
	public void parseIntent() {
		String token = getIntent().getStringExtra(QRPaymentActivity.KEY_QR_TOKEN);
		String outOrderNo = getIntent().getStringExtra(QRPaymentActivity.KEY_OUTORDERNO);
		mToken = token;
		mOutOrderNo = outOrderNo;
		// Null or empty order number means the older flow.
		if (TextUtils.isEmpty(outOrderNo)) {
			mTokenInfo = TokenBean.buildFromStr(token);
			isOldSystem = true;
		} else {
			isOldSystem = false;
		}

		TBSPayUtils.openQrPage(token);
	}

	/**
	 * The null check makes repeat calls harmless; it runs from finish, onDestroy and the
	 * auth-success path.
	 */
	private void stopPolling() {
		if (mPollService != null) {
			isPayingFinished = false;
			mPollService.stopPolling();
			mPollService = null;
		}
	}

	@Override
	public void finish() {
		// Stops polling as soon as the screen starts closing, rather than waiting for onDestroy.
		stopPolling();
		super.finish();
	}

	@Override
	protected void onStop() {
		// Result delivery waits until the screen stops. For example, a success message stores
		// PayResul(true), the user presses the result button, finish runs, and then onStop calls
		// onPayResult(true) and clears both fields.
		LogUtils.d("QRPaymentActivity", "onStop , mPayResul = " + mPayResul);
		if (mPayResul != null && mBaodianPayCallBack != null) {
			mBaodianPayCallBack.onPayResult(mPayResul.getResult());
			mBaodianPayCallBack = null;
			mPayResul = null;
		}
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d("QRPaymentActivity", "onDestroy ");
		// Drops the listener that prepareBaodianPay may have registered under the same key.
		GlobalAuthListener.unregAuthListener("qrpay", true);
		LogUtils.d("consume", "unreg wait auth onDestroy");

		stopPolling();
		mHandler = null;
	}

	/**
	 * Storing mPayResul makes notifyCancel a no-op from here on; the result button only finishes,
	 * and delivery then happens in onStop.
	 */
	private void onPayResult(boolean isSuccess) {
		dismissLoadingDialog();
		disableNotifyPayCancel();
		mPayResul = new PayResul(isSuccess, null);
		BaodianConsumeResultMode data = new BaodianConsumeResultMode();
		data.setResultTitle(isSuccess ? "支付成功" : "支付失败");
		PayButtonMode btnData = PayButtonMode.getPayResultBtn(
				QRPaymentActivity.this, "我知道了", "",
				new PayButtonMode.OnPayBtnClickedListener() {
					@Override
					public void onClicked(String btnClickedType) {

						QRPaymentActivity.this.finish();

					}
				});
		data.addBtnByMode(btnData);

		mQrLayout.setVisibility(View.GONE);
		mPayResultView.bindPayResultData(data);
		mPayResultView.setVisibility(View.VISIBLE);
		mPayResultView.requestFocus();
	}

	private void prepareBaodianPay() {
		// If already authorised, hands off to Baodian pay at once; otherwise it registers this
		// screen for auth events and onAuthSucess completes the hand-off.
		boolean authed = McUser.getInstance().checkAuthWithLogin(-9997);
		if (authed) {
			if (mBaodianPayCallBack != null) {
				setCancelConsumeOnPause(false);
				disableNotifyPayCancel();
				mBaodianPayCallBack.onBaodianPay();
				mIsPayByBaodianPay = true;
				finish();
			}
		} else {
			setCancelConsumeOnPause(false);
			mIsWaitingAuth = true;
			GlobalAuthListener.regAuthListener("qrpay", this, true);
			LogUtils.d("consume", "reg wait auth");
		}
	}

	@Override
	public void onAuthSucess(int from) {
		// Acts only when a wait is pending, and re-checks auth before stopping polling and handing
		// off.
		if (mIsWaitingAuth) {
			mIsWaitingAuth = false;
			if (mBaodianPayCallBack != null) {
				boolean authed = McUser.getInstance().quickCheckAuth();
				LogUtils.i("consume", "check auth on QR resume = " + authed);
				if (authed) {
					stopPolling();
					disableNotifyPayCancel();
					mBaodianPayCallBack.onBaodianPay();
					mIsPayByBaodianPay = true;
					finish();
				}
			}
		}
	}

	@Override
	public void onLogout() {
		// Any outcome other than success drops the pending wait, so a later success is ignored.
		mIsWaitingAuth = false;
	}

	@Override
	public void onAuthError(int errType, String msg) {
		mIsWaitingAuth = false;
	}

	@Override
	public void onAuthCancel() {
		mIsWaitingAuth = false;
	}

	@Override
	protected void notifyCancel() {
		// Fires at most once, and never after a pay result has been stored.
		if (mPayResul == null && mBaodianPayCallBack != null) {
			mBaodianPayCallBack.onCancel();
			mBaodianPayCallBack = null;
		}
	}
}
