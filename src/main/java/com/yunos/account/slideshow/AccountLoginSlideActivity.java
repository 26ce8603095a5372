/*
 * Hosts the login screen as vertically paged fragments. It shows either a lone QR-code page, or a
 * TV-helper page followed by a QR-code page when TV-helper login is enabled and its first login
 * call succeeds. D-pad and back keys move between pages through setCurrentPage, which keeps
 * mCurrentPageIndex in step with the pager. Handler message 1000, sent 1.7 s after creation or
 * resume, unlocks the award image; message 1001 refreshes the QR page once the network returns.
 * Login success stores the user and broadcasts, then either hands off to the reward manager or
 * switches apps and finishes.
 */
package com.yunos.account.slideshow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.AccountApplication;
import com.yunos.account.AccountLoginIndex;
import com.yunos.account.LoginStatusUpdateReceiver;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.service.SqliteService;
import com.yunos.account.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 *
 *load login page
 *
 */


public class AccountLoginSlideActivity extends BaseFragmentActivity {
	private static final String TAG = "AccountLoginSlideActivity";
	/**
	 * Pages in display order, handed to the adapter, so a list index is also a pager position.
	 */
	private ArrayList<LoginPageFragment> mSlidePageList = new ArrayList<LoginPageFragment>();
	private AccountLoginSlideHandler mHandler;
	/**
	 * Set in onAttachFragment to the attached QR-code page; it receives the shake flags in
	 * onLoadSuccssTMSInfo.
	 */
	private OnSendMessageToFragment mOnSendMessageToFragment;
	private DirectionalViewPager mPager;
	private ScreenSlidePagerAdapter mPagerAdapter;
	/**
	 * Written only by setCurrentPage; starts at 0, the first page.
	 */
	private int mCurrentPageIndex = 0;
	/**
	 * Target app from the toapk extra; stays null when the extra is empty, and switchToApk
	 * forwards it.
	 */
	private String mToApk = null;
	/**
	 * Award image URL held until message 1000 allows it to be shown.
	 */
	private String mShowImageUrl;
	private boolean mFromSelectPage = false;
	private String mLoginWay;
	/**
	 * Becomes true when message 1000 is handled; from then on, setShowImageUrl shows a URL at once
	 * instead of storing it.
	 */
	private AtomicBoolean mNeedShowImage = new AtomicBoolean(false);
    private TmsRewardManager mRewardManager;
	private TvHelpLoginManger mTvHelpLoginManger;

