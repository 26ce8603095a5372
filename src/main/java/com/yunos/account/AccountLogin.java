/*
 * Runs the manual account-and-password login screen. It picks its theme and layout from the
 * launching intent and the settings version, checks the typed fields, and hands them to
 * AccountLoginYun, which posts the numeric result to mHandler as message 51. showStatus maps
 * status codes either to loginSuccess or to an inline error. Two of those codes fetch a check-code
 * image and set mNeedCheckCodeLogin, which then changes both the required fields and the keyboard
 * focus chain. Without network, mDialogHandler shows a settings dialog and registers a
 * NetworkReceiver that closes it once connectivity returns. A non-empty award key routes the final
 * finish through activeReward and onAwardEnd.
 */
package com.yunos.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.callback.AccountLoginCall;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.MyHandle;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.service.AccountLoginYun;
import com.yunos.account.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountLogin extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "AccountLogin";

	private static final String PAGE_NAME = "input";// 动态输入用户名密码

	private static final String LOGIN_TYPE = "手动登录";

	private EditText mAccountView;
	private EditText mPasswdView;
    private EditText mCheckCodeView;

	private TextView mTitleView; 
	private TextView mMsgView; 
    private ImageView mCheckCodeImage;
    private View mCheckCode;

    private AlertDialog mDialog;
    private NetworkReceiver mReceiver;
    private Context mContext;

    private View mLoginBtn;

    private MyHandle mHandler;
	/** 针对老版本, 设置信息 */
	private int settingsVersion = 2;

    // 记录登录方式， tvhelper：tvhelper遥控器， mannul：手动登录
    private String mLoginType;
    /**
     * Created once in onCreate and reused for every submit and every check-code image fetch;
     * loginSuccess builds its own separate instance.
     */
    private AccountLoginYun mAccountLoginManager;

    /**
     * Set to true only after a check-code image fetch returns 200; nothing in this class sets it
     * back to false. Once true, loginOperation rejects an empty check code and the editor listener
     * adds the check-code field to the focus chain.
     */
    private boolean mNeedCheckCodeLogin = false;
    /**
     * Holds the last non-empty account seen at submit, so an account later cleared from the field
     * still reaches the login-error tracking events.
     */
    private String mUserId = "";

    /**
     * getStringExtra may replace this with null; every reader goes through TextUtils.isEmpty, so
     * null and "" both mean no award.
     */
    private String mAwardEventKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView, so "from" is read here; it is read again
		// further down for the background and title.
		String from = getIntent().getStringExtra("from");
		if ("guide".equals(from)) {
			setTheme(R.style.GuideTheme);
		} else {
			getWindow().setFlags(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		settingsVersion = PublicLib.getSettingsVersion(this);
		// Only version 3 gets the v3 layout; any other value, including the default 2, uses v2.
		if (settingsVersion == 3) {
			setContentView(R.layout.v3_login_input);
		} else {
			setContentView(R.layout.v2_login_input);
		}

		mLoginBtn = findViewById(R.id.login_confrim_btn);
		mLoginBtn.setOnClickListener(this);
        mLoginBtn.setOnHoverListener(this);
        mLoginBtn.setFocusableInTouchMode(true);

		mTitleView = (TextView) findViewById(R.id.login_input_account_title);
		mMsgView = (TextView) findViewById(R.id.login_msg_text);

		mAccountView = (EditText) findViewById(R.id.login_input_account_edit);
		mAccountView.setOnEditorActionListener(mEditorActionListener);
        mAccountView.setOnHoverListener(this);
        mAccountView.setFocusableInTouchMode(true);

		mPasswdView = (EditText) findViewById(R.id.login_input_passwd_edit);
		mPasswdView.setOnEditorActionListener(mEditorActionListener);
        mPasswdView.setOnHoverListener(this);
        mPasswdView.setFocusableInTouchMode(true);

        mCheckCodeView = (EditText) findViewById(R.id.login_edit_need_checkcode);
        mCheckCodeView.setOnEditorActionListener(mEditorActionListener);
        mCheckCodeView.setOnHoverListener(this);
        mCheckCodeView.setFocusableInTouchMode(true);

        mCheckCode = findViewById(R.id.login_need_checkcode);

        mCheckCodeImage = (ImageView) findViewById(R.id.checkcode_image);

        View root = findViewById(android.R.id.content);
		if("guide".equals(getIntent().getStringExtra("from"))) {
			root.setBackgroundResource(R.drawable.ali_guide_bg);
			mLoginBtn.setBackgroundResource(R.drawable.m3_btn_guide_bg);
			
			mTitleView.setText(R.string.guide_input_title);
		} else {
			mTitleView.setText(R.string.account_login_title);
		}

		// Pre-fills the last saved account and puts the cursor after its last character, so the
		// user can go straight on to the password.
		String account = Utils.getLastAccount(this);
		if (!TextUtils.isEmpty(account)) {
			mAccountView.setText(account);
			mAccountView.setSelection(account.length());
		}

		mContext = this;

        mHandler = new MyHandle(this);
		// The dialog is posted 300 ms later instead of shown at once. It uses message what 0,
		// which onDestroy removes, so an activity closed within that window never shows it.
		if (!PublicLib.isNetworkAvailable(this)) {
			mDialogHandler.sendEmptyMessageDelayed(0, 300);
		} else {
            // With network, focus goes to the account field and the soft keyboard is raised for
            // it.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(mAccountView, InputMethodManager.SHOW_IMPLICIT);
        }

        mAwardEventKey = getIntent().getStringExtra("awardEventKey");

        // Built after mHandler exists, because login results are posted back through that handler.
        mAccountLoginManager = new AccountLoginYun(mHandler, mContext);

		++UserTrackManager.open_mannul_times;

	}

	@Override
	public void onDestroy() {
		dismissProgress();
		// Drops a still-pending delayed dialog message so that it cannot fire after destroy.
		mDialogHandler.removeMessages(0);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	// 针对遥控器按软件盘的确认键
	TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		// Submits from the last field and moves focus forward from the others on NEXT or GO.
		// Example: without check-code mode, GO on the password field calls loginOperation; in
		// check-code mode, the same action only moves focus to the check-code field. Any other
		// action id returns false, so the keyboard's default handling applies.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_GO) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mNeedCheckCodeLogin) {
                    if (v == mAccountView) {
                        mPasswdView.setFocusable(true);
                        mPasswdView.setFocusableInTouchMode(true);
                        mPasswdView.requestFocus();
                    } else if (v == mPasswdView) {
                        mCheckCodeView.setFocusable(true);
                        mCheckCodeView.setFocusableInTouchMode(true);
                        mCheckCodeView.requestFocus();
                    } else {
                        // The window token comes from the focused view, so this relies on some
                        // view holding focus when the action arrives.
                        loginOperation();
                        // 提交后隐藏键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
				} else {
					if (v == mAccountView) {
						mPasswdView.setFocusable(true);
						mPasswdView.setFocusableInTouchMode(true);
						mPasswdView.requestFocus();
                    } else {
                        loginOperation();
                        // 提交后隐藏键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
				}

				handled = true;
			}
			return handled;
		}
	};


    /**
     * The checks run in a fixed order: network first, then account and password, then the check
     * code if it is required. Only when all of them pass is the button disabled and the request
     * started. showStatus re-enables the button when the result comes back.
     */
    private void loginOperation() {
        if (!PublicLib.isNetworkAvailable(this)) {
            // Unlike onCreate, this shows the network dialog without delay.
            mDialogHandler.sendEmptyMessage(0);
        } else {
            // Hides any earlier error before validating, so only the outcome of this attempt is
            // shown.
            mMsgView.setVisibility(View.INVISIBLE);
            String account = mAccountView.getText().toString();
            String passwd = mPasswdView.getText().toString();
            String checkCode = mCheckCodeView.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                mUserId = account;
            }

            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
                showError(getString(R.string.name_or_passwd_empty));
            } else {
                if (mNeedCheckCodeLogin && TextUtils.isEmpty(checkCode)) {
                    showError("验证码不能为空");
                } else {
                    mLoginBtn.setEnabled(false);
                    showProgress(getString(R.string.var_logining));
                    // The session id and the check code are sent together or not at all. An empty
                    // check-code field sends null for both, whether or not check-code mode is on.
                    mAccountLoginManager.loginHandle(account, passwd, TextUtils.isEmpty(checkCode)?null:GlobalVar.loginSessionId, TextUtils.isEmpty(checkCode)?null:checkCode, new AccountLoginCall() {
                        @Override
                        public void handleHttpReturn(Integer result) {
                            // The result is posted to mHandler as message 51 with the status in
                            // the int argument.
                            PublicLib.sendMessage(mHandler, 51, result
                                    .intValue(), "");
                        }
                    });
                }
            }
        }
    }

	public void onClick(View v) {
        // Counts every button press, including presses that then fail validation.
        ++UserTrackManager.submit_mannul_times;
        loginOperation();
	}

	/**
	 * The progress is dismissed and the button re-enabled before the switch, so these run for
	 * every code. Codes 200 and 71009 both count as success. Codes 71010 and 71012 fetch a new
	 * check-code image and switch to check-code mode only if that fetch returns 200. Every other
	 * code shows an error and sends a tracking event for mUserId.
	 */
	public void showStatus(int statusCode) {
		// Marks the login type as "mannul" so that any later loginSuccess reports it as a manual
		// login.
		mLoginType = "mannul";
		dismissProgress();
		mLoginBtn.setEnabled(true);
        Config.Logger.debug(TAG, " go to handlerStatusCode: " + statusCode);
		switch (statusCode) {
		case 200:
			loginSuccess(true);
			break;
		case 71008:
			showError(getString(R.string.msg_is_loginfail));
			mPasswdView.requestFocus();
            // In check-code mode, a wrong-password result also refreshes the image, because the
            // old code cannot be reused; the fetch result is ignored here.
            if (mNeedCheckCodeLogin) {
                mAccountLoginManager.loginCodeUrlHandle(mCheckCodeImage, new AccountLoginCall() {
                    @Override
                    public void handleHttpReturn(Integer result) {
                    }
                });
            }
            UserTrackManager.customEventLoginError(mUserId, statusCode, "账号密码错误");
            break;
        case 71009:
            Config.Logger.debug(TAG, "yunos login success, but not activate yunos account");
            loginSuccess(true);
            break;
		case 71004:
			showError(getString(R.string.msg_is_freeze));
            UserTrackManager.customEventLoginError(mUserId, statusCode, "账号被冻结");
            break;
        case 71010:
            Config.Logger.debug(TAG, "login check code error.");
            // Clears the typed code and moves focus to it once the new image has loaded; this case
            // does not change the visibility of the check-code row.
            mAccountLoginManager.loginCodeUrlHandle(mCheckCodeImage, new AccountLoginCall() {
                @Override
                public void handleHttpReturn(Integer result) {
                    if (result == 200) {
                        mNeedCheckCodeLogin = true;
                        mCheckCodeView.setText("");
                        mCheckCodeView.requestFocus();
                        showError("验证码错误，请输入验证码");
                    } else {
                        showError("获取验证码失败，请使用扫码登陆");
                    }
                }
            });
            UserTrackManager.customEventLoginError(mUserId, statusCode, "验证码错误");
            break;
        case -101:
            showError(getString(R.string.msg_requesterror));
            UserTrackManager.customEventLoginError(mUserId, statusCode, "网络请求错误");
            break;
        case 71012:
            // The first time a check code is required, this makes the check-code row visible and
            // turns on check-code mode.
            mAccountLoginManager.loginCodeUrlHandle(mCheckCodeImage, new AccountLoginCall() {
                @Override
                public void handleHttpReturn(Integer result) {
                    if (result == 200) {
                        mNeedCheckCodeLogin = true;
                        mCheckCode.setVisibility(View.VISIBLE);
                        showError("请输入验证码登陆");
                        mCheckCodeView.requestFocus();
                    } else {
                        showError("获取验证码失败，请使用扫码登陆");
                    }
                }
            });
            UserTrackManager.customEventLoginError(mUserId, statusCode, "账号密码登陆需要验证码");
            break;

		case 600:
			showError(getString(R.string.msg_timeout));
			UserTrackManager.customEventLoginError(mUserId, statusCode, "网络请求超时");
			break;
		// Any code not listed above shows the generic login-failure text and is tracked as
		// unknown.
		default:
			showError(getString(R.string.msg_is_loginfail));
			Config.Logger.debug(TAG, "loginHandle return error : " + statusCode);
            UserTrackManager.customEventLoginError(mUserId, statusCode, "未知错误");
        }
    }

	protected void showNetworkDialog() {
		// The dialog is built once and then reused; a call made while it is already showing does
		// nothing.
		if (mDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, PublicLib.getYunosStyleId(this));
			builder.setIcon(R.drawable.icon_network_error)
					.setTitle(R.string.confirm_network_title)
					.setMessage(R.string.confirm_network_message)
					.setNegativeButton(R.string.confirm_network_set,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent( "android.settings.NETWORK_SETTINGS");
									startActivity(intent);
									dialog.dismiss();
									// Opening settings also drops the receiver, so nothing is left
									// registered once the user has left this screen.
									if (mReceiver != null) {
										unregisterReceiver(mReceiver);
										mReceiver = null;
									}
								}
					});

			mDialog = builder.create();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

    /**
     * With an award key that is handed to TYIDManager, setting the result and finishing are left to onAwardEnd, which the reward
     * callback calls. Without one, the activity finishes here.
     */
    private void loginSuccess(boolean showToast) {
        AccountLoginYun al = new AccountLoginYun(mHandler, mContext);
        // The rest of the method runs right after this call, without waiting for any result from
        // it.
        al.loginSuccess(0);

        PublicLib.sendLoginBroadcast(mContext, true);

        // Saves GlobalVar.loginCurrentUser as the last account, which is not necessarily the text
        // that was typed.
        Utils.setLastAccount(this, GlobalVar.loginCurrentUser);
        boolean award = !TextUtils.isEmpty(mAwardEventKey);
        if (award) {
            // This is false when the TYID version is too old or the request throws; the code then
            // falls through to the plain finish below.
            award = activeReward(mAwardEventKey);
        }
        if (!award) {
            setResult(Activity.RESULT_OK);
            // Tracked as a successful login with no award.
            UserTrackManager.customEventLoginLeave(mLoginType, true, false);
            if (showToast) {
                PublicLib.toastSuccess(mContext);
            }
            finish();
        }
    }

	private void showError(String msg) {
		// The message stays visible until the next submit that gets past the network check hides
		// it.
		mMsgView.setText(msg);
		mMsgView.setVisibility(View.VISIBLE);
	}

	protected String getPageTag() {
		return PAGE_NAME;
	}

	@Override
	protected Map<String, String> getProperties() {
		return null;
	}

	private Handler mDialogHandler = new Handler() {
		// Each message shows the dialog and registers a new receiver. Any earlier receiver is
		// unregistered first, so at most one is registered from here at a time.
		public void handleMessage(Message msg) {
			showNetworkDialog();

			IntentFilter intentFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
			mReceiver = new NetworkReceiver();
			registerReceiver(mReceiver, intentFilter);
		}
	};

	/**
	 * Acts only when network is available and the dialog is showing; other broadcasts leave the
	 * dialog and the registration as they are.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (PublicLib.isNetworkAvailable(context) && mDialog != null
					&& mDialog.isShowing()) {
				mDialog.dismiss();
				unregisterReceiver(this);
				// The check leaves mReceiver alone if a newer receiver has already replaced this
				// one.
				if (mReceiver == this) {
					mReceiver = null;
				}
			}
		}
	}

	@Override
	public void onLoginStatusUpdated(int status, int type) {
		if (status == 1) {
			mLoginType = "tvhelper";
			if (type == 0) {
				loginSuccess(false);
			}
		}
	}

    /**
     * The request is sent only when the TYID version code is at least 2100501000. It returns true
     * as soon as the request has been handed over, before any reply arrives. The callback reads
     * code 200, then the raw JSON, then error "false", then data.award.fullDesc, and passes
     * fullDesc to onAwardEnd. Any other outcome, including an exception, calls onAwardEnd(""), so
     * the activity finishes either way.
     */
    private boolean activeReward(String eventKey) {
        boolean ret = false;
        if (PublicLib.getTyidVersionCode(getApplicationContext()) >=2100501000) {
            Config.Logger.debug(TAG, "yunosCommonApi: activeReward::" + eventKey);

            try {
                TYIDManager mTyidManager = TYIDManager.get(getApplicationContext());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("api", "yunosActiveReward");
                params.put("appKey", "YOUR_APP_KEY");
                params.put("eventKey", eventKey);
                // The source is made of the device model, the account version and
                // GlobalVar.fromApk, for example MODEL + "-account-" + version + "-" + fromApk.
                params.put("source", Build.MODEL + "-account-" + PublicLib.getAccountVersion(
                        this) + "-" + GlobalVar.fromApk);
                // Build.MODEL is replaced by "" when it is null, so the parameter map never holds
                // a null value.
                params.put("deviceModel", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
                params.put("uuid", PublicLib.getUuid(getApplicationContext()));

                mTyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                    @Override
                    public void run(TYIDManagerFuture<Bundle> bundle) {
                        Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward bundle::" + bundle);
                        try {
                            if (bundle != null) {
                                Bundle bundleInfo = bundle.getResult();
                                int retCodeInt = bundleInfo.getInt("code");
                                Config.Logger.debug(TAG, "yunosCommonApi: yunosActiveReward retCode="
                                        + retCodeInt);
                                if (retCodeInt == 200) {
                                    final String data = bundleInfo.getString("yunos_raw_data");
                                    Config.Logger.debug(TAG, " yunosCommonApi data::" + data);
                                    JSONObject josnObj = new JSONObject(data);
                                    if (josnObj != null) {
                                        String error = josnObj.getString("error");
                                        if ("false".equalsIgnoreCase(error)) {
                                            JSONObject jsonData = josnObj.getJSONObject("data");
                                            if (jsonData != null) {
                                                JSONObject award = jsonData.getJSONObject("award");
                                                if (award != null) {
                                                    String fullDesc = award.getString("fullDesc");

                                                    onAwardEnd(fullDesc);
                                                    // Returning here skips the fallback call below, so
                                                    // onAwardEnd runs only once per reply.
                                                    return;
                                                }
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

                        // Reached on every path that does not find an award description, including
                        // the exception paths.
                        onAwardEnd("");
                    }
                }, params, "yunosActiveReward", null);

                // Set only after yunosCommonApi returns without throwing; a TYIDException leaves
                // ret false, and loginSuccess then finishes by itself.
                ret = true;
            } catch (TYIDException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * An empty message means no award text: it shows the generic success toast and tracks the
     * login as having no award. Otherwise the award description becomes the toast and the login is
     * tracked as awarded. The result is set to RESULT_OK in both cases.
     */
    private void onAwardEnd(String successMessage) {
        setResult(Activity.RESULT_OK);
        if (TextUtils.isEmpty(successMessage)) {
            UserTrackManager.customEventLoginLeave(mLoginType, true, false);
            PublicLib.toastSuccess(mContext);
        } else {
            UserTrackManager.customEventLoginLeave(mLoginType, true, true);
            PublicLib.toastMessage(mContext, successMessage);
        }
        finish();
    }

}
