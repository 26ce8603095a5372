/*
 * Shows a four-box code entry dialog, checks the entered code with a server request and reports
 * the outcome to a weakly held delegate. Button one joins the four values into one string and
 * sends it through SecurityCodeCheckRequest. The reply comes back to handleMessage through
 * mHandler, which tells the delegate and shows a toast on failure. Button two opens
 * VerifyAccountDialog. The dialog is a UserInfo state monitor from construction until it is
 * detached, so any user info change in that span dismisses it and reports through
 * onForgotPasswordResult.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.SecurityCodeCheckRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.SecurityCodeInputView;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class SecurityCodeDialog extends BaseCustomDialog implements View.OnClickListener, Handler.Callback, UserInfo.UserInfoStateMonitor {


	private SecurityCodeInputView input1;
	private SecurityCodeInputView input2;
	private SecurityCodeInputView input3;
	private SecurityCodeInputView input4;

	private SecurityCodeInputView[] inputViews;

	private TextView dialogTitle;
	private Button button1;
	private Button button2;


	/**
	 * Weak reference, so the dialog does not keep its delegate alive; every callback is skipped
	 * when the delegate was never set or has been collected.
	 */
	public WeakReference<SecurityCodeDialogDelegate> delegate;
	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the dialog must be
	 * built on a thread with a looper; replies from the check request arrive in handleMessage.
	 */
	private Handler mHandler = new Handler(this);

	public interface SecurityCodeDialogDelegate {
		void onValidateSuccess(boolean success);

		void onForgotPasswordResult(boolean success);

		void onValidateCancel();
	}

	public void setDelegate(SecurityCodeDialogDelegate delegate) {
		this.delegate = new WeakReference<SecurityCodeDialogDelegate>(delegate);
	}

	/**
	 * Ignores null or any length other than 4; otherwise puts one character per box, e.g. "1234"
	 * gives "1", "2", "3", "4" in boxes one to four.
	 */
	public void setSecurityCode(String securityCode) {
		if (securityCode == null || securityCode.length() != 4) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			String subStr = securityCode.substring(i, i + 1);
			inputViews[i].setValue(subStr);
		}
	}

	public void setMask(boolean mask) {
		input1.setMask(mask);
		input2.setMask(mask);
		input3.setMask(mask);
		input4.setMask(mask);
	}


	public void setTitle(CharSequence title) {
		dialogTitle.setText(title);
	}

	public void setButton1(CharSequence text) {
		button1.setText(text);
	}

	public void setButton2(CharSequence text) {
		button2.setText(text);
	}

	/**
	 * Replaces the dialog's own listener set in initViews, so after this call onClick no longer
	 * runs validateCode for that button.
	 */
	public void setButton1(CharSequence title, View.OnClickListener listener) {
		button1.setText(title);
		button1.setOnClickListener(listener);
	}

	public void setButton2(CharSequence title, View.OnClickListener listener) {
		button2.setText(title);
		button2.setOnClickListener(listener);
	}

	public void hideButton2() {
		button2.setVisibility(GONE);
	}

	/**
	 * Returns null as soon as any box is empty; otherwise returns the four values joined in box
	 * order.
	 */
	public String getSecurityCode() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			if (inputViews[i].getValue() == null) {
				return null;
			}
			sb.append(inputViews[i].getValue());
		}
		return sb.toString();
	}

	/************************************
	 * init
	 **************************************/

	public SecurityCodeDialog(Context context) {
		this(context, null);
	}

	public SecurityCodeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		// Paired with the removal in onDetachedFromWindow; between the two, userInfoDidChange can
		// dismiss the dialog.
		UserInfo.sharedInstance().addStateMonitor(this);
	}

	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		View securitycodeView = inflate(getContext(), R.layout.dialog_securitycode, null);
		// The 680 by 320 content size goes through Tools.converToCompatiblePx and is centred
		// inside this layout, whose own background is transparent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 680), Tools.converToCompatiblePx(getContext(), 320));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(securitycodeView, params);

		input1 = (SecurityCodeInputView) this.findViewById(R.id.input1);
		input2 = (SecurityCodeInputView) this.findViewById(R.id.input2);
		input3 = (SecurityCodeInputView) this.findViewById(R.id.input3);
		input4 = (SecurityCodeInputView) this.findViewById(R.id.input4);

		// Gives setSecurityCode and getSecurityCode index access to the boxes in order.
		inputViews= new SecurityCodeInputView[] {input1, input2, input3, input4};

		dialogTitle = (TextView) this.findViewById(R.id.dialogTitle);
		button1 = (Button) this.findViewById(R.id.button1);
		button2 = (Button) this.findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	/************************************
	 * action
	 **************************************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release, so the matching press falls through to super; returning true
		// stops the back event here. Dismiss runs before the delegate hears the cancel.
		if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			this.dismiss();
			if (delegate != null && delegate.get() != null) {
				delegate.get().onValidateCancel();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (button1 == v) {
			validateCode();
		} else if (button2 == v) {
			forgotPassword();
		}
	}

	/************************************
	 * handle message
	 **************************************/

	@Override public boolean handleMessage(Message msg) {
		// Only message code 145 is handled and consumed; any other code returns false.
		boolean result = false;
		boolean success = false;
		switch (msg.what) {
			case 145:
				// msg.obj is expected to be an Integer; 1 counts as success and any other value as
				// failure. The dialog stays open in both cases, so dismissal is left to the
				// delegate.
				int type = (Integer) msg.obj;

				if (type == 1) {
					success = true;
				}

				if (delegate != null && delegate.get() != null) {
					delegate.get().onValidateSuccess(success);
				}

				if (!success) {
					ShowMessage.toastSingleMessage("密码错误\n请重新输入");
				}
				result = true;
				break;
		}
		return result;
	}


	private void validateCode() {
		// All four boxes must hold a value; if any box is empty the method shows a toast and sends
		// no request.
		if (input1.getValue() == null || input2.getValue() == null || input3.getValue() == null || input4.getValue() == null) {
			ShowMessage.toastSingleMessage("您输入的密码不合法\n请输入4位密码");
			return;
		}
		SecurityCodeCheckRequest request = new SecurityCodeCheckRequest(mHandler);
		// Joined in box order, e.g. boxes 1, 2, 3, 4 become "1234".
		request.setCode(String.format("%s%s%s%s", input1.getValue(), input2.getValue(), input3.getValue(), input4.getValue()));
		// The result returns asynchronously to mHandler and is handled as message 145 in
		// handleMessage.
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}

	private void forgotPassword() {
		VerifyAccountDialog dialog = new VerifyAccountDialog(getContext());
		// Both callbacks are empty, so this dialog reacts to the account flow only through
		// userInfoDidChange.
		dialog.setDelegate(new VerifyAccountDialog.VerifyAccountDialogDelegate() {

			@Override public void didFinishLogin() {

			}

			@Override public void didCancelLogin() {

			}
		});
		dialog.show();
	}

	@Override public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo) {
		// prevInfo is read directly, so it must be non-null. If the user was logged in and the
		// name changed, the delegate gets false before dismissal; otherwise the dialog is
		// dismissed first and the delegate gets true.
		if (prevInfo.isLoggedIn() && !TextUtils.equals(prevInfo.name, newInfo.name)) {
			if (delegate != null && delegate.get() != null) {
				delegate.get().onForgotPasswordResult(false);
			}
			this.dismiss();
		} else {
			this.dismiss();
			if (delegate != null && delegate.get() != null) {
				delegate.get().onForgotPasswordResult(true);
			}

		}
	}

	@Override public void userInfoDidClear() {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters so the UserInfo singleton stops calling back into a detached dialog.
		UserInfo.sharedInstance().removeStateMonitor(this);
	}
}
