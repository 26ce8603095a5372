/*
 * Decides at creation whether to show an account-upgrade screen or a vertical pager of login
 * pages, then drives whichever one it shows. onCreate reads the intent flags and may call
 * checkLoginTaobao and checkIsUpgrade; an allowed upgrade leads to initUpdateUI, and every other
 * outcome falls back to initLoginUI. In login mode, D-pad up/down and back move between pages
 * through setCurrentPage, which keeps mCurrentPageIndex in step with the pager. Upgrade progress
 * arrives through onQRCodeLoginResult and is handled on the UI thread by processQRCodeResult. The
 * mNeedUpdate flag tells the two modes apart in key handling, page naming and teardown.
 */
package com.yunos.account.slideshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.ams.tyid.TYIDManager;
import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTPageHitHelper;
import com.yunos.account.AccountApplication;
import com.yunos.account.LoginStatusUpdateReceiver;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.login.QRCodeLoginCallback;
import com.yunos.account.upgrade.AccountUpgradeManager;
import com.yunos.account.upgrade.AccountUpgradeMessage;
import com.yunos.account.utils.CacheImageLoaderTask;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YoukuLoginActivity extends BaseFragmentActivity implements QRCodeLoginCallback, IUTPageTrack {
    private static final String TAG = "YoukuLoginActivity";
    private DirectionalViewPager mPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Pages in pager order, shared with the adapter through setSlidePageList. Index 0 is the
     * TV-helper page when it was added, otherwise the QR page.
     */
    private ArrayList<LoginPageFragment> mSlidePageList = new ArrayList<LoginPageFragment>();
    /**
     * Only setCurrentPage updates this; onPageSelected does not, so a swipe does not change it.
     */
    private int mCurrentPageIndex = 0;
    /**
     * Starts as "qrcode" and becomes "tvhelper" once onLoginStatusUpdated reports status 1.
     */
    private String mLoginWay = "qrcode";
    private String mToApk = null;
    /**
     * Becomes true only when checkIsUpgrade receives allowUpgrade "true", which puts the activity
     * in upgrade mode.
     */
    private boolean mNeedUpdate;
    private boolean mFromSelectPage = false;
    private boolean mForceLogin = false;
    public boolean mIsLogin = false;
    private boolean mIsForceUpgrade = false;
    /**
     * Set in onAttachFragment to the attached QR fragment. While it is null, loadTmsData delivers
     * nothing.
     */
    private OnSendMessageToFragment mOnSendMessageToFragment;
    private TmsRewardManager mRewardManager;
    private TvHelpLoginManger mTvHelpLoginManger;
    private TextView mConfirmTxt;
    /**
     * Filled from the "ytname" field of a status-1001 result, appended to the success toast, and
     * cleared on any failure.
     */
    private String mYoukuNickname;
    private CacheImageLoaderTask mImageLoaderTask;
    private AccountLoginSlideHandler mHandler;
    private AccountUpgradeManager mAccountUpgradeManager;

    @Override   
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Stored only when non-empty; otherwise mToApk stays null.
        if (!TextUtils.isEmpty(intent.getStringExtra("toapk"))) {
            mToApk = intent.getStringExtra("toapk");
        }
        mNeedUpdate = false;
        mFromSelectPage = intent.getBooleanExtra("fromSelectPage", false);
        Config.Logger.debug(TAG, "mFromSelectPage = " + mFromSelectPage);
        mForceLogin = intent.getBooleanExtra("force_login", false);
        Config.Logger.debug(TAG, "mForceLogin = " + mForceLogin);
        mIsForceUpgrade = intent.getBooleanExtra("force_upgrade", false);
        Config.Logger.debug(TAG, "mIsForceUpgrade = " + mIsForceUpgrade);
        // The upgrade check runs when force_upgrade is set, or when neither fromSelectPage nor
        // force_login is set. Example: fromSelectPage=true, force_login=false, force_upgrade=false
        // goes straight to initLoginUI.
        if (mIsForceUpgrade || (!mFromSelectPage && !mForceLogin)) {
            boolean taobaoIsLogin = checkLoginTaobao();
            if (taobaoIsLogin) {
                // The upgrade manager exists only on this path, which is why the update button's
                // click handler checks it for null.
                mAccountUpgradeManager = new AccountUpgradeManager(this, GlobalVar.fromApk);
                // The progress stays on screen until initUpdateUI or initLoginUI dismisses it,
                // once the asynchronous check answers.
                showProgress("");
                checkIsUpgrade();
            } else {
                initLoginUI();
            }
        } else {
            initLoginUI();
        }
    }
    
    @Override   
    public void onResume() {
        super.onResume();
        UTPageHitHelper.getInstance().pageAppear(this);
        // Counts every resume, not just the first display.
        UserTrackManager.open_qrcode_yk_times++;
        // Registered only while in the foreground and removed again in onPause, so
        // onLoginStatusUpdated fires only for a visible activity.
        LoginStatusUpdateReceiver.addLoginStatusCallback(this);
    }
    
    @Override   
    public void onPause() {
        dismissProgress();
        dismissNetworkDialog();
        dismissAlterDialog();
        super.onPause();
        Config.Logger.debug(TAG, "mNeedUpdate = " + mNeedUpdate);
        UTPageHitHelper.getInstance().pageDisAppear(this);
        LoginStatusUpdateReceiver.removeLoginStatusCallback(this);
    }
    
    @Override   
    public void onStop() {
        super.onStop();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no bitmap is set
        // after the activity stops.
        if (mImageLoaderTask != null && mImageLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
            Config.Logger.debug(TAG, "cancelImageTask");
            mImageLoaderTask.cancel(true);
        }
        // Matches initLoginUI, which records the login event only when not opened from the select
        // page.
        if (!mFromSelectPage) {
            UserTrackManager.customEventLoginLeave();
        }
    }
    
    @SuppressWarnings("unchecked")  
    @Override   
    public void onLoadSuccssTMSInfo(Map<String, String> result) {
        // Both flags are copied as raw strings into UserTrackManager, possibly null, before the
        // map is forwarded.
        String isOpenMACShake = result.get("isOpenMACShake");
        String isOpenWaveShake = result.get("isOpenWaveShake");
        Config.Logger.debug(TAG, "isOpenMACShake is " + isOpenMACShake + ",isOpenWaveShake is " + isOpenWaveShake);
        UserTrackManager.is_wifimac_open = isOpenMACShake;
        UserTrackManager.is_soundwave_open = isOpenWaveShake;
        loadTmsData(result);
    }
    
    /**
     * Forwards the title and logo to the QR fragment in a Bundle. Empty values are left out, so an
     * empty bundle can still be delivered. Nothing is sent before a fragment is attached or while
     * finishing.
     */
    private void loadTmsData(Map<String, String> result){
        if(null != result ){
            String youkuLoginTitle = result.get("youkuLoginTitle");
            String youkuLoginLogo =  result.get("youkuScanLogo");
            Config.Logger.debug(TAG, "youkuLoginTitle is " + youkuLoginTitle + ",youkuLoginLogo is " + youkuLoginLogo);
            if (null != mOnSendMessageToFragment && !isFinishing()) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(youkuLoginTitle)) {
                    bundle.putString("youkuLoginTitle", youkuLoginTitle);
                } 
                if (!TextUtils.isEmpty(youkuLoginLogo)) {
                    bundle.putString("youkuScanLogo", youkuLoginLogo);
                }
                mOnSendMessageToFragment.onDeliveryMessage(bundle);
            }
        }
    }
    
    /**
     * Replaces the content with the upgrade layout. A null config ends the activity instead, since
     * there is nothing to show. The confirm button stays only when the config supplies text for
     * it.
     */
    private void initUpdateUI(final AccountUpgradeMessage.UpgradeConfig config) {
        dismissProgress();
        if (null == config) {
            finish();
            return;
        }
        setContentView(R.layout.activity_youku_update);
        final ImageView updateImg = (ImageView)findViewById(R.id.update_bg);
        mConfirmTxt = (TextView)findViewById(R.id.update_btn);
        mConfirmTxt.requestFocus();
        Config.Logger.debug(TAG, "img = " + config.getImg() + ";txt = " + config.getBtnTxt());
        if (!TextUtils.isEmpty(config.getBtnTxt())) {
            mConfirmTxt.setText(config.getBtnTxt());
            mConfirmTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserTrackManager.customEvent("Click_Update", null);
                    if (null != mAccountUpgradeManager) {
                        // Making the button unclickable also makes onKeyDown consume every key
                        // until processQRCodeResult makes it clickable again after a failure.
                        mConfirmTxt.setClickable(false);
                        mConfirmTxt.setText(getString(R.string.slide_updating));
                        mAccountUpgradeManager.startAccountUpgrade(YoukuLoginActivity.this);
                    }
                }
            });
        } else {
            mConfirmTxt.setVisibility(View.GONE);
        }
        String urlString = config.getImg();
        if (!TextUtils.isEmpty(urlString)) {
            // A new loader is built only when none is running; otherwise the existing reference is
            // reused for execute.
            if(mImageLoaderTask == null || mImageLoaderTask.getStatus() != AsyncTask.Status.RUNNING) {
                mImageLoaderTask = new CacheImageLoaderTask(YoukuLoginActivity.this){
                    @Override
                    public void onPostExecute(Bitmap bitmap) {
                        Config.Logger.debug(TAG, "onPostExecute bitmap is " + bitmap);
                        // A null bitmap leaves the layout's default background in place.
                        if(bitmap != null && updateImg != null) {
                            updateImg.setImageBitmap(bitmap);
                        }
                    }
                };
            }
            mImageLoaderTask.execute(urlString,"update");
        }
    }
    
    /**
     * Builds the login pager. Its pages depend on whether TV-helper login is available.
     */
    private void initLoginUI() {
        dismissProgress();
        if (mFromSelectPage) {
            // The select-page entry uses a fixed background, while other entries get the blur
            // background and a login tracking event.
            getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.youku_login_bg));
        } else {
            setBlurBackground();
            UserTrackManager.customEventLogin("");
        }
        setContentView(R.layout.activity_login_screen_slide);
        mTvHelpLoginManger = new TvHelpLoginManger();
        // The TV-helper page is added only when the feature is enabled and loginTVHelper(1)
        // returns true. It then comes first and the QR page second with a title; otherwise the QR
        // page is the only page and has no title.
        if(mTvHelpLoginManger.checkTVHelperLoginEnable() && mTvHelpLoginManger.loginTVHelper(1)) {
            LoginPageFragment fragment = TVHelpLoginPageFragment.getInstance(null,
                    getString(R.string.slide_tvhelper_login_title_text), mTvHelpLoginManger.mRemoteAppName,
                    mTvHelpLoginManger.mRemoteUserName);
            mSlidePageList.add(fragment);
            LoginPageFragment qrcodeFragment = YoukuQrcodeLoginPageFragment.getInstance(
                    getString(R.string.slide_qrcode_login_title_text), null, mForceLogin || mIsForceUpgrade ? true : false);
            mSlidePageList.add(qrcodeFragment);
        } else {
            LoginPageFragment qrcodeFragment = YoukuQrcodeLoginPageFragment.getInstance(null, null, mForceLogin || mIsForceUpgrade ? true : false);
            mSlidePageList.add(qrcodeFragment);
        }
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setSlidePageList(mSlidePageList);
        mPager = (DirectionalViewPager)findViewById(R.id.login_pages);
        // Vertical orientation makes D-pad up/down, as handled in onKeyDown, line up with page
        // order.
        mPager.setOrientation(DirectionalViewPager.VERTICAL);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the newly shown page react, for example to refresh its content.
                LoginPageFragment page = mPagerAdapter.getItem(position);
                if (page != null) {
                    page.onPageSelected();
                }
            }
        });
        // The reward manager gets the select-page flag before checkTMSInfo(true) runs. Its
        // callbacks are registered afterwards.
        mRewardManager = new TmsRewardManager(this);
        mRewardManager.setFromSelectPage(mFromSelectPage);
        mRewardManager.checkTMSInfo(true);
        mRewardManager.setTmsCallbacks(this);
        // The handler is created last, so onNetworkAble does nothing until the login UI exists.
        mHandler = new AccountLoginSlideHandler(this);
    }

    @Override
    protected void onDestroy() {
        Config.Logger.debug(TAG, "==========onDestroy=========");
        // In upgrade mode the pager and its pages are never built, so the release steps are
        // skipped.
        if (!mNeedUpdate) {
            if (mPager != null) {
                mPager.removeAllViews();
                mPager.release();
            }
            if (mPagerAdapter != null) {
                mPagerAdapter.release();
            }
            mSlidePageList.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the QR fragment receives TMS messages. If it is attached more than once, the latest
        // one replaces the earlier reference.
        if (fragment != null && fragment instanceof YoukuQrcodeLoginPageFragment) {
            mOnSendMessageToFragment = (OnSendMessageToFragment)fragment;
        }
        super.onAttachFragment(fragment);
    }
    
    @Override
    public void onBackPressed() {
        Config.Logger.debug(TAG, "onBackPressed mCurrentPageIndex is " + mCurrentPageIndex);
         // On any page after the first in login mode, back moves up one page instead of leaving.
         // On page 0, or in upgrade mode, the default back behaviour runs.
         if (!mNeedUpdate && mCurrentPageIndex >= 1 && mPagerAdapter != null) {
                LoginPageFragment page = mPagerAdapter.getItem(mCurrentPageIndex);
                if (page != null) {
                    int prevIndex = mCurrentPageIndex - 1;
                    if (setCurrentPage(prevIndex)) {
                        return;
                    }
                }
         } else {
             super.onBackPressed();
         }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Keys are processed only when there is no confirm button or it is clickable. During an
        // upgrade, result stays true and the key is swallowed.
        if (null == mConfirmTxt || mConfirmTxt.isClickable()) {
            if (mNeedUpdate) {
                result =  super.onKeyDown(keyCode, event);
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                            if (mPagerAdapter != null) {
                                LoginPageFragment page = mPagerAdapter.getItem(mCurrentPageIndex);
                                // hasNextFocusView returning false means focus is at the edge of
                                // the page in that direction, so the key switches pages instead of
                                // moving focus inside the page.
                                if (page != null && !page.hasNextFocusView(this.getCurrentFocus(), false)) {
                                    int prevIndex = mCurrentPageIndex - 1;
                                    if (setCurrentPage(prevIndex)) {
                                        return result;
                                    }
                                }
                            }
                          break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                           if (mPagerAdapter != null) {
                               LoginPageFragment page = mPagerAdapter.getItem(mCurrentPageIndex);
                               if (page != null && !page.hasNextFocusView(this.getCurrentFocus(), true)) {
                                   int nextIndex = mCurrentPageIndex + 1;
                                   if (setCurrentPage(nextIndex)) {
                                       return result;
                                   }
                               }
                           }
                        break;

                   default:
                       break;
         
                }
                // Keys that did not cause a page change fall through to the default handling.
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }
    
    @Override
    public void onLoginStatusUpdated(int loginStatus, int broadcastCode) {
        // Status 1 records "tvhelper" as the login way. The broadcast and finish happen only when
        // broadcastCode is also 1; any other status is tracked as a failed result along with its
        // code.
        if (loginStatus == 1) {
            setLoginWay("tvhelper");
            if (broadcastCode == 1) {
                PublicLib.sendYoukuLoginBroadcast(this);
                finish();
            }
        } else {
            UserTrackManager.customEventLoginResult(false, "tvhelper", "youku", loginStatus);
        }
    }

    @Override
    public void onQRCodeLoginResult(final int status, final String resultInfo) {
        // The callback may come from a background thread, and processQRCodeResult changes views,
        // so it is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                processQRCodeResult(status, resultInfo);
            }
        });
    }

    private void processQRCodeResult(int status, String resultInfo) {
        // Status-1001 results carry the nickname and are logged only on eng builds; other statuses
        // are always logged.
        if (PublicLib.isEngVersion() || status != 1001) {
            Config.Logger.debug(TAG, "processQRCodeResult status is " + status + ",resultInfo is " + resultInfo);
        }
        // For status 200, "true" shows the success toast with the nickname and finishes. "false"
        // re-enables the button and shows the failure text. Any other resultInfo value changes
        // nothing.
        if (status == 200) {
            if("true".equals(resultInfo)) {
                Toast.makeText(this, getString(R.string.slide_update_success) + mYoukuNickname, Toast.LENGTH_LONG).show();
                UserTrackManager.customEvent("Update_Succ", null);
                finish();
            } else if ("false".equals(resultInfo)) {
                mConfirmTxt.setClickable(true);
                mYoukuNickname = null;
                mConfirmTxt.setText(getString(R.string.slide_update_fail));
            }
        } else if(status == 1001) {
            if (!TextUtils.isEmpty(resultInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    if (jsonObject != null) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (PublicLib.isEngVersion()) {
                            Config.Logger.debug(TAG, "processQRCodeResult data is " + dataObject);
                        }
                        if (dataObject != null) {
                            // optString returns an empty string when "ytname" is absent, so the
                            // toast then shows no name.
                            mYoukuNickname = dataObject.optString("ytname");
                            if (PublicLib.isEngVersion()) {
                                Config.Logger.debug(TAG, "processQRCodeResult mYoukuNickname is " + mYoukuNickname);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Every other status counts as a failed upgrade. The server "msg" is read only for the
            // log line.
            mConfirmTxt.setClickable(true);
            String message = "";
            if (!TextUtils.isEmpty(resultInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    if (jsonObject != null) {
                        message = jsonObject.optString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mYoukuNickname = null;
            Config.Logger.debug(TAG, "升级失败:" + message);
            mConfirmTxt.setText(getString(R.string.slide_update_fail));
        }
    }

    /**
     * Returns true only when the target index lies within the adapter's range and has a page.
     * Example: with 2 pages, index 2 or -1 returns false and nothing changes. Moving to the
     * current index still runs the per-page side effects.
     */
    public boolean setCurrentPage(int index) {
        Config.Logger.debug(TAG, "current index is " + mCurrentPageIndex + ",target index is " + index);
        if (index >= 0 && mPager != null && mPagerAdapter != null && index < mPagerAdapter.getCount()) {
            LoginPageFragment fragment = mPagerAdapter.getItem(index);
            if (fragment != null) {
                // Landing on the TV-helper page retries loginTVHelper(1) and counts the visit. A
                // QR page counts its visit and warns when offline, but it is shown anyway.
                if(fragment instanceof TVHelpLoginPageFragment) {
                    if (mTvHelpLoginManger != null) {
                        mTvHelpLoginManger.loginTVHelper(1);
                    }
                    UserTrackManager.open_tvhelper_times++;
                } else if (fragment instanceof QrcodeLoginPageFragment) {
                    UserTrackManager.open_qrcode_times++;
                    if (!PublicLib.isNetworkAvailable(this)) {
                        this.showNetworkDialog();
                    }
                }
                mPager.setCurrentItem(index);
                mCurrentPageIndex = index;
                return true;
            }
        }
        return false;
    }
    
    private void setBlurBackground() {
        Config.Logger.debug(TAG, "screen capture blur drawable is null");
        getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.blur_bg));
    }
    
    /**
     * Returns true only when the login state is 200. A missing manager shows a toast and counts as
     * not logged in.
     */
    private boolean checkLoginTaobao() {
        TYIDManager tyidManager = AccountApplication.getInstance().getTyidManager();
        if (tyidManager != null) {
            int loginState = tyidManager.yunosGetLoginState();
            if (loginState == 200) {
                return true;
            }
        } else {
            PublicLib.showTyidIsNotExistToast(this);
        }
        return false;
    }
    
    /**
     * The upgrade screen appears only when the response parses and allowUpgrade equals "true".
     * Empty input, either parser's exception, a missing "data" field or any other value all fall
     * through to initLoginUI.
     */
    private void checkIsUpgrade() {
        mAccountUpgradeManager.checkIsUpgrade(new QRCodeLoginCallback() {
            
            @Override
            public void onQRCodeLoginResult(int status, String resultInfo) {
                Config.Logger.debug(TAG, "resultInfo is " + resultInfo + ";status = " + status);
                if (!TextUtils.isEmpty(resultInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo);
                        if (jsonObject != null) {
                            String data = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // The "data" field is itself a JSON string, so it is parsed a
                                // second time with JSON.parseObject into AccountUpgradeMessage.
                                AccountUpgradeMessage result = JSON.parseObject(data, AccountUpgradeMessage.class);
                                if (result != null) {
                                    Config.Logger.debug(TAG, "result is " + result.toString());
                                    if ("true".equals(result.getAllowUpgrade())) {
                                        // Set before initUpdateUI so that getPageName, onKeyDown
                                        // and onDestroy treat the activity as being in upgrade
                                        // mode.
                                        mNeedUpdate = true;
                                        initUpdateUI(result.getUpgradeConfig());
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                initLoginUI();
            }
        });
    }
    
    public void setLoginWay(String loginWay) {
        mLoginWay = loginWay;
    }
    
    public String getLoginWay() {
        return mLoginWay;
    }
    
    @Override
    protected void onNetworkAble() {
        dismissNetworkDialog();
        // Once the network returns, message 1001 is scheduled 2000 ms later; handleMessageInfo
        // turns it into refreshPage. The inherited mIsNeedRefreshPage flag must be false for this
        // to happen, and onNetworkDisable resets it to false.
        if(null != mHandler && !mIsNeedRefreshPage){
            mHandler.sendEmptyMessageDelayed(1001, 2000);
        }
    }
    
    @Override
    protected void onNetworkDisable() {
        this.showNetworkDialog();
        mIsNeedRefreshPage = false;
    }

    @Override
    public String getReferPage() {
        return null;
    }

    @Override
    public String getPageName() {
        // The tracked page name follows the mode: "Update" once an upgrade was offered, otherwise
        // "YoukuLogin".
        return mNeedUpdate ? "Update" : "YoukuLogin";
    }

    @Override
    public Map<String, String> getPageProperties() {
        return null;
    }

    @Override
    public void handleMessageInfo(Message msg) {
        if(null != msg) {
            int what = msg.what;
            Config.Logger.debug(TAG, "AccountLoginSlideActivity what is " + what);
            // Only message 1001, the delayed refresh after reconnecting, is acted on.
            if (what == 1001) {
                refreshPage();
            }
        }
    }
    
    /**
     * Refreshes only when the current index is within the adapter's range and holds the QR
     * fragment. The TMS info is requested again, as it was when the login UI was built.
     */
    private void refreshPage() {
        if (mCurrentPageIndex >= 0 && mPager != null && mPagerAdapter != null && mCurrentPageIndex < mPagerAdapter.getCount()) {
            LoginPageFragment fragment = mPagerAdapter.getItem(mCurrentPageIndex);
            if (fragment instanceof YoukuQrcodeLoginPageFragment) {
                ((YoukuQrcodeLoginPageFragment)fragment).refreshPage();
                if (null != mRewardManager) {
                    mRewardManager.checkTMSInfo(true);
                }
            }
        }
    }
}
