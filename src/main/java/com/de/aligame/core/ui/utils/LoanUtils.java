/*
 * Runs the verification-code step and the enable and cancel calls for the "pay later" credit
 * option, all through the shared TopServiceAccessor. onCheckProtocol either requests a new code
 * or, if the last successful send is less than 60 seconds old, reopens the code view with the rest
 * of the countdown. The send time is kept in CommonPreferences, so the cooldown is shared by every
 * LoanUtils instance. When the view reports a full code, checkAuthCode is called, and the outcome
 * goes to the AuthCodeListener. Each remote call shows a loading dialog, and every callback branch
 * dismisses it before doing anything else.
 */
package com.de.aligame.core.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.ui.common.BaseActivity;
import com.de.aligame.core.ui.common.WebViewDialog;
import com.de.aligame.core.ui.view.VerificationCodeView;
import com.taobao.api.internal.util.LogUtils;

public class LoanUtils {
	private static final String TAG = "LoanUtils";
	/**
	 * Gets every outcome of sending and checking a code. It is called without a null check, so it
	 * must not be null.
	 */
	private AuthCodeListener mAuthCodeListener;
	private BaseActivity mActivity;
	private VerificationCodeView mVerificationCodeView;
	/**
	 * When this is null or empty, the token-less overloads of sendAuthCode and checkAuthCode are
	 * used; otherwise the token is passed along.
	 */
	private String mConsumeToken;

	/**
	 * This value sets both the cooldown between code sends and the start of the countdown shown
	 * after a successful send.
	 */
	private static final long TOTAL_WAIT_TIME_MSEC = 60 * 1000;

	private static final String CREDIT_PROTOCOL_URL = "https://m.protocol-host.example/baodian_xy_tv.html";

	/**
	 * TopAuthExpire callbacks mean the session ran out, TopError callbacks carry service errors,
	 * and Fail callbacks mean the service replied with a rejection.
	 */
	public interface AuthCodeListener {
		void onCheckAuthCodeTopAuthExpire();

		void onSendAuthCodeTopAuthExpire();

		void onCheckAuthCodeSuccess();

		void onCheckAuthCodeFail(String errCode, String errMsg);

		void onCheckAuthCodeTopError(String errCode, String errMsg);

		void onSendAuthCodeFail(String errCode, String errMsg);

		void onSendAuthCodeTopError(String errCode, String errMsg);
	}

	public interface LoanEnableListener {
		void onTopAuthExpire();

		void onTopError(String errCode, String errMsg);

		void onEnableSuccess(long costAfterMonth);

		void onEnableFail(String errCode, String errMsg);
	}

	public interface LoanCancelListener {
		void onTopAuthExpire();

		void onTopError(String errCode, String errMsg);

		void onCancelSuccess();

		void onCancelFail(String errCode, String errMsg);
	}

	public LoanUtils(BaseActivity activity, String consumeTokenString, AuthCodeListener listener,
			VerificationCodeView codeView) {
		mActivity = activity;
		mConsumeToken = consumeTokenString;
		mAuthCodeListener = listener;
		mVerificationCodeView = codeView;
	}

	/**
	 * Only the exact string "true" counts as success; any other value goes to onCancelFail with
	 * the server's code and message.
	 */
	public void cancelLoan(final LoanCancelListener listener) {
		mActivity.showLoadingDialog(mActivity, "正在关闭先用后付");
		TopServiceAccessor.getInstance().sendLoanCancel(new TopServiceAccessor.SendLoanCancelCallback() {
			@Override
			public void onAuthExpire() {
				mActivity.dismissLoadingDialog();
				listener.onTopAuthExpire();
			}

			@Override
			public void onError(String errCode, String errMsg) {
				mActivity.dismissLoadingDialog();
				listener.onTopError(errCode, errMsg);
			}

			@Override
			public void onResult(String success, String errCode, String errMsg) {
				mActivity.dismissLoadingDialog();
				if (success.equals("true")) {
					listener.onCancelSuccess();
				} else {
					LogUtils.e(TAG, "cancelLoan result = false");
					listener.onCancelFail(errCode, errMsg);
				}
			}
		});
	}

