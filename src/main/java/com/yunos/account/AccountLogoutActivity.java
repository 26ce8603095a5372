package com.yunos.account;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.utils.AccountUtils;
import com.yunos.account.utils.ImageLoader;
import com.yunos.account.view.DrawableCenterButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogoutActivity extends BaseActivity
{
	private static final String TAG = "AccountLogoutActivity";
	/**
	 * Set by parseUri or parseIntent: 1 picks the Youku logout, 0 the Taobao title, and 2 leads to
	 * the handoff in onCreate.
	 */
	private int mLogoutType = 0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isParseSuccess = parseUri(intent);

		if (!isParseSuccess){
			parseIntent(intent);
		}
	
		// The incoming intent is reused: loginType 2 is added and its component points to
		// AccountLoginIndex, so URI data and extras go along with it.
		if (PublicLib.isSupportYoukuVersion(this) && ("com.android.settings".equals(GlobalVar.fromApk) || mLogoutType == 2)){
			intent.putExtras(getIntent());
			intent.putExtra("loginType", 2);
			intent.setComponent( new ComponentName(getPackageName(), "com.yunos.account.AccountLoginIndex"));
			this.startActivity(intent);
			
			finish();
		}else{

		Config.Logger.debug(TAG, "screen capture blur drawable is null");
		getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);

		setContentView(R.layout.v3_logout_dialog);
		TextView accountLogoutTitle = (TextView) findViewById(R.id.logout_title);
		// Only types 0 and 1 set a title; other values keep the layout's default text.
		if(mLogoutType == 1){
			accountLogoutTitle.setText(R.string.account_logout_youku_title);
		}else if(mLogoutType == 0){
			accountLogoutTitle.setText(R.string.account_logout_taobao_title);	
		}
		DrawableCenterButton logoutBtn = (DrawableCenterButton) findViewById(R.id.logout_confirm);
		logoutBtn.setOnHoverListener(this);
		logoutBtn.setFocusableInTouchMode(true);
		logoutBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mLogoutType ==1){
					youkuLogout();
				}else{
					logout();
				}
			}
		});
		DrawableCenterButton cancleButton = (DrawableCenterButton) findViewById(R.id.logout_cancel);
		// Focus starts on cancel, so pressing OK right away closes the dialog without logging out.
		cancleButton.requestFocus();
		cancleButton.setOnHoverListener(this);
		cancleButton.setFocusableInTouchMode(true);
		cancleButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		
		}
	}

	/**
	 * Clears cached images and returns RESULT_OK to the caller before the logout itself and
	 * finish.
	 */
	private void logout()
	{
		ImageLoader.get().clear();
		setResult(RESULT_OK);
		logoutOperation(this);
		finish();
	}
	
	/**
	 * The logout result is read through peekToken as JSON. Only code 200 deletes the "YK_" avatar
	 * file, clears the Youku user, records the event and sends the broadcast; an empty reply, any
	 * other code or bad JSON changes nothing, and the activity finishes in every case.
	 */
	private void youkuLogout(){
		ImageLoader.get().clear();

		
		TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
		if (tyidManager != null) {
			HashMap<String, String> apiParams = new HashMap<String, String>();
			apiParams.put("api", "yunosYoukuLogout");
			// The Youku avatar is cached as "YK_" + user name, read while still logged in.
			String youkuName = AccountUtils.getYoukuName();
			String retString = tyidManager.peekToken(PublicLib.getMethodToString(apiParams));
			if (!TextUtils.isEmpty(retString)) {
				try{
					JSONObject jsonObject = new JSONObject(retString);
					if (jsonObject != null) {
						int retCode = jsonObject.getInt("code");
						if (retCode == 200){
							String logoutId = GlobalVar.loginCurrentUserYouku;
							PublicLib.deleteAvatarFile(this, "YK_" + youkuName);
							GlobalVar.loginCurrentUserYouku = "";
							UserTrackManager.customEventLogout("youku", logoutId);
							PublicLib.sendYoukuLogoutBroadcast(this);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		finish();
	}
	
	protected String getPageTag() {
		return "quit";
	}

	@Override
	protected Map<String, String> getProperties() {
		return null;
	}

	@Override
	public void onLoginStatusUpdated(int eventType, int loginType) {
		if(eventType == 1){
			if(loginType == 0){
				loginSuccessed(false);	
			}
		}
	}

	private boolean parseUri(Intent intent)
	{
		Uri uri = intent.getData();
		Config.Logger.debug(TAG, "get extra uri is " + uri);
		if (uri != null) {
			String scheme = uri.getScheme();
			Config.Logger.debug(TAG, "get extra scheme is " + scheme);
			if (!TextUtils.isEmpty(scheme)) {
				if (scheme.equals("account")) {
					String authority = uri.getAuthority();
					Config.Logger.debug(TAG, "get extra authority is " + authority);
					if (!TextUtils.isEmpty(authority)){
						if (authority.equals("logout")) {
							GlobalVar.fromApk = uri.getQueryParameter("from");
							String logoutType = uri.getQueryParameter("logoutType");
							if(!TextUtils.isEmpty(logoutType))
							mLogoutType = Integer.valueOf(logoutType);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private void parseIntent(Intent intent){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			Set<String> keys = bundle.keySet();
			if(keys.iterator().hasNext()){
				String iteratorKey=keys.iterator().next();
				Config.Logger.debug(TAG, "key is " + iteratorKey);
			}

		}
		// A missing "from" defaults to the settings package, which leads onCreate to the handoff
		// when Youku is supported; a missing "logoutType" gives 0.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
			GlobalVar.fromApk = getIntent().getStringExtra("from");
		}else{
			GlobalVar.fromApk = "com.android.settings";
		}
		Config.Logger.debug(TAG, "get GlobalVar.fromApk from intent: " + GlobalVar.fromApk);
		mLogoutType = getIntent().getIntExtra("logoutType", 0);
		Config.Logger.debug(TAG, "get logoutType from intent: " + mLogoutType);
	}
}
