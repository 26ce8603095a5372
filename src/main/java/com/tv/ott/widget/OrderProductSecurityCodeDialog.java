/*
 * Shows a four-digit security code prompt and reports the outcome to a weakly held delegate. The
 * confirm button joins the four SecurityCodeInputView cells and sends them through
 * SecurityCodeCheckRequest, which posts its result back to mHandler. handleMessage then tells the
 * delegate and counts failures. The second button opens VerifyAccountDialog. The dialog registers
 * with UserInfo as a state monitor when it is built. dismiss() unregisters it and drops the
 * delegate, so every delegate call must happen before dismiss() or use a reference taken
 * beforehand.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.SecurityCodeCheckRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.SecurityCodeInputView;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class OrderProductSecurityCodeDialog extends BaseCustomDialog implements View.OnClickListener,
		Handler.Callback, UserInfo.UserInfoStateMonitor {
	/**
	 * Public, static and not final, so a change here applies to every instance and to the
	 * remaining-chances arithmetic in handleMessage.
	 */
	public static int VALIDATE_RETRIES = 5;
	private LinearLayout mRootView;
	/**
	 * Held weakly, so the dialog does not keep the delegate alive; the caller must keep its own
	 * strong reference or callbacks are skipped.
	 */
	public WeakReference<OrderProductSecurityCodeDialogDelegate> delegate;
	private SecurityCodeInputView input1,input2,input3,input4;
	private Button button1,button2;
	/**
	 * Array order is digit order; setSecurityCode and getSecurityCode index it from 0 to 3.
	 */
	private SecurityCodeInputView[] inputViews;
	/**
	 * With the default of 0 and VALIDATE_RETRIES of 5, the first failure makes the count 1 and
	 * the toast shows 5 - 1 = 4 chances. The final message appears once the count reaches 5.
	 */
	private int validateFailCount = 0;
	/**
	 * Built with this as its Callback on the constructing thread's Looper, so request results
	 * arrive in handleMessage on that thread.
	 */
	private Handler mHandler = new Handler(this);
	/**
	 * Seeds the failure counter; for example, setting 3 means the next failure makes it 4 and the
	 * toast shows 5 - 4 = 1 chance.
	 */
	public void setValidateFailCount(int validateFailCount) {
		this.validateFailCount = validateFailCount;
	}
	public void setDelegate(
			OrderProductSecurityCodeDialogDelegate delegate) {
		this.delegate = new WeakReference<OrderProductSecurityCodeDialogDelegate>(delegate);
	}
	/**
	 * Only a string of exactly four characters is used; any other length or null is ignored and
	 * leaves the cells as they are. For example, "1234" puts "1", "2", "3", "4" into the four
	 * cells.
	 */
	public void setSecurityCode(String securityCode) {
		if (securityCode != null && securityCode.length() == 4) {
			for(int i = 0 ; i < 4 ; i++) {
				String subStr = securityCode.substring(i, i + 1);
				inputViews[i].setValue(subStr);
			}
		}
	}
	
	/**
	 * Returns null as soon as any cell is empty, so a partial code is never returned; cells "1",
	 * "2", empty, "4" give null.
	 */
	public String getSecurityCode() {
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < 4 ; i++) {
			if (TextUtils.isEmpty(inputViews[i].getValue())) {
				return null;
			} else {
				sb.append(inputViews[i].getValue());
			}
		}
		
		return sb.toString();
	}
	public OrderProductSecurityCodeDialog(Context context) {
		this(context, null);
		
	}
	
	/**
	 * The state monitor added here is removed only in dismiss().
	 */
	public OrderProductSecurityCodeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		UserInfo.sharedInstance().addStateMonitor(this);
	}
	
	private void initViews() {
		this.setBackgroundColor(Color.TRANSPARENT);
		mRootView = (LinearLayout) View.inflate(getContext(), R.layout.dialog_securitycode, null);
		
		// A 680 by 320 panel, scaled through Tools.converToCompatiblePx and centred in this
		// layout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 680), Tools.converToCompatiblePx(getContext(), 320));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mRootView, lp);
		input1 = (SecurityCodeInputView) this.findViewById(R.id.input1);
		input2 = (SecurityCodeInputView) this.findViewById(R.id.input2);
		input3 = (SecurityCodeInputView) this.findViewById(R.id.input3);
		input4 = (SecurityCodeInputView) this.findViewById(R.id.input4);
		inputViews = new SecurityCodeInputView[]{input1,input2,input3,input4};
		// Left from the first cell points to itself and right from the last cell goes to the
		// confirm button; the focusSearch calls in dispatchKeyEvent use these settings.
		input1.setNextFocusLeftId(input1.getId());
		input4.setNextFocusRightId(R.id.button1);
		
		button1 = (Button) this.findViewById(R.id.button1);
		button2 = (Button) this.findViewById(R.id.button2);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts on key-up only; it consumes the event, closes the dialog and then reports a
		// cancel.
		if (KeyEvent.ACTION_UP == event.getAction()
				&& KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// dismiss() clears the delegate, so keep a reference for the cancel callback
			OrderProductSecurityCodeDialogDelegate cancelDelegate = delegate != null ? delegate.get() : null;
			dismiss();
			if (cancelDelegate != null) {
				cancelDelegate.onValidateCancel(this);
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(findFocus() != null && findFocus().focusSearch(View.FOCUS_LEFT) != null){
					findFocus().focusSearch(View.FOCUS_LEFT).requestFocus();
				}
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(findFocus() != null && findFocus().focusSearch(View.FOCUS_RIGHT) != null){
					findFocus().focusSearch(View.FOCUS_RIGHT).requestFocus();
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (button1 == v) {
			validateCode();
		} else if (button2 == v) {
			forgotPassword();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean result = true;
		switch (msg.what) {
		// security code check completed
		case 145:
			// msg.obj must be a non-null Integer; 1 means success and any other value means
			// failure.
			boolean validateSucceed = ((Integer)msg.obj) == 1 ? true : false;
			if (delegate != null && delegate.get() != null) {
				// The delegate hears about both outcomes, with the flag telling them apart.
				delegate.get().onValidateSuccess(this, validateSucceed);
			}
			if (!validateSucceed) {
				validateFailCount++;
				// With 5 retries, a count of 4 still shows 1 chance; a count of 5 or more shows
				// the final message instead.
				if (VALIDATE_RETRIES - validateFailCount > 0) {
					ShowMessage.toastSingleMessage(String.format("密码错误\n您还有%d次机会重新输入", VALIDATE_RETRIES - validateFailCount));
				} else {
					ShowMessage.toastSingleMessage("连续5次密码错误\n请扫码验证");
				}
				
				// Empties all four cells and puts focus back on the first one for the next
				// attempt.
				clearInput();
			}
			break;
		default:
			// Returning false for any other what lets the Handler fall through to its own
			// handleMessage.
			result = false;
			break;
		}
		return result;
	}
	
	private void clearInput() {
		input1.setValue(null);
		input2.setValue(null);
		input3.setValue(null);
		input4.setValue(null);
		
		input1.requestFocus();
	}
	
	/**
	 * True exactly when getSecurityCode() would return a non-null value.
	 */
	private boolean checkValid() {
		return !TextUtils.isEmpty(input1.getValue())
				&& !TextUtils.isEmpty(input2.getValue())
				&& !TextUtils.isEmpty(input3.getValue())
				&& !TextUtils.isEmpty(input4.getValue());
	}
	
	private void validateCode() {
		if (!checkValid()) {
			ShowMessage.toastSingleMessage("您输入的密码不合法\n请输入4位密码");
			return;
		}
		// mHandler goes into the request so its result comes back as message 145 in handleMessage.
		SecurityCodeCheckRequest request = new SecurityCodeCheckRequest(mHandler);
		request.setCode(String.format("%s%s%s%s",
				input1.getValue(), input2.getValue(),
				input3.getValue(), input4.getValue()));
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}
	
	/**
	 * A finished login in the new dialog closes this one. A cancelled login does nothing, so this
	 * dialog stays open.
	 */
	private void forgotPassword() {
		VerifyAccountDialog dialog = new VerifyAccountDialog(getContext());
		dialog.setDelegate(new VerifyAccountDialog.VerifyAccountDialogDelegate(){
			@Override
			public void didFinishLogin() {
				OrderProductSecurityCodeDialog.this.dismiss();
			}
			@Override
			public void didCancelLogin() {
				
			}
		});
		dialog.show();
	}
	@Override
	public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo) {
		// Reports false only when the previous user was logged in and the name changed; every
		// other change, including a first login, reports true. Both branches dismiss, which
		// removes the monitor, so only the first change is handled.
		if (prevInfo.isLoggedIn() && !TextUtils.equals(prevInfo.name, newInfo.name)) {
			if (delegate != null && delegate.get() != null) {
				delegate.get().onForgotPasswordResult(this, false);
			}
			dismiss();
		} else {
			if (delegate != null && delegate.get() != null) {
				delegate.get().onForgotPasswordResult(this, true);
			}
			dismiss();
		}
	}
	
	@Override
	public void userInfoDidClear() {
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Puts focus on the first cell each time the dialog is attached, so D-pad input starts
		// there.
		input1.requestFocus();
	}
	
	@Override
	public void dismiss() {
		UserInfo.sharedInstance().removeStateMonitor(this);
		delegate = null;
		super.dismiss();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Callbacks to the owner of the dialog, called on the thread of mHandler or of the key and
	 * UserInfo events.
	 */
	public interface OrderProductSecurityCodeDialogDelegate {
		void onValidateCancel(OrderProductSecurityCodeDialog dialog);
		void onValidateSuccess(OrderProductSecurityCodeDialog dialog, boolean validateSucceed);
		void onForgotPasswordResult(OrderProductSecurityCodeDialog dialog, boolean result);
	}
	
}
