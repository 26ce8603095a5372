/*
 * Asks the user to install an app update. It is driven by intent extras: an app code, the
 * downloaded APK path, its MD5 and size, a forced flag and the release notes. In the normal case
 * install checks the file's size and MD5, then hands it to the system package installer. In forced
 * mode install instead starts the Update registered under the app code. Progress, errors, retries
 * and the final install then arrive through mDownloadProgressListner, which moves the screen
 * between the progress, network-error and failure layouts. Every cancel path goes through
 * finishAndStop, which resets the global UpdateStatus and stops the Update. onResume and finish
 * switch that Update's start-activity flag on and off.
 */
package com.yunos.taobaotv.update.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.yunos.taobaotv.update.R;
import com.yunos.taobaotv.update.controller.Update;
import com.yunos.taobaotv.update.manager.ActivityQueueManager;
import com.yunos.taobaotv.update.manager.BlurManager;
import com.yunos.taobaotv.update.util.APPLog;
import com.yunos.taobaotv.update.util.MD5Util;
import com.yunos.taobaotv.update.util.UserTrackUtil;
import com.yunos.taobaotv.update.widget.UpdateButton;
import com.yunos.tvtaobao.biz.activity.CoreFragmentActivity;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.config.UpdateStatus;

import java.io.File;

public class UpdateActivity extends CoreFragmentActivity {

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
		// processBackground must run before setContentView because it sets mIsNoBlur, which picks
		// the layout.
		setNotNeedRegisterUpdate(true);
		processBackground();
		if(!mIsNoBlur){
			setContentView(R.layout.bs_up_update_activity);						
		}else{
			setContentView(R.layout.bs_up_no_blur_update_activity);				
		}
		setCheckNetWork(true);
		initUI();
		initProperty();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Update.get can return null when nothing is registered for mAppCode, so each use in this
		// class is null-checked.
		Update up = Update.get(mAppCode);
		Log.d(TAG, TAG + ".onResume, up: " + up);
		if(up != null) {
			up.setIsStartActivity(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, TAG + ".onDestroy");	
		// Takes this instance out of the ActivityQueueManager list before the base class tears it
		// down.
		onRemoveKeepedActivity(UpdateActivity.class.getName()); 
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The flag is cleared here so every way out, including finishAndStop and download-type
		// changes, resets it.
		Update up = Update.get(mAppCode);
		if(up != null) {
			up.setIsStartActivity(false);
		}
		super.finish();
	}
	
