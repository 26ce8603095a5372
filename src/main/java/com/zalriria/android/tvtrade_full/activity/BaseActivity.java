/*
 * Base screen that closes itself when CommonConstans.isGarvotraSDKInitSuccess is false, both on
 * create and on every resume. It owns a DialogUtil for progress and error dialogs and destroys it
 * in onDestroy. When isTbs is true it reports page appear in onResume and page properties plus
 * disappear in onPause to the UT delegate, using the name from getPageName. Each key event is
 * passed to SoundPoolUtil before normal dispatch.
 */
package com.zalriria.android.tvtrade_full.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.dialog.util.DialogUtil;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.toast.TVToast;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * @desc 不要在子类ondestroy中回收，本类做了回收处理了
 */

public abstract class BaseActivity extends Activity {
    private static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Per-instance tag of class name plus hashCode in hex, used to tell instances apart in enterUT
     * log lines.
     */
    protected final String OBJ = getClass().getName() + '@' + Integer.toHexString(hashCode());
    protected String mPageName;
    protected DialogUtil mDialogUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves mDialogUtil null, so the null checks in the dialog methods turn
        // every later dialog call into a no-op while the activity finishes.
        if(!CommonConstans.isGarvotraSDKInitSuccess){
            TVLog.e(TAG, "CommonConstans.isGarvotraSDKInitSuccess is false");
            finish();
            return;
        }

        mDialogUtil = new DialogUtil(this);
    }

    public void showNoAddressDlg(){
        showErrorDialog(getResources().getString(R.string.garvotra_full_no_address), true);
    }

    public void onTextProgressDialog(CharSequence progressInfo, boolean isShow) {
        if (mDialogUtil != null) {
            mDialogUtil.onTextProgressDialog(progressInfo, isShow);
        }
    }

    /**
     * The back key on this wait dialog never finishes the activity.
     */
    public void OnWaitProgressDialog(boolean isShow) {
        this.OnWaitProgressDialog(isShow, false);
    }

    /**
     * 显示加载进度框
     *
     * @param isShow             是否显示
     * @param isCancelFinishActivity 是否按下返回按钮时finish掉activity
     */
    public void OnWaitProgressDialog(boolean isShow, final boolean isCancelFinishActivity) {
        if (mDialogUtil != null) {
            mDialogUtil.OnWaitProgressDialog(isShow);
            // A new key listener is set on every call and replaces the previous one.
            if (mDialogUtil.getmWaitProgressDialog() != null) {
                mDialogUtil.getmWaitProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // A repeat count of 0 means only the first press finishes the activity,
                        // not the repeats from holding the key; false is returned, so the dialog
                        // still gets the key.
                        if (isCancelFinishActivity && i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                            dialogInterface.dismiss();
                            finish();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The button and the back key behave the same: both dismiss and, if asked, finish. The back
     * key is consumed by returning true.
     */
    public void showErrorDialog(String message, final boolean isFinishActivity) {

        if (mDialogUtil != null) {
            mDialogUtil.showErrorDialog(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isFinishActivity) {
                        finish();
                    }


                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (isFinishActivity) {
                            finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void toast(final String txt) {
        TVToast.buildToast(this).message(txt).build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialogUtil != null) {
            mDialogUtil.onDestroy();
        }
    }

    public abstract String getPageName();

    /**
     * Starts from the delegate's common parameters. Subclasses may add entries, and exitUT sends
     * this map before reporting disappear.
     */
    public Map<String, String> getPageProperties() {
        Map<String, String> trackMap = new HashMap<String, String>();
        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(trackMap);
        return trackMap;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so no page appear is reported while the flag is false.
        if(!CommonConstans.isGarvotraSDKInitSuccess){
            TVLog.e(TAG, "CommonConstans.isGarvotraSDKInitSuccess is false");
            finish();
            return;
        }
        enterUT();
    }

    /**
     * Any subclass with tracking on must return a non-empty page name, or resume throws
     * IllegalArgumentException.
     */
    public void enterUT() {
        if(isTbs()) {
            mPageName = getPageName();
            if (TextUtils.isEmpty(mPageName)){
                throw new IllegalArgumentException("The PageName was null and TBS is open");
            }
            SdkDelegateConfig.getUtDelegate().utPageAppear(mPageName, mPageName);
            TvBuyLog.i(TAG, OBJ + ".enterUT end mPageName=" + mPageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        exitUT();
    }

    public void exitUT() {
        try{
            if(!isTbs()){
                return ;
            }
            // mPageName is set only in enterUT, so disappear is sent only for a page that was
            // reported as appearing.
            if (!TextUtils.isEmpty(mPageName)) {
                Map<String, String> trackMap = getPageProperties();
                SdkDelegateConfig.getUtDelegate().utUpdatePageProperties(mPageName, trackMap);
                SdkDelegateConfig.getUtDelegate().pageDisAppear(mPageName);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Always true here; a subclass overrides it to turn off page tracking in enterUT and exitUT.
     */
    protected boolean isTbs() {
        return true ;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
