/*
 * Runs an account-selection screen with two cards, TAOBAO_TYPE and YOUKU_TYPE, each showing login
 * state, user name, avatar and reward artwork. When a logged-out card keeps focus for
 * SHOW_QRCODE_DELAY_TIME, a runnable starts that card's qrcode view. The view reports back through
 * onTaobaoLoginStatus or onYoukuLoginStatus, which either reveal the qrcode layout or complete the
 * login. Clicking a logged-in card opens a confirm/cancel logout panel instead. The login flags,
 * user names and GlobalVar user fields are shared state rewritten by checkLoginTaobao,
 * getYoukuLoginStatus, resetUserInfo and both logout paths. onResume re-reads both accounts and
 * re-arms the qrcode timers, and onPause tears down those timers, the avatar tasks and the qrcode
 * views.
 */
package com.yunos.account.slideshow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.AccountApplication;
import com.yunos.account.BaseActivity;
import com.yunos.account.LoginStatusUpdateReceiver;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.AccountValidityManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.service.SqliteService;
import com.yunos.account.utils.AccountUtils;
import com.yunos.account.utils.CacheImageLoaderTask;
import com.yunos.account.utils.Utils;
import com.yunos.account.view.AliScaleAnimation;
import com.yunos.account.view.DrawableCenterButton;
import com.yunos.account.view.TaobaoQrcodeImage;
import com.yunos.account.view.YoukuQrcodeImage;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.Encoder;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces so the two qrcode views, the reward manager and the
 * login-status receiver all report back into this screen.
 */
