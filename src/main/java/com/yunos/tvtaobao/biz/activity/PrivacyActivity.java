/*
 * Gates startup behind a privacy approval prompt. If a local approval is already stored and
 * PrivacyUtil.skip is false, the activity finishes at once without a layout. Otherwise it shows
 * agree, cancel and link controls. Agreeing stores the approval, resumes application init and
 * returns RESULT_OK. Cancel or back sets the exit flag, so onDestroy kills named child processes
 * and then this process on a background thread. The link opens LocalAgreementActivity, and each
 * prompt view or click bumps a counter in SharePreferences.
 */
package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garvotra.android.debugtools.ScreenCheck;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.async.AsyncUtil;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;
import com.yunos.tvtaobao.businessview.R;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    private TextView btnAgree;
    private TextView btnCancel;
    private TextView content;
    private TextView title;
    private TextView link;
    private Handler handler;

    /**
     * When true, onDestroy tears the process down; only back and cancel set it to true.
     */
    private boolean exit = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        final boolean agree = PrivacyUtil.checkLocalPrivacyApprove(this);
        // Finishing here without setResult leaves the caller with the default RESULT_CANCELED, and
        // the view fields stay null.
        if (agree && !PrivacyUtil.skip) {
            exit = false;
            finish();
        } else {
            setContentView(R.layout.apk_activity_privacy);
            btnAgree = (TextView) findViewById(R.id.btn_agree);
            btnCancel = (TextView) findViewById(R.id.btn_cancel);
            content = (TextView) findViewById(R.id.privacy_content);
            title = (TextView) findViewById(R.id.privacy_title);
            link = (TextView) findViewById(R.id.link);

            link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            link.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnAgree.setOnClickListener(this);

            // Counts one exposure each time the prompt layout is built.
            cacheCustomEvent("exp_firstentryprivacypolicyfloat");
        }

        // Debug builds only; any Throwable from the screen checker is swallowed so it cannot stop
        // the screen from opening.
        if (Config.isDebug()) {
            try {
                ScreenCheck.attach(this);
            } catch (Throwable e) {}
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent e) {
        try {
            if (Config.isDebug()) {
                // In debug builds the screen checker may consume a key before normal dispatch sees
                // it.
                final boolean intercept = ScreenCheck.interceptKeyEvent(this, e);
                if (intercept) {
                    return true;
                }
            }
        } catch (Throwable ignore) {}
        return super.dispatchKeyEvent(e);
    }

    private void tranmitIntent() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Empty body without a super call, so no instance state is written.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        exit = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == btnAgree) {
            exit = false;
            PrivacyUtil.writeLocalPrivacyApprove(this, true);
            cacheCustomEvent("clk_btn_agreeprivacypolicy");

            // Posted to the main looper, so resumeInit(true) and the RESULT_OK finish run after
            // this click handler returns.
            handler.post(new Runnable() {
                public void run() {
                    CoreApplication.getApplication().resumeInit(true);
                    tranmitIntent();
                }
            });
        } else if (v == btnCancel) {
            exit = true;
            finish();
        } else if (v == link) {
            // Leaves exit false so opening the agreement screen does not lead to teardown.
            exit = false;
            cacheCustomEvent("clk_btn_useragreementandprivacypolicy");

            Intent intent = new Intent(this, LocalAgreementActivity.class);
            startActivity(intent);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        btnAgree.requestFocus();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (exit) {
            // Runs on a background thread: child processes go first, then the application is
            // cleared, and killing this process comes last because nothing runs after it.
            AsyncUtil.get().runAsync(new Runnable() {
                public void run() {
                    exitChildProcess();
                    CoreApplication.getApplication().clear();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    public void exitChildProcess() {
        String pgName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Each running process whose name exactly equals the package name plus one of the four
        // suffixes is killed; compareTo returning 0 means the strings are equal.
        if (activityManager != null && activityManager.getRunningAppProcesses() != null && activityManager.getRunningAppProcesses().size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process1 : activityManager.getRunningAppProcesses()) {
                if (process1.processName.compareTo(pgName + ":bs_webbroser") == 0) {
                    android.os.Process.killProcess(process1.pid);
                }
                if (process1.processName.compareTo(pgName + ":channel") == 0) {
                    android.os.Process.killProcess(process1.pid);
                }
                if (process1.processName.compareTo(pgName + ":dexmerge") == 0) {
                    android.os.Process.killProcess(process1.pid);
                }
                if (process1.processName.compareTo(pgName + ":dex2oat") == 0) {
                    android.os.Process.killProcess(process1.pid);
                }
            }
        }
    }

    private void cacheCustomEvent(String event){
        // Reads the stored count for this event name, adds one and writes it back.
        int count = SharePreferences.getInt(event);
        SharePreferences.put(event,++count);
    }
}
