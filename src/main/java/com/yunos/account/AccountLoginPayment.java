/*
 * Shows a three-entry home list (my account, payment management, child lock) with the signed-in
 * user's name and circular avatar, and sends each entry to a page chosen by login state. onCreate
 * and onNewIntent both rebuild the layout through onInitView, which inflates the status list,
 * fills the adapter and holds back key input until the list's animation ends. onResume reloads the
 * account info and, when logged in and isFromSettings is false, checks the access token; the
 * payment and child-lock entries pass through the same check. Login broadcasts, network recovery
 * and TMS tips update the adapter in place, and the avatar loads in the one AsyncTask kept in
 * mImageLoaderTask.
 */
package com.yunos.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.slideshow.AccountLoginSlideActivity;
import com.yunos.account.slideshow.TmsRewardManager;
import com.yunos.account.utils.AccountUtils;
import com.yunos.account.utils.CacheImageLoaderTask;
import com.yunos.account.utils.Utils;
import com.yunos.account.view.AnimListView;
import com.yunos.tv.dmode.app.widget.AdapterView;
import com.yunos.tv.dmode.app.widget.focus.FocusPositionManager;
import com.yunos.tv.dmode.app.widget.focus.StaticFocusDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountLoginPayment extends BaseActivity implements AdapterView.OnItemClickListener,TmsRewardManager.TmsCallbacks
{

    private static final String TAG = "AccountLoginPayment";

    /**
     * List positions, matching the order in which initStatusView adds the entries; reordering
     * those adds means changing these values too.
     */
    private final static int ACCOUNT_MY = 0;
    private final static int ACCOUNT_PAY_MANAGER = 1;
    private final static int ACCOUNT_CHILDLOCK = 2;
    private final static String PAGE_NAME = "home";

    /**
     * While false, dispatchKeyEvent swallows every key; only the list's animation-end callback
     * sets it to true.
     */
    private boolean dispatchKey = false;
    private AnimListView mListView = null;
    private IndexAdapter mAdapter = null;
    private StaticFocusDrawable sFocus;
    private FocusPositionManager mPositionMgr;
    private CacheImageLoaderTask mImageLoaderTask = null;
    private TmsRewardManager mRewardManager = null;
    /**
     * add for animation end callback
     */
    private AnimListView.OnAnimEndListener mAnimListener = new AnimListView.OnAnimEndListener() {

        // Focus drawing, stopped in initStatusView, restarts here, and keys reach the activity
        // from now on.
        @Override
        public void onAnimationEnd()
        {
            mPositionMgr.focusStart();
            mPositionMgr.reset();
            dispatchKey = true;
        }

    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.yunos.account.lib.Config.Logger.debug(TAG, "============= onCreate ===============");
        setContentView(R.layout.v3_index);

        // The reward manager is made only in onCreate, not in onNewIntent; checkTMSInfo's result
        // comes back through onLoadSuccssTMSInfo, which may replace the account subtitle.
        mRewardManager = new TmsRewardManager(this);
        mRewardManager.setTmsCallbacks(this);
        mRewardManager.checkTMSInfo(false);

        onInitView(getIntent());

    }

    public void onNewIntent(Intent extras)
    {
        super.onNewIntent(extras);

        com.yunos.account.lib.Config.Logger.debug(TAG, "============= onNewIntent ===============");
        // Replacing the content view drops the previous list and adapter, so onInitView must
        // rebuild both.
        setContentView(R.layout.v3_index);

        onInitView(extras);
    }

    protected void onResume()
    {
        super.onResume();

        com.yunos.account.lib.Config.Logger.debug(TAG, "============= onResume ===============");

        // Registered here and removed in onPause, so login updates reach only a visible page.
        LoginStatusUpdateReceiver.addLoginStatusCallback(this);

        initAccountInfo();
        // mIsCanCallbackNetwork is true only when the network was down at resume, so onNetworkAble
        // reloads the account info once connectivity returns; onPause clears it again.
        boolean result = PublicLib.isNetworkAvailable(this);
        if (result)
        {
            mIsCanCallbackNetwork = false;
        }
        else
        {
            mIsCanCallbackNetwork = true;
        }

        // checkLogin also stores the login id in GlobalVar.loginCurrentUser. An empty target means
        // a valid token opens nothing, while code 75001 still logs out and opens the login page.
        if (checkLogin() && !PublicLib.isFromSettings(GlobalVar.fromApk))
        {
            asyncCheckIsChangePwd("");
        }

    }

    protected void onPause()
    {

        super.onPause();
        mIsCanCallbackNetwork = false;
        // Cancelling the avatar task keeps its result from landing on the adapter after the page
        // is paused.
        this.cancelImageTask();

        LoginStatusUpdateReceiver.removeLoginStatusCallback(this);

    }

    public void onBackPressed()
    {

        // The leave event is recorded with the current user before the activity closes.
        UserTrackManager.customEventLoginLeave(GlobalVar.loginCurrentUser, false, false);
        super.onBackPressed();
    }


    private void onInitView(Intent intent)
    {
        com.yunos.account.lib.Config.Logger.debug(TAG, "fromApk = " + GlobalVar.fromApk);

        mPositionMgr = (FocusPositionManager)this.findViewById(R.id.index_root);
        // The focus drawable is made fresh on every init and handed to the focus manager in
        // initStatusView.
        sFocus = new StaticFocusDrawable(this.getResources().getDrawable(R.drawable.focus_list));

        initStatusView();

    }


    /**
     * Builds the list: focus drawing is off until the animation ends, and the entries are added in
     * the order the position constants expect.
     */
    private void initStatusView()
    {
        mPositionMgr.setSelector(sFocus);

        ViewStub stub = (ViewStub)findViewById(R.id.index_stub_status);
        // The list view exists only after the stub is inflated, so the lookup on the next line
        // depends on this call.
        stub.inflate();
        mListView = (AnimListView)findViewById(R.id.status_listview);

        mPositionMgr.focusStop();
        mListView.setAnimEndListener(mAnimListener);

        mAdapter = new IndexAdapter(this);
        String acocuntSubTitle = getString(R.string.settings_account_tb_youku);

        // A non-empty "myAccountTips" in the local TMS data replaces the default subtitle; a null
        // map or an empty or missing tip keeps the default.
        HashMap<String,String> tmsData = TmsRewardManager.parseLocalTmsData(this);
        com.yunos.account.lib.Config.Logger.debug(TAG, "tmsData is " + tmsData);
        if (tmsData != null) {
            String tips = tmsData.get("myAccountTips");
            if (!TextUtils.isEmpty(tips)) {
                acocuntSubTitle = tips;
            }
        }
        EntryItem account = new EntryItem(R.drawable.icon_user, getString(R.string.settings_my_account), acocuntSubTitle);
        mAdapter.add(account);
        mAdapter.add(new EntryItem(R.drawable.icon_peltate, getString(R.string.settings_pay_manager),
                        getString(R.string.settings_pay_setting)));
        EntryItem lock = new EntryItem(R.drawable.icon_lock, getString(R.string.settings_child_lock),
                getString(R.string.settings_child_lock_title));
        mAdapter.add(lock);

        ViewTreeObserver observer = mPositionMgr.getViewTreeObserver();
        // The list itself is the root's global layout listener, so it hears each layout pass of
        // the page.
        observer.addOnGlobalLayoutListener(mListView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

    }

    /**
     * Returning true marks the event as handled, so before the animation ends every key, back
     * included, is dropped.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchKey) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * pos is the adapter index and is matched against the position constants; any other index does
     * nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        switch (pos)
        {

        case ACCOUNT_MY:
            Intent intent = null;
            // Without Youku support the target depends on login: the account manage page if logged
            // in, the login slideshow otherwise. With support, the selection page is always opened
            // by class name.
            if (!PublicLib.isSupportYoukuVersion(this)){
                if(checkLogin()){
                    intent = new Intent(AccountLoginPayment.this,
                            AccountManage.class);
                }else{
                    intent = new Intent(this, AccountLoginSlideActivity.class);

                    if (!TextUtils.isEmpty(GlobalVar.fromApk)) {
                        intent.putExtra("from", GlobalVar.fromApk);
                    }
                }
            }else{
                intent = new Intent();
                intent.setClassName(getPackageName(), "com.yunos.account.slideshow.AccountSelectActivity");
            }

            // If the activity cannot be found, a toast is shown instead of letting the exception
            // end the page.
            try{
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                PublicLib.showToast(AccountApplication.getInstance().getContext(), AccountApplication.getInstance().getContext().getString(R.string.app_not_found));
            }
            break;

        case ACCOUNT_PAY_MANAGER:
            // A logged-in user reaches payment only after the token check; otherwise the login
            // page gets "payment" as its target so login can go on to it.
            if(checkLogin()){
                asyncCheckIsChangePwd("payment");
            }else{
                toAccountLoginBarCode("payment");
            }
            break;

        case ACCOUNT_CHILDLOCK:
            // Same routing as payment, with "childlock" as the target.
            if(checkLogin()){
                asyncCheckIsChangePwd("childlock");
            }else{
                toAccountLoginBarCode("childlock");
            }
            break;

        default:
            break;

        }

    }

    @Override
    public void onLoadSuccssTMSInfo(Map<String, String> result) {
        if (result != null) {
            String tips = result.get("myAccountTips");
            if (mListView != null && mAdapter != null && !TextUtils.isEmpty(tips)) {
                mAdapter.setAccountSubTitle(tips);
            }
        }
    }

    /*
     * 检查是否已登录，并设置当前用户名
     */
    private boolean checkLogin()
    {
        // Login state 200 counts as logged in and, as a side effect, stores the login id in
        // GlobalVar.loginCurrentUser; a null manager or any other state returns false.
        boolean loginState = false;
        final TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
        if (tyidManager != null) {
            int state = tyidManager.yunosGetLoginState();
            if (state == 200) {
                GlobalVar.loginCurrentUser = tyidManager.yunosGetLoginId();
                loginState = true;
            }
        }
        return loginState;
    }

    /*
     * 获取账户头像
     */
    private void getAccountPhoto(String userName, String url)
    {
        // Without both a user name and a URL, the default icon is masked and shown at once, with
        // no task started.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(url))
        {
            setDefaultAvatar(BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_user));
        }
        else
        {
            // Any running loader is cancelled first, so at most one avatar request is in flight.
            cancelImageTask();
            mImageLoaderTask = new CacheImageLoaderTask(this)
            {
                @Override
                public void onPostExecute(Bitmap bitmap)
                {
                    // Runs on the main thread after loading; a null bitmap falls back to the
                    // default icon.
                    com.yunos.account.lib.Config.Logger.debug(TAG, "onPostExecute bitmap is " + bitmap);
                    if (bitmap != null) {
                        setDefaultAvatar(bitmap);
                    } else {
                        setDefaultAvatar(BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_user));
                    }
                    // Clearing the field after completion leaves cancelImageTask nothing to
                    // cancel.
                    mImageLoaderTask = null;
                }
            };
            // A newly built task is still pending, so it is executed with the URL first and the
            // user name second.
            if (mImageLoaderTask != null && mImageLoaderTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                mImageLoaderTask.execute(url, userName);
            }
        }

    }

    /**
     * Every avatar, the fallback icon included, is cut to a circle with the mask and framed before
     * it reaches the adapter; with no adapter, nothing happens.
     */
    private void setDefaultAvatar(Bitmap bitmap)
    {
        if (mAdapter != null)
        {
            Bitmap mask = BitmapFactory.decodeResource(getResources(),
                    R.drawable.avatar_mask);
            Bitmap frame = BitmapFactory.decodeResource(getResources(),
                    R.drawable.avatar_placeholder);
            Bitmap dest = Utils.maskCircleBitmap(bitmap, mask, frame);
            mAdapter.setAccountAvatar(dest);
        }

    }

    /*
     * 取消获取头像的task
     */
    private void cancelImageTask()
    {
        // Only a running task is cancelled, with interruption allowed; the field is cleared either
        // way, so a pending or finished task is simply dropped.
        if (mImageLoaderTask != null
                && mImageLoaderTask.getStatus() == AsyncTask.Status.RUNNING)
        {
        	com.yunos.account.lib.Config.Logger.debug(TAG, "cannImageTask");
            mImageLoaderTask.cancel(true);
        }
        mImageLoaderTask = null;
    }

    @Override
    protected String getPageTag() {
        return PAGE_NAME;
    }

    @Override
    protected Map<String, String> getProperties() {
        return null;
    }

    @Override
    public void onLoginStatusUpdated(int eventType, int loginType) {
        com.yunos.account.lib.Config.Logger.debug(TAG, "onLoginStatusUpdated is " + Thread.currentThread().getName());
        if(eventType == 1)
        {
            if(loginType == 0){
                loginSuccessed(false);
            }else if(loginType == 1){
                // 切换优酷账号的话，左侧账户菜单，不切换
                if(checkLogin())
                    return;

            }
            initAccountInfo();
        }

    }

    @Override
    protected void onNetworkAble() {
        com.yunos.account.lib.Config.Logger.debug(TAG, "NetworkReceiver: onReceive mIsCanCallbackNetwork is " + mIsCanCallbackNetwork);
        // Reloads only when onResume found the network down; otherwise network events are ignored.
        if (mIsCanCallbackNetwork) {
            initAccountInfo();
        }
    }


    /**
     * Must run after initStatusView, since it writes to mAdapter. A code of 200 gives the name and
     * avatar URL; any other code or a null bundle shows the not-logged-in text and leaves both
     * null, so getAccountPhoto shows the default icon.
     */
    private void initAccountInfo()
    {
        Bundle bundle = null;

        // TYID versions above 2100601000 use the non-blocking lookup; older ones use the blocking
        // one.
        if (PublicLib.getTyidVersionCode(this) > 2100601000L)
        {
            bundle = AccountUtils.getAccountInfoNoBolck(String.valueOf(0));
        } else
        {
            bundle = AccountUtils.getAccountInfo(0);
        }

        String userName = null;
        String avatarUrl = null;
        if (bundle != null)
        {
            int retCode = bundle.getInt("code");
            if (retCode == 200)
            {
                userName = bundle.getString("username");
                avatarUrl = bundle.getString("avatarUrl");
                mAdapter.setAccountInfo(userName);
            } else {
                mAdapter.setAccountInfo(getString(R.string.account_not_login));
            }
        } else {
            mAdapter.setAccountInfo(getString(R.string.account_not_login));
        }
        getAccountPhoto(userName, avatarUrl);
    }

    /**
     * Opens the login slideshow with "toapk" as the target to enter after login and "from" as the
     * caller; nothing happens while the activity is finishing.
     */
    private void toAccountLoginBarCode(String toApk)
    {

        if (!isFinishing())
        {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(toApk)) {
                intent.putExtra("toapk", toApk); 	// 登录后接着进入目标页面
            }
            if (!TextUtils.isEmpty(GlobalVar.fromApk)) {
                intent.putExtra("from", GlobalVar.fromApk);
            }
            intent.setClassName(getPackageName(), "com.yunos.account.slideshow.AccountLoginSlideActivity");

            try{
                startActivity(intent);
            }catch(ActivityNotFoundException e){
                PublicLib.showToast(AccountApplication.getInstance().getContext(), AccountApplication.getInstance().getContext().getString(R.string.app_not_found));
            }
        }

    }

    /**
     * Hands the target to AccountLoginIndex.switchToApk, unless this page is already finishing.
     */
    private void switchToApk(String data)
    {
        if (!isFinishing())
        {
            AccountLoginIndex.switchToApk(data, this);
        }
    }

    /**
     * Codes 200 and 201 mean the token is valid and the target opens. 75001 logs out, reopens
     * login with the same target and closes this page. Other codes still open the target.
     * Exceptions in the check are printed and the target still opens.
     */
    private void asyncCheckIsChangePwd(final String toApk)
    {
        final HashMap<String, String> apiParams = new HashMap<String, String>();
        // The "api" entry names the operation, the same name passed as the call's method argument
        // below.
        apiParams.put("api", "yunosCheckAccessToken");

        try
        {
            final TYIDManager manager = TYIDManager.get(AccountApplication.getInstance().getContext());
            if (manager != null)
            {
                // The result comes back through the callback, so the caller returns before any
                // target is opened.
                manager.yunosCommonApi(new TYIDManagerCallback<Bundle>()
                {

                    @Override
                    public void run(
                            TYIDManagerFuture<Bundle> bundle)
                    {
                        if (bundle != null)
                        {
                            try
                            {
                                Bundle result = bundle.getResult();
                                int retCode = result.getInt("code");
                                if (retCode == 200 || retCode == 201)
                                {
                                    com.yunos.account.lib.Config.Logger.debug(TAG, "asyncCheckIsChangePwd: access token is valid.");
                                    if (!TextUtils.isEmpty(toApk))
                                    {
                                        switchToApk(toApk);
                                    }

                                } else if (retCode == 75001)
                                {
                                    com.yunos.account.lib.Config.Logger.debug(TAG,
                                            "access token invalid, error info: " + result.toString());
                                    PublicLib.showToast(
                                            AccountLoginPayment.this,
                                            AccountLoginPayment.this.getResources()
                                                    .getString(
                                                            R.string.account_taobao_password_error));
                                    // Logout comes before starting the login page with the same
                                    // target, and finish removes this page from the back stack.
                                    logoutOperation(AccountLoginPayment.this);
                                    toAccountLoginBarCode(toApk);
                                    finish();
                                } else
                                {
                                	com.yunos.account.lib.Config.Logger.debug(TAG, "asyncCheckIsChangePwd: other errors, retCode="
                                                    + retCode);
                                    if (!TextUtils.isEmpty(toApk))
                                    {
                                        switchToApk(toApk);
                                    }
                                }
                            } catch (TYIDException | IOException e)
                            {
                                e.printStackTrace();
                                if (!TextUtils.isEmpty(toApk))
                                {
                                    switchToApk(toApk);
                                }
                            }
                        }
                    }
                }, apiParams, "yunosCheckAccessToken", null);
            }
        } catch (TYIDException e)
        {
            e.printStackTrace();
        }
    }
}
