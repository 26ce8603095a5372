/*
 * Shows the authorization dialog for a pending task and submits that task when the user confirms
 * or a countdown expires. designActivity reads the launching intent, looks up the AuthorizeTask by
 * id in TaskManager, shows the user name, avatar and calling app's icon, and starts an
 * asynchronous TYIDManager request for the game title and hint, whose outcome reaches the views
 * through mDialogHandler. A 7-second CountDownTimerCustom rewrites the button text on each tick
 * and submits the task when it finishes. Clicking the authorize item, or returning RESULT_OK from
 * AuthorizeProtocolActivity, submits it manually, and Back reports ERRCODE_LOGIN_BACK to the task.
 * designActivity must run before onResume, onPause or the click and focus handlers, because they
 * use mCountDownTimer without a null check.
 */
package com.yunos.account.gamebox.authorize;

import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.AccountApplication;
import com.yunos.account.BaseActivity;
import com.yunos.account.R;
import com.yunos.account.gamebox.authorize.task.AuthorizeTask;
import com.yunos.account.gamebox.authorize.task.TaskManager;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.utils.ImageLoadListener;
import com.yunos.account.utils.ImageLoader;
import com.yunos.account.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @ClassName: AuthorizeActivity
 *             程序化注入的授权UI
 *
 */

public class AuthorizeActivity extends BaseActivity implements android.view.View.OnFocusChangeListener, android.view.View.OnClickListener
{
    /** 获取授权的信息 */
    public final static String APP_ID_KEY = "task_id";
    public final static String APP_KEY_KEY = "app_key";
    public final static String APP_PACKAGENAME_KEY = "app_packagename";
    public final static String APP_ERROR_CODE = "error_code";
    public static final String AUTHORIZE_FROM_VALUE = "authorize";
	public static final String PAGE_NAME = "permission";

    public static final String ERROR_MESSAGE_NO_PACKAGENAME = "authorize__result_error_no_packagename";
    public static final String ERROR_MESSAGE_AUTHORIZE_EXPIRE = "authorize_expire";
    public static final String ERROR_MESSAGE_NO_CALLBACK = "authorize_result_error_no_callback";
    public static final String ERROR_MESSAGE_NO_TASK = "authorize_result_error_no_task";

    /**
     * Static and shared, so it holds the label of the most recent submission from any instance:
     * set to the manual label on click or protocol acceptance and to the automatic label when the
     * countdown finishes.
     */
    public static String AUTHORIZE_TYPE = "";

    private final static String TAG = "Authorize";

    private static final int REQUEST_CODE = 1001;

    private TextView mAuthorizeBtn;
    private TextView mLoolProtocalBtn;
    private TextView mGameTitleView;
    private TextView mGameTitleViewIcon;
    private TextView mGameAuthHintView;
    private LinearLayout mAuthorizeGradual;
    private LinearLayout mLookProtocolGradual;

    /**
     * Stays -1 until designActivity parses the intent extra; it is the key used to fetch mTask
     * from TaskManager.
     */
    private int mTaskID = -1;
    /**
     * Guards against submitting mTask twice while the dialog is in the foreground, since both the
     * countdown finishing and a click call addTaskToThreadPool; onPause resets it to false.
     */
    private boolean mIsSubmitTask = false;
    private AuthorizeTask mTask;
    private ImageView mAvatarHeadIV;
    private ImageView mAvatarPackageIV;
    private TextView mUserNameView;
    private String mUserName = "";
    private String mGameTitle = "";
    private String mGameAuthHint = "";
    private static final int GET_GAME_TITLE_MSG = 1;
    private int settingVersion = 2;
    /** 倒计时总时间 */
    private static final long TOTAL_TIME = 7000;
    /** 倒计时的时间间隔 */
    private static final long INTERVAL_TIME = 1000;
    private CountDownTimerCustom mCountDownTimer;

    private TYIDManager mTyidManager = null;

