/*
 * Shows the payment security lock status for the signed-in account and lets the user change the
 * code, reset it after re-verifying the account, or switch the lock. onCreate sends a status
 * request through the shared Request object, and the reply comes back on mHandler. handleMessage
 * stores that reply in status and fills in the label. Closing reads the stored status, so the
 * close button does nothing until that reply has arrived. A successful save or switch finishes the
 * activity, which also removes its UserInfo listener.
 */
package rca.rc.zalriria.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.RootActivity;
import com.tv.ott.request.Request;
import com.tv.ott.request.securitycode.DoSecurityLockRequest;
import com.tv.ott.request.securitycode.SetSecurityLockOffRequest;
import com.tv.ott.util.Tools;
import com.tv.ott.widget.SecurityCodeDialog;
import com.tv.ott.widget.SetSecurityCodeDialog;
import com.tv.ott.widget.ShowMessage;
import com.tv.ott.widget.VerifyAccountDialog;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 支付安全锁说明
 *
 */
@ContentView(R.layout.activity_securitycodestatus)
public class SecurityCodeStatusActivity extends RootActivity implements
		Handler.Callback, View.OnClickListener, SetSecurityCodeDialog.SetSecurityCodeDialogDelegate, UserInfo.UserInfoStateMonitor {
	
	@InjectView(R.id.resetButton)
	private Button changeCodeBtn;
	@InjectView(R.id.forgetButton)
	private Button forgetPwdButton;
	
	@InjectView(R.id.closeButton)
	private Button closeCodeBtn;


	@InjectView(R.id.container)
	private RelativeLayout container;
	
	@InjectView(R.id.statusLabel)
	private TextView statusLabel;
	
	private SetSecurityCodeDialog setSecurityCodeDialog;
	
	/**
	 * Stays null until the status reply (message 146) arrives; closeSecurityCode ignores clicks
	 * while it is null.
	 */
	private DoSecurityLockRequest.SecurityCodeStatus status = null;
	
	private Handler mHandler;
	
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container.setBackgroundDrawable(Tools.getBitmapDrawable(this, R.drawable.background));
		// Must be created before updateSecurityStatus, because the request is built with mHandler
		// as its reply target.
		mHandler = new Handler(this);
		updateSecurityStatus();
		changeCodeBtn.setOnClickListener(this);
		closeCodeBtn.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		
		this.changeCodeBtn.requestFocus();
		// Paired with the removal in finish so the activity stops receiving account changes once
		// it closes.
		UserInfo.sharedInstance().addStateMonitor(this);
	}
	
	@Override
	public void finish() {
		// Unregistering before super.finish keeps userInfoDidChange from starting a new status
		// request for a closing screen.
		UserInfo.sharedInstance().removeStateMonitor(this);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == this.changeCodeBtn) {
			changeSecurityCode();
		}else if(v == this.closeCodeBtn){
			closeSecurityCode();
		}else if(v == this.forgetPwdButton){
			forgotPwd();
		}
	}
	/**
	 * This path skips the old-code check. Once the account is verified, the user goes straight to
	 * the new-code dialog.
	 */
	private void forgotPwd(){
		final VerifyAccountDialog dialog = new VerifyAccountDialog(this);
	    dialog.setDelegate(new VerifyAccountDialog.VerifyAccountDialogDelegate(){
				@Override
				public void didFinishLogin() {
					doChangeSecurityCode();
				}
				@Override
				public void didCancelLogin() {}
			});
		dialog.show();
	}
	/**
	 * The old code must validate first. The dialog is dismissed only on success, so a wrong code
	 * leaves it open for another try.
	 */
	private void changeSecurityCode(){
		final SecurityCodeDialog dialog = new SecurityCodeDialog(this);
		dialog.setMask(false);
		dialog.hideButton2();
		dialog.setTitle("请输入旧密码");
		dialog.setDelegate(new SecurityCodeDialog.SecurityCodeDialogDelegate(){
			@Override
			public void onValidateSuccess(boolean isValidate) {
				if(isValidate){
					dialog.dismiss();
					doChangeSecurityCode();
				}
			}
			@Override
			public void onForgotPasswordResult(boolean b) {}
			
			@Override
			public void onValidateCancel() {
				
			}
		});
		dialog.show();
	}
	private void doChangeSecurityCode(){
		// The dialog is reused across calls. The delegate is set again each time so results always
		// reach onSetSecurityResult.
		if(setSecurityCodeDialog == null){
			setSecurityCodeDialog = new SetSecurityCodeDialog(this);
		}
		setSecurityCodeDialog.setDelegate(this);
		setSecurityCodeDialog.show();
	}
	
	private void closeSecurityCode(){
		if(this.status != null){
			if(!this.status.closed){
				// Disabled so repeated clicks cannot send more requests. It is enabled again on
				// cancel, on the forgot-password result, or when the reply reports failure.
				this.closeCodeBtn.setClickable(false);
				final SecurityCodeDialog closeDialog = new SecurityCodeDialog(this);
				closeDialog.setTitle("请输入密码");
				closeDialog.setButton1("取消安全锁");
				closeDialog.hideButton2();
				closeDialog.setDelegate(new SecurityCodeDialog.SecurityCodeDialogDelegate() {
					@Override
					public void onValidateSuccess(boolean b) {
						if (b) {
							closeDialog.dismiss();
							showProgress();
							SetSecurityLockOffRequest request = new SetSecurityLockOffRequest(mHandler);
							// Here closed is false, so setStatusOff(true) is sent, asking for the
							// lock to be turned off.
							request.setStatusOff(!status.closed);
							Request.getInstance(SecurityCodeStatusActivity.this).requestData(null, 0, null, request);
						}
					}

					@Override
					public void onForgotPasswordResult(boolean b) {
						SecurityCodeStatusActivity.this.closeCodeBtn.setClickable(true);
					}


					@Override
					public void onValidateCancel() {
						SecurityCodeStatusActivity.this.closeCodeBtn.setClickable(true);
					}
				});
				closeDialog.show();
			}else{
				// When the lock is already closed, no password is asked for; setStatusOff(false)
				// is sent directly.
				this.closeCodeBtn.setClickable(false);
				showProgress();
				SetSecurityLockOffRequest request = new SetSecurityLockOffRequest(mHandler);
				request.setStatusOff(!status.closed);
				Request.getInstance(this).requestData(null, 0, null, request);
			}
		}
	}
	/**
	 * Created once and then reused. It cannot be cancelled, so the user has to wait for the reply;
	 * each handled message dismisses it.
	 */
	private void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}
	
	private void updateSecurityStatus() {
		DoSecurityLockRequest request = new DoSecurityLockRequest(mHandler);
		Request.getInstance(this).requestData(null, 0, null, request);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean processed = false;
		switch (msg.what) {
		// security lock status loaded
		case 146:
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// msg.obj is cast directly, so message 146 must carry a
			// DoSecurityLockRequest.SecurityCodeStatus.
			status = (DoSecurityLockRequest.SecurityCodeStatus) msg.obj;
			statusLabel.setText(Html.fromHtml("您已使用淘宝账号<font color='#8899aa'>(" + encryptName(UserInfo.sharedInstance().name) + ")</font>设置"));
			processed = true;
			break;
		// new security code saved
		case 147:
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			ShowMessage.toastSingleMessage("已保存新密码");
			finish();
			processed = true;
			break;
		// result of turning the security lock off, 1 means success
		case 148:
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// The reply's string form is parsed as an int, for example "1" gives 1; a non-numeric
			// value would throw NumberFormatException.
			int result = Integer.parseInt(msg.obj.toString());
			if(result == 1){
				ShowMessage.toastSingleMessage("已取消支付安全锁");
				finish();
				processed = true;
			}else{
				this.closeCodeBtn.setClickable(true);
				processed = true;
			}
			break;
		}
		// Stays false for any other message code, leaving that message unhandled by this callback.
		return processed;
	}
	
	// the account name is currently shown unmasked
	private String encryptName(String s){
		return s;
	}

	@Override
	public void onSetSecurityResult(boolean success) {
		if(success){
			finish();
		}

	}

	@Override
	public void onSetSecurityCancel() {
	}

	@Override
	public void userInfoDidChange(UserInfo prevInfo, UserInfo currentInfo) {
		// A null prevInfo, as on first sign-in, triggers no reload. Only a change of account name
		// requests the status again.
		if (prevInfo != null
				&& !TextUtils.equals(prevInfo.name,
						currentInfo.name)) {
			updateSecurityStatus();
		}
	}

	@Override
	public void userInfoDidClear() {
	}
}