	/**
	 * Unlike cancelLoan, the result arrives as a boolean. On success the listener gets the cost
	 * figure the service returns.
	 */
	public void enableLoan(final LoanEnableListener listener) {
		mActivity.showLoadingDialog(mActivity, "正在开启先用后付");
		TopServiceAccessor.getInstance().enableLoan(new TopServiceAccessor.EnableLoanCallback() {

			@Override
			public void onEnableResult(boolean success, long costAfterMonth) {
				mActivity.dismissLoadingDialog();
				if (success) {
					listener.onEnableSuccess(costAfterMonth);
				} else {
					// A refusal carries no error code, so an empty code is passed along with a
					// fixed message.
					listener.onEnableFail("", "服务器拒绝");
				}
			}

			@Override
			public void onError(String errCode, String errMsg) {
				mActivity.dismissLoadingDialog();
				listener.onTopError(errCode, errMsg);
			}

			@Override
			public void onAuthExpire() {
				mActivity.dismissLoadingDialog();
				listener.onTopAuthExpire();
			}
		});
	}

	public void hideVerificationCodeView() {
		mVerificationCodeView.setVisibility(View.GONE);
		mVerificationCodeView.closeShow();
	}

	/**
	 * Worked example: the last send was 20,000 ms ago, so canSendAuthCode is false and timeLeft =
	 * 60,000 - 20,000 = 40,000. The view then reopens with 40 seconds left instead of requesting
	 * another code.
	 */
	public void onCheckProtocol() {
		if (canSendAuthCode()) {
			sendAndCheckAuthCode();
		} else {
			CommonPreferences oPreferences = CommonPreferences.getInstance(mActivity);
			long oldTime = oPreferences.getSystemCurrentTimeMillis();
			long timeLeft = TOTAL_WAIT_TIME_MSEC - (System.currentTimeMillis() - oldTime);
			inputAuthCode(timeLeft);
		}

	}

	/**
	 * The two tracking calls go out before the dialog is built. The context argument is used only
	 * to look up the alternate background when the dialog is opened from the charge flow.
	 */
	public void showProtoalDialog(WebViewDialog.OnAgreeProtocol mAgreeLoanProtocol, Context context, boolean isOpenFromCharge) {
		TBSPayUtils.clickConfirmProtocol("look_protocol", mConsumeToken);
		TBSPayUtils.openCheckProtocolPage(mConsumeToken);
		WebViewDialog oWebViewDialog = new WebViewDialog(mActivity, mAgreeLoanProtocol, CREDIT_PROTOCOL_URL,
				ResouceUtils.getString(mActivity, "ali_de_bd_string_consume_loan_protocol"),
				ResouceUtils.getString(mActivity, "ali_de_bd_string_consume_loan_agree"));
		if (isOpenFromCharge) {
			oWebViewDialog.setFromChargeBg(ResouceUtils.getDrawableId(context, "ali_de_bd_bg_payment_stock_solid"));
		}
		oWebViewDialog.show();
	}

	/**
	 * Fires once the code view holds a full code. The loading dialog opened here is closed by
	 * mCheckAuthCodeCallback.
	 */
	private VerificationCodeView.OnCodeCompleteListener mCodeCompleteListener = new VerificationCodeView.OnCodeCompleteListener() {

		@Override
		public void onComplete(String msg) {

			mActivity.showLoadingDialog(mActivity, "正在验证");

			if (TextUtils.isEmpty(mConsumeToken)) {
				TopServiceAccessor.getInstance().checkAuthCode(msg, mCheckAuthCodeCallback);
			} else {
				TopServiceAccessor.getInstance().checkAuthCode(mConsumeToken, msg, mCheckAuthCodeCallback);
			}
		}
	};

	/**
	 * A resend press inside the cooldown is silently ignored, and the countdown in the view keeps
	 * running.
	 */
	private VerificationCodeView.OnResendBtnClickListener mResendBtnClickListener = new VerificationCodeView.OnResendBtnClickListener() {

		@Override
		public void onResendBtnClick() {
			if (canSendAuthCode()) {
				sendAndCheckAuthCode();
			}
		}
	};

	/**
	 * Listeners are registered with preShow before the countdown is created. Focus is requested so
	 * that input goes straight to the code view.
	 */
	private void inputAuthCode(long timeLeft) {
		mVerificationCodeView.preShow(mCodeCompleteListener, mResendBtnClickListener);
		mVerificationCodeView.creatNewTimeCounter(timeLeft);
		mVerificationCodeView.setVisibility(View.VISIBLE);
		mVerificationCodeView.requestFocus();
	}

	/**
	 * The content is cleared so the user can type a fresh code after the error is shown.
	 */
	private void onCheckAuthCodeError() {
		mVerificationCodeView.verificationCodeError(VerificationCodeView.AuthCodeError.INCORRECT);
		mVerificationCodeView.clearContent();
	}

	private void onCheckAuthCodeExpire() {
		mVerificationCodeView.verificationCodeError(VerificationCodeView.AuthCodeError.EXPIRE);
		mVerificationCodeView.clearContent();
	}