    // 显示游戏相关的title
    private Handler mDialogHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GAME_TITLE_MSG:
                    if (mGameTitle != null) {
                        String temp = "将允许" + mGameTitle + "进行以下操作";
                        mGameTitleView.setText(temp);
                        // Titles longer than 6 characters are cut for the icon label, e.g. an
                        // 8-character title becomes its first 6 characters followed by "...".
                        if (mGameTitle.length() > 6){
                            String temp1 = mGameTitle.substring(0, 6) + "...";
                            mGameTitleViewIcon.setText(temp1);
                        } else {
                            mGameTitleViewIcon.setText(mGameTitle);
                        }
                    } else {
                        mGameTitleView.setText(R.string.account_authorize_game_tips);
                    }

                    // A hint of 4 or more characters loses its first two and last two characters,
                    // e.g. a 10-character hint shows characters 2 to 7; shorter or null hints fall
                    // back to a string resource.
                    if (mGameAuthHint != null && mGameAuthHint.length() >= 4) {
                        String temp = mGameAuthHint.substring(2, mGameAuthHint.length()-2);
                        mGameAuthHintView.setText(temp);
                    } else {
                        mGameAuthHintView.setText(R.string.account_authorize_game_tips_1);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Config.Logger.debug(TAG, "===================  onCreate  ====================");

        super.onCreate(savedInstanceState);
        settingVersion = PublicLib.getSettingsVersion(this);
        // The theme is chosen from GlobalVar.SETTING_VERSION, not from the settingVersion just
        // read.
        if (GlobalVar.SETTING_VERSION.equalsIgnoreCase("1"))
        {
            setTheme(R.style.myFrostedGlassDialog);
        } else {
            Config.Logger.debug(TAG, "screen capture blur drawable is null");
            getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);
        }
        setContentView(R.layout.v3_game_authority);

        mAvatarHeadIV = (ImageView) this.findViewById(R.id.avatar_head);
        mAvatarPackageIV = (ImageView) this.findViewById(R.id.avatar_package);
        mAuthorizeBtn = (TextView) this.findViewById(R.id.authorize_enter);
        mLoolProtocalBtn = (TextView) this.findViewById(R.id.authorize_look);
        mGameTitleView = (TextView) this.findViewById(R.id.game_title);
        mGameAuthHintView = (TextView) this.findViewById(R.id.game_authhint);
        mAuthorizeGradual = (LinearLayout) this.findViewById(R.id.account_authorize_item);
        mLookProtocolGradual = (LinearLayout) this.findViewById(R.id.account_look_protocol);
        mUserNameView = (TextView) this.findViewById(R.id.avatar_username);
        mGameTitleViewIcon = (TextView) this.findViewById(R.id.game_name);
        // Giving the authorize item initial focus matters: onResume starts the countdown only when
        // this item has focus.
        mAuthorizeGradual.requestFocus();

        mAuthorizeGradual.setOnFocusChangeListener(this);
        mLookProtocolGradual.setOnFocusChangeListener(this);
        mAuthorizeGradual.setOnClickListener(this);
        mLookProtocolGradual.setOnClickListener(this);

        mTyidManager = AccountApplication.getInstance().getTyidManager();
        if (mTyidManager != null) {
            GlobalVar.loginCurrentUser = mTyidManager.yunosGetLoginId();
        } else {
            Config.Logger.debug(TAG, "mTyidManager is null");
        }

