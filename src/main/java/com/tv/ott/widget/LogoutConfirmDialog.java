/*
 * Displays a centred confirmation popup for unbinding the current set-top box, as a RelativeLayout
 * added straight to the WindowManager rather than as a Dialog. Callers set the four strings, call
 * initViews to build the content and wire the buttons, then call show. Cancel removes the view and
 * calls didCancel. Confirm sends an UnbindStbRequest and disables both buttons while it runs. Its
 * Handler toasts on error or failure, clears the shared UserInfo on success, and removes the view
 * before calling didFinish.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.request.Request;
import com.tv.ott.request.UnbindStbRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class LogoutConfirmDialog extends RelativeLayout{
	private String titleStr;
	private String msgStr;
	private String cancelBtn;
	private String logoutBtn;
	private TextView titleText;
	private TextView msgText;
	private Button cancelButton;
	private Button logoutButton;
	private LogoutConfirmDialogDelegate delegate;

	public void setDelegate(LogoutConfirmDialogDelegate delegate) {
		this.delegate = delegate;
	}

	public LogoutConfirmDialog(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	public LogoutConfirmDialog(Context ctx) {
		this(ctx, null);
	}

	
	//set title
	public void setTitleText(String title) {
		// The string is only stored here. initViews copies it into the TextView once, so set it
		// before that call.
		this.titleStr = title;
	}
	
	public void setMsgText(String msg) {
		this.msgStr = msg;
	}

	public void setCancelText(String cancel) {
		this.cancelBtn = cancel;
	}

	public void setLogoutText(String logout) {
		this.logoutBtn = logout;
	}

	/**
	 * Must run before show: onAttachedToWindow focuses cancelButton, and cancelButton is assigned
	 * here.
	 */
	public void initViews() {
		View view;
		view = View.inflate(getContext(), R.layout.dialog_logout_confirm, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		// The 640 by 320 content box is scaled through Tools.converToCompatiblePx and centred in
		// this full-window layout.
		LayoutParams lp = new LayoutParams(Tools.converToCompatiblePx(getContext(), 640.0F), Tools.converToCompatiblePx(getContext(), 320.0F));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, lp);
		
		//transparent background behind the dialog content
		setBackgroundColor(Color.TRANSPARENT);
		
		titleText = (TextView)findViewById(R.id.dialogTitle);
		msgText = (TextView)findViewById(R.id.dialogMsg);
		logoutButton = (Button)findViewById(R.id.logoutButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		
		titleText.setText(titleStr);
		msgText.setText(msgStr);
		logoutButton.setText(logoutBtn);
		cancelButton.setText(cancelBtn);
		
		cancelButton.setFocusable(true);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsClick.onEvent(getContext(), "user_unbind_cancel", 0, null);
				dismiss();
				if (delegate != null) {
					delegate.didCancel();
				}
			}
		});
		logoutButton.setFocusable(true);
		logoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsClick.onEvent(getContext(), "user_unbind_confirm", 0, null);
				// Both buttons stop taking clicks, so a second request cannot be sent and the view
				// cannot be dismissed while a request is pending.
				logoutButton.setClickable(false);
				cancelButton.setClickable(false);
				// The Handler is built on the click thread, so handleMessage runs there and may
				// touch the buttons and show toasts.
				UnbindStbRequest request = new UnbindStbRequest(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// A what value of 1 is handled as a network error. The buttons are
						// re-enabled and the popup stays open so the user can try again.
						if (msg.what == 1) {
							logoutButton.setClickable(true);
							cancelButton.setClickable(true);
							Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
						} else {
							Object obj = msg.obj;
							// Only a Boolean obj is acted on. With any other obj nothing changes
							// here.
							if (obj instanceof Boolean) {
								boolean success = (Boolean)obj;
								if (success) {
									// The shared user info is cleared before dismiss and
									// didFinish, so the delegate already sees the cleared state.
									UserInfo.sharedInstance().clearInfo();
								} else {
									Toast.makeText(getContext(), "解绑失败", Toast.LENGTH_LONG).show();
								}
								logoutButton.setClickable(true);
								cancelButton.setClickable(true);
								// On both outcomes the view is removed before the delegate is told
								// the result.
								dismiss();
								if (delegate != null) {
									delegate.didFinish(success);
								}
							}
						}
					}
				});
				// The box id is read from the shared UserInfo at click time, not when the popup is
				// built.
				request.setStbid(UserInfo.sharedInstance().stbId);
				Request.getInstance(getContext()).requestData(null, 0, null, request);
			}
		});
	}
	
	/**
	 * Adds this view as a full-screen application panel over the window whose token this view
	 * holds. It dims what lies behind to half strength.
	 */
	public void show() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0,
				0, 0);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.token = getWindowToken();
		lp.dimAmount = 0.5f;
		lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.format = PixelFormat.RGBA_8888;
		
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.addView(this, lp);		
	}

	public void dismiss() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Only valid after show has added this view. Both button paths call it.
		wm.removeView(this);		
	}	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Puts initial focus on the cancel button rather than the logout button.
		cancelButton.requestFocus();
	}
	
	/**
	 * didCancel follows a cancel click. didFinish carries the Boolean result of the unbind
	 * request.
	 */
	public interface LogoutConfirmDialogDelegate {
		public void didCancel();
		public void didFinish(boolean success);
	}
}
