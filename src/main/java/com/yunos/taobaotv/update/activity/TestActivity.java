/*
 * Simulates the update prompt without a real download, for trying out its layouts and focus flow.
 * It tries to blur the window background and, if that fails, uses a half-transparent colour and
 * the no-blur layout instead. Pressing install swaps the buttons for a progress bar and starts a
 * background task that advances the bar by 20 each second. That task always stops at 80 and shows
 * the network-error views. Retry then switches straight to the failure screen, whose exit button
 * finishes the activity.
 */
package com.yunos.taobaotv.update.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yunos.taobaotv.update.R;
import com.yunos.taobaotv.update.manager.BlurManager;
import com.yunos.taobaotv.update.util.APPLog;
import com.yunos.taobaotv.update.widget.UpdateButton;

public class TestActivity extends Activity {

	private static String TAG = "UpdateActivity";
	
	private TextView mTitleTextView, mUpdateInfoTextView, mNetworkErrorTextView, mFailTextView;
	private UpdateButton mInstallButton, mLeaveButton, mRetryButton,mConfirmExitButton;
	private ProgressBar mDownloadProgressBar;

	private View mButtonLayout;

	private String mTargetFile, mTargetMd5, mAppCode;
	private long mTargetSize;
	private boolean mIsForcedInstall,mIsNoBlur;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the mIsNoBlur flag it sets decides which layout
		// is inflated and whether initUI adds text shadows.
		processBackground();
		if(!mIsNoBlur){
			setContentView(R.layout.bs_up_update_activity);						
		}else{
			setContentView(R.layout.bs_up_no_blur_update_activity);				
		}
		// initUI has to come before initProperty, since the listeners are attached to the views
		// that initUI looks up.
		initUI();
		initProperty();
	}
	
	private void processBackground() {
		boolean isSuccessBlur = false;
		// Throwable is caught, not just Exception, so any failure inside the blur call leaves
		// isSuccessBlur false and the colour fallback is used.
		try{
			isSuccessBlur = BlurManager.getInstance().blurInYunOS(this);			
		}catch(Throwable e){
			Log.w(TAG, "cannot process blur: " + e);			
		}
		if(!isSuccessBlur) {
			APPLog.d(TAG, "not blur, set default bg");
			getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bs_up_update_black_50)));
		}
		mIsNoBlur = !isSuccessBlur;
	}
	
	private void initUI() {
		mTitleTextView = (TextView)findViewById(R.id.bs_up_update_text);
		// Shadows are only added over the blurred background; the no-blur layout keeps plain text.
		if(!mIsNoBlur){
			mTitleTextView.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.bs_up_update_text_shadow_r), 
					0f, getResources().getDimensionPixelSize(R.dimen.bs_up_update_text_shadow_y), getResources().getColor(R.color.bs_up_update_black_20));
		}
		mUpdateInfoTextView = (TextView)findViewById(R.id.bs_up_update_info);
		if(!mIsNoBlur){
			mUpdateInfoTextView.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.bs_up_update_info_shadow_r), 
					0f, getResources().getDimensionPixelSize(R.dimen.bs_up_update_info_shadow_y), getResources().getColor(R.color.bs_up_update_black_40));
		}
		// The info text is fixed here instead of coming from the intent.
		mUpdateInfoTextView.setText("新增购物视频播放功能\n支持从手机投影到电视浏览\n新增支付宝红包和集分宝");
		mInstallButton = (UpdateButton)findViewById(R.id.bs_up_install);
		
		mLeaveButton = (UpdateButton)findViewById(R.id.bs_up_leave);
		mDownloadProgressBar = (ProgressBar)findViewById(R.id.bs_up_pb);
		mButtonLayout = findViewById(R.id.bs_up_button_layout);
		
		mNetworkErrorTextView = (TextView)findViewById(R.id.bs_up_error_text);
		mRetryButton = (UpdateButton) findViewById(R.id.bs_up_retry);
		mFailTextView = (TextView)findViewById(R.id.bs_up_fail_text);
		if(!mIsNoBlur){
			mFailTextView.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.bs_up_fail_text_shadow_r), 
					0f, getResources().getDimensionPixelSize(R.dimen.bs_up_fail_text_shadow_y), getResources().getColor(R.color.bs_up_update_black_20));
		}
		mConfirmExitButton =(UpdateButton) findViewById(R.id.bs_up_exit);
		
		// Initial focus goes to install so a remote's centre key acts on it first.
		mInstallButton.requestFocus();
	}

	private void initProperty() {		
		
		mInstallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressLayout();
				work();
			}
		});
		mLeaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leave only hides itself and hands focus back to install, so focus never stays on
				// a view that is gone.
				mLeaveButton.setVisibility(View.GONE);
				mInstallButton.requestFocus();
				
			}
		});
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideNetworkErrorLayout();
				showErrorExitLayout();
			}
		});
		mConfirmExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void work(){
		new AsyncTask<Void, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// The counter moves by 20 before each check. The trace is 20, 40, 60 published,
				// then 80 returns false. So the true result after the loop is never reached and
				// onPostExecute always takes the error branch.
				for (int i = 0; i <= 100; ) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					i+= 20;
					if(i == 80) {
						return false;
					}
					publishProgress(i);
				}
				return true;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				// Runs on the UI thread, so the progress bar can be touched directly.
				mDownloadProgressBar.setProgress(values[0].intValue());			
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if(result) {
					showUpdateLayout();
				}else{
					showNetworkErrorLayout();	
				}
			}

		}.execute();
	}

	private void showUpdateLayout(){
		mDownloadProgressBar.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.VISIBLE);
		mInstallButton.requestFocus();
	}
	
	private void showProgressLayout(){
		mButtonLayout.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.VISIBLE);
		// Reset to 0 so a second press of install starts the bar from empty.
		mDownloadProgressBar.setProgress(0);
	};

	private void showNetworkErrorLayout() {
		mNetworkErrorTextView.setVisibility(View.VISIBLE);
		mRetryButton.setVisibility(View.VISIBLE);
		mRetryButton.requestFocus();
	}
	private void hideNetworkErrorLayout(){
		mRetryButton.setVisibility(View.GONE);
		mNetworkErrorTextView.setVisibility(View.GONE);
	}

	private void showErrorExitLayout() {
		// Hides every view of the normal prompt, so only the failure text and the exit button
		// remain.
		mTitleTextView.setVisibility(View.GONE);
		mUpdateInfoTextView.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.GONE);
		mFailTextView.setVisibility(View.VISIBLE);
		mConfirmExitButton.setVisibility( View.VISIBLE);
		mConfirmExitButton.requestFocus();
	}

	
}