	/**
	 * Maximum number of non-empty release-note lines shown, used in initProperty.
	 */
	private static final int LINE_COUNT = 3;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		AppDebug.v(TAG, TAG + ".onKeyDown.event = " + event+".mIsForcedInstall = "+mIsForcedInstall);
		// In forced mode back does not finish or stop anything. It turns off network checking and
		// brings up the home screen in a new task, leaving this activity and the download in
		// place. The key is still consumed because ret stays true.
		if(keyCode == KeyEvent.KEYCODE_BACK &&  mIsForcedInstall) {
			UserTrackUtil.onCtrlClicked(CT.Button, "cancel");
			setCheckNetWork(false);

			Intent intent = new Intent("android.intent.action.MAIN");  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.addCategory(Intent.CATEGORY_HOME);  
			startActivity(intent);
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			UserTrackUtil.onCtrlClicked(CT.Button, "cancel");
			setResult(RESULT_CANCELED);
			finishAndStop();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void processBackground() {
		boolean isSuccessBlur = false;
		try{
			isSuccessBlur = BlurManager.getInstance().blurInYunOS(this);			
		}catch(Throwable th){
			Log.w(TAG, "cannot process blur: " + th);			
		}
		if(!isSuccessBlur) {
			APPLog.d(TAG, "not blur, set default bg");
			getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bs_up_update_black_50)));
		}
		mIsNoBlur = !isSuccessBlur;
	}
	
	private void initUI() {
		mTitleTextView = (TextView)findViewById(R.id.bs_up_update_text);
		if(!mIsNoBlur){
			mTitleTextView.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.bs_up_update_text_shadow_r), 
					0f, getResources().getDimensionPixelSize(R.dimen.bs_up_update_text_shadow_y), getResources().getColor(R.color.bs_up_update_black_20));
		}
		mUpdateInfoTextView = (TextView)findViewById(R.id.bs_up_update_info);
		if(!mIsNoBlur){
			mUpdateInfoTextView.setShadowLayer(getResources().getDimensionPixelSize(R.dimen.bs_up_update_info_shadow_r), 
					0f, getResources().getDimensionPixelSize(R.dimen.bs_up_update_info_shadow_y), getResources().getColor(R.color.bs_up_update_black_40));
		}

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
		
		mInstallButton.requestFocus();
	}

	private void initProperty() {		
		Intent intent = getIntent();
		// A missing extra gives null for the strings, 0 for the size and false for the forced
		// flag.
		mAppCode = intent.getStringExtra("appCode");
		mTargetFile = intent.getStringExtra("targetFile");
		mTargetMd5 = intent.getStringExtra("targetMD5");
		mTargetSize = intent.getLongExtra("targetSize", 0);
		mIsForcedInstall = intent.getBooleanExtra("isForced", false);
		if(mIsForcedInstall) {
			APPLog.d(TAG, TAG + ".initProperty.forced install");
			// Forced installs cannot be postponed, so the leave button is removed.
			mLeaveButton.setVisibility(View.GONE);				
		}
		String updateInfoText = intent.getStringExtra("updateInfo");
		if(!TextUtils.isEmpty(updateInfoText)) {
			// keep at most LINE_COUNT non-empty lines
			String[] tmp = updateInfoText.split("\n"); 
			StringBuffer sb = new StringBuffer();
			for(int i=0,cnt=0; i<tmp.length; i++) {
				if(tmp[i].length() > 0) {
					if(cnt != 0) {
						sb.append("\n");
					}
					sb.append(tmp[i]);
					cnt++;
					if(cnt >= LINE_COUNT) {
						break;
					}
				}
			}
			updateInfoText = sb.toString();
		    mUpdateInfoTextView.setText(updateInfoText);			
		}else{
			mUpdateInfoTextView.setText("");
		}
		mInstallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				APPLog.d(TAG,  TAG + ".mInstallButton.onClick.on install button click mIsForcedInstall = "+mIsForcedInstall);
				UserTrackUtil.onCtrlClicked(CT.Button, "update");
				// Without forcing, the file is expected to be downloaded already, so it goes
				// straight to verification and install.
				if(!mIsForcedInstall) {
					install();
				} else {
					Update up = Update.get(mAppCode);
					Log.d(TAG, TAG + ".mInstallButton.onClick.onInstallClick, up: " + up + ", mAppCode = " + mAppCode);
					// A missing or stopped Update cannot be restarted from here, so the user is
					// sent to the failure screen. The listener is set before start so the first
					// callbacks reach this activity.
					if(up != null && !up.isStop()) {
						Log.d(TAG, TAG + ".mInstallButton.onClick.isStart: " + up.getIsStartActivity());
						up.setIsStartActivity(true);
						showProgressLayout();
						up.setOnDownloadProgressListner(mDownloadProgressListner);
						up.start();
					} else {
						showErrorExitLayout();
					}
				}
			}
		});
		mLeaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserTrackUtil.onCtrlClicked(CT.Button, "later_update");
				setResult(RESULT_CANCELED);
				finishAndStop();
			}
		});
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPLog.d(TAG,"on retry button click");
				UserTrackUtil.onCtrlClicked(CT.Button, "retry_update");
				hideNetworkErrorLayout();
				Update up = Update.get(mAppCode);
				// Retry reuses the same Update object; if it is gone or stopped, the user can only
				// exit.
				if(up != null && !up.isStop()){
					up.retry();			
				}else{
					showErrorExitLayout();
				}
			}
		});
		mConfirmExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserTrackUtil.onCtrlClicked(CT.Button, "exit_when_update_error");
				finishAndStop();
			}
		});
	}

	private void install() {
	    try{
			File newAPK = new File(mTargetFile);
			newAPK.setReadable(true,false);
			
			// Both size and MD5 must match; the size test comes first and avoids hashing on a
			// mismatch. A null mTargetMd5 throws here and takes the exception branch below. A file
			// that fails the check is deleted before finishing.
			if(newAPK.length() != mTargetSize ||
					!mTargetMd5.equalsIgnoreCase(MD5Util.getMD5(newAPK))) {
				UserTrackUtil.onErrorEvent(2);
				Log.e(TAG, TAG + ".install,invalid file, file size: " + newAPK.length() + 
						" correct size: " + mTargetSize + " file md5: " + MD5Util.getMD5(newAPK) + " correct MD5: " + mTargetMd5);
				APPLog.d(TAG, TAG + ".install,delete invalid file: " + newAPK.delete());
				finishAndStop();
				return;
			}
		}catch (Exception e) {
			UserTrackUtil.onErrorEvent(3);
			Log.e(TAG, "get md5 exception: " + e.getLocalizedMessage());
            setResult(RESULT_CANCELED);
			finishAndStop();
			return;
		}
		APPLog.d(TAG, TAG + ".install, MD5 check success, start to install new apk");
		// A VIEW intent with the APK MIME type opens the system installer. NEW_TASK puts it in its
		// own task, separate from this activity.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.parse("file://" + mTargetFile),
				"application/vnd.android.package-archive");
		try {
			// Launch errors are caught so that the activity cancels and stops instead of crashing.
			startActivity(intent);
		} catch (Exception e) {
			UserTrackUtil.onErrorEvent(3);
			Log.e(TAG, TAG + ".install,PackageInstaller exception: " + e.getLocalizedMessage());
            setResult(RESULT_CANCELED);
			finishAndStop();
		}
	}
	
	private void finishAndStop() {
		// UpdateStatus is reset before the Update is stopped and the activity finishes, so later
		// status checks do not see a stale state.
		UpdateStatus.setUpdateStatus(UpdateStatus.UNKNOWN, null);
		Update up = Update.get(mAppCode);
		if(up != null) {
			up.stop();
		}
		finish();
	}

	/**
	 * The empty body means this callback does nothing on this screen.
	 */
	@Override
	protected void onStartActivityNetWorkError(){
		
	}
	
	private void onProcessError(int errorType){
		// Types 0 and 1 lead to the retry views, and 2 and 3 to the failure screen. Any other
		// value leaves the screen unchanged.
		switch(errorType){
		case 0:
		case 1:
			showNetworkErrorLayout();
			break;
		case 2:
		case 3:
			showErrorExitLayout();
			break;
		default:
			break;
		}
	}		
	
	private void onProcessTypeChanged(int type){
		switch(type){
		// Types 0 and 1 close the screen with plain finish, not finishAndStop, so the Update is
		// not stopped.
		case 0:
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
	
	protected void onKeepActivityOnlyOne(String className){
		// Any activity the manager lists under className is destroyed first, then this instance is
		// registered in its place.
		ActivityQueueManager activityManager=ActivityQueueManager.getInstance();
		activityManager.onDestroyActivityOfList(className);	
		activityManager.onAddDestroyActivityToList(className, this);
	}
	
	protected void onRemoveKeepedActivity(String className){
		ActivityQueueManager activityManager=ActivityQueueManager.getInstance();
		activityManager.onRemoveDestroyActivityFromList(className, this);
	}
    /**
     * Holds the most recent progress animation so onRetryDownload can check whether one is still
     * running.
     */
    private ObjectAnimator mProgressBarAnimation;
	private Update.DownloadProgressListner mDownloadProgressListner = new Update.DownloadProgressListner() {
		@Override
		public void onUpdateProgress(final int progress) {
			// The current value is read before posting, and the bar is animated from it to the new
			// value over 800 ms, slowing down near the end. For example, 30 to 55 is a smooth
			// climb, not a jump.
			final int curProgress = mDownloadProgressBar.getProgress();
			AppDebug.d(TAG, TAG + ".onUpdateProgress progress = " + progress+" curProgress = "+curProgress);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBarAnimation = ObjectAnimator.ofInt(mDownloadProgressBar, "progress",curProgress, progress);
					mProgressBarAnimation.setDuration(800);
					mProgressBarAnimation.setInterpolator(new DecelerateInterpolator());
					mProgressBarAnimation.start();
				}
			});
		}

		@Override
		public void onFileExists() {
			// Sets the bar straight to full with no animation.
			mDownloadProgressBar.setProgress(100);
		}

		@Override
		public void onInstall() {
			// The progress bar is swapped back for the buttons before the verified install starts.
			showUpdateLayout();
			install();
		}

		@Override
		public void onError(int errorType) {
			Log.e(TAG, TAG + ".onError error type: " + errorType);
			// The type is only logged, then mapped to a layout by onProcessError.
			onProcessError(errorType);
		}

		@Override
		public void onResumeDownload() {
			// Download continued, so the retry views are hidden again.
			hideNetworkErrorLayout();
		}

		@Override
		public void onRetryDownload(final int progress) {
			AppDebug.v(TAG, TAG + ".onRetryDownload, progress: " + progress+".mProgressBarAnimation = "+mProgressBarAnimation);
			// While an animation is running, a direct setProgress would be overwritten by its
			// remaining frames, so the value is applied once it ends. If no animation has ever
			// started, the bar is left unchanged.
			if(mProgressBarAnimation!=null){
				AppDebug.v(TAG, TAG + ".onRetryDownload, isRunning = "+mProgressBarAnimation.isRunning());
				if(mProgressBarAnimation.isRunning()){
					mProgressBarAnimation.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) { 
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							//must onAnimationEnd and set progress firstly and then removeAllListeners
							Log.d(TAG, "animation end");
							mDownloadProgressBar.setProgress(progress);
							animation.removeAllListeners();
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							Log.d(TAG, "animation cancel");
						}
					});
				}else{
					mDownloadProgressBar.setProgress(progress);
				}
			}
		}

		@Override
		public void onChangeDownloadType(int type) {
			onProcessTypeChanged(type);
		}
	};
	
	private void showUpdateLayout(){
		mDownloadProgressBar.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.VISIBLE);
		mInstallButton.requestFocus();
	}
	
	private void showProgressLayout(){
		mButtonLayout.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.VISIBLE);
		// Starting at 0 gives the first progress animation a zero baseline.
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
		// Everything from the normal prompt is hidden, leaving only the failure text and the exit
		// button, which takes focus.
		mTitleTextView.setVisibility(View.GONE);
		mUpdateInfoTextView.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.GONE);
		mFailTextView.setVisibility(View.VISIBLE);
		mConfirmExitButton.setVisibility( View.VISIBLE);
		mConfirmExitButton.requestFocus();
	}

	@Override
	protected String getAppTag() {
		return TAG;
	}

	@Override
	protected String getAppName() {
		return "zalriria.update";
	}
}