	@SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arriving from the select page gives the fixed login background; any other entry gets the
		// blur background.
		mFromSelectPage = getIntent().getBooleanExtra("fromSelectPage", false);
		if(mFromSelectPage){
			getWindow().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.taobao_login_bg));
		}
		else{
			setBlurBackground();
		}
		setContentView(R.layout.activity_login_screen_slide);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("toapk"))) {
			mToApk = getIntent().getStringExtra("toapk");
		}
		mTvHelpLoginManger = new TvHelpLoginManger();
        if (mTvHelpLoginManger != null && mTvHelpLoginManger.checkTVHelperLoginEnable()) {
            // A true result puts the TV-helper page at index 0 and a titled QR page after it; a
            // false result, or a disabled helper, leaves one untitled QR page.
            if(mTvHelpLoginManger.loginTVHelper(0)){
				LoginPageFragment fragment = TVHelpLoginPageFragment
						.getInstance(
								null,
								getString(R.string.slide_tvhelper_login_title_text),
								mTvHelpLoginManger.mRemoteAppName,
								mTvHelpLoginManger.mRemoteUserName);
				mSlidePageList.add(fragment);
				fragment = QrcodeLoginPageFragment
						.getInstance(getString(R.string.slide_qrcode_login_title_text),null);
				mSlidePageList.add(fragment);
            } else {
                LoginPageFragment fragment = QrcodeLoginPageFragment
                        .getInstance(null,null);
                mSlidePageList.add(fragment);
            }
        } else {
            LoginPageFragment fragment =QrcodeLoginPageFragment
                    .getInstance(null,null);
            mSlidePageList.add(fragment);
        }
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPagerAdapter.setSlidePageList(mSlidePageList);
		mPager = (DirectionalViewPager) findViewById(R.id.login_pages);
		// vertical paging
		mPager.setOrientation(DirectionalViewPager.VERTICAL);
		mPager.setAdapter(mPagerAdapter);
		// A swipe notifies the newly shown page through onPageSelected; this listener does not
		// update mCurrentPageIndex.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LoginPageFragment page = mPagerAdapter.getItem(position);
                if (page != null) {
                    page.onPageSelected();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // The activity itself receives the TMS callbacks, such as onLoadSuccssTMSInfo.
        mRewardManager = new TmsRewardManager(this);
        mRewardManager.setFromSelectPage(mFromSelectPage);
        mRewardManager.setTmsCallbacks(this);
		mHandler = new AccountLoginSlideHandler(this);
		// Message 1000 after 1700 ms enables award-image display; see handleMessageInfo.
		mHandler.sendEmptyMessageDelayed(1000, 1700);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserTrackManager.open_qrcode_tb_times++;
		// Registered here and removed in onPause, so login status updates only arrive while the
		// activity is resumed.
		LoginStatusUpdateReceiver.addLoginStatusCallback(this);
        if(mRewardManager != null){
	        mRewardManager.checkTMSInfo(true);
        }
        // onPause clears pending messages, so the 1.7 s delay is restarted here unless the image
        // is already enabled.
        if (mHandler != null && !mNeedShowImage.get()) {
            mHandler.removeMessages(1000);
            mHandler.sendEmptyMessageDelayed(1000, 1700);
        }
	}

	@Override
	protected void onPause() {
		dismissProgress();
		dismissNetworkDialog();
        super.onPause();
        if (mHandler != null) {
            // Clearing every message keeps 1000 and 1001 from running while paused; onResume
            // reschedules only 1000.
            mHandler.removeCallbacksAndMessages(null);
        }
        LoginStatusUpdateReceiver.removeLoginStatusCallback(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(!mFromSelectPage){
			UserTrackManager.customEventLoginLeave();
		}

	}

	@Override
	protected void onDestroy() {
		Config.Logger.debug(TAG, "==========onDestroy=========");

		if (mPager != null) {
			mPager.removeAllViews();
			mPager.release();
		}
		mPagerAdapter.release();
		mSlidePageList.clear();
		super.onDestroy();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only a QR-code page becomes the message receiver; if several attach, the last one wins.
		if (fragment != null && fragment instanceof QrcodeLoginPageFragment) {
			mOnSendMessageToFragment = (OnSendMessageToFragment) fragment;
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		Config.Logger.debug(TAG, "onBackPressed mCurrentPageIndex is "
				+ mCurrentPageIndex);
		// On any page after the first, back moves up one page instead of leaving, e.g. index 1
		// goes to 0; on page 0 back behaves normally.
		if(mCurrentPageIndex >= 1){
			LoginPageFragment page = mPagerAdapter
					.getItem(mCurrentPageIndex);
			if(page != null){
				int index = mCurrentPageIndex-1;
				if(setCurrentPage(index)){
				}
			}
		}
		else{
		    super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mPagerAdapter != null) {
				LoginPageFragment page = mPagerAdapter
						.getItem(mCurrentPageIndex);
				if (page != null) {
					View currentFocusView = getCurrentFocus();
					// The page is left only when it reports no further focus target upward;
					// otherwise the key falls through and focus moves inside the page.
					if(!page.hasNextFocusView(currentFocusView,false)){
						int index = mCurrentPageIndex-1;
						// On success the old page is told it is unselected and the key is
						// consumed; at page 0 the target index is -1, setCurrentPage returns
						// false, and the key goes to super.
						if(setCurrentPage(index)){
							page.onPageUnSelected();
							return result;
						}
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mPagerAdapter != null) {
				LoginPageFragment page = mPagerAdapter
						.getItem(mCurrentPageIndex);
				if (page != null) {
					View currentFocusView = getCurrentFocus();
					if (!page.hasNextFocusView(currentFocusView,true)) {
						// Down on the last page gives an index equal to the page count, which
						// setCurrentPage rejects, so the key goes to super.
						int index = mCurrentPageIndex+1;
						if(setCurrentPage(index)){
							page.onPageUnSelected();
							return result;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onLoginStatusUpdated(int status, int loginType) {
		// Status 1 is handled as success: it records tvhelper as the login way and completes login
		// only when loginType is 0. Any other status is only reported as a failed tvhelper result.
		if(status == 1){
			setLoginWay("tvhelper");
			if(loginType == 0){
				onLoginSuccess(false);
			}
		}else
			UserTrackManager.customEventLoginResult(false, "tvhelper",
					"taobao", status);
	}

	@Override
	protected void onNetworkAble() {
		dismissNetworkDialog();
		// Schedules a QR page refresh 2 s later through message 1001, and only when
		// mIsNeedRefreshPage is false.
		if(mHandler != null && !mIsNeedRefreshPage){
			mHandler.sendEmptyMessageDelayed(1001, 2000);
		}
	}

	@Override
	protected void onNetworkDisable() {
		if (mPager != null && mCurrentPageIndex >= 0
				&& mCurrentPageIndex < mPager.getAdapter().getCount()) {
			LoginPageFragment fragment = mPagerAdapter
					.getItem(mCurrentPageIndex);
			// The dialog appears only while the current page is a QR page; mIsNeedRefreshPage is
			// then cleared, so onNetworkAble will schedule a refresh.
			if (fragment instanceof QrcodeLoginPageFragment) {
				showNetworkDialog();
				mIsNeedRefreshPage = false;
			}
		}
	}

	/**
	 * Returns false and changes nothing for a negative index, an index at or past the page count,
	 * or a null page. Otherwise it counts the open by page type, moves the pager and updates
	 * mCurrentPageIndex. With two pages, index 2 fails and index 1 succeeds.
	 */
	public boolean setCurrentPage(int index){
		boolean res = false;
		
		Config.Logger.debug(TAG, "current index is "+mCurrentPageIndex
				+",target index is "+index);
		
		if(index >= 0 && mPager != null && mPagerAdapter != null){
			if(index < mPagerAdapter.getCount()){
				LoginPageFragment fragment = mPagerAdapter.getItem(index);
				if(fragment != null){
					// Selecting the TV-helper page calls loginTVHelper(0) again; a QR page also
					// warns when offline; any other page is counted as a manual open.
					if(fragment instanceof TVHelpLoginPageFragment){
                	    if (mTvHelpLoginManger != null) {
                	        mTvHelpLoginManger.loginTVHelper(0);
                        }
						UserTrackManager.open_tvhelper_times++;
					}
					else if(fragment instanceof QrcodeLoginPageFragment){
					    UserTrackManager.open_qrcode_times++;
					    if(!PublicLib.isNetworkAvailable(this)){
					        showNetworkDialog();
	                    }
					}
					else{
						UserTrackManager.open_mannul_times++;
					}
					mPager.setCurrentItem(index);
					mCurrentPageIndex = index;
					res = true;
				}
			}
		}
		return res;
	}

	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
	private void setBlurBackground() {
		// Always uses the fixed blur_bg drawable; no screen capture is taken here.
		Config.Logger.debug(TAG, "screen capture blur drawable is null");
		getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.blur_bg));
	}

	public void onLoginSuccess(boolean showToast) {		
    	TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
        // A login state of 200 refreshes the global user and kp from TYIDManager; otherwise the
        // values already in GlobalVar are saved unchanged.
        if (tyidManager != null
                && tyidManager.yunosGetLoginState() == 200) {
            GlobalVar.loginCurrentUser = tyidManager.yunosGetLoginId();
            GlobalVar.loginKp = tyidManager.yunosGetKP();
        }
		Utils.setLastAccount(this, GlobalVar.loginCurrentUser);				
		UserTrackManager.customEventLoginResult(true, mLoginWay,
				"taobao", -1);

		// Counters are keyed on mLoginWay; an unset or unrecognised way counts nothing.
		if ("qrcode".equals(mLoginWay)) {
			UserTrackManager.qrcode_tb_succ++;
		} else if ("mannul".equals(mLoginWay)) {
			UserTrackManager.mannul_succ++;
		} else if ("tvhelper".equals(mLoginWay)) {
			UserTrackManager.tvhandler_succ++;
		}
		// The user is stored and the login broadcast is sent before the reward check, so both
		// happen whether or not the activity finishes.
		SqliteService sqliteService = new SqliteService(this);
		sqliteService.insertUser(GlobalVar.loginCurrentUser,
				GlobalVar.loginKp);
		PublicLib.sendLoginBroadcast(this, true);
		String awardEventKey = null;
        if (mRewardManager != null) {
            awardEventKey = mRewardManager.getAwardEventKey();
        }
        Config.Logger.debug(TAG, "awardEventKey is " + awardEventKey);
        // With an award key that activeReward hands to TYIDManager, it takes over and the activity
        // is not finished here. Otherwise it toasts, switches to the target app, then finishes.
        if (TextUtils.isEmpty(awardEventKey) || !mRewardManager.activeReward(awardEventKey, true)) {
            if (showToast) {
                PublicLib.toastSuccess(getBaseContext());
            }
            Config.Logger.debug(TAG, "mLoginWay is " + mLoginWay);
            if ("tvhelper".equals(mLoginWay)) {
                UserTrackManager.submit_tvhelper_times++;
            }
			// switchToApk does nothing when the activity was opened from the select page, but the
			// activity still finishes.
			switchToApk();
			finish();
		}
	}

	public void switchToApk() {
		if(!mFromSelectPage)
			AccountLoginIndex.switchToApk(mToApk, this);
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	public ScreenSlidePagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}

	public void setLoginWay(String loginWay) {
		this.mLoginWay = loginWay;
	}

	public String getLoginWay() {
		return mLoginWay;
	}

	public String getShowImageUrl() {
		return mShowImageUrl;
	}

	public void setShowImageUrl(String showImageUrl) {
		// Before message 1000 the URL is only stored, for handleMessageInfo to show; afterwards it
		// is shown at once and mShowImageUrl is left unchanged.
		if (mNeedShowImage.get()) {
			showImage(showImageUrl);
		} else {
		    mShowImageUrl = showImageUrl;
		}
	}

	public void showImage(String url) {
		Config.Logger.debug(TAG, "updateAwardPage url is " + url);
		if (mPagerAdapter != null) {
			// Every QR page in the adapter gets the URL, not only the current one.
			for (int i = 0; i < mPagerAdapter.getCount(); ++i) {
				Fragment fragment = mPagerAdapter.getItem(i);
				if (fragment instanceof QrcodeLoginPageFragment) {
					((QrcodeLoginPageFragment) fragment).updateAwardImage(url);
				}
			}
		}
	}

	@Override
	public void handleMessageInfo(Message msg) {
		if(msg != null){
			int what = msg.what;
			Config.Logger.debug("AccountLoginSlideActivity", "AccountLoginSlideActivity what is " +what);
			switch(what){
				// Sets the flag first, so any later setShowImageUrl call shows its image directly;
				// a URL stored earlier is shown now.
				case 1000:
					mNeedShowImage.set(true);
					if (!TextUtils.isEmpty(mShowImageUrl)) {
						showImage(mShowImageUrl);
					}
					break;
				case 1001:
					refreshPage();
					break;
				default:
					break;
			}
			
		}	
	}

	private void refreshPage(){
	    // Acts only when the current page is a QR page: it reloads that page and then rechecks TMS
	    // info.
	    if(mCurrentPageIndex >=0 && mPager != null && mPagerAdapter != null && mCurrentPageIndex < mPagerAdapter.getCount()){
               Fragment fragment = mPagerAdapter.getItem(mCurrentPageIndex);
		       if(fragment != null && fragment instanceof QrcodeLoginPageFragment){
			       ((QrcodeLoginPageFragment) fragment).refreshPage();
			           if(mRewardManager != null){
			                mRewardManager.checkTMSInfo(true);
			           }		   
			   }
        }
	}
	
	@Override
	public void onLoadSuccssTMSInfo(Map<String, String> result) {
		if(result != null){
			String isOpenMACShake = result.get("isOpenMACShake");
			String isOpenWaveShake = result.get("isOpenWaveShake");
			Config.Logger.debug("AccountLoginSlideActivity", "isOpenMACShake is "
		            + isOpenMACShake + ",isOpenWaveShake is " + isOpenWaveShake+",mOnSendMessageToFragment is "+mOnSendMessageToFragment);
			// Flags are forwarded only after a QR page has attached and while the activity is not
			// finishing.
			if (mOnSendMessageToFragment != null    && !isFinishing()) {
	            
				boolean isNotSupportWaveList = false;
			    // The list is colon-separated, and an exact match with the product type blocks
			    // delivery entirely. For example, "A:B" with product type B delivers nothing.
			    String notSupportWaveList = result.get("notSupportWaveDeviceList");
			    if (!TextUtils.isEmpty(notSupportWaveList)) {
                    String[] deviceArr = notSupportWaveList.split(":");
                    if(deviceArr != null){
                    	List<String> deviceList = Arrays.asList(deviceArr);
                    	if(deviceList != null && deviceList.contains(PublicLib.getProductType())){
                    		isNotSupportWaveList = true;
                    	}
                    }
                }
				
				if(isNotSupportWaveList){
					Config.Logger.warn(TAG, PublicLib.getProductType()+"in NotSupportWaveList!!!!!!!");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("isOpenMACShake", isOpenMACShake);
					bundle.putString("isOpenWaveShake", isOpenWaveShake);
					// The flags are also copied into UserTrackManager and are null when a key is
					// missing from the result.
					UserTrackManager.is_wifimac_open = isOpenMACShake;
					UserTrackManager.is_soundwave_open = isOpenWaveShake;
					mOnSendMessageToFragment.onDeliveryMessage(bundle);
				}
			}
		}		
	}
}
