/*
 * Asks the user to confirm leaving, in a themed Dialog with a left logout button, a right cancel
 * button and a BorderView frame that slides to the focused button. Clicks only forward to the
 * Delegate, so the delegate decides whether to dismiss. Left and right D-pad presses change which
 * button is focusable before the key is dispatched. Releasing Back logs an analytics event and
 * cancels the dialog.
 */
package com.tv.ott.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;

import rca.rc.zalriria.R;

public class LogoutDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {
	private Button logoutBtn;
	private Button cancelBtn;

	private RelativeLayout bg;

	private BorderView mBorderView;

	private Delegate mDelegate;

	public void setDelegate(Delegate delegate) {
		this.mDelegate = delegate;
	}

	public LogoutDialog(Context context) {
		this(context, R.style.UpdateDialog);
	}

	public LogoutDialog(Context context, int themeResId) {
		super(context, themeResId);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		// Dims the screen behind the dialog to 0.85 through FLAG_DIM_BEHIND.
		l.dimAmount = 0.85f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mould);

		bg = (RelativeLayout) findViewById(R.id.dialog_mould_relative);
		bg.setBackgroundDrawable(Tools.getBitmapDrawable(getContext(),
				R.drawable.dialog_logout_bg));
		ViewGroup.LayoutParams lp = bg.getLayoutParams();
		// The background box is 640 by 360, scaled by Tools.compatiblePx.
		lp.width = Tools.compatiblePx(getContext(), 640);
		lp.height = Tools.compatiblePx(getContext(), 360);
		bg.setLayoutParams(lp);

		logoutBtn = (Button) findViewById(R.id.dialog_left_button);
		cancelBtn = (Button) findViewById(R.id.dialog_right_button);
		logoutBtn.setText("残忍离去");
		cancelBtn.setText("再逛一逛");
		logoutBtn.setBackgroundResource(R.drawable.dialog_logout_btn_bg);
		// The starting colours and backgrounds show cancel as focused and logout as unfocused,
		// matching the requestFocus on cancelBtn below.
		cancelBtn.setBackgroundResource(R.drawable.dialog_logout_btn_bg_focus);

		mBorderView = (BorderView) findViewById(R.id.borderView);
		mBorderView.setBorderSize(Tools.compatiblePx(getContext(), 8));
		mBorderView.setTranslateAnimtionDuration(100);

		// Posting waits until cancelBtn has been laid out, so the border takes its size and
		// position from a measured button.
		cancelBtn.post(new Runnable() {
			@Override
			public void run() {
				mBorderView.setLocationBeta(cancelBtn, 0, 0);
			}
		});
		logoutBtn.setTextColor(0xff967565);
		cancelBtn.setTextColor(0xffffffff);
		cancelBtn.requestFocus();
		logoutBtn.setOnFocusChangeListener(this);
		cancelBtn.setOnFocusChangeListener(this);
		logoutBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_button:
			if (mDelegate != null)
				mDelegate.didFinsh();
			break;
		case R.id.dialog_right_button:
			if (mDelegate != null)
				mDelegate.didCancel();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus the border slides to that button.
		if (hasFocus) {
			mBorderView.runTranslateAnimationBeta(v, 0, 0, 0, 0);
		}
		// The listener is replaced on every focus change. When the slide ends, both buttons
		// restyle from their current focus, so colours change with the border, not at the focus
		// event.
		mBorderView.setAnimationListener(new BorderView.OnAnimationListener() {

			@Override
			public void setStartAnimation(Animation animation) {
			}

			@Override
			public void setEndAnimation(Animation animation) {
				logoutBtn.setTextColor(logoutBtn.hasFocus() ? 0xffffffff
						: 0xff967565);
				cancelBtn.setTextColor(cancelBtn.hasFocus() ? 0xffffffff
						: 0xff967565);
				logoutBtn
						.setBackgroundResource(logoutBtn.hasFocus() ? R.drawable.dialog_logout_btn_bg_focus
								: R.drawable.dialog_logout_btn_bg);
				cancelBtn
						.setBackgroundResource(cancelBtn.hasFocus() ? R.drawable.dialog_logout_btn_bg_focus
								: R.drawable.dialog_logout_btn_bg);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// On key down, left makes only logout focusable and right makes only cancel focusable.
			// The super call below then moves focus to the only candidate on that side.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				logoutBtn.setFocusable(true);
				cancelBtn.setFocusable(false);
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				cancelBtn.setFocusable(true);
				logoutBtn.setFocusable(false);
			}
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back is handled on key up. The event still reaches super after cancel().
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				AnalyticsClick.onEvent(getContext(),
						"exit_application_confirm_cancel", 0, null);
				cancel();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * didFinsh follows the left (logout) button and didCancel the right one.
	 */
	public interface Delegate {
		public void didFinsh();

		public void didCancel();
	}
}
