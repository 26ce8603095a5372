/*
 * Reuses the four-box security code layout to choose a new code and saves it with a server
 * request. initViews turns masking off so the digits stay visible, sets the title and a second
 * hint, and hides the second button. Button one checks that all four boxes are filled and sends
 * the joined code through SetSecurityCodeRequest. The reply reaches handleMessage via mHandler. On
 * success it shows a toast, tells the delegate and dismisses the dialog. On failure it shows a
 * toast and tells the delegate but leaves the dialog open for another try.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.SetSecurityCodeRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.view.SecurityCodeInputView;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class SetSecurityCodeDialog extends BaseCustomDialog implements View.OnClickListener, Handler.Callback {


	private TextView dialogTitle;
	private Button button1;
	private SecurityCodeInputView input1;
	private SecurityCodeInputView input2;
	private SecurityCodeInputView input3;
	private SecurityCodeInputView input4;

	private SecurityCodeInputView[] inputViews;

	/**
	 * Weakly held, so the dialog never keeps its delegate alive; callbacks are skipped if it is
	 * unset or collected.
	 */
	public WeakReference<SetSecurityCodeDialogDelegate> delegate;
	/**
	 * Bound to the constructing thread's looper, so construction needs a looper thread; save
	 * replies arrive in handleMessage.
	 */
	private Handler mHandler = new Handler(this);

	public interface SetSecurityCodeDialogDelegate {

		void onSetSecurityResult(boolean success);

		void onSetSecurityCancel();
	}

	public void setDelegate(SetSecurityCodeDialogDelegate delegate) {
		this.delegate = new WeakReference<SetSecurityCodeDialogDelegate>(delegate);
	}

	/**
	 * Accepts only exactly four characters, one per box, e.g. "0915" fills "0", "9", "1", "5";
	 * anything else, including null, leaves the boxes untouched.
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

	/**
	 * Overrides the dialog's own listener, so a button set this way no longer triggers
	 * setSecurityCode.
	 */
	public void setButton1(CharSequence title, View.OnClickListener listener) {
		button1.setText(title);
		button1.setOnClickListener(listener);
	}


	/**
	 * Null if any box is empty; otherwise the four values joined in box order.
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

	public SetSecurityCodeDialog(Context context) {
		this(context, null);
	}

	public SetSecurityCodeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		View securitycodeView = inflate(getContext(), R.layout.dialog_securitycode, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.converToCompatiblePx(getContext(), 680), Tools.converToCompatiblePx(getContext(), 320));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(securitycodeView, params);

		input1 = (SecurityCodeInputView) this.findViewById(R.id.input1);
		input2 = (SecurityCodeInputView) this.findViewById(R.id.input2);
		input3 = (SecurityCodeInputView) this.findViewById(R.id.input3);
		input4 = (SecurityCodeInputView) this.findViewById(R.id.input4);

		// Unmasked so the user sees the new code while typing; setMask can switch this later.
		input1.setMask(false);
		input2.setMask(false);
		input3.setMask(false);
		input4.setMask(false);


		inputViews= new SecurityCodeInputView[] {input1, input2, input3, input4};

		dialogTitle = (TextView) this.findViewById(R.id.dialogTitle);
		dialogTitle.setText("请输入新密码");
		button1 = (Button) this.findViewById(R.id.button1);

		button1.setOnClickListener(this);

		// The layout's second button is hidden and not kept in a field, so this dialog offers a
		// single action.
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setVisibility(GONE);

		TextView hint2 = (TextView) findViewById(R.id.hint2);
		hint2.setVisibility(VISIBLE);
		hint2.setText("请牢记新密码哦");

	}

	/************************************
	 * action
	 **************************************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the back key's release, dismisses first, then reports the cancel; the event
		// is consumed.
		if (event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			this.dismiss();
			if (delegate != null && delegate.get() != null) {
				delegate.get().onSetSecurityCancel();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (button1 == v) {
			setSecurityCode();
		}
	}

	/************************************
	 * handle message
	 **************************************/

	@Override public boolean handleMessage(Message msg) {

		// Only code 147 is acted on. False is returned in every case, so the Handler's own
		// handleMessage still runs after this callback.
		switch (msg.what) {

			case 147:
				// msg.obj must be an Integer; 1 means saved, any other value means the save
				// failed.
				int type = (Integer) msg.obj;
				if (type == 1) {
					String content = getContext().getResources().getString(R.string.set_SafetyLock_success) + "\n" + getContext().getResources().getString(R.string.placse_remember_password);
					ShowMessage.toastSingleMessage(content);

					if (delegate != null && delegate.get() != null) {
						delegate.get().onSetSecurityResult(true);
					}
					// Dismisses only on success; after a failure the entered code stays in the
					// boxes for a retry.
					this.dismiss();

				} else {
					ShowMessage.toastSingleMessage(getContext().getResources().getString(R.string.safetyCode_save_failed));

					if (delegate != null && delegate.get() != null) {
						delegate.get().onSetSecurityResult(false);
					}
				}
				break;
		}
		return false;
	}


	private void setSecurityCode() {
		// All four boxes must be filled; otherwise a toast is shown and no request is sent.
		if (input1.getValue() == null || input2.getValue() == null || input3.getValue() == null || input4.getValue() == null) {
			ShowMessage.toastSingleMessage("您输入的密码不合法\n请输入4位密码");
			return;
		}

		String confirmInput = String.format("%s%s%s%s", input1.getValue(), input2.getValue(), input3.getValue(), input4.getValue());

		SetSecurityCodeRequest request = new SetSecurityCodeRequest(mHandler);
		request.setCode(confirmInput);
		// Asynchronous; the outcome comes back as message 147 through mHandler.
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}
}
