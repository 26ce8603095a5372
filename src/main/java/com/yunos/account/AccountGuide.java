/*
 * Runs the account step of a TV setup guide. When logged out it shows login and signup buttons
 * with a QR code; when logged in it shows the user name. It also draws a progress strip and moves
 * to neighbouring guide pages on remote-control keys. Guide order comes from a system config file
 * parsed into mGuideItemList, and the position of the account entry in that list decides both the
 * progress drawing and the next or previous page, with fixed fallback activities when the list
 * gives no answer. A QR login success stores the user and restarts this activity with AUTO_JUMP,
 * which then moves on after five seconds.
 */
package com.yunos.account;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.MessageHandler;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.login.QRCodeLoginManager;
import com.yunos.account.service.SqliteService;
import com.yunos.tv.dmode.app.widget.focus.FocusPositionManager;
import com.yunos.tv.dmode.app.widget.focus.FocusRelativeLayout;
import com.yunos.tv.dmode.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.dmode.app.widget.focus.listener.ItemSelectedListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Serves as its own click listener for the two buttons, as the QR login callback, and as the
 * callback of mHandler.
 */
public class AccountGuide extends BaseActivity implements View.OnClickListener,
		QRCodeLoginCallback, Handler.Callback {

	private ImageView mLoginBarCode;
	private View mLoginBtn;
	private View mSignupBtn;
	private StaticFocusDrawable lFocus;
	private StaticFocusDrawable sFocus;
	/**
	 * Request code for AccountLogin; onActivityResult refreshes the page only when this code comes
	 * back with RESULT_OK.
	 */
	private static final int LOGIN_WITH_ACCOUNT = 1001;
	/**
	 * Filled by checkLogin or by a QR login success; shown in the logged-in layout and in the
	 * success toast.
	 */
	private String mUsername;

	/**
	 * DELAY_FINISH is posted five seconds ahead in auto-jump mode and is removed again by
	 * finishToNext and finishToPrevious, so a manual move and the auto jump don't both navigate.
	 */
	private static final int DELAY_FINISH = 1002;
	private static final int DELAY_RENDER = 1003;
	private static final int DELAY_SEND = 1004;

	/**
	 * Set 600 ms after each onResume and cleared in onPause; while false, dispatchKeyEvent ignores
	 * the navigation keys.
	 */
	private boolean isRendered = false;
	private Handler mHandler;
	private boolean bAutoJump = false;
	/**
	 * Any broadcast with this action finishes the activity through NotifyBroadcastReciever.
	 */
	private String mExitAction = "com.yunos.tv.aliguideaccount.exit";
	private NotifyBroadcastReciever mNotiReceiver = null;
	private Context mContext;
	private FocusPositionManager mPositionMgr;
	private TextView mNextView;
	private boolean isLogin;
	private ImageView mProgressBar;
	private ArrayList<GuideEntryItem> mGuideItemList = new ArrayList<GuideEntryItem>();

	private QRCodeLoginManager mQrCodeLoginMgr = null;

	/**
	 * Result codes delivered to onQRCodeLoginResult. LOGIN_SHOW_QRCODE_MASK shares 1003 with
	 * DELAY_RENDER, but it is sent to mHandler rather than mDelayHandler, so the two never reach
	 * the same handler.
	 */
	private static final int LOGIN_START_STATE = 10000;
	private static final int LOGIN_SCAN_SUCCESS = 10001;
	private static final int LOGIN_USER_CANCEL = 10004;
	private static final int LOGIN_QRCODE_EXPIRED = 10005;
	private static final int LOGIN_SHOW_BARCODE = 10006;
	private static final int LOGIN_SHOW_FROSTED_GLASS = 10008;
	private static final int LOGIN_HIND_QRCODE_MASK = 1004;
	private static final int LOGIN_SHOW_QRCODE_MASK = 1003;
	/**
	 * Also compared with the TYIDManager login state to decide whether a user is logged in.
	 */
	private static final int LOGIN_SUCCESS = 200;
	private static final String SYS_BOOT_CONFIG = "/system/etc/aliguide.conf";
	private static final String TAG = "AccountGuide";

	private Handler mDelayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DELAY_FINISH) {
				finishToNext();
			} else if (msg.what == DELAY_RENDER) {
				isRendered = true;
			} else if (msg.what == DELAY_SEND) {
			}
		}
	};

	private ItemSelectedListener mListener = new ItemSelectedListener() {

		@Override
		public void onItemSelected(View v, int position, boolean bsChange,
				View currentItem) {
			// Only when bsChange is false: the login button gets sFocus as the selector, and any
			// other item gets lFocus.
			if (!bsChange) {
				if (v.getId() == R.id.guide_login_btn) {
					mPositionMgr.setSelector(sFocus);
				} else {
					mPositionMgr.setSelector(lFocus);
				}
			}
		}
	};

	/**
	 * Set by LOGIN_SCAN_SUCCESS and cleared by the other result codes; the default branch of
	 * onQRCodeLoginResult shows a failure toast only while it is true.
	 */
	private boolean bMobileScan = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_guide_root);
		mNextView = (TextView) findViewById(R.id.guide_next_text);
		mProgressBar = (ImageView) findViewById(R.id.guide_progressbar);
		mContext = this;
		// Guide items load only when the config file exists; otherwise the list stays empty, the
		// fixed progress images are shown, and navigation always uses the fallback activities.
		if(SysBootConfigExist()) {
			Config.Logger.debug(TAG,"read system file: "+ SYS_BOOT_CONFIG);
			String[] itemList = ProductModelConfigRetriever.getInstance(this).getConfig().getItemInfoList();
			if(itemList != null) {
			for (String Iteminfo : itemList) {
				GuideEntryItem itemEntity = new GuideEntryItem(Iteminfo);
				if (itemEntity != null)
					mGuideItemList.add(itemEntity);
			}
		}
	}
		// checkLogin also fills mUsername, which the logged-in branch below displays.
		isLogin = checkLogin();
		if (!isLogin) {
			// The buttons and QR image exist only after this stub is inflated, so in the logged-in
			// branch mLoginBtn, mSignupBtn, mLoginBarCode and mPositionMgr stay null.
			ViewStub btnStub = (ViewStub) findViewById(R.id.guide_stub_login);
			btnStub.inflate();

			mPositionMgr = (FocusPositionManager) findViewById(R.id.guide_login_root);
			FocusRelativeLayout loginBtns = (FocusRelativeLayout) findViewById(R.id.guide_login_btns);
			mLoginBtn = findViewById(R.id.guide_login_btn);
			mSignupBtn = findViewById(R.id.guide_signup_btn);
			mLoginBarCode = (ImageView) findViewById(R.id.guide_qrcode_image);

			lFocus = new StaticFocusDrawable(getResources().getDrawable(
					R.drawable.m3_selector_s));
			sFocus = new StaticFocusDrawable(getResources().getDrawable(
					R.drawable.m3_selector_s));
			mLoginBtn.setOnClickListener(this);
			mSignupBtn.setOnClickListener(this);
			loginBtns.setOnItemSelectedListener(mListener);
			mPositionMgr.setSelector(lFocus);
			mPositionMgr.requestFocus();
		} else {

			ViewStub nameStub = (ViewStub) findViewById(R.id.guide_stub_placeholder);
			nameStub.inflate();
			TextView username = (TextView) findViewById(R.id.guide_login_username);
			username.setText(mUsername);
			mNextView.setText(R.string.guide_next_tvhelper);

		}

		// getProgressBar can return null, when the account entry is missing or fewer than two
		// steps are counted.
		if(mGuideItemList.size()>0){
			BitmapDrawable pro = new BitmapDrawable(getResources(),
					getProgressBar());
			mProgressBar.setBackgroundDrawable(pro);
		}else{
			mProgressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_bg_4));
			mProgressBar.setImageDrawable(getResources().getDrawable(R.drawable.progress_3));
		}
		
		// Created here on the main thread, so messages posted from onQRCodeLoginResult are handled
		// on that thread.
		mHandler = new Handler(this);

		mDelayHandler.sendEmptyMessageDelayed(DELAY_SEND, 1000);

		registerReciever();
		
		// Set by refreshPage after a login; the page then advances to the next step after five
		// seconds unless the user navigates first.
		bAutoJump = getIntent().getBooleanExtra("AUTO_JUMP", false);
		if (bAutoJump) {
			bAutoJump = false;
			Config.Logger.debug(TAG,
					"auto_jump is true, jump to tv helper after 5s");
			mDelayHandler.sendEmptyMessageDelayed(DELAY_FINISH, 5000);
		}

		// Must exist before onResume, which runs next and hands it mLoginBarCode.
		mQrCodeLoginMgr = new QRCodeLoginManager(mContext,
				MessageHandler.getInstance().getHandler());
	}

	private boolean SysBootConfigExist() {
		File file = new File(SYS_BOOT_CONFIG);
		return file.exists();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.guide_login_btn) {
			// Started for a result so that a successful login leads to refreshPage; signup is
			// started without one.
			Intent loginIntent = new Intent(this, AccountLogin.class);
			loginIntent.putExtra("from", "guide");
			startActivityForResult(loginIntent, LOGIN_WITH_ACCOUNT);
		} else if (id == R.id.guide_signup_btn) {
			Intent signupIntent = new Intent(this, AccountSignup.class);
			signupIntent.putExtra("from", "guide");
			startActivity(signupIntent);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key release, with window focus and after isRendered is set; the event still
		// goes to super in every case.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			int keyCode = event.getKeyCode();
			if (hasWindowFocus()) {
				if (isRendered) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						// The skip broadcast is sent only when the user moves forward without
						// being logged in.
						if (!isLogin)
							sendSkipBroadcast();
						finishToNext();
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							|| keyCode == KeyEvent.KEYCODE_BACK) {
						finishToPrevious();
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == LOGIN_WITH_ACCOUNT && resultCode == RESULT_OK) {
			refreshPage();
		}
	}

	private boolean checkLogin() {
		boolean logined = false;
		try {
			TYIDManager tyid = TYIDManager.get(this);
			// Counts as logged in only when the state equals LOGIN_SUCCESS; a TYIDException is
			// printed and treated as logged out.
			if (tyid.yunosGetLoginState() == LOGIN_SUCCESS) {
				mUsername = tyid.yunosGetLoginId();
				logined = true;
			}
		} catch (TYIDException e) {
			e.printStackTrace();
		}
		return logined;
	}
     
    /**
     * Case-insensitive linear search by action; returns the first match's index, or -1 when there
     * is no match or the list is empty.
     */
    private int findAccountInPackageList() {
        String itemAction = "com.yunos.tv.aliguide.account";
        int index = -1;
        for (int i = 0; i < mGuideItemList.size(); i++) {
            GuideEntryItem item = mGuideItemList.get(i);
            if (itemAction.equalsIgnoreCase(item.mItemAction)) {
                index = i;
                break;
            }
        }     
     return index;
   }
   
    private int findWelcomePageInPackageList(){
        String itemAction = "com.yunos.tv.aliguide.welcome";
        int index = -1;
        for (int i = 0; i < mGuideItemList.size(); i++) {
            GuideEntryItem item = mGuideItemList.get(i);
            if (itemAction.equalsIgnoreCase(item.mItemAction)) {
                index = i;
                break;
            }
        }     
    return index;
    }
	
	/**
	 * Example: for items [welcome, account, network] the account index is 1, so network is
	 * returned. The result is null when the account entry is last or missing.
	 */
	private GuideEntryItem findNextGuideItem() {
		int index = findAccountInPackageList();
		if (index != -1 && index != mGuideItemList.size() - 1) {
			return mGuideItemList.get(index + 1);
		} else {
			return null;
		}
	}

	/**
	 * Null when the account entry is first or missing.
	 */
	private GuideEntryItem findPreviewGuideItem() {
		int index = findAccountInPackageList();
		if (index != -1 && index != 0) {
			return mGuideItemList.get(index - 1);
		} else {
			return null;
		}
	}

	private void finishToNext() {
		// Removes a pending auto jump so it cannot fire after this manual move.
		mDelayHandler.removeMessages(DELAY_FINISH);

		// Three outcomes. If the account is listed but last, the method returns and nothing is
		// started. If the next item opens, it slides right. Otherwise (account not listed, or
		// opening failed) it falls through to the fixed tv helper activity below.
		if (findAccountInPackageList() != -1) {
			GuideEntryItem nextItem = findNextGuideItem();
			Config.Logger.debug(
					TAG,
					"finishToNext->"
							+ ((nextItem != null) ? nextItem.toString() : "null"));
			if (nextItem == null) {
				return;
			} else {
				if (openGuideItem(nextItem)) {
					overridePendingTransition(R.anim.app_anim_right_from,
							R.anim.app_anim_right_to);
					return;
				}
			}
		}

		try{
		Intent guideTvHelperIntent = new Intent();
		guideTvHelperIntent.setClassName("com.yunos.tv.guide",
				"com.yunos.tv.guide.GuideTvhelpActivity");
		Config.Logger.debug(
				TAG,
				"No system config -> finishToNext: com.yunos.tv.guide.GuideTvhelpActivity");
		guideTvHelperIntent.putExtra("from", "account");
		guideTvHelperIntent.putExtra("result", isLogin ? "ok" : "canceled");
		startActivity(guideTvHelperIntent);
		overridePendingTransition(R.anim.app_anim_right_from,
				R.anim.app_anim_right_to);
		}catch(ActivityNotFoundException e){
			Config.Logger.warn(TAG, "defult exception-> " + e);
		}
	}

	/**
	 * Mirrors finishToNext: a first-place account entry starts nothing, the fallback is the
	 * network detection activity, and the slide goes left.
	 */
	private void finishToPrevious() {
		mDelayHandler.removeMessages(DELAY_FINISH);

		if (findAccountInPackageList() != -1) {
			GuideEntryItem previewItem = findPreviewGuideItem();
			Config.Logger.debug(
					TAG,
					"finishToPrevious->"
							+ ((previewItem != null) ? previewItem.toString()
									: "null"));

			if (previewItem == null) {
				return;
			} else {
				if (openGuideItem(previewItem)) {

					overridePendingTransition(R.anim.app_anim_left_from,
							R.anim.app_anim_left_to);
					return;
				}
			}
		}

		try{
		Intent guideNetworkIntent = new Intent();
		guideNetworkIntent
				.setClassName("com.yunos.tv.guideNetwork",
						"com.yunos.tv.guideNetwork.network.DetectActivity");
		guideNetworkIntent.putExtra("from", "account");
		guideNetworkIntent.putExtra("result", isLogin ? "ok" : "canceled");
		startActivity(guideNetworkIntent);
		overridePendingTransition(R.anim.app_anim_left_from,
				R.anim.app_anim_left_to);
		}catch(ActivityNotFoundException e){
			Config.Logger.warn(TAG, "defult exception-> " + e);
		}

	}

	/**
	 * Tries an implicit intent with the item's action first. Every intent started here carries
	 * from=account and result ok or canceled, depending on isLogin.
	 */
	private boolean openGuideItem(GuideEntryItem guideItem) {
		boolean openSucceed = false;
		if (guideItem != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(guideItem.mItemAction);
				intent.putExtra("from", "account");
				intent.putExtra("result", isLogin ? "ok" : "canceled");
				startActivity(intent);
				openSucceed = true;
			} catch (ActivityNotFoundException e) {
				Config.Logger.warn(TAG, "exception-> " + e);
				// fall back to launching the item's package directly
				if (!TextUtils.isEmpty(guideItem.mItemPackageName)) {
					try {
						Intent intent = new Intent();
						if (!TextUtils.isEmpty(guideItem.mItemClassName)) {
							intent.setClassName(guideItem.mItemPackageName,
									guideItem.mItemClassName);
						} else {
							// An empty class name uses the package's launch intent; returns false
							// if the package has none.
							intent = getPackageManager()
									.getLaunchIntentForPackage(
											guideItem.mItemPackageName);
							if (intent == null) {
								return false;
							}
							intent.setAction("android.intent.action.MAIN");
						}
						intent.putExtra("from", "account");
						intent.putExtra("result", isLogin ? "ok" : "canceled");
						startActivity(intent);
						openSucceed = true;
					} catch (ActivityNotFoundException ex) {
						openSucceed = false;
						Config.Logger.warn(TAG, "exception-> " + ex);

					}
				}
			}
		}
		
		return openSucceed;
	}

	private void registerReciever() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(mExitAction);
		mNotiReceiver = new NotifyBroadcastReciever();
		registerReceiver(mNotiReceiver, filter);
	}

	private void sendSkipBroadcast() {
		Intent i = new Intent("com.yunos.tv.guide.skip");
		i.putExtra("from", "account");
		sendBroadcast(i);
	}

	private void sendFinishBroadcast() {
		PublicLib.sendPreActivityFinishBroadcast(this);
	}

	/**
	 * Calls finish() and returns false when DEVICE_PROVISIONED is 1 and the runtime property is
	 * "no"; otherwise returns true. A failed property read yields the default "no", so it counts
	 * as finished.
	 */
	private boolean checkDeviceProvision() {
		boolean bProvisioned = false;

		int prov = Settings.Secure.getInt(getContentResolver(),
				Settings.Global.DEVICE_PROVISIONED, 0);
		String runProv = getSystemProperty("runtime.tv.asGuideNotFinish", "no");

		if (prov == 1 && "no".equalsIgnoreCase(runProv)) {
			Config.Logger.debug(TAG,
					"DetectActivity.checkDeviceProvision is true and runtime.tv.asGuideNotFinish is no, finish myself");
			finish();
		} else {
			bProvisioned = true;
		}

		return bProvisioned;
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get(String, String) through reflection; any
	 * failure (class or method missing, invoke error) is logged and the caller's default is
	 * returned.
	 */
	public String getSystemProperty(String propName, String defaultValue) {
		String value = defaultValue;
		try {
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			
			//Parameters Types
			@SuppressWarnings("rawtypes")
			Class[] paramTypes = { String.class, String.class };
			Method get = SystemProperties.getMethod("get", paramTypes);
			
			//Parameters
			Object[] params = { propName, defaultValue };
			value = (String) get.invoke(null, params);
		} catch (Exception e) {
			e.printStackTrace();
			Config.Logger.error(TAG, "getSystemProperty fail for key(" + propName + ")");
		}
		
		return value;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDelayHandler.sendEmptyMessageDelayed(DELAY_RENDER, 600);
		
		// Paired with clearQrCodeLoginManager in onPause, so the QR login work runs only between
		// resume and pause.
		mQrCodeLoginMgr.qrCodeLoginHandle(mLoginBarCode, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the shared static autoLoginTimer when the page leaves the foreground.
		clearAllTimer();
		isRendered = false;
		mQrCodeLoginMgr.clearQrCodeLoginManager();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Config.Logger.debug(TAG, "onDestroy, unregister receiver");
		// Registered in onCreate through registerReciever; unregistered only here.
		if (mNotiReceiver != null) {
			unregisterReceiver(mNotiReceiver);
		}
	}
	
	/**
	 * Only qrcodeContent is drawn; timer and account are checked but not otherwise used.
	 */
	public void showRannum(String qrcodeContent,long timer,String account) {
		if (qrcodeContent == null || timer < 0 || account == null) {
			Config.Logger.debug(TAG, " can not showRannum");
			return;
		}
		ImageView qrcode = (ImageView) findViewById(R.id.guide_qrcode_image);
		PublicLib.showRand(this, qrcodeContent, qrcode);
	}

	/**
	 * Errors from cancelling the shared timer are logged and never thrown.
	 */
	public void clearAllTimer() {
		try {
			if (GlobalVar.autoLoginTimer != null) {
				GlobalVar.autoLoginTimer.cancel();
			}
		} catch (Exception e) {
			Config.Logger.debug(TAG, "clearTimer autoLoginTimer Exception"
					+ e.getMessage());
		}
	}
	

	/**
	 * Lets any sender of mExitAction close this page.
	 */
	public class NotifyBroadcastReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mExitAction.equals(action)) {
				finish();
				Config.Logger.debug(TAG, "account guide finished!");
			}
		}
	}
	
	
	/**
	 * Finishes and starts a fresh AccountGuide with AUTO_JUMP. Its onCreate sees the login through
	 * checkLogin, shows the logged-in layout, and moves on after five seconds.
	 */
	public void refreshPage() {
		isLogin = true;
		mNextView.setText(R.string.guide_next_tvhelper);
		finish();
		Intent intent = new Intent(this, AccountGuide.class);
		intent.putExtra("AUTO_JUMP", true);
		startActivity(intent);
	}
	
	/**
	 * Builds one strip of count segments, each w pixels wide plus a 4-pixel gap. count is the list
	 * size minus one if a welcome entry exists. sum is the account's zero-based step with the
	 * welcome page skipped. Segments 0 to sum are drawn filled.
	 */
	private Bitmap getProgressBar () {
		
		
		Bitmap start_bg=	BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_1);
		
		Bitmap middle_bg=BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_3);
        
        Bitmap end_bg=BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_5);
		
		Bitmap start= BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_01);
		
		Bitmap  middle= BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_03);
	        
	    Bitmap  end= BitmapFactory.decodeResource(getResources(), R.drawable.guide_pro0_05);
	    
		int width=4;
		int count=mGuideItemList.size()-1;
		int index=findAccountInPackageList()-1 ;
		int sum;
		// the welcome page is not counted as a progress step
		if(-1!=findWelcomePageInPackageList()){
			count=mGuideItemList.size()-1;
			if(findAccountInPackageList()<findWelcomePageInPackageList()){
				sum=findAccountInPackageList();
				}
			else
				sum=findAccountInPackageList()-1;
		}
		else{
			count=mGuideItemList.size();
			sum=findAccountInPackageList();
		}
		int w=middle_bg.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(w*count+width*count, middle_bg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A missing account gives sum -1 in both branches above, so the same test catches it.
		if(-1==sum||sum>=count){
			Config.Logger.debug(TAG, "not find account in the list");
			bitmap=null;
		}else if(count<2){
			Config.Logger.debug(TAG, "package list length<2");
			bitmap=null;
		}
		else{
			// Background: start_bg in the first slot, end_bg in the last slot, middle_bg in every
			// slot between.
			if(count==2){
				canvas.drawBitmap(start_bg, 0, 0, null);
				canvas.drawBitmap(end_bg, w+width, 0, null);
			}else if(count>2){
				canvas.drawBitmap(start_bg, 0, 0, null);
				canvas.drawBitmap(end_bg, w*(count-1)+width*(count-1), 0, null);
				for(int i=0;i<count-2;i++){
					canvas.drawBitmap(middle_bg, w*(i+1)+width*(i+1), 0, null);
				}
			}
			if(sum==0){
					canvas.drawBitmap(start, 0, 0, null);	
			}else if(sum>0&&sum<count-1){
				canvas.drawBitmap(start, 0, 0, null);
				for(int i=0;i<sum;i++){
				canvas.drawBitmap(middle, w*(i+1)+width*(i+1), 0, null);
				}
			}
			else if(sum==count-1){
				canvas.drawBitmap(start, 0, 0, null);
				canvas.drawBitmap(end, (w+width)*sum, 0, null);
				for(int i=0;i<sum-1;i++){
				canvas.drawBitmap(middle, w*(i+1)+width*(i+1), 0, null);
				}
			
			}	
			// Source bitmaps are recycled after drawing; the composed bitmap already holds the
			// drawn pixels.
			release(start_bg);
			release(middle_bg);
			release(end_bg);
			release(start);
			release(middle);
			release(end);
			
		}
		return bitmap;

	}

	/**
	 * Skips null and already recycled bitmaps, so a repeated call does nothing.
	 */
	public void release(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	@Override
	protected String getPageTag() {
		return "guide";
	}

	@Override
	protected Map<String, String> getProperties() {
		return null;
	}

	@Override
	public void onQRCodeLoginResult(final int resultCode, final String resultInfo) {

		// Results may arrive from outside the main thread, so UI changes for the barcode are
		// posted to mHandler.
		switch (resultCode) {
		case LOGIN_START_STATE:
			mHandler.sendEmptyMessage(DELAY_SEND);
			break;
		case LOGIN_QRCODE_EXPIRED:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + resultCode + " info = " + resultInfo);
			bMobileScan = false;
			break;
		case LOGIN_SUCCESS:
			bMobileScan = false;
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + resultCode + " info = " + resultInfo);
			// Announces the login, re-reads the account into mUsername and the GlobalVar fields,
			// shows a toast, stores the user through SqliteService, and then restarts the page.
			PublicLib.sendLoginBroadcast(mContext, true);
			// set global login user from current login user
			
			try {
				TYIDManager tyid = TYIDManager.get(this);
				if (tyid.yunosGetLoginState() == LOGIN_SUCCESS) {
					mUsername = tyid.yunosGetLoginId();
					GlobalVar.loginCurrentUser = tyid.yunosGetLoginId();
					GlobalVar.loginKp = tyid.yunosGetKP();
				}
			} catch (TYIDException e) {
				e.printStackTrace();
			}
			
			Toast.makeText(
					mContext,
					mUsername
							+ mContext.getResources().getString(
									R.string.def_loginok), 1).show();
			SqliteService service = new SqliteService(mContext);
			service.insertUser(mUsername, GlobalVar.loginKp);
			refreshPage();
			break;
		case LOGIN_USER_CANCEL:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + resultCode + " info = " + resultInfo);
			bMobileScan = false;
			mHandler.sendEmptyMessage(DELAY_SEND);
			break;
		case LOGIN_SCAN_SUCCESS:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + resultCode + " info = " + resultInfo);
			// Marks a scan in progress so that a later unlisted code produces a failure toast.
			mHandler.sendEmptyMessage(LOGIN_SHOW_QRCODE_MASK);
			bMobileScan = true;
			break;
		case LOGIN_SHOW_BARCODE:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + resultCode + " get barcode success.");
			// The QR content travels in msg.obj and is drawn in handleMessage.
			Message barcodeMsg = Message.obtain();
			barcodeMsg.obj = resultInfo;
			barcodeMsg.what = LOGIN_SHOW_BARCODE;
			mHandler.sendMessage(barcodeMsg);
			bMobileScan = false;
			break;
		// These two specific result codes each get their own failure toast regardless of
		// bMobileScan.
		case 71018:
			PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_active_failed));
			bMobileScan = false;
			break;
		case 72007:
			PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_bind_failed));
			bMobileScan = false;
			break;
		default:
			// Negative codes during a scan show the timeout message, and other codes show the
			// login-failed message; without a scan in progress nothing is shown.
			if (bMobileScan) {
				if (resultCode < 0) {
					PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_timeout_rannum));
				} else {
					PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_login_failed));
				}
				bMobileScan = false;
			}
			break;
		}			
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only LOGIN_SHOW_BARCODE has an action here. Returning false lets the Handler's own
		// handleMessage run as well.
		switch (msg.what) {
		case LOGIN_SHOW_BARCODE:
			String loginBarcodeUrl = (String) msg.obj;
			Config.Logger.debug(TAG, "show login barcode: url = " + loginBarcodeUrl);
			PublicLib.showRand(loginBarcodeUrl, mLoginBarCode);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onLoginStatusUpdated(int loginStatus, int loginTerminal) {
	}
}