        UserTrackManager.hasOpenAuthDialog = true;
        // Runs after the views are bound and mTyidManager is set, because designActivity writes to
        // those views and calls getGameAuthInfo, which uses mTyidManager.
        designActivity(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent returns the new intent; designActivity then reloads the
        // task and creates a fresh countdown timer.
        this.setIntent(intent);
        designActivity(getIntent());
        Config.Logger.debug(TAG, "AuthorizeActivity onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The countdown starts only while the authorize item is focused; if the protocol item
        // holds focus, the dialog waits without auto-submitting. 0xFFFFFFFF is opaque white and
        // 0x7F000000 is half-transparent black, marking which item is active.
        if (mAuthorizeGradual.hasFocus()) {
            if(mCountDownTimer != null) {
                mCountDownTimer.start();
            }
            mAuthorizeBtn.setTextColor(0xFFFFFFFF);
            mLoolProtocalBtn.setTextColor(0x7F000000);
        } else {
            mAuthorizeBtn.setTextColor(0x7F000000);
            mLoolProtocalBtn.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag means that after the dialog is paused and resumed, a later click or
        // countdown can submit the task again.
        mIsSubmitTask = false;
        mCountDownTimer.cancel();

        Config.Logger.debug(TAG, "AuthorizeActivity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Config.Logger.debug(TAG, "AuthorizeActivity onStop");
        // Drops pending GET_GAME_TITLE_MSG messages so a late TYIDManager reply does not update
        // views once the dialog is no longer visible.
        mDialogHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // mTask is null when TaskManager had no task for the id; then nothing is reported on Back.
        if (mTask != null) {
            mTask.returnResult(AuthorizeErrorConstant.ERRCODE_LOGIN_BACK, null, mTask.getAuthParams().mBundle);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        Config.Logger.debug(TAG, "onFocusChange v:::::::" + v);
        if (hasFocus)
        {
            int viewId = v.getId();
            if (v.getId() == R.id.account_authorize_item)
            {
                mAuthorizeBtn.setTextColor(0xFFFFFFFF);
                mLoolProtocalBtn.setTextColor(0x7F000000);
            }
            else if (viewId == R.id.account_look_protocol)
            {
                // Focusing the protocol item pauses the countdown, so auto-authorization cannot
                // fire while the user is deciding whether to read it; refocusing the authorize
                // item does not restart it, and only onResume calls start().
                mCountDownTimer.pause();
                mAuthorizeBtn.setTextColor(0x7F000000);
                mLoolProtocalBtn.setTextColor(0xFFFFFFFF);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        Config.Logger.debug(TAG, "onClick v:::" + v);
        int viewId = v.getId();
        if (viewId == R.id.account_authorize_item)
        {
            // Disabling clicks and cancelling the timer first keeps a second click or the timer's
            // onFinish from triggering another submission.
            mAuthorizeGradual.setClickable(false);
            mCountDownTimer.cancel();
            addTaskToThreadPool();
            UserTrackManager.hasSubmitAuth = true;//是否提交授权资料
            // The label is set after addTaskToThreadPool has already called finish(); this still
            // takes effect because finish() only schedules the close.
            AUTHORIZE_TYPE = "手动授权";
        }
        else if (viewId == R.id.account_look_protocol)
        {
            UserTrackManager.checkCertificate = true;
            Intent intent = new Intent (this, AuthorizeProtocolActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Config.Logger.debug("dev", "requestCode::" + requestCode + ",res" + resultCode);

        // Only acceptance (RESULT_OK) of the protocol screen submits the task; any other result
        // leaves the dialog open.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
            Config.Logger.debug(TAG, "task::" + mTask);
            UserTrackManager.hasSubmitAuth = true;//是否提交授权资料
            AUTHORIZE_TYPE = "手动授权";
            addTaskToThreadPool();

            onCloseActivity();
        }
    }

    /**
     * Fetches the game title and auth hint for appkey and always ends by posting
     * GET_GAME_TITLE_MSG, whether the call succeeds, returns a non-200 code, throws, or has no
     * manager, so the handler can show defaults. The one exception is a null future, which posts
     * nothing.
     */
    private void getGameAuthInfo(String appkey) {

        try {
            if (mTyidManager != null) {
                mTyidManager.yunosGetOAuthAppInfo(appkey, new TYIDManagerCallback<Bundle>() {
                    @Override
                    public void run(TYIDManagerFuture<Bundle> bundleTYIDManagerFuture) {
                        try {
                            if (bundleTYIDManagerFuture != null) {
                                Bundle result = bundleTYIDManagerFuture.getResult();
                                int retCode = result.getInt("code");
                                Config.Logger.debug(TAG, "getGameAuthInfo yunosGetOAuthAppInfo: retCode = " + retCode);
                                // Only code 200 replaces mGameTitle and mGameAuthHint, using the
                                // JSON in yunos_raw_data parsed into AuthorizeResult; other codes
                                // keep the previous values.
                                if (retCode == 200) {
                                    String data = result.getString("yunos_raw_data");
                                    AuthorizeResult authResult = JSON.parseObject(data, AuthorizeResult.class);
                                    if (authResult != null) {
                                        mGameTitle = authResult.getTitle();
                                        mGameAuthHint = authResult.getAuthHint();
                                    }
                                }
                                mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
                            }
                        } catch (TYIDException | IOException e) {
                            e.printStackTrace();
                            mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
                        }
                    }
                }, null);

            } else {
                // Not init TYID manager
                Config.Logger.debug(TAG, "mTyidManager is null in yunosGetOAuthAppInfo");
                mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
            }
        } catch (NoSuchMethodError e) {
            Config.Logger.debug(TAG, "exception ->" + e);
            Config.Logger.debug(TAG, "maybe an old version system, go to use common api.");
            if (mTyidManager != null)  {
                HashMap<String,String> apiParams = new HashMap<String,String>();
                apiParams.put("api", "yunosGetOAuthAppInfo");
                apiParams.put("appKey", appkey);
                mTyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>() {
                    @Override
                    public void run(TYIDManagerFuture<Bundle> bundleTYIDManagerFuture) {
                        try {
                            if (bundleTYIDManagerFuture != null) {
                                Bundle result = bundleTYIDManagerFuture.getResult();
                                int retCode = result.getInt("code");
                                Config.Logger.debug(TAG, "getGameAuthInfo CommonApi: retCode = " + retCode);
                                if (retCode == 200) {
                                    String data = result.getString("yunos_raw_data");
                                    AuthorizeResult authResult = JSON.parseObject(data, AuthorizeResult.class);
                                    if (authResult != null) {
                                        mGameTitle = authResult.getTitle();
                                        mGameAuthHint = authResult.getAuthHint();
                                    }
                                }
                                mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
                            }
                        } catch (TYIDException | IOException e) {
                            e.printStackTrace();
                            mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
                        }
                    }
                }, apiParams, "yunosGetOAuthAppInfo", null);

            } else {
                // Not init TYID manager
                Config.Logger.debug(TAG, "mTyidManager is null in yunosCommonApi");
                mDialogHandler.sendEmptyMessage(GET_GAME_TITLE_MSG);
            }
        }
    }

    private void designActivity(final Intent intent) {
        // Shows the button text with the count 5 before the timer's first tick replaces it.
        String message = String.format(getString(R.string.account_authorize_game),5);
        initViews(message);

        String appkey = intent.getStringExtra(AuthorizeActivity.APP_KEY_KEY);
        mTaskID = Integer.parseInt(intent.getStringExtra(AuthorizeActivity.APP_ID_KEY));
        Config.Logger.debug(TAG,"mTaskId = "+ mTaskID);
        // May be null if TaskManager holds no task for this id; addTaskToThreadPool then only
        // closes the dialog.
        mTask = TaskManager.getInstance().getTask(mTaskID);

        getGameAuthInfo(appkey);

        try {
            // The login id is read through TYIDManager.get(this) rather than mTyidManager, so it
            // is attempted even when the application's manager is null.
            mUserName = TYIDManager.get(this).yunosGetLoginId();
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mUserName)) {
            String avatar = PublicLib.getTaobaoTouxiangURL(mUserName, 120);
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.get().bind(mListener, avatar);
            }

            // Unlike the game title, names of exactly 6 characters are also marked as cut, e.g.
            // "abcdef" shows as "abcdef...".
            if (mUserName.length() >= 6) {
                String mUserNameShow = mUserName.substring(0, 6) + "...";
                mUserNameView.setText(mUserNameShow);
            } else {
                mUserNameView.setText(mUserName);
            }
        }

        // A null package name or an uninstalled package yields a null drawable, which clears the
        // icon background.
        Drawable callingDrawable = getDrawableByPackageName(intent.getStringExtra(AuthorizeActivity.APP_PACKAGENAME_KEY));
        mAvatarPackageIV.setBackgroundDrawable(callingDrawable);

        Config.Logger.debug(TAG, "mTaskID::" + mTaskID + ",mTask::" + mTask + ",appkey" + appkey + ",mIsSubmitTask::" + mIsSubmitTask);
        //设置倒计时总时间7秒，间隔1秒
        mCountDownTimer = new CountDownTimerCustom(TOTAL_TIME, INTERVAL_TIME) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                //把时间计算为整数，决定倒计时显示（7，6，5，4）
                String time = "" + millisUntilFinished/1000;
                String result = String.format(getString(R.string.account_authorize_game),time);
                initViews(result);
            }
            @Override
            public void onFinish()
            {
                AUTHORIZE_TYPE = "自动授权";
                // Runs only if the timer was not cancelled first; cancelling in onClick and
                // onPause keeps an expired timer from submitting.
                addTaskToThreadPool();
            }
            @Override
            public void onPause()
            {
                // Replaces the countdown text with the plain button label at size 28.
                mAuthorizeBtn.setText(R.string.account_authorize_game_normal);
                mAuthorizeBtn.setTextSize(28.0f);
            }
        };
    }

    /**
     * Submits mTask to the shared pool at most once per foreground session and then always closes
     * the dialog, even when mTask is null or was already submitted.
     */
    private void addTaskToThreadPool() {
        Config.Logger.debug(TAG, "addTaskToThreadPool mIsSubmitTask:" + mIsSubmitTask + ",task::" + mTask);
        if(!mIsSubmitTask && mTask != null) {
            ThreadPoolExecutor executor = ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
            executor.submit(mTask);
            mIsSubmitTask = true;
        }

        onCloseActivity();
    }

    private Drawable getDrawableByPackageName(String packageName) {

        Drawable appIconDrawable = null;

        if(packageName != null) {
            try {
                appIconDrawable = this.getPackageManager().getApplicationIcon(
                        this.getPackageManager().getApplicationInfo(packageName,0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return appIconDrawable;
    }

    private void onCloseActivity() {
        finish();
    }

    /**
     * Enlarges the first 4 characters (28 scaled by display density) and shrinks the rest (16
     * scaled), so message must have at least 4 characters or setSpan throws.
     */
    private void initViews(String message) {

        float scale = this.getResources().getDisplayMetrics().density;
        SpannableString spannable = new SpannableString(message);
        spannable.setSpan(new AbsoluteSizeSpan((int)(28*scale)), 0, 4, 33);
        spannable.setSpan(new AbsoluteSizeSpan((int)(16*scale)), 4, message.length(), 33);
        mAuthorizeBtn.setText(spannable);
    }

    /**
     * 使用图片设置头像背景
     */
    private ImageLoadListener mListener = new ImageLoadListener() {
        @Override
        public void onBitmapLoading() {
            // do nothing
        }

        @Override
        public void onBitmapFailed() {
        }

        // Decodes the mask and placeholder resources on every load and combines them with the
        // avatar through Utils.maskCircleBitmap before setting the result as the head image
        // background.
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {

            Bitmap bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_mask);
            Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_placeholder);
            Bitmap bm = Utils.maskCircleBitmap(bitmap, bitmapMask, placeholder);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bm);

            mAvatarHeadIV.setBackgroundDrawable(bd);
        }
    };

    @Override
    public void onLoginStatusUpdated(int loginBusinessCmd, int cmdRetCode) {
    }

    @Override
    protected String getPageTag() {
        return PAGE_NAME;
    }

    @Override
    protected Map<String, String> getProperties() {
        // mGameTitle is still the empty string until the TYIDManager reply arrives, and can be
        // null if the parsed result had no title.
        Map<String, String> lMap = new HashMap<>();

        lMap.put("to_apk", mGameTitle);
        return lMap;
    }
}
