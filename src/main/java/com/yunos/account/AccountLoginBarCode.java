/*
 * Runs a TV login screen that shows a QR code for phone-scan login, a button that opens password
 * login, and an optional award image. onCreate builds the views and a QRCodeLoginManager and
 * starts checkTMSInfo. That task fetches award settings and may call checkReward, which sets
 * mAwardEventKey and the image URL list. onResume registers a network receiver and starts QR login
 * with this activity as the callback, and onPause undoes both. QR statuses go through
 * onQRCodeLoginResult to processQRCodeResult on the UI thread, which posts view updates to
 * handleMessage or calls onLoginSuccess. onLoginSuccess either finishes directly or, when an award
 * event is active, finishes later through activeReward and onAwardEnd.
 */
package com.yunos.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.MessageHandler;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.login.QRCodeLoginManager;
import com.yunos.account.service.SqliteService;
import com.yunos.account.utils.ImageLoadListener;
import com.yunos.account.utils.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mHandler is built with this class as its Handler.Callback, so messages posted from
 * processQRCodeResult are handled in handleMessage on the thread that created the handler, the
 * main thread.
 */
public class AccountLoginBarCode extends BaseActivity implements View.OnClickListener, QRCodeLoginCallback,
		Handler.Callback {

	private static final String TAG = "AccountLoginBarCode";
	/**
	 * Request code passed to startActivityForResult in onClick and checked again in
	 * onActivityResult.
	 */
	public static final int LOGIN_WITH_ACCOUNT = 1001;

	/**
	 * Status values compared against the status argument of onQRCodeLoginResult;
	 * LOGIN_SHOW_BARCODE is also reused as a Handler message code, while the two mask constants
	 * are only message codes.
	 */
	private static final int LOGIN_SCAN_SUCCESS = 10001;
	private static final int LOGIN_START_STATE = 10000;
	private static final int LOGIN_USER_CANCEL = 10004;
	private static final int LOGIN_QRCODE_EXPIRED = 10005;
	private static final int LOGIN_SHOW_BARCODE = 10006;
	private static final int LOGIN_SHOW_QRCODE_MASK = 1003;
	private static final int LOGIN_HIND_QRCODE_MASK = 1004;
	private static final int LOGIN_NETWORK_ERROR = 10010;
	
	private ImageView mQrCodeImage;
	private TextView mInputUserTextView;
	private ImageView mAwardImage;

	/**
	 * True from onResume to onPause; a network-error status restarts QR login only while this is
	 * true.
	 */
	private boolean mQrCodeLogining;
	private Context mContext;
	private TextView mQrCodeMask;
	
	private QRCodeLoginManager mQrCodeLoginMgr = null;
	private Handler mHandler;
	private AlertDialog mDialog;
	private NetworkReceiver mReceiver;
	
	private boolean isFromThirdApp = false;
	
	/**
	 * Replaced in onCreate by PublicLib.getSettingsVersion; version 1, 2 or 3 picks the button
	 * style, and version 3 also calls AccountLoginIndex.switchToApk before finishing.
	 */
	private int settingsVersion = 2;
	
	/**
	 * Stays empty unless the launching intent carries a non-empty "toapk" extra; handed to
	 * switchToApk on exit.
	 */
	private String mToApk = "";
	/**
	 * Filled by onLoginSuccess only when TYIDManager reports state 200; otherwise the empty
	 * defaults are what get written to SqliteService.
	 */
	private String mUserId = "";
	private String mLoginKp = "";
	
	private String mLoginType;
	/**
	 * The same value 200 serves as the QR success status and as the TYIDManager logged-in state in
	 * onLoginSuccess.
	 */
	private static final int LOGIN_SUCCESS = 200;
	
	/**
	 * Comes from the "awardDefaultImage" key of the fetched settings and may be null or empty, in
	 * which case updatePage does nothing.
	 */
	private String mAwardDefaultImage;
	/**
	 * Non-empty only after checkReward's callback accepts an event inside its time window; it then
	 * makes login go through activeReward and is forwarded to AccountLogin.
	 */
	private String mAwardEventKey = "";
	private static final String PAGE_NAME = "quit_login";
	private static final int LOGIN_SHOW_FROSTED_GLASS = 10008;
	/**
	 * Holds each non-empty award hyperlinkUrl; only the first is displayed or forwarded, and
	 * entries are appended without clearing.
	 */
	private ArrayList<String> mAwardUrlList = new ArrayList<String>();
	
	/**
	 * Set by a scan-success status and cleared by most other statuses, so the submit counter
	 * counts each scan once and error toasts appear only while a scan is in progress.
	 */
	private boolean bMobileScan = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Config.Logger.debug(TAG, "================ onCreate ===============");
		super.onCreate(savedInstanceState);

		settingsVersion = PublicLib.getSettingsVersion(this);
		setContentView(R.layout.v3_instant_login_qrcode);
		// An absent or empty extra leaves mToApk as "".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("toapk")))
			mToApk = getIntent().getStringExtra("toapk");

		mContext = this;
		// Created before any status can arrive, because processQRCodeResult posts to it without a
		// null check.
		mHandler = new Handler(this);

		// Both branches end up setting the same blur_bg window background, since setBackground
		// ignores its arguments.
		if (settingsVersion == 1) {
			Config.Logger.debug(TAG, "no frostedglass");
			getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);
		} else {
			setBackground(isFromThirdApp, mContext);
		}

		mInputUserTextView = (TextView) findViewById(R.id.input_user_password);
		mInputUserTextView.setOnHoverListener(this);
		mInputUserTextView.setFocusableInTouchMode(true);
		mInputUserTextView.setOnClickListener(this);

		mQrCodeImage = (ImageView) findViewById(R.id.login_barcode_image);
		mQrCodeMask = (TextView) findViewById(R.id.login_barcode_mask);

		// Version 1 forces the button height to 150 pixels; the params are set back so the layout
		// picks up the change.
		if (settingsVersion == 1) {
			ViewGroup.LayoutParams params = mInputUserTextView.getLayoutParams();
			if (null != params) {
				Config.Logger.debug(TAG, "params height is " + params.height);
				params.height = 150;
			}
			mInputUserTextView.setLayoutParams(params);
			mInputUserTextView.setBackgroundResource(R.drawable.m3_btn_black_bg);
		} else if (settingsVersion == 2) {
			mInputUserTextView.setBackgroundResource(R.drawable.m3_btn_l_bg);
		} else if (settingsVersion == 3) {
			mInputUserTextView.setBackgroundResource(R.drawable.m3_btn_l_bg_new);
		}

		// With a mouse enabled the button is hidden but still takes up layout space.
		if (AccountApplication.getInstance().isMouseEnable()) {
			mInputUserTextView.setVisibility(View.INVISIBLE);
		}

		// QR login is only prepared here; polling starts in onResume so it follows the visible
		// lifecycle.
		mQrCodeLoginMgr = new QRCodeLoginManager(mContext,  MessageHandler.getInstance().getHandler());
		mAwardImage = (ImageView) findViewById(R.id.login_award_image_view);
		// Runs asynchronously; the award image appears whenever the request and any reward check
		// finish.
		checkTMSInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.mInputUserTextView != null) {
			this.mInputUserTextView.requestFocus();
		}
		
		// A new receiver is registered on every resume and unregistered in onPause, so
		// registrations never pile up across resume/pause cycles.
		IntentFilter fiter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		fiter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		mReceiver = new NetworkReceiver();
		registerReceiver(mReceiver, fiter);
		
		// Starts QR login and renders into mQrCodeImage; results return through
		// onQRCodeLoginResult.
		mQrCodeLoginMgr.qrCodeLoginHandle(mQrCodeImage, this);
		mQrCodeLogining = true;
		UserTrackManager.open_qrcode_times++;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared before stopping the manager so a late network-error status cannot restart QR
		// login while paused.
		mQrCodeLogining = false;
		mQrCodeLoginMgr.clearQrCodeLoginManager();
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		// Releases whatever the shared ImageLoader holds from updatePage binds.
		ImageLoader.get().clear();
		super.onDestroy();
	}
	
	/**
	 * When connectivity returns it dismisses mDialog if showing; when lost it blanks the QR image
	 * so an unusable code is not left on screen.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Config.Logger.debug(TAG, "NetworkReceiver: onReceive called!");
			if (PublicLib.isNetworkAvailable(context)) {
				Config.Logger.debug(TAG, "NetworkReceiver: find network connected");
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else {
				Config.Logger.debug(TAG, "NetworkReceiver: find network disconnected");
				ImageView qrview = (ImageView) findViewById(R.id.login_barcode_image);
				if (qrview != null) {
					qrview.setImageBitmap(null);
				}
			}
		}
	}

	private void setBackground(boolean isFromThirdApp, Context context) {
		Config.Logger.debug(TAG, "screen capture blur drawable is null");
		getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);
	}
	
	/**
	 * POSTs to the settings URL with 5-second connect and read timeouts. If execute throws, it
	 * returns null and onPostExecute does nothing. A non-200 reply or a parse failure yields an
	 * empty map. The path "103210" → "value" → "params"[0] is followed, and a missing level throws
	 * NullPointerException, which the catch turns into an empty map. Each key is then copied, with
	 * null or "null" values stored as "". For example,
	 * {"awardDefaultImage":"null","awardEventId":"e1"} gives awardDefaultImage="" and
	 * awardEventId="e1".
	 */
	private void checkTMSInfo() {
		new AsyncTask<String, Object, Map<String, String>>() {

			@Override
			protected Map<String, String> doInBackground(String... params) {
				Map<String, String> result = new HashMap<String, String>();
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost request = new HttpPost(AccountApplication.getInstance().getTmsURL());
				HttpResponse httpResponse;
				try {
					httpResponse = httpClient.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
					httpClient.getConnectionManager().shutdown();
					return null;
				}
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					try {
						String resString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						if (!TextUtils.isEmpty(resString)) {
							Config.Logger.debug(TAG, "return from tms:" + resString.trim());
							JSONObject resultJson = new JSONObject(resString)
									.optJSONObject("103210").optJSONObject("value")
									.optJSONArray("params").getJSONObject(0);
							if (null != resultJson) {
								Iterator<?> itor = resultJson.keys();
								while (itor.hasNext()) {
									String key = itor.next().toString();
									if (resultJson.getString(key) == null
											|| "null".equalsIgnoreCase(resultJson.getString(key))) {
										Config.Logger.debug(TAG, "return from tms, key:" + key
												+ ", value is null");
										result.put(key, "");
									} else {
										Config.Logger.debug(TAG, "return from tms, key:" + key
												+ ", value:" + resultJson.getString(key));
										result.put(key, resultJson.getString(key));
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached after both a successful and a failed parse, so connections are released
				// on every path except the early return above, which shuts down on its own.
				httpClient.getConnectionManager().shutdown();
				return result;
			}
			
			// Runs on the UI thread. With an event id, checkReward decides. Its false return (TYID
			// too old or setup threw) falls back to the default image. A true return leaves the
			// choice to its callback. Without an id, the default image is shown directly.
			protected void onPostExecute(Map<String, String> result) {
				if (null != result) {
					mAwardDefaultImage = result.get("awardDefaultImage");
					if (!TextUtils.isEmpty(result.get("awardEventId"))) {
						if (!checkReward(result.get("awardEventId"))) {
							updatePage(mAwardDefaultImage);
						}
					} else {
						updatePage(mAwardDefaultImage);
					}
				}
			}
			
		}.execute("");
	}
	
	/**
	 * Returns true as soon as the request is handed to TYIDManager; the image choice then happens
	 * in the callback.
	 */
	private boolean checkReward(String eventKey) {
		// the TYID service must be new enough to offer yunosCommonApi
		if(PublicLib.getTyidVersionCode(getApplicationContext()) >= 2100501000L) {
			try {
				final TYIDManager tyidManager = TYIDManager.get(getApplicationContext());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("api", "yunosCheckReward");
				params.put("appKey", "YOUR_APP_KEY");
				params.put("eventKey", eventKey);
				params.put("source", Build.MODEL + "-account-"
							+ PublicLib.getAccountVersion(this) + "-" + GlobalVar.fromApk);
				params.put("uuid", PublicLib.getUuid(getApplicationContext()));
				
				tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
		
					@Override
					public void run(TYIDManagerFuture<Bundle> bundle) {
						Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckReward bundle::" + bundle);
						if (null != bundle) {
							try {
								Bundle data = bundle.getResult();
								int retCode = data.getInt("code");
								Config.Logger.debug(TAG, "yunosCommonApi: yunosCheckReward retCode=" + retCode);
								if(200 == retCode) {
									String raw_data = data.getString("yunos_raw_data");
									Config.Logger.debug(TAG, " yunosCommonApi data::" + raw_data);
									JSONObject jsonObj;
									try {
										jsonObj = new JSONObject(raw_data);
										String error = jsonObj.getString("error");
										if (!TextUtils.isEmpty(error) && "false".equalsIgnoreCase(error)) {
											JSONObject rewardData = jsonObj.getJSONObject("data");
											if (null != rewardData) {
												String passCheck = rewardData.getString("passCheck");
												if ("true".equalsIgnoreCase(passCheck)) {
													JSONObject activityVO = rewardData.getJSONObject("activityVO");
													if (null != activityVO) {
														String startTime = activityVO.getString("startTime");
														String endTime = activityVO.getString("endTime");
														long lStartTime = Long.MIN_VALUE;
														long lEndTime = Long.MAX_VALUE;
														try {
															lStartTime = Long.valueOf(startTime);
														} catch (NumberFormatException e) {}
														try {
															lEndTime = Long.valueOf(endTime);
														} catch (NumberFormatException e) {}
														if (System.currentTimeMillis() > lStartTime
																&& System.currentTimeMillis() < lEndTime) {
															mAwardEventKey = activityVO.getString("eventKey");
															JSONArray awards = activityVO.getJSONArray("awards");
															for (int index = 0; index < awards.length(); index++) {
																JSONObject award = awards.getJSONObject(index);
																if (null != award) {
																	String hyperlinkUrl = award.getString("hyperlinkUrl");
																	if (!TextUtils.isEmpty(hyperlinkUrl))
																		mAwardUrlList.add(hyperlinkUrl);
																}
															}
															if (mAwardUrlList.size() > 0) {
																updatePage(mAwardUrlList.get(0));
															}
															// Returning here skips the default-image fallback
															// below, so an accepted event never shows both
															// images.
															return;
														}
													}
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (TYIDException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (!TextUtils.isEmpty(mAwardDefaultImage))
							updatePage(mAwardDefaultImage);
					}
				}, params, "yunosCheckReward", null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Same request pattern as checkReward with an added deviceModel. It returns true once
	 * submitted, in which case the callback always ends in onAwardEnd. It returns false when TYID
	 * is too old or setup throws, leaving onLoginSuccess to finish the login itself.
	 */
	private boolean activeReward(String eventKey) {
		if(PublicLib.getTyidVersionCode(getApplicationContext()) >= 2100501000L) {
			Config.Logger.debug(TAG, "yunosCommonApi: activeReward::" + eventKey);
			try {
				final TYIDManager tyidManager = TYIDManager.get(getApplicationContext());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("api", "yunosActiveReward");
				params.put("appKey", "YOUR_APP_KEY");
				params.put("eventKey", eventKey);
				params.put("source", Build.MODEL + "-account-"
						+ PublicLib.getAccountVersion(this) + "-" + GlobalVar.fromApk);
				params.put("deviceModel", Build.MODEL == null?"":Build.MODEL);
				params.put("uuid", PublicLib.getUuid(getApplicationContext()));
				
				tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
		
					@Override
					public void run(TYIDManagerFuture<Bundle> bundle) {
						Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward bundle::" + bundle);
						if (null != bundle) {
							try {
								Bundle data = bundle.getResult();
								int retCode = data.getInt("code");
								Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward retCode=" + retCode);
								if(200 == retCode) {
									String raw_data = data.getString("yunos_raw_data");
									Config.Logger.debug(TAG, " yunosCommonApi data::" + raw_data);
									JSONObject jsonObj = new JSONObject(raw_data);
									if (null != jsonObj) {
										String error = jsonObj.getString("error");
										if ("false".equalsIgnoreCase(error)) {
											JSONObject descData = jsonObj.getJSONObject("data");
											if (null != descData) {
												JSONObject awardData = descData.getJSONObject("award");
												if (null != awardData) {
													String fullDesc = awardData.getString("fullDesc");
													// The award's fullDesc becomes the toast text; every
													// failure path below calls onAwardEnd("") instead,
													// so login still completes.
													onAwardEnd(fullDesc);
													return;
												}
											}
										}
									}
								}
							} catch (TYIDException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						onAwardEnd("");
					}
				}, params, "yunosActiveReward", null);
				return true;
			} catch (TYIDException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * An empty message shows the generic success toast and tracks that no award was given;
	 * otherwise the award description is toasted and tracked as awarded. Both paths broadcast
	 * login and finish.
	 */
	private void onAwardEnd(String doneMessage) {
		PublicLib.sendLoginBroadcast(mContext, true);
		if (TextUtils.isEmpty(doneMessage)) {
			PublicLib.toastSuccess(mContext);
			UserTrackManager.customEventLoginLeave(mLoginType, true, false);
		} else {
			PublicLib.toastMessage(mContext, doneMessage);
			UserTrackManager.customEventLoginLeave(mLoginType, true, true);
		}
		if (settingsVersion == 3 && !isFromThirdApp) {
			AccountLoginIndex.switchToApk(mToApk, this);
		}
		this.finish();
	}
	
	/**
	 * Null or empty URLs are ignored; the award view is only filled and made visible when a
	 * non-null bitmap loads, and a failed load leaves it unchanged.
	 */
	private void updatePage(String awardUrl) {
		if (mAwardImage != null && !TextUtils.isEmpty(awardUrl)) {
			ImageLoader.get().bind(new ImageLoadListener() {

				@Override
				public void onBitmapLoading() {

				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					if (bitmap != null) {
						mAwardImage.setImageBitmap(bitmap);
						mAwardImage.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onBitmapFailed() {

				}
				
			}, awardUrl);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.input_user_password) {
			Intent intent = new Intent(this, AccountLogin.class);
			// The award extras are added only when checkReward accepted an event; the image extra
			// also needs at least one collected URL.
			if (!TextUtils.isEmpty(mAwardEventKey)) {
				intent.putExtra("awardEventKey", mAwardEventKey);
				if (mAwardUrlList.size() > 0)
					intent.putExtra("awardImageUrl", mAwardUrlList.get(0));
			}
			startActivityForResult(intent, LOGIN_WITH_ACCOUNT);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK closes this screen; any other result returns here, where onResume starts
		// QR login again.
		if (requestCode == LOGIN_WITH_ACCOUNT && resultCode == Activity.RESULT_OK) {
			if (settingsVersion == 3 && !isFromThirdApp) {
				AccountLoginIndex.switchToApk(mToApk, this);
			}
			
			this.finish();
		}
	}

	@Override
	public void onQRCodeLoginResult(final int status, final String info) {
		// Posted to the UI thread because processing touches views, toasts and activity finishing,
		// whatever thread delivers the status.
		AccountLoginBarCode.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				processQRCodeResult(status, info);
			}
			
		});
	}
	
	private void processQRCodeResult(int status, String info) {
		// Every status marks the login type as "qrcode", which the leave-tracking calls report.
		mLoginType = "qrcode";
		switch (status) {
		case LOGIN_SUCCESS:
			bMobileScan = false;
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status
					+ " info = " + info);
			onLoginSuccess(true);
			break;

		case LOGIN_USER_CANCEL:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status
					+ " info = " + info);
			bMobileScan = false;
			mHandler.sendEmptyMessage(LOGIN_HIND_QRCODE_MASK);
			break;

		case LOGIN_SCAN_SUCCESS:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status
					+ " info = " + info);
			// Counts a submit only on the first scan-success of a scan, so repeated scan statuses
			// are not double-counted.
			if (!bMobileScan)
				UserTrackManager.submit_qrcode_times++;
			mHandler.sendEmptyMessage(LOGIN_SHOW_QRCODE_MASK);
			bMobileScan = true;
			break;

		case LOGIN_QRCODE_EXPIRED:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status
					+ " info = " + info);
			UserTrackManager.customEventLoginError(mUserId, status, "二维码过期");
			bMobileScan = false;
			break;

		case LOGIN_START_STATE:
			mHandler.sendEmptyMessage(LOGIN_HIND_QRCODE_MASK);
			break;

		case LOGIN_SHOW_BARCODE:
			Config.Logger.debug(TAG, "onQRCodeLoginResult call on activity: status = " + status
					+ " get barcode success.");
			// The barcode URL travels as the message object to handleMessage, which renders it.
			Message msg = Message.obtain();
			msg.obj = info;
			msg.what = LOGIN_SHOW_BARCODE;
			mHandler.sendMessage(msg);
			bMobileScan = false;
			break;

		default:
			// A network error restarts QR login, but only while the activity is resumed.
			if (status == LOGIN_NETWORK_ERROR) {
				if (mQrCodeLogining) {
					mQrCodeLoginMgr.qrCodeLoginHandle(mQrCodeImage, AccountLoginBarCode.this);
				}
			} else if (status == 71018) {
				PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_active_failed));
				UserTrackManager.customEventLoginError(mUserId, status, "账号激活失败");
				bMobileScan = false;
			} else if (status == 72007) {
				PublicLib.toastMessage(mContext, mContext.getResources().getString(R.string.msg_bind_failed));
				UserTrackManager.customEventLoginError(mUserId, status, "创建绑定关系失败");
				bMobileScan = false;
			} else {
				// Other statuses are reported only during a scan: a negative status shows the
				// timeout toast, and any other shows the generic failure toast. For example, -1
				// after a scan gives the timeout toast, while 500 with no scan is ignored.
				if (bMobileScan) {
					if (status < 0) {
						PublicLib.toastMessage(mContext, 
								mContext.getResources().getString(R.string.msg_timeout_rannum));
						UserTrackManager.customEventLoginError(mUserId, status, "网络超时");
						bMobileScan = false;
					} else {
						PublicLib.toastMessage(mContext, 
								mContext.getResources().getString(R.string.msg_login_failed));
						UserTrackManager.customEventLoginError(mUserId, status, "未知错误");
						bMobileScan = false;
					}
				}
			}
			break;
		}
	}

	/**
	 * tip controls only the per-user toast on the direct path; the tvhelper path passes false.
	 */
	private void onLoginSuccess(boolean tip) {
		try {
			TYIDManager manager = TYIDManager.get(this);
			if (manager.yunosGetLoginState() == LOGIN_SUCCESS) {
				mUserId = manager.yunosGetLoginId();
				GlobalVar.loginCurrentUser = manager.yunosGetLoginId();
				mLoginKp = manager.yunosGetKP();
				GlobalVar.loginKp = manager.yunosGetKP();
			}
		} catch (TYIDException e) {
			e.printStackTrace();
		}
		SqliteService sqliteService = new SqliteService(mContext);
		// Writes even when TYIDManager was not logged in, in which case the previous or empty id
		// and KP are stored.
		sqliteService.insertUser(mUserId, mLoginKp);
		
		// With an award event handed to TYIDManager, the broadcast, toast and finish happen in
		// onAwardEnd, called from the activeReward callback.
		if (TextUtils.isEmpty(mAwardEventKey) || !activeReward(mAwardEventKey)) {
			PublicLib.sendLoginBroadcast(mContext, true);
			if (tip)
				Toast.makeText(mContext, mUserId + 
						mContext.getResources().getString(R.string.def_loginok), Toast.LENGTH_LONG).show();
			UserTrackManager.customEventLoginLeave(mLoginType, true, false);
			if (settingsVersion == 3 && !isFromThirdApp) {
				AccountLoginIndex.switchToApk(mToApk, this);
			}
			this.finish();
		}
	}

	/**
	 * Returning false lets the Handler continue to its own handleMessage as the Handler API
	 * defines.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_SHOW_BARCODE:
			String url = (String) msg.obj;
			Config.Logger.debug(TAG, "show login barcode: url = " + url);
			// Draws the code into mQrCodeImage at the qrcode_bar_width dimension, converted to
			// whole pixels.
			PublicLib.showRand(url, mQrCodeImage, (int)mContext.getResources()
					.getDimension(R.dimen.qrcode_bar_width));
			break;
			
		case LOGIN_SHOW_FROSTED_GLASS:
			Config.Logger.debug(TAG, "screen capture blur drawable is null");
			getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);
			break;

		case LOGIN_SHOW_QRCODE_MASK:
			mQrCodeMask.setVisibility(View.VISIBLE);
			break;

		case LOGIN_HIND_QRCODE_MASK:
			mQrCodeMask.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected String getPageTag() {
		return PAGE_NAME;
	}

	@Override
	protected Map<String, String> getProperties() {
		return null;
	}
	
	/**
	 * Only status 1 with type 0 completes login, silently, under the "tvhelper" type; other
	 * combinations only set the type or are ignored.
	 */
	@Override
	public void onLoginStatusUpdated(int status, int type) {
		if (status == 1) {
			mLoginType = "tvhelper";
			if (type == 0) {
				onLoginSuccess(false);
			}
		}
	}
}
