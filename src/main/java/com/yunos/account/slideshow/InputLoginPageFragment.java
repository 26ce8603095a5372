/*
 * Drives the manual login page where a user types an account and password, plus a check code once
 * the server asks for one. onCreateView picks a layout by settings version and wires the fields.
 * The button or an IME action runs loginByUserInfo, which validates input and calls
 * onInputLoginByUserInfo to start an asynchronous TYIDManager login. The callback hands the result
 * code to processLoginResult: codes 200 and 71009 end in onLoginSuccess, and other codes go to
 * updateLoginStatus, which re-enables the button, shows a message and may call refreshCheckCode.
 * Shared state lives in GlobalVar static fields (loginSessionId, loginTimesError, loginType,
 * loginCurrentUser), and setProperty must run before onCreateView so the last login id can prefill
 * the field.
 */
package com.yunos.account.slideshow;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.HttpRequest;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;

/**
 * 输入用户名、密码登录界面fragment
 *
 */
public class InputLoginPageFragment extends LoginPageFragment implements TextView.OnEditorActionListener {
    /**
     * Log tag passed to every Config.Logger.debug call in this class.
     */
    private static final String TAG = InputLoginPageFragment.class.getSimpleName();

    private EditText mUserIdEdit;
    private EditText mPasswordEdit;
    private Button mLoginButton;
    private TextView mLoginStatusMessage;

    /**
     * Account prefilled into the user id field by onCreateView; setProperty copies it from the
     * bundle, where getInstance stores "" in place of null.
     */
    private String mLastLoginId;

    private EditText mCheckCodeEdit;
    private ImageView mCheckCodeImage;

    private FrameLayout mCheckCodeView;
    /**
     * Set to true only by processCheckCodeResult on a successful image fetch and never cleared
     * afterwards; while true, loginByUserInfo demands a check code and the password field's IME
     * action moves to the check code box instead of submitting.
     */
    private boolean mNeedCheckCodeLogin;

    /**
     * Containers whose background initFocusListener swaps when their edit field gains or loses
     * focus.
     */
    private FrameLayout mUserIdEditLayout, mPasswordEditLayout;

    public InputLoginPageFragment() {
        mNeedCheckCodeLogin = false;
    }

    /**
     * 获取InputLoginPageFragment实例对象
     *
     */
    public static InputLoginPageFragment getInstance(String prevPageName, String nextPageName, String lastLoginId) {
        // Null arguments become empty strings, so the bundle never holds null under these three
        // keys; setProperty then reads lastLoginId back out.
        InputLoginPageFragment frag = new InputLoginPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("prevPageName", prevPageName == null ? "" : prevPageName);
        bundle.putString("nextPageName", nextPageName == null ? "" : nextPageName);
        bundle.putString("lastLoginId", lastLoginId == null ? "" : lastLoginId);
        frag.setProperty(bundle);
        return frag;
    }

    /**
     * 設置pageName
     */
    @Override
    public void setProperty(Bundle bundle) {
        // A null bundle leaves mLastLoginId as it was, but the page name is still set before the
        // base class receives the bundle.
        if (bundle != null) {
            mLastLoginId = bundle.getString("lastLoginId");
        }
        mPageName = "Slide_InputLogin";
        super.setProperty(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The settings version picks the layout: 3 inflates fragment_page_input and installs focus
        // backgrounds; any other value inflates the v2 layout, and 2 also dims the button when
        // unfocused. For example, version 2 gives the v2 layout, 0.5/1.0 alpha toggling and no
        // focus backgrounds.
        int version = PublicLib.getSettingsVersion(getActivity());
        ViewGroup rootView;
        if (version == 3) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page_input, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page_input_v2, container, false);
        }
        initArrowView(rootView);
        mUserIdEdit = (EditText) rootView.findViewById(R.id.inputLoginUserId);
        mUserIdEdit.setText(mLastLoginId);
        // Hover events on each field go to this fragment itself, which inherits a hover listener
        // from LoginPageFragment.
        mUserIdEdit.setOnHoverListener(this);
        mUserIdEdit.setFocusableInTouchMode(true);
        mUserIdEditLayout = (FrameLayout) rootView.findViewById(R.id.ly_inputLoginUserId);