public class AccountSelectActivity extends BaseActivity implements
        TaobaoQrcodeImage.TaobaoCallbacks, YoukuQrcodeImage.YoukuCallbacks, TmsRewardManager.TmsCallbacks, QRCodeLoginCallback {
    final private static String TAG = AccountSelectActivity.class.getSimpleName();

    /**
     * Extra key that toAccountLoginBarCode always puts as true on the login intent it starts.
     */
    public final static String FROM_SELECT_PAGE = "fromSelectPage";

    /**
     * The byte selectors 0 and 1 drive resetUserInfo, setUserImage and toAccountLoginBarCode.
     * onLoginStatusUpdated also compares its int loginType against them, so these values are that
     * callback's contract as well.
     */
    private final byte TAOBAO_TYPE = 0;
    private final byte YOUKU_TYPE = 1;

    /**
     * Forwarded unchanged to the login activity, and stays "" when the "from" extra is missing or
     * empty.
     */
    private String mFrom = "";
    /**
     * Read only in processResult, where a value of 1 makes logoutYouku move focus back to its card
     * after a password error.
     */
    private int mLoginType = 0; // 0: taobao
                                // 1: youku
    private boolean mTaobaoIsLogin = false;
    private String mTaobaoUserName = "";
    private boolean mYoukuIsLogin = false;
    private String mYoukuUserName = "";
    private TextView mTaobaoDescribeTx;
    private TextView mYoukuDescribeTx;
    private ImageView mTaobaoUserImage;
    private ImageView mYoukuUserImage;

    private TextView mTaobaoNameTx;
    private TextView mYoukuNameTx;
    /**
     * One pair of animations is shared by both qrcode layouts, so starting one animates whichever
     * layout it was last attached to.
     */
    private AlphaAnimation mAlphaIn;
    private AlphaAnimation mAlphaOut;

    private final int ANIM_TIME = 300;
    private TaobaoQrcodeImage mTaobaoQrcodeImage;
    private YoukuQrcodeImage mYoukuQrcodeImage;
    private View mTaobaoFocusView;
    private View mYoukuFocusView;
    private View mTaobaoQrcodeLayout;
    private View mYoukuQrcodeLayout;
    private View mTaobaoLogoutView;
    private View mTaobaoLogoutFocusView;
    private View mYoukuLogoutView;
    private View mYoukuLogoutFocusView;
    private ImageLoaderImageView mTaobaoRewardImage;
    private ImageLoaderImageView mYoukuRewardImage;
    private ImageLoaderImageView mTaobaoTipsImg;
    private ImageLoaderImageView mYoukuTipsImg;
    /**
     * Main-thread handler used only to post and cancel the two delayed qrcode runnables.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between a card gaining focus and its qrcode view being started.
     */
    private final int SHOW_QRCODE_DELAY_TIME = 2000;
    /**
     * Avatar download tasks. An AsyncTask can execute only once, so each field is nulled after
     * completion or cancellation and the next avatar request builds a fresh task.
     */
    private CacheImageLoaderTask mImageLoaderTask;
    private CacheImageLoaderTask mImageLoaderTaskYouku;
    private TmsRewardManager mRewardManager;
    /**
     * Stays null until local data parses or a remote load arrives. Both logout paths read it to
     * restore the reward background of a card that is now logged out.
     */
    private HashMap<String, String> mTmsData;
    private ViewGroup mAccountSelectBg;
    private AccountValidityManager mAccountValidityManager;
    /**
     * Passed to the login-result tracking and used to pick which success counter to bump.
     * setTaobaoLoginWay sets it, and onLoginStatusUpdated forces it to "tvhelper".
     */
    private String mLoginWay = "qrcode"; // qrcode: Qrcode Scan
                                         // mannul: Mannul login
                                         // tvhelper: TV helper
    private String mYoukuAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the reward check and the account validity checks before any view lookup. Validity
        // is checked only for accounts that are logged in at this moment.
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            mFrom = getIntent().getStringExtra("from");
        }
        // Defaults to 0 when the extra is absent.
        mLoginType = intent.getIntExtra("loginType", 0);
        setContentView(R.layout.activity_account_select);
        mAccountSelectBg = (ViewGroup) findViewById(R.id.account_select_bg);
        mAccountSelectBg.setBackgroundColor(Color.parseColor("#FF262932"));
        mRewardManager = new TmsRewardManager(this);
        mRewardManager.setTmsCallbacks(this);
        mRewardManager.checkTMSInfo(false);
        mAccountValidityManager = new AccountValidityManager(this);
        // Besides returning the state, checkLoginTaobao also fills mTaobaoUserName and
        // GlobalVar.loginCurrentUser when logged in.
        mTaobaoIsLogin = checkLoginTaobao();
        mYoukuIsLogin = AccountUtils.checkYoukuLogin();
        if (mTaobaoIsLogin) {
            mAccountValidityManager.checkTaobaoAccount(this);
        }
        if (mYoukuIsLogin) {
            mAccountValidityManager.checkYoukuAccount(this);
        }

        // Runs after the login flags are set, because loadTmsData reads them to decide between
        // remote and default reward artwork.
        initView();
    }

    private void initView() {
        // Both cards inflate the same child ids (reward_image, userName, logout and so on). Every
        // child is therefore looked up inside its own card root, taobao_id or youku_id, never from
        // the activity.
        mAlphaIn = new AlphaAnimation(0f, 1f);
        mAlphaIn.setDuration(300);
        mAlphaOut = new AlphaAnimation(1f, 0f);
        mAlphaOut.setDuration(300);

        View rewardTaobaoView, rewardYoukuView;
        rewardTaobaoView = findViewById(R.id.taobao_id);
        mTaobaoRewardImage = (ImageLoaderImageView)rewardTaobaoView.findViewById(R.id.reward_image);
        mTaobaoRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_tao));
        rewardYoukuView = findViewById(R.id.youku_id);
        mYoukuRewardImage = (ImageLoaderImageView)rewardYoukuView.findViewById(R.id.reward_image);
        mYoukuRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_youku));

        mTaobaoFocusView = findViewById(R.id.taobao_focus_3x);
        mYoukuFocusView = findViewById(R.id.youku_focus_3x);
        mTaobaoFocusView.setVisibility(View.VISIBLE);
        mYoukuFocusView.setVisibility(View.VISIBLE);
        mTaobaoNameTx = (TextView) rewardTaobaoView.findViewById(R.id.userName);
        mYoukuNameTx = (TextView) rewardYoukuView.findViewById(R.id.userName);
        mTaobaoUserImage = (ImageView) rewardTaobaoView.findViewById(R.id.userImage);
        mYoukuUserImage = (ImageView) rewardYoukuView.findViewById(R.id.userImage);
        mTaobaoTipsImg = (ImageLoaderImageView)rewardTaobaoView.findViewById(R.id.tips_image);
        mYoukuTipsImg = (ImageLoaderImageView)rewardYoukuView.findViewById(R.id.tips_image);

        mTaobaoLogoutView = (View) rewardTaobaoView.findViewById(R.id.logout);
        mTaobaoLogoutFocusView = (View) rewardTaobaoView.findViewById(R.id.logout_focus);
        mYoukuLogoutView = (View) rewardYoukuView.findViewById(R.id.logout);
        mYoukuLogoutFocusView = (View) rewardYoukuView.findViewById(R.id.logout_focus);
        final DrawableCenterButton taobaoCancelBtn = (DrawableCenterButton) rewardTaobaoView
                .findViewById(R.id.logout_cancel);
        final DrawableCenterButton youkuCancelBtn = (DrawableCenterButton) rewardYoukuView
                .findViewById(R.id.logout_cancel);
        DrawableCenterButton taobaoConfirmBtn = (DrawableCenterButton) rewardTaobaoView
                .findViewById(R.id.logout_confirm);
        DrawableCenterButton youkuConfirmBtn = (DrawableCenterButton) rewardYoukuView
                .findViewById(R.id.logout_confirm);

        mTaobaoDescribeTx = (TextView) findViewById(R.id.taobao_describe);
        mYoukuDescribeTx = (TextView) findViewById(R.id.youku_describe);

        mTaobaoQrcodeLayout = (View) rewardTaobaoView.findViewById(R.id.taobao_qrcode_ly);
        mYoukuQrcodeLayout = (View) rewardYoukuView.findViewById(R.id.youku_qrcode_ly);
        mTaobaoQrcodeImage = (TaobaoQrcodeImage) mTaobaoQrcodeLayout
                .findViewById(R.id.taobao_qrcode_image);
        mYoukuQrcodeImage = (YoukuQrcodeImage) mYoukuQrcodeLayout
                .findViewById(R.id.youku_qrcode_image);
        mTaobaoQrcodeImage.setCallbacks(this);
        mYoukuQrcodeImage.setCallbacks(this);
        // Cached reward data. With local set to true, loadTmsData applies the descriptions and tip
        // images but always keeps the default reward backgrounds.
        mTmsData = TmsRewardManager.parseLocalTmsData(this);
        Config.Logger.debug(TAG, "tmsData is " + mTmsData);
        if (mTmsData != null) {
            loadTmsData(mTmsData, true);
        } else {
            // Without cached data, both cards fall back to the bundled artwork.
            mTaobaoRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_tao));
            mYoukuRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_youku));
            mTaobaoTipsImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_tao));
            mYoukuTipsImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_youku));
        }
        mTaobaoFocusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts the click before the network check, so clicks made while offline are
                // counted too.
                UserTrackManager.click_setting_taobao++;
                if (!PublicLib.isNetworkAvailable(AccountSelectActivity.this)) {
                    showNetworkDialog();
                    return;
                }
                // Re-reads login state rather than trusting mTaobaoIsLogin. If logged in, it opens
                // the logout panel with focus on cancel; otherwise it launches the login activity.
                if (checkLoginTaobao()) {
                    mTaobaoLogoutView.setVisibility(View.VISIBLE);
                    mTaobaoLogoutFocusView.setVisibility(View.VISIBLE);
                    // focus on cancel button
                    taobaoCancelBtn.requestFocus();
                } else {
                    toAccountLoginBarCode(TAOBAO_TYPE);
                }
            }
        });

        // Scales the whole card on focus and scales it back on unfocus.
        final AliScaleAnimation taobaoAnim = new AliScaleAnimation(rewardTaobaoView);
        mTaobaoFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Any earlier post is removed first, so rapid focus changes leave at most one
                    // pending start.
                    mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
                    mHandler.postDelayed(mShowTaobaoQrcodeRunnable, SHOW_QRCODE_DELAY_TIME);
                    taobaoAnim.onFocus();
                } else {
                    // Losing focus cancels the pending start, stops the qrcode view and fades out
                    // its layout if it was shown.
                    mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
                    mTaobaoQrcodeImage.onStop();
                    if (mTaobaoQrcodeLayout != null && mTaobaoQrcodeLayout.getVisibility() != View.GONE) {
                        mTaobaoQrcodeLayout.setAnimation(mAlphaOut);
                        mAlphaOut.start();
                        mTaobaoQrcodeLayout.setVisibility(View.GONE);
                    }
                    // While the logout panel is open, focus has moved to its buttons, so the card
                    // keeps its enlarged scale.
                    if (mTaobaoLogoutView.getVisibility() != View.VISIBLE) {
                        taobaoAnim.onUnfocus();
                    }
                }

            }
        });

        mYoukuFocusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the other card, except login is checked through
                // AccountUtils.checkYoukuLogin.
                UserTrackManager.click_setting_youku++;
                if (!PublicLib.isNetworkAvailable(AccountSelectActivity.this)) {
                    showNetworkDialog();
                    return;
                }
                if (AccountUtils.checkYoukuLogin()) {
                    mYoukuLogoutView.setVisibility(View.VISIBLE);
                    mYoukuLogoutFocusView.setVisibility(View.VISIBLE);
                    // focus on cancel button
                    youkuCancelBtn.requestFocus();
                } else {
                    toAccountLoginBarCode(YOUKU_TYPE);
                }
            }
        });

        final AliScaleAnimation youkuAnim = new AliScaleAnimation(rewardYoukuView);
        mYoukuFocusView
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
                            mHandler.postDelayed(mShowYoukuQrcodeRunnable,
                                    SHOW_QRCODE_DELAY_TIME);
                            youkuAnim.onFocus();
                        } else {
                            mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
                            mYoukuQrcodeImage.onStop();
                            if (mYoukuQrcodeLayout != null
                                    && mYoukuQrcodeLayout.getVisibility() != View.GONE) {
                                mYoukuQrcodeLayout.setAnimation(mAlphaOut);
                                mAlphaOut.start();
                                mYoukuQrcodeLayout.setVisibility(View.GONE);
                            }
                            if (mYoukuLogoutView.getVisibility() != View.VISIBLE) {
                                youkuAnim.onUnfocus();
                            }

                        }
                    }
                });
        // Initial focus triggers the focus listener above, which schedules the qrcode start for
        // this card.
        mTaobaoFocusView.requestFocus();

        taobaoCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the panel only if it is showing, returning focus to the card before
                // hiding the panel.
                if (mTaobaoLogoutView.getVisibility() == View.VISIBLE) {
                    mTaobaoFocusView.requestFocus();
                    mTaobaoLogoutView.setVisibility(View.GONE);
                    mTaobaoLogoutFocusView.setVisibility(View.GONE);
                }
            }
        });

        youkuCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mYoukuLogoutView.getVisibility() == View.VISIBLE) {
                    mYoukuFocusView.requestFocus();
                    mYoukuLogoutView.setVisibility(View.GONE);
                    mYoukuLogoutFocusView.setVisibility(View.GONE);
                }
            }
        });

        taobaoConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming runs the full logout; the panel closes only if the account really
                // ends up logged out.
                logout();
            }
        });

        youkuConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Config.Logger.debug(TAG, "============== onClick ===============");
                // Passing true makes a successful logout also move focus back to the card.
                logoutYouku(true);
            }
        });
        // Placeholder avatars shown until onResume triggers getAccountPhoto and getYoukuAvatar.
        mTaobaoUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_user_default));
        mYoukuUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_user_default));
    }

    @Override
    protected void onResume() {
        Config.Logger.debug(TAG, "============== onResume ===============");
        super.onResume();
        // Registers for login-status updates only while resumed; onPause removes the registration.
        UserTrackManager.open_setting_times++;
        LoginStatusUpdateReceiver.addLoginStatusCallback(this);
        // Both cards are refreshed here because a login may have finished in the activity launched
        // from this screen.
        mTaobaoIsLogin = checkLoginTaobao();
        resetUserInfo(mTaobaoIsLogin, TAOBAO_TYPE);
        // getYoukuLoginStatus refreshes mYoukuUserName and mYoukuAvatarUrl, which resetUserInfo
        // and getYoukuAvatar then use.
        mYoukuIsLogin = getYoukuLoginStatus();
        resetUserInfo(mYoukuIsLogin, YOUKU_TYPE);
        // onPause removed the runnables and hid the layouts, so a focused, still logged-out card
        // must have its delayed qrcode start posted again.
        if (mYoukuFocusView.isFocused() && !mYoukuIsLogin) {
            mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
            mHandler.postDelayed(mShowYoukuQrcodeRunnable, SHOW_QRCODE_DELAY_TIME);
        }
        if (mTaobaoFocusView.isFocused() && !mTaobaoIsLogin) {
            mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
            mHandler.postDelayed(mShowTaobaoQrcodeRunnable, SHOW_QRCODE_DELAY_TIME);
        }
    }

    @Override
    protected void onPause() {
        Config.Logger.debug(TAG, "============== onPause ===============");
        super.onPause();
        // Mirrors onResume by cancelling avatar downloads, pending qrcode starts and running
        // qrcode views.
        cancelImageTask();
        if (mHandler != null) {
            mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
            mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
        }
        if (mTaobaoQrcodeImage != null) {
            mTaobaoQrcodeImage.onStop();
        }
        if (mYoukuQrcodeImage != null) {
            mYoukuQrcodeImage.onStop();
        }
        // Hiding the layouts lets the runnables' not-visible check pass again after resume.
        if (mTaobaoQrcodeLayout != null) {
            mTaobaoQrcodeLayout.setVisibility(View.GONE);
        }
        if (mYoukuQrcodeLayout != null) {
            mYoukuQrcodeLayout.setVisibility(View.GONE);
        }
        if (mAccountValidityManager != null) {
            // Stops any validity checks still running from onCreate.
            mAccountValidityManager.clearAccountValidityTask();
        }
        LoginStatusUpdateReceiver.removeLoginStatusCallback(this);
        dismissNetworkDialog();
    }

    private boolean checkLoginTaobao() {
        TYIDManager mTYIDManager = AccountApplication.getInstance().getTyidManager();
        // Treats state 200 as logged in. A null manager or any other state counts as logged out.
        if (mTYIDManager != null && (200 == mTYIDManager.yunosGetLoginState())) {
            // 说明已经登录
            mTaobaoUserName = mTYIDManager.yunosGetLoginId();
            GlobalVar.loginCurrentUser = mTaobaoUserName;
            mTaobaoIsLogin = true;
        } else {
            // 未登录
            mTaobaoIsLogin = false;
            mTaobaoUserName = "";
        }
        return mTaobaoIsLogin;
    }

    private void toAccountLoginBarCode(int loginPage) {
        // Builds an explicit intent by class name inside this package. A loginPage other than the
        // two types leaves the intent with no component.
        Intent it = new Intent();
        it.putExtra("from", mFrom);
        it.putExtra(FROM_SELECT_PAGE, true);

        if (loginPage == TAOBAO_TYPE) {
            it.setClassName(getPackageName(),
                    "com.yunos.account.slideshow.AccountLoginSlideActivity");
        } else if (loginPage == YOUKU_TYPE) {
            it.setClassName(getPackageName(), "com.yunos.account.slideshow.YoukuLoginActivity");
        }

        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            // A missing activity is only logged, and the screen stays as it is.
            e.printStackTrace();
        }
    }

    private void logout() {
        // The state is re-read after logging out. The card resets and the panel closes only when
        // the account is really logged out, so a failed yunosLogout leaves the panel open.
        logoutOperation(this);
        if (checkLoginTaobao() == false) {
            if (mTmsData != null) {
                // Logged-out cards show the remote reward background when one is cached.
                String taobaoRewardUrl = mTmsData.get("taobaoRewardBg");
                if ((mTaobaoRewardImage != null) && !TextUtils.isEmpty(taobaoRewardUrl)) {
                    mTaobaoRewardImage.loadImage(taobaoRewardUrl, AccountApplication
                            .getDisplayImageOptions(R.drawable.bg_card_tao, true));
                }
            }
            resetUserInfo(mTaobaoIsLogin, TAOBAO_TYPE);
            mTaobaoLogoutView.setVisibility(View.GONE);
            mTaobaoLogoutFocusView.setVisibility(View.GONE);
        }
    }

    private void logoutYouku(boolean isPasswordError) {
        TYIDManager mTYIDManager = AccountApplication.getInstance().getTyidManager();
        if (mTYIDManager != null) {
            // Logs out by sending an "api" method string through peekToken. Success requires a
            // JSON reply whose code is 200. A null manager, an empty reply, any other code or a
            // JSONException leaves every field and the panel unchanged.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("api", "yunosYoukuLogout");
            final String methodStr = PublicLib.getMethodToString(params);
            String result = mTYIDManager.peekToken(methodStr);
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    if (obj != null) {
                        final int code = obj.getInt("code");
                        if (code == 200) {
                            String logoutId = GlobalVar.loginCurrentUserYouku;
                            // Runs before mYoukuUserName is cleared, because the cached avatar
                            // file key "YK_" plus the name needs the old name.
                            PublicLib.deleteAvatarFile(this, "YK_" + mYoukuUserName);
                            PublicLib.sendYoukuLogoutBroadcast(this);
                            GlobalVar.loginCurrentUserYouku = "";
                            UserTrackManager.customEventLogout("youku", logoutId);
                            mYoukuIsLogin = false;
                            mYoukuUserName = "";
                            // Resetting to logged out also clears mYoukuAvatarUrl, so
                            // getYoukuAvatar falls back to the default icon.
                            resetUserInfo(mYoukuIsLogin, YOUKU_TYPE);
                            if (mTmsData != null) {
                                String youkuRewardUrl = mTmsData.get("youkuRewardBg");
                                if (!mYoukuIsLogin && (mYoukuRewardImage != null)
                                        && !TextUtils.isEmpty(youkuRewardUrl)) {
                                    mYoukuRewardImage.loadImage(youkuRewardUrl, AccountApplication
                                            .getDisplayImageOptions(R.drawable.bg_card_youku,
                                                    true));
                                }
                            }
                            // Focus returns to the card only when the caller asks for it, as the
                            // confirm button and processResult with mLoginType 1 do.
                            if (isPasswordError) {
                                mYoukuFocusView.requestFocus();
                            }

                            mYoukuLogoutView.setVisibility(View.GONE);
                            mYoukuLogoutFocusView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void resetUserInfo(boolean isFinish, byte type) {
        // isFinish means logged in. A logged-in card cancels its pending qrcode start, shows the
        // default reward art (remote reward art is only for logged-out cards), hides the qrcode
        // and shows the name if known. A logged-out card clears its name and the GlobalVar user
        // and shows the not-logged-in text.
        if (type == TAOBAO_TYPE) {
            if (isFinish) {
                mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
                if (mTaobaoRewardImage != null) {
                    mTaobaoRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_tao));
                }
                if (mTaobaoQrcodeLayout != null && mTaobaoQrcodeLayout.getVisibility() != View.GONE) {
                    mTaobaoQrcodeLayout.setVisibility(View.GONE);
                }

                // An empty name leaves the previous text in place.
                if (!TextUtils.isEmpty(mTaobaoUserName)) {
                    mTaobaoNameTx.setText(mTaobaoUserName);
                }
            } else {
                mTaobaoUserName = "";
                GlobalVar.loginCurrentUser = "";
                mTaobaoNameTx.setText(getString(R.string.account_not_login));
            }
            // Always refreshes the avatar. getAccountPhoto re-checks login itself, which is also
            // what updates mTaobaoIsLogin on this side.
            getAccountPhoto();
        } else if (type == YOUKU_TYPE) {
            // Unlike the other branch, this side stores the flag directly, because getYoukuAvatar
            // reads mYoukuIsLogin without re-checking.
            mYoukuIsLogin = isFinish;
            if (isFinish) {
                mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
                if (mYoukuRewardImage != null) {
                    mYoukuRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_youku));
                }

                if (mYoukuQrcodeLayout != null && mYoukuQrcodeLayout.getVisibility() != View.GONE) {
                    mYoukuQrcodeLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mYoukuUserName)) {
                    mYoukuNameTx.setText(mYoukuUserName);
                }
            } else {
                mYoukuUserName = "";
                GlobalVar.loginCurrentUserYouku = "";
                mYoukuAvatarUrl = "";
                mYoukuNameTx.setText(getString(R.string.account_not_login));
            }
            getYoukuAvatar();
        }
    }

    @Override
    protected void logoutOperation(Context context) {
        // A TYIDException is only printed. The broadcast, avatar deletion, GlobalVar reset and
        // tracking below still run.
        try {
            TYIDManager.get(AccountApplication.getInstance().getContext()).yunosLogout();
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        PublicLib.sendLogoutBroadcast(context);
        String logoutId = GlobalVar.loginCurrentUser;
        // Deletes the cached avatar under "TB_" plus the id, the same key getAccountPhoto passes
        // to its loader task.
        PublicLib.deleteAvatarFile(context, "TB_" + logoutId);
        GlobalVar.loginCurrentUser = "";
        UserTrackManager.customEventLogout("taobao", logoutId);
    }

    /**
     * retrieval account image
     */
    private void getAccountPhoto() {
        // Only a logged-in account downloads an avatar. The user name is appended URL-encoded in
        // GBK, so for example "a b" becomes "a+b". If encoding fails, the request goes out without
        // the id.
        if (checkLoginTaobao()) {
            String toPctx = "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=";
            final Encoder codec = new URLCodec("GBK");
            try {
                toPctx += codec.encode(mTaobaoUserName).toString();
            } catch (final EncoderException e) {
                e.printStackTrace();
            }
            if (mImageLoaderTask == null) {
                // A task is created only when none exists. A task that is still running is left
                // alone rather than started twice.
                mImageLoaderTask = new CacheImageLoaderTask(this) {
                    @Override
                    public void onPostExecute(Bitmap result) {
                        Config.Logger.debug(TAG, "Taobao onPostExecute bitmap is " + result
                                + ",mTaobaoIsLogin is " + mTaobaoIsLogin);
                        // Checks the login flag at completion time, so a logout during the
                        // download shows the default icon instead of the old avatar.
                        if ((result != null) && mTaobaoIsLogin) {
                            setUserImage(result, TAOBAO_TYPE);
                        } else {
                            setDefaultImage(TAOBAO_TYPE);
                        }
                        // Nulled because an AsyncTask cannot execute again; the next call builds a
                        // new one.
                        mImageLoaderTask = null;
                    }
                };
            }

            if ((mImageLoaderTask != null)
                    && (mImageLoaderTask.getStatus() != AsyncTask.Status.RUNNING)) {
                // The second argument is the same "TB_" plus name key that logoutOperation
                // deletes.
                mImageLoaderTask.execute(toPctx, "TB_" + mTaobaoUserName);
            }
        } else {
            mTaobaoUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_user_default));
        }
    }

    private void getYoukuAvatar() {
        // Needs both the cached flag and a non-empty URL. Callers must refresh them first through
        // getYoukuLoginStatus or resetUserInfo.
        if ((mYoukuIsLogin) && !TextUtils.isEmpty(mYoukuAvatarUrl)) {
            if (mImageLoaderTaskYouku == null) {
                mImageLoaderTaskYouku = new CacheImageLoaderTask(this) {
                    @Override
                    public void onPostExecute(Bitmap result) {
                        Config.Logger.debug(TAG, "Youku onPostExecute bitmap is " + result
                                + ",mYoukuIsLogin is " + mYoukuIsLogin);
                        // Same completion rule as the other card: a null bitmap or a logout during
                        // the download shows the default icon.
                        if ((result != null) && mYoukuIsLogin) {
                            setUserImage(result, YOUKU_TYPE);
                        } else {
                            setDefaultImage(YOUKU_TYPE);
                        }
                        mImageLoaderTaskYouku = null;
                    }
                };
            }

            if ((mImageLoaderTaskYouku != null)
                    && (mImageLoaderTaskYouku.getStatus() != AsyncTask.Status.RUNNING)) {
                mImageLoaderTaskYouku.execute(mYoukuAvatarUrl, "YK_" + mYoukuUserName);
            }
        } else {
            mYoukuUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_user_default));
        }
    }

    private void cancelImageTask() {
        // Cancels only a running task, so its onPostExecute is not called. The field is nulled in
        // every case so that onResume starts from a fresh task.
        if (mImageLoaderTask != null) {
            if (mImageLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
                Config.Logger.debug(TAG, "cancelImageTask");
                mImageLoaderTask.cancel(true);
            }
            mImageLoaderTask = null;
        }
        if (mImageLoaderTaskYouku != null) {
            if (mImageLoaderTaskYouku.getStatus() == AsyncTask.Status.RUNNING) {
                Config.Logger.debug(TAG, "cancelYoukuImageTask");
                mImageLoaderTaskYouku.cancel(true);
            }
            mImageLoaderTaskYouku = null;
        }
    }

    private void setUserImage(Bitmap userBitmap, int type) {
        // Composites the downloaded bitmap with the bundled mask and outer ring into the round
        // avatar. Types other than the two constants change nothing.
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_user_cycle);
        Bitmap outerBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_user_outer);
        Bitmap resultBitmap = Utils.createCircleImage(userBitmap, maskBitmap, outerBitmap, 180);
        if ((type == TAOBAO_TYPE) && (mTaobaoUserImage != null)) {
            mTaobaoUserImage.setImageBitmap(resultBitmap);
        } else if ((type == YOUKU_TYPE) && (mYoukuUserImage != null)) {
            mYoukuUserImage.setImageBitmap(resultBitmap);
        }
    }

    private void setDefaultImage(int type) {
        // Fallback used when a download returns nothing or the account logged out meanwhile.
        if ((type == TAOBAO_TYPE) && (mTaobaoUserImage != null)) {
            mTaobaoUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_user_default));
        } else if ((type == YOUKU_TYPE) && (mYoukuUserImage != null)) {
            mYoukuUserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_user_default));
        }
    }

    private Runnable mShowTaobaoQrcodeRunnable = new Runnable() {

        @Override
        public void run() {
            // Re-checks everything when it finally runs, since state may change during the delay:
            // still logged out, activity not finishing, and layout not already visible. It only
            // starts the view; the layout appears later, when status 10006 arrives.
            if (!mTaobaoIsLogin && !isFinishing() && (mTaobaoQrcodeLayout != null)
                    && (mTaobaoQrcodeLayout.getVisibility() != View.VISIBLE)) {
                mTaobaoQrcodeImage.onStart();
            }
        }
    };

    private Runnable mShowYoukuQrcodeRunnable = new Runnable() {

        @Override
        public void run() {
            // Same checks as the other runnable, applied to the YOUKU_TYPE card.
            if (!mYoukuIsLogin && !isFinishing() && (mYoukuQrcodeLayout != null)
                    && (mYoukuQrcodeLayout.getVisibility() != View.VISIBLE)) {
                mYoukuQrcodeImage.onStart();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back-type keys first close whichever logout panel is open, checking YOUKU_TYPE
            // before TAOBAO_TYPE, and consume the key. With no panel open they fall through to
            // super, which can leave the screen.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_ESCAPE:
                // close the Youku logout panel
                if (mYoukuLogoutView.getVisibility() == View.VISIBLE) {
                    Config.Logger.debug(TAG, "KeyEvent.KEYCODE_BACK,mYoukuLogoutView");
                    mYoukuFocusView.requestFocus();
                    mYoukuLogoutView.setVisibility(View.GONE);
                    mYoukuLogoutFocusView.setVisibility(View.GONE);
                    return true;
                }

                // close the Taobao logout panel
                if (mTaobaoLogoutView.getVisibility() == View.VISIBLE) {
                    Config.Logger.debug(TAG, "KeyEvent.KEYCODE_BACK,mTaobaoLogoutView");
                    mTaobaoFocusView.requestFocus();
                    mTaobaoLogoutView.setVisibility(View.GONE);
                    mTaobaoLogoutFocusView.setVisibility(View.GONE);
                    return true;
                }
                break;
            // Up and down always reach super, even while a panel is open.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return super.onKeyDown(keyCode, event);
            default:
                // Every other key is consumed while either logout panel is visible.
                if (mTaobaoLogoutView.getVisibility() == View.VISIBLE) {
                    Config.Logger.debug(TAG, "default,return true");
                    return true;
                }

                if (mYoukuLogoutView.getVisibility() == View.VISIBLE) {
                    Config.Logger.debug(TAG, "default,return true ");
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onQRCodeLoginResult(final int status, final String resultInfo) {
        // Hops to the UI thread because processResult shows toasts and changes views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processResult(status, resultInfo);
            }
        });
    }

    /**
     * Use the callback of TaobaoQrcodeImage to handle the login status, expecial for auto check the TaobaoQrcodeImage status
     * @param status
     */
    @Override
    public void onTaobaoLoginStatus(int status) {
        // Status 200 completes the login with a toast. Status 10006 fades in the qrcode layout
        // only while the card still has focus and the layout is hidden, so a late status after
        // focus has left does nothing. Other statuses are ignored.
        if (status == 200) {
            taobaoAccountLoginSuccess(true);
        } else if (status == 10006) {
            // Show qrcode image
            if ((mTaobaoQrcodeLayout != null) && (mTaobaoQrcodeLayout.getVisibility() != View.VISIBLE)
                    && (mTaobaoFocusView != null) && mTaobaoFocusView.isFocused()) {
                UserTrackManager.focus_qrcode_times++;
                mTaobaoQrcodeLayout.setAnimation(mAlphaIn);
                mAlphaIn.start();
                mTaobaoQrcodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Use the callback of YoukuQrcodeImage to handle the login status, expecial for auto check the YoukuQrcodeImage status
     * @param status
     */
    @Override
    public void onYoukuLoginStatus(int status) {
        // Same handling as the other card, routed to youkuAccountLoginSuccess and its own qrcode
        // layout and counter.
        if (status == 200) {
            youkuAccountLoginSuccess(true);
        } else if (status == 10006) {
            // Show qrcode image
            if ((mYoukuQrcodeLayout != null) && (mYoukuQrcodeLayout.getVisibility() != View.VISIBLE)
                    && (mYoukuFocusView != null) && mYoukuFocusView.isFocused()) {
                UserTrackManager.focus_qrcode_times_youku++;
                mYoukuQrcodeLayout.setAnimation(mAlphaIn);
                mAlphaIn.start();
                mYoukuQrcodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processResult(int statusCode, String msg) {
        // Status 75001 logs out the TAOBAO_TYPE account and status 3000 the YOUKU_TYPE account,
        // each after a password-error toast; any other status is ignored.
        if (statusCode == 75001) {
            PublicLib.showToast(AccountSelectActivity.this, getResources()
                    .getString(R.string.account_taobao_password_error));
            logout();
        } else if (statusCode == 3000) {
            PublicLib.showToast(AccountSelectActivity.this, getResources()
                    .getString(R.string.account_youku_password_error));
            logoutYouku(mLoginType == 1);
        }
    }

    private void taobaoAccountLoginSuccess(boolean isShowToast) {
        final TYIDManager mTYIDManager = AccountApplication.getInstance().getTyidManager();
        // Picks up the id and KP only if the manager now reports state 200. Otherwise the steps
        // below run with the GlobalVar values already held.
        if ((mTYIDManager != null) && (200 == mTYIDManager.yunosGetLoginState())) {
            mTaobaoUserName = mTYIDManager.yunosGetLoginId();
            GlobalVar.loginKp = mTYIDManager.yunosGetKP();
            mTaobaoIsLogin = true;
            GlobalVar.loginCurrentUser = mTaobaoUserName;
        }
        Utils.setLastAccount(this,GlobalVar.loginCurrentUser);
        UserTrackManager.customEventLoginResult(true, mLoginWay, "taobao", -1);
        // Exactly one success counter is bumped per known login way; an unknown way bumps none.
        if ("qrcode".equals(mLoginWay)) {
            UserTrackManager.qrcode_tb_succ++;
        } else if ("mannul".equals(mLoginWay)) {
            UserTrackManager.mannul_succ++;
        } else if ("tvhelper".equals(mLoginWay)) {
            UserTrackManager.tvhandler_succ++;
        }
        SqliteService sqliteService = new SqliteService(AccountSelectActivity.this);
        // Stores the user and KP locally, then broadcasts the login.
        sqliteService.insertUser(GlobalVar.loginCurrentUser, GlobalVar.loginKp);
        PublicLib.sendLoginBroadcast(this, true);
        String awardEventKey = null;
        if (mRewardManager != null) {
            awardEventKey = mRewardManager.getAwardEventKey();
        }
        Config.Logger.debug(TAG, "awardEventKey is " + awardEventKey);
        // A pending award event key makes activeReward take the place of the success toast and the
        // tvhelper submit counter.
        if (!TextUtils.isEmpty(awardEventKey)) {
            mRewardManager.activeReward(awardEventKey, false);
        } else {
            if (isShowToast) {
                PublicLib.toastSuccess(getBaseContext());
            }
            Config.Logger.debug(TAG, "mLoginWay is " + mLoginWay);
            if ("tvhelper".equals(mLoginWay)) {
                UserTrackManager.submit_tvhelper_times++;
            }
        }
        // Resets the card to logged in and stops its qrcode view, in both the reward and the toast
        // cases.
        resetUserInfo(mTaobaoIsLogin, TAOBAO_TYPE);
        mTaobaoQrcodeImage.onStop();
    }

    @Override
    public void setTaobaoLoginWay(String loginWay) {
        this.mLoginWay = loginWay;
    }

    public String getTaobaoLoginWay() {
        return mLoginWay;
    }

    private void youkuAccountLoginSuccess(boolean isShowToast) {
        // Reads the status again rather than trusting the callback, and records a successful
        // result in tracking even if the re-read says logged out.
        mYoukuIsLogin = getYoukuLoginStatus();
        UserTrackManager.customEventLoginResult(true, mLoginWay, "youku", -1);
        resetUserInfo(mYoukuIsLogin, YOUKU_TYPE);
        if (mYoukuIsLogin) {
            if (isShowToast) {
                // The toast needs a non-empty name, since it prefixes the name to the success
                // text.
                if (!TextUtils.isEmpty(mYoukuUserName)) {
                    Toast.makeText(this, mYoukuUserName + getString(R.string.def_loginok), Toast.LENGTH_LONG)
                            .show();
                }
            }
            PublicLib.sendYoukuLoginBroadcast(AccountSelectActivity.this);
            mYoukuQrcodeImage.onStop();
        }
    }

    @Override
    public void setYoukuLoginWay(String loginWay) {

    }

    @Override
    public void onLoadSuccssTMSInfo(Map<String, String> result) {
        mTmsData = (HashMap<String, String>) result;
        loadTmsData(result, false);
    }

    private void loadTmsData(Map<String, String> result, boolean local) {
        // The keys read are taobaoDesc, youkuDesc, taobaoRewardBg, youkuRewardBg, taobaoItemTitle
        // and youkuItemTitle. A missing or empty value keeps the current text or falls back to
        // bundled artwork.
        if (null != mTaobaoDescribeTx && !TextUtils.isEmpty(result.get("taobaoDesc"))) {
            mTaobaoDescribeTx.setText(result.get("taobaoDesc"));
        }
        if (null != mYoukuDescribeTx && !TextUtils.isEmpty(result.get("youkuDesc"))) {
            mYoukuDescribeTx.setText(result.get("youkuDesc"));
        }

        String taobaoRewardUrl = result.get("taobaoRewardBg");
        // A remote reward background is loaded only for a logged-out card and only from remote
        // data. For example, local true always takes the else branch and shows bg_card_tao.
        if (!mTaobaoIsLogin && !local && (mTaobaoRewardImage != null)
                && !TextUtils.isEmpty(taobaoRewardUrl)) {
            mTaobaoRewardImage.loadImage(taobaoRewardUrl, AccountApplication
                    .getDisplayImageOptions(R.drawable.bg_card_tao, true));
        } else {
            mTaobaoRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_tao));
        }

        String youkuRewardUrl = result.get("youkuRewardBg");
        if (!mYoukuIsLogin && !local && (mYoukuRewardImage != null)
                && !TextUtils.isEmpty(youkuRewardUrl)) {
            mYoukuRewardImage.loadImage(youkuRewardUrl, AccountApplication
                    .getDisplayImageOptions(R.drawable.bg_card_youku, true));
        } else {
            mYoukuRewardImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_card_youku));
        }

        String taobaoItemTitleUrl = result.get("taobaoItemTitle");
        // Tip images, unlike reward backgrounds, load from local and remote data alike, whatever
        // the login state.
        if ((mTaobaoTipsImg != null) && !TextUtils.isEmpty(taobaoItemTitleUrl)) {
            mTaobaoTipsImg.loadImage(taobaoItemTitleUrl, AccountApplication
                    .getDisplayImageOptions(R.drawable.pic_tao, false));
        } else {
            mTaobaoTipsImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_tao));
        }
        String youkuItemTitleUrl = result.get("youkuItemTitle");
        if ((mYoukuTipsImg != null) && !TextUtils.isEmpty(youkuItemTitleUrl)) {
            mYoukuTipsImg.loadImage(youkuItemTitleUrl, AccountApplication
                    .getDisplayImageOptions(R.drawable.pic_youku, false));
        } else {
            mYoukuTipsImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_youku));
        }
    }

    /**
     * Retrieval the Youku user information
     */
    private boolean getYoukuLoginStatus() {
        // A null bundle returns false and leaves the name and URL as they were. Code 200 fills the
        // name, the GlobalVar id and the avatar URL and returns true. Any other code clears the
        // name and URL and returns false.
        final Bundle bundle = AccountUtils.getYoukuLoginInfo();
        // The bundle is logged only on eng builds.
        if (PublicLib.isEngVersion()) {
            Config.Logger.debug(TAG, "getYoukuLoginStatus bundle " + (bundle));
        }
        if (bundle != null) {
            final int code = bundle.getInt("code");
            if (code == 200) {
                Config.Logger.debug(TAG, "code is " + code);
                mYoukuUserName = bundle.getString("username");
                GlobalVar.loginCurrentUserYouku = AccountUtils.getYoukuYkID();
                mYoukuAvatarUrl = bundle.getString("avatarUrl");
                return true;
            } else {
                mYoukuUserName = "";
                mYoukuAvatarUrl = "";
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Config.Logger.debug(TAG, "============== onStop ===============");
        // Sends the leave event each time the screen stops, not only when it finishes.
        UserTrackManager.customEventLoginLeave();
    }

    @Override
    protected void onNetworkAble() {
        // When the network returns, a focused card whose qrcode is not yet shown is stopped and
        // re-armed with the usual delay. The runnable itself then skips logged-in cards.
        dismissNetworkDialog();
        if (mTaobaoFocusView.isFocused() && mTaobaoQrcodeLayout.getVisibility() != View.VISIBLE) {
            mTaobaoQrcodeImage.onStop();
            mHandler.removeCallbacks(mShowTaobaoQrcodeRunnable);
            mHandler.postDelayed(mShowTaobaoQrcodeRunnable, SHOW_QRCODE_DELAY_TIME);
        }
        if (mYoukuFocusView.isFocused() && mYoukuQrcodeLayout.getVisibility() != View.VISIBLE) {
            mYoukuQrcodeImage.onStop();
            mHandler.removeCallbacks(mShowYoukuQrcodeRunnable);
            mHandler.postDelayed(mShowYoukuQrcodeRunnable, SHOW_QRCODE_DELAY_TIME);
        }
    }

    @Override
    protected void onNetworkDisable() {
        // The network dialog appears only while a qrcode is actually on screen.
        if (mTaobaoQrcodeLayout.getVisibility() == View.VISIBLE
                || mYoukuQrcodeLayout.getVisibility() == View.VISIBLE) {
            showNetworkDialog();
        }
    }

    @Override
    public void onLoginStatusUpdated(int status, int loginType) {
        // Only status 1 is handled. mLoginWay is set to "tvhelper" before dispatching so the
        // tracking attributes the login to that way, and no toast is shown.
        if (status == 1) {
            this.mLoginWay = "tvhelper";
            if (loginType == TAOBAO_TYPE) {
                taobaoAccountLoginSuccess(false);
            } else if (loginType == YOUKU_TYPE) {
                youkuAccountLoginSuccess(false);
            }
        }
    }

    @Override
    protected String getPageTag() {
        return null;
    }

    @Override
    protected Map<String, String> getProperties() {
        return null;
    }
}