	private TopServiceAccessor.CheckAuthCodeCallback mCheckAuthCodeCallback = new TopServiceAccessor.CheckAuthCodeCallback() {

		@Override
		public void onResult(String isSuccess, String errCode, String errMsg) {

			mActivity.dismissLoadingDialog();

			// On success the code view is hidden before the listener runs.
			if (isSuccess.equals("true")) {
				mVerificationCodeView.setVisibility(View.GONE);
				mAuthCodeListener.onCheckAuthCodeSuccess();
			} else {
				LogUtils.e(TAG, "Check auth result = false: [" + errCode + "]" + errMsg);
				onCheckAuthCodeError();
				mAuthCodeListener.onCheckAuthCodeFail(errCode, errMsg);
			}
		}

		@Override
		public void onError(String errCode, String errMsg) {
			mActivity.dismissLoadingDialog();
			LogUtils.e(TAG, "Check auth code error: [" + errCode + "]" + errMsg);
			// check auth code expire
			if (errCode.equals("BDE00000007")) {
				onCheckAuthCodeExpire();
				mAuthCodeListener.onCheckAuthCodeFail(errCode, errMsg);
			} else if (errCode.equals("BDE00000005")) {
				// check auth code incorrect
				onCheckAuthCodeError();
				mAuthCodeListener.onCheckAuthCodeFail(errCode, errMsg);
			} else {
				// Top error
				mAuthCodeListener.onCheckAuthCodeTopError(errCode, errMsg);
			}
		}

		@Override
		public void onAuthExpire() {
			mActivity.dismissLoadingDialog();
			mAuthCodeListener.onCheckAuthCodeTopAuthExpire();
			// INVISIBLE, unlike GONE, keeps the view's layout space.
			mVerificationCodeView.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Only requests a code. Checking happens later, when mCodeCompleteListener receives the typed
	 * code.
	 */
	private void sendAndCheckAuthCode() {
		mActivity.showLoadingDialog(mActivity, "正在获取验证码");
		if (TextUtils.isEmpty(mConsumeToken)) {
			LogUtils.i(TAG, "try to enable loan");
			TopServiceAccessor.getInstance().sendAuthCode(mSendAuthCodeCallback);
		} else {
			LogUtils.i(TAG, "try to enable loan with consume token");
			TopServiceAccessor.getInstance().sendAuthCode(mConsumeToken, mSendAuthCodeCallback);
		}
	}

	private TopServiceAccessor.SendAuthCodeCallback mSendAuthCodeCallback = new TopServiceAccessor.SendAuthCodeCallback() {

		@Override
		public void onResult(String isSuccess, String errCode, String errMsg) {

			mActivity.dismissLoadingDialog();

			if (isSuccess.equals("true")) {
				CommonPreferences oPreferences = CommonPreferences.getInstance(mActivity);
				// The time is stored only after a successful send, so a failed send never starts
				// the cooldown. The countdown then starts from the full 60 seconds.
				oPreferences.setSystemCurrentTimeMillis(System.currentTimeMillis());
				mVerificationCodeView.resetErrorTimes();
				inputAuthCode(TOTAL_WAIT_TIME_MSEC);
			} else {
				LogUtils.e(TAG, "Send auth result = false: [" + errCode + "]" + errMsg);
				mAuthCodeListener.onSendAuthCodeFail(errCode, errMsg);
			}
		}

		@Override
		public void onError(String errCode, String errMsg) {

			mActivity.dismissLoadingDialog();
			LogUtils.e(TAG, "Send auth code error: " + errCode + "]" + errMsg);
			// the phone number has to be bound in the Alipay app
			if ("BDE00000006".equals(errCode) && StringUtils.isEmpty(errMsg)) {
				errMsg = "需在手机支付宝绑定手机号哦";
			}
			mAuthCodeListener.onSendAuthCodeTopError(errCode, errMsg);
		}

		@Override
		public void onAuthExpire() {
			mActivity.dismissLoadingDialog();
			mAuthCodeListener.onSendAuthCodeTopAuthExpire();
		}
	};

	/**
	 * Example: with a stored time of 1,000,000, the method returns false at 1,059,999 (difference
	 * 59,999) and true at 1,060,000. If the clock has gone backwards, the difference is negative
	 * and it returns false.
	 */
	private boolean canSendAuthCode() {
		CommonPreferences oPreferences = CommonPreferences.getInstance(mActivity);
		long oldTime = oPreferences.getSystemCurrentTimeMillis();
		long newTime = System.currentTimeMillis();
		return newTime - oldTime >= TOTAL_WAIT_TIME_MSEC;
	}
}