        mPasswordEdit = (EditText) rootView.findViewById(R.id.login_input_passwd_edit);
        mPasswordEdit.setOnHoverListener(this);
        mPasswordEdit.setFocusableInTouchMode(true);
        // Only the password and check code fields forward IME actions to onEditorAction; the user
        // id field keeps the default IME behaviour.
        mPasswordEdit.setOnEditorActionListener(this);
        mPasswordEditLayout = (FrameLayout) rootView.findViewById(R.id.ly_passwd_edit);

        mLoginButton = (Button) rootView.findViewById(R.id.login_confrim_btn);
        mLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loginByUserInfo();
            }
        });
        // In version 2 the button sits at half opacity and becomes fully opaque only while it has
        // focus.
        if (version == 2) {
            mLoginButton.setAlpha(0.5f);
            mLoginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mLoginButton.setAlpha(1.0f);
                    } else {
                        mLoginButton.setAlpha(0.5f);
                    }

                }
            });
        }
        mLoginButton.setOnHoverListener(this);
        mLoginButton.setFocusableInTouchMode(true);

        mLoginStatusMessage = (TextView) rootView.findViewById(R.id.login_msg_text);

        mCheckCodeEdit = (EditText) rootView.findViewById(R.id.login_edit_need_checkcode);
        mCheckCodeEdit.setFocusableInTouchMode(true);
        mCheckCodeEdit.setOnHoverListener(this);
        mCheckCodeEdit.setOnEditorActionListener(this);
        mCheckCodeView = (FrameLayout) rootView.findViewById(R.id.login_need_checkcode);
        mCheckCodeImage = (ImageView) rootView.findViewById(R.id.checkcode_image);

        // Focus-driven background swapping is used only with the version 3 layout.
        if (version == 3) {
            initFocusListener();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // Hides any progress indicator left by onInputLoginByUserInfo while the page is not
        // visible; the login callback also dismisses it when the result arrives.
        dismissProgress();

        super.onPause();
    }

    @Override
    public void onPageSelected() {
        // The field is null until onCreateView runs. Placing the caret after the prefilled account
        // lets the user continue typing at its end.
        if (mUserIdEdit != null) {
            mUserIdEdit.requestFocus();
            mUserIdEdit.setSelection(mUserIdEdit.getText().length());
        }
    }

    @Override
    public boolean hasNextFocusView(View view, boolean next) {
        // Returns true for moves that stay inside this page: backward from any view but the user
        // id field, or forward from any view but the login button. Only at those two edges does
        // the base class decide, e.g. next=false on the password field gives true, while next=true
        // on the login button defers to super.
        if ((!next && view != mUserIdEdit) || (next && view != mLoginButton)) {
            return true;
        }
        return super.hasNextFocusView(view, next);
    }

    private void loginByUserInfo() {
        // Clears the previous error before validating. Empty account or password is checked first;
        // the check code is required only after one has been fetched.
        mLoginStatusMessage.setVisibility(View.INVISIBLE);
        String userId = mUserIdEdit.getText().toString();
        String pw = mPasswordEdit.getText().toString();
        String cc = mCheckCodeEdit.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pw)) {
            showErrorMessage(getString(R.string.name_or_passwd_empty));
        } else if (mNeedCheckCodeLogin && TextUtils.isEmpty(cc)) {
            showErrorMessage(getString(R.string.var_code_null));
        } else {
            // The button stays disabled until updateLoginStatus re-enables it; the success codes
            // 200 and 71009 skip that call, so after success it remains disabled.
            mLoginButton.setEnabled(false);
            // 登录操作
            onInputLoginByUserInfo(userId, pw, cc);
        }
    }

    /**
     * Null guard for calls that arrive before the view has been created.
     */
    private void showErrorMessage(String msg) {
        if (mLoginStatusMessage != null) {
            mLoginStatusMessage.setText(msg);
            mLoginStatusMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the check code block is shown, the old code is cleared
     * and focus moves to the input so the user can type the new code. The method is public because
     * processCheckCodeResult calls it on the page instance taken from the pager adapter.
     */
    public void updateCheckCode(Bitmap bitmap) {
        if (bitmap != null) {
            mCheckCodeView.setVisibility(View.VISIBLE);
            mCheckCodeEdit.setText("");
            mCheckCodeImage.setImageBitmap(bitmap);
            mCheckCodeEdit.requestFocus();
        }
    }

    private void onInputLoginByUserInfo(String loginAccount, String pw, String loginCheckCode) {
        // The account is masked with replaceByAsterisk before logging; the session id appears only
        // when a check code was typed, mirroring the arguments passed to the login call below.
        Config.Logger.debug(TAG, "loginHandle: " + PublicLib.replaceByAsterisk(loginAccount) + "|| loginType="
                + Config.LOGIN_TYPE[GlobalVar.loginType] + "||"
                + ((TextUtils.isEmpty(loginCheckCode)) ? null : GlobalVar.loginSessionId) + "||" + loginCheckCode);
        // Counts every manual submit attempt, including attempts stopped by the network check.
        UserTrackManager.submit_mannul_times += 1;
        // With no network the activity shows its dialog, and code 601 is then handled like a
        // server result, which re-enables the button and records the error event.
        if (!PublicLib.isNetworkAvailable(getActivity())) {
            AccountLoginSlideActivity activity = (AccountLoginSlideActivity) getActivity();
            if (activity != null) {
                activity.showNetworkDialog();
            }
            processLoginResult(601);
        } else {
            // Without a TYIDManager the -10 path shows a toast and re-enables the button; no
            // request is sent.
            TYIDManager tydiManager = AccountApplication.getInstance().getTyidManager();
            if (tydiManager != null) {
                // Progress is shown before the asynchronous call, and the callback dismisses it
                // first. The account is stored in GlobalVar.loginCurrentUser for use elsewhere.
                showProgress(getString(R.string.var_logining));
                GlobalVar.loginCurrentUser = loginAccount;
                // The session id and check code are sent together only when a code was typed;
                // otherwise both are null. For example, an empty code gives (account, type,
                // password, null, null).
                tydiManager.yunosLogin22(loginAccount, Config.LOGIN_TYPE[GlobalVar.loginType], pw,
                        (TextUtils.isEmpty(loginCheckCode)) ? null : GlobalVar.loginSessionId,
                        (TextUtils.isEmpty(loginCheckCode)) ? null : loginCheckCode,
                        new TYIDManagerCallback<Bundle>() {

                            @Override
                            public void run(TYIDManagerFuture<Bundle> future) {
                                // For codes 71008 and 71012 the server's yunos_login_times count
                                // is stored in GlobalVar.loginTimesError, which updateLoginStatus
                                // shows for 71008. Any exception from getResult or from reading
                                // the bundle becomes code 500, which falls to the generic failure
                                // message.
                                dismissProgress();
                                try {
                                    Bundle b = future.getResult();
                                    int retCode = b.getInt("code");
                                    if (retCode == 71008) {
                                        GlobalVar.loginTimesError = b.getInt("yunos_login_times");
                                        Config.Logger.debug(TAG, "password error:  hasTryTimes = " + GlobalVar.loginTimesError);
                                    } else if (retCode == 71012) {
                                        GlobalVar.loginTimesError = b.getInt("yunos_login_times");
                                        Config.Logger.debug(TAG, "password error need checkcode:  hasTryTimes = "
                                                + GlobalVar.loginTimesError);
                                    }
                                    processLoginResult(retCode);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    processLoginResult(500);
                                }
                            }
                        }, null
                );
            } else {
                updateLoginStatus(-10, mNeedCheckCodeLogin);
                Config.Logger.debug(TAG, "tydiManager is null");
            }
        }
    }

    private void processLoginResult(int resultCode) {
        // Acts only while attached to an AccountLoginSlideActivity whose current page index is
        // within the adapter's count. Failure handling runs only if that current page is an
        // InputLoginPageFragment, and codes 200 and 71009 skip it. For example, 71010 goes through
        // updateLoginStatus and leaves the switch with no action.
        FragmentActivity activity = getActivity();
        Config.Logger.debug(TAG, " go to handlerStatusCode: " + resultCode);
        if (activity != null && activity instanceof AccountLoginSlideActivity) {
            AccountLoginSlideActivity loginActivity = (AccountLoginSlideActivity) activity;
            if (loginActivity != null) {
                // Records the login way as "mannul" before either success or failure handling.
                loginActivity.setLoginWay("mannul");
                ScreenSlidePagerAdapter adapter = loginActivity.getPagerAdapter();
                int currentIndex = loginActivity.getCurrentPageIndex();
                if (adapter != null && currentIndex < adapter.getCount()) {
                    LoginPageFragment page = adapter.getItem(currentIndex);
                    if (page != null && page instanceof InputLoginPageFragment && resultCode != 200
                            && resultCode != 71009) {
                        updateLoginStatus(resultCode, mNeedCheckCodeLogin);
                        UserTrackManager.customEventLoginResult(false, "mannul", "taobao", resultCode);
                    }

                    // Both 200 and 71009 complete the login through onLoginSuccess(true); every
                    // other code has already been handled above and needs no action here.
                    switch (resultCode) {
                    case 200:
                        loginActivity.onLoginSuccess(true);
                        break;
                    // yunos login success, but not yunos userId
                    case 71009:
                        Config.Logger.debug(TAG, "yunos login success, but not activate yunos account");
                        loginActivity.onLoginSuccess(true);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requests a new check code. On code 200 the yunos_session value goes into
     * GlobalVar.loginSessionId, which the next login sends with the typed code, and the yunos_data
     * bytes are decoded into a bitmap. Null data, fewer than 2 bytes, a failed decode, a non-200
     * code or any exception all become 500, which processCheckCodeResult turns into the 10001
     * error message. The session id is stored before the image is checked, so it is kept even when
     * decoding fails.
     */
    private void refreshCheckCode() {
        Config.Logger.debug(TAG, "go to refreshCheckCode");
        TYIDManager tydiManager = AccountApplication.getInstance().getTyidManager();
        if (tydiManager != null) {
            tydiManager.yunosGetCheckCode(new TYIDManagerCallback<Bundle>() {

                @Override
                public void run(TYIDManagerFuture<Bundle> future) {
                    try {
                        Bundle b = future.getResult();
                        int retCode = b.getInt("code");
                        Config.Logger.debug(TAG, "loginCodeUrlHandle retCode: " + retCode);
                        if (retCode == 200) {
                            GlobalVar.loginSessionId = b.getString("yunos_session");
                            Config.Logger.debug(TAG, " loginSessionId  " + GlobalVar.loginSessionId);
                            byte[] barCode = b.getByteArray("yunos_data");
                            if (barCode == null) {
                                Config.Logger.debug(TAG, "loginCodeUrlHandle barcode is null " + barCode);
                                processCheckCodeResult(500, null);
                            } else {
                                if (barCode.length < 2) {
                                    Config.Logger.debug(TAG, "loginCodeUrlHandle: barcode length = " + barCode.length);
                                    processCheckCodeResult(500, null);
                                } else {
                                    // decode barcode bytes to bitmap
                                    Bitmap bodyRet = HttpRequest.getPicByBtyes(barCode);
                                    if (bodyRet == null) {
                                        Config.Logger.debug(TAG, "loginCodeUrlHandle Bitmap is null, barcode length = "
                                                + barCode.length);
                                        processCheckCodeResult(500, null);
                                    } else {
                                        Config.Logger.debug(TAG, "loginCodeUrlHandle success");
                                        processCheckCodeResult(200, bodyRet);
                                    }
                                }
                            }
                        } else {
                            Config.Logger.debug(TAG, "loginCodeUrlHandle fail " + retCode);
                            processCheckCodeResult(500, null);
                        }
                    } catch (Exception e) {
                        processCheckCodeResult(500, null);
                    }
                }
            }, null);
        } else {
            // Without a manager only a toast is shown; the check code flag and the image stay
            // unchanged.
            PublicLib.showTyidIsNotExistToast(getActivity());
            Config.Logger.debug(TAG, "tydiManager is null");
        }
    }

    /**
     * Finds the current pager page and proceeds only if it is an InputLoginPageFragment. On 200
     * this fragment's flag is set so later submits require a code, and the page shows the new
     * image; any other result is shown through that page's updateLoginStatus as code 10001.
     */
    private void processCheckCodeResult(int resultCode, Bitmap bitmap) {
        Config.Logger.debug(TAG, " go to processCheckCodeResult: " + resultCode);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AccountLoginSlideActivity) {
            AccountLoginSlideActivity loginActivity = (AccountLoginSlideActivity) activity;
            InputLoginPageFragment inputPage = null;
            if (loginActivity != null) {
                loginActivity.setLoginWay("mannul");
                ScreenSlidePagerAdapter adapter = loginActivity.getPagerAdapter();
                int currentIndex = loginActivity.getCurrentPageIndex();
                if (adapter != null && currentIndex < adapter.getCount()) {
                    LoginPageFragment page = adapter.getItem(currentIndex);
                    if (page != null && page instanceof InputLoginPageFragment) {
                        inputPage = (InputLoginPageFragment) page;
                    }
                }

                if (inputPage != null) {
                    switch (resultCode) {
                    case 200:
                        mNeedCheckCodeLogin = true;
                        inputPage.updateCheckCode(bitmap);
                        break;
                    default:
                        inputPage.updateLoginStatus(10001, mNeedCheckCodeLogin);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Returns at once when detached, since getString needs an attached fragment. Every code
     * re-enables the login button, and needCheckCodeLogin is read only for 71008. Exceptions are
     * caught and printed, so a failure here never reaches the login callback.
     */
    private void updateLoginStatus(int resultCode, boolean needCheckCodeLogin) {
        try {
            if (getActivity() == null) {
                return;
            }
            Config.Logger.debug(TAG, "updateLoginStatus resultCode is " + resultCode);
            // set login btn enable
            if (mLoginButton != null) {
                mLoginButton.setEnabled(true);
            }
            switch (resultCode) {
            // -101 network request error
            case -101:
                showErrorMessage(getString(R.string.msg_requesterror));
                // Each tracked error sends an empty first argument, the numeric code and a fixed
                // label.
                UserTrackManager.customEventLoginError("", resultCode, "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef");
                break;
            // tyid service does not exist
            case -10:
                // Only a toast for this code; no inline message is shown.
                PublicLib.showTyidIsNotExistToast(getActivity());
                break;
            // 600 connection timeout
            case 600:
                showErrorMessage(getString(R.string.msg_timeout));
                UserTrackManager.customEventLoginError("", resultCode, "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6");
                break;
            // 601 network not availiable
            case 601:
                // No inline message: the network dialog was already shown by
                // onInputLoginByUserInfo.
                UserTrackManager.customEventLoginError("", resultCode, "\u65e0\u7f51\u7edc\u94fe\u63a5");
                break;
            // 71004 yunos account freeze
            case 71004:
                showErrorMessage(getString(R.string.msg_is_freeze));
                UserTrackManager.customEventLoginError("", resultCode, "\u8d26\u53f7\u88ab\u51bb\u7ed3");
                break;
            // 71008 account and password error
            case 71008:
                // A new code is fetched only if one was already in use. The attempt count is
                // appended only while it is at most 3, e.g. 2 gives the failure text plus
                // var_pass_times formatted with 2, while 5 gives the plain failure text.
                if (needCheckCodeLogin) {
                    refreshCheckCode();
                }
                if (GlobalVar.loginTimesError <= 3) {
                    showErrorMessage(getString(R.string.msg_is_loginfail)
                            + getString(R.string.var_pass_times, GlobalVar.loginTimesError));
                } else {
                    showErrorMessage(getString(R.string.msg_is_loginfail));
                }
                UserTrackManager.customEventLoginError("", resultCode,
                        "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55\u9700\u8981\u9a8c\u8bc1\u7801");
                break;
            // 71012: account and password error need checkcode
            case 71012:
                // Always fetches a code; a successful fetch sets the flag, so the next submit
                // requires it.
                refreshCheckCode();
                showErrorMessage(getString(R.string.msg_need_checkcode));
                UserTrackManager.customEventLoginError("", resultCode,
                        "\u8d26\u53f7\u5bc6\u7801\u767b\u5f55\u9700\u8981\u9a8c\u8bc1\u7801");
                break;
            // 71010 checkcode is error
            case 71010:
                // refresh checkcode
                refreshCheckCode();
                showErrorMessage(getString(R.string.msg_checkcode_error));
                UserTrackManager.customEventLoginError("", resultCode, "\u9a8c\u8bc1\u7801\u9519\u8bef");
                break;
            // 10001 get checkCode error
            case 10001:
                showErrorMessage(getString(R.string.msg_get_checkcode_error));
                UserTrackManager.customEventLoginError("", resultCode, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
                break;
            // Covers 500 and every code not listed above, including errors from the login
            // callback.
            default:
                showErrorMessage(getString(R.string.msg_is_loginfail));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化焦点事件监听器
     *
     */
    private void initFocusListener() {
        // Each of the three editors swaps the background of its surrounding container; the check
        // code field uses the whole check code block.
        mUserIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean bHasFocus) {
                setBackground(mUserIdEditLayout, bHasFocus);
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean bHasFocus) {
                setBackground(mPasswordEditLayout, bHasFocus);
            }
        });

        mCheckCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean bHasFocus) {
                setBackground(mCheckCodeView, bHasFocus);
            }
        });
    }

    /**
     * 设置ly_edit的背景
     *
     */
    @SuppressWarnings("deprecation")
    private void setBackground(FrameLayout layout, boolean hasFocus) {
        if (layout != null) {
            // 读取focus状态下的背景
            Drawable backgroundDraFocus = getResources().getDrawable(R.drawable.edit_box_background_focus);
            Drawable backgroundDraNormal = getResources().getDrawable(R.drawable.edit_box_background_normal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 版本大于等于16
                if (hasFocus) {
                    layout.setBackground(backgroundDraFocus);
                } else {
                    layout.setBackground(backgroundDraNormal);
                }
            } else {
                if (hasFocus) {
                    layout.setBackgroundDrawable(backgroundDraFocus);
                } else {
                    layout.setBackgroundDrawable(backgroundDraNormal);
                }
            }
        }
    }

    /**
     * 为EditText设置编辑回调
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only GO and NEXT actions count. With no check code required, either forwarding field
        // submits; once one is required, the password field moves focus to the check code block
        // and only the check code field submits. Returning false leaves the action unconsumed, so
        // the default IME handling still runs.
        int viewId = v.getId();
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (mNeedCheckCodeLogin) {
                if (viewId == R.id.login_input_passwd_edit) {
                    mCheckCodeView.requestFocus();
                } else if (viewId == R.id.login_edit_need_checkcode) {
                    loginByUserInfo();
                }
            } else {
                loginByUserInfo();
            }
        }
        return false;
    }
}
