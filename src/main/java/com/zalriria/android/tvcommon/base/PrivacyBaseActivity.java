/*
 * A plain Activity base that reports page-appear and page-disappear analytics, reads a "from"
 * extra from its launching intent, and wraps two dialog helpers for loading, text-progress and
 * error dialogs. Subclasses supply getPageName. onResume and onPause send the analytics calls
 * unless manual mode is set; in that mode the subclass must call utPageAppear and then
 * utPageDisAppear itself. The page name chosen on appear is reused on disappear. onDestroy marks
 * the activity destroyed, releases the dialog helper and clears the SSO token manager before
 * calling super.
 */
package com.zalriria.android.tvcommon.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.dialog.util.DialogUtil;
import com.zalriria.android.tvcommon.login.SsotokenManager;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.dialog.IDialogLife;
import com.zalriria.android.tvviews.toast.TVOPToastView;

import java.util.HashMap;
import java.util.Map;

public abstract class PrivacyBaseActivity extends Activity {

    protected DialogUtil mDialogUtil;
    private boolean isDestroy = false;
    protected String from;
    /**
     * Starts as the runtime simple class name; utPageAppear replaces it with getPageName when that
     * is non-empty, and utPageDisAppear reports whatever value was last set.
     */
    private String mPageName = getClass().getSimpleName();
    private boolean isManualUTPage;

    public abstract String getPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if( intent != null) {
            // Stays null when there is no intent or no extra; utPageDisAppear adds it to the
            // properties only when it is non-empty.
            from = intent.getStringExtra("from");
        }
        mDialogUtil = new DialogUtil(this);
        isDestroy = false;
    }

    /** 手动调用页面跳点 */
    public void setMaualUTPage(boolean isManual){
        // onResume and onPause read this flag on every call, so it must be set before they run to
        // affect them.
        isManualUTPage = isManual;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isManualUTPage) {
            utPageAppear();
        }
    }

    public  void utPageAppear(){
        String pageName = getPageName();
        if(!TextUtils.isEmpty(pageName)){
            // If getPageName returns "" or null, the previous name is kept, which at first is the
            // class name.
            mPageName = pageName;
        }
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, mPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!isManualUTPage) {
            utPageDisAppear();
        }
    }

    public  void utPageDisAppear(){
        // An override may return null to skip the property update; the default returns a fresh map
        // with common parameters added, and "from" is put in before the disappear event.
        Map<String, String>  properties = getPageProperties();
        if(properties != null){
            if(!TextUtils.isEmpty(from)){
                properties.put("from", from);
            }
            UTAnalyUtils.utUpdatePageProperties(mPageName, properties);
        }
        UTAnalyUtils.pageDisAppear(mPageName);
    }

    public Map<String, String> getPageProperties() {
        return UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        // The flag is set first, so activityIsDestroy already reports true while the dialogs are
        // being released.
        mDialogUtil.onDestroy();
        // Runs on the destruction of every subclass, not just one particular screen.
        SsotokenManager.getInstance().clear();
        super.onDestroy();
    }

    public boolean activityIsDestroy(){
        return isDestroy;
    }

    public void OnWaitProgressDialog(boolean isStart){
        OnWaitProgressDialog(isStart, false);
    }
    /**
     * Uses the shared loading dialog from the views library rather than mDialogUtil; when
     * isCancelFinishActivity is true, the first Back press (repeat count 0) dismisses the dialog
     * and finishes the activity.
     */
    public void OnWaitProgressDialog(boolean isStart, final boolean isCancelFinishActivity){
        if(isStart) {
            IDialogLife iDialogLife = com.zalriria.android.tvviews.dialog.DialogUtil.get()
                    .showLoading(this);
            if(iDialogLife != null) {
                iDialogLife.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(isCancelFinishActivity) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        // Returning false leaves the key unconsumed, so the dialog's own handling
                        // still runs after this listener.
                        return false;
                    }
                });
            }
        }else{
            com.zalriria.android.tvviews.dialog.DialogUtil.get()
                    .hideLoading(this);
        }
    }

    public void onTextProgressDialog(CharSequence text, boolean isStart){
        // mDialogUtil is assigned in onCreate, so this check only matters for calls made before
        // that.
        if (mDialogUtil != null) {
            mDialogUtil.onTextProgressDialog(text, isStart);
        }
    }
    public void setProgressCancelable(boolean canceled){
        if (mDialogUtil != null) {
            mDialogUtil.setProgressCancelable(canceled);
        }
    }

    public void showErrorDialog(String errorInfo, final boolean isFinishActivity){
        showErrorDialogAndInterceptBack(errorInfo, isFinishActivity);
    }

    /**
     * Both a back press and a click on the error view finish the activity only when
     * isFinishActivity is true; otherwise the callback does nothing extra.
     */
    public void showErrorDialogAndInterceptBack(String errorInfo, final boolean isFinishActivity){
        if (mDialogUtil != null) {
            mDialogUtil.showErrorDialog(errorInfo, new TVOPToastView.OnCallback() {
                @Override
                public void onBackPress() {
                    if(isFinishActivity){
                        finish();
                    }
                }

                @Override
                public void onClick(View v) {
                    if(isFinishActivity){
                        finish();
                    }
                }
            });
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key sounds are played before normal dispatch, as in BaseTVActivity.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
