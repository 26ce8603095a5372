/*
 * Hosts the home page as a TVHomeFragment and closes itself on many exit paths. onCreate finishes
 * at once if the SDK-init flag is false. Otherwise it may start background music, sets up the
 * layout, adds the fragment with the intent extras plus environment and channel values, and
 * registers a receiver for system-dialog closes. Later intents go to the existing fragment through
 * onNewIntent. The Home-key broadcast, Home, red and yellow keys, Back and Escape, and stopping
 * while the app is in the background all call finish. onDestroy unregisters the receiver, releases
 * sound and caches, then removes the fragment and releases the TVAbility pools.
 */
package com.zalriria.android.tvvideofun.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideofun.util.MemoryCacheManager;
import com.zalriria.android.tvvideokit.utils.TVAbility;
import com.zalriria.android.tvviews.surface.image.TVUltraImageView;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.util.List;

import rca.rc.zalriria.R;

@ImageRelease(widthRate = 1f, heightRate = 1f)
@TVActivityCount(1)
public class TVHomeActivity extends BaseFragmentActivity {
    private static final String TAG = "TVHomeActivity";
    private TVHomeFragment homeFragment;
    /**
     * Acts only when a close-system-dialogs broadcast carries reason "homekey". It then finishes
     * this activity only if TVActivityManager reports it as the top activity. Any throwable is
     * swallowed.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        //表示按了home键,程序到了后台
                        if (TVActivityManager.get().getTopActivity() == TVHomeActivity.this) {
                            TVHomeActivity.this.finish();
                        }
                    }
                }
            } catch (Throwable e) {}
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVLog.i("autoJump", "auto end "+CommonConstans.isGarvotraSDKInitSuccess+" >> "+getClassLoader());
        // Returns before the layout, fragment and receiver are set up, so homeFragment stays null
        // and onNewIntent does nothing for this instance.
        if (!CommonConstans.isGarvotraSDKInitSuccess){
            finish();
            return;
        }
        // Background music is set up only when ZPDevice says the device needs it, using the
        // application context so the activity is not retained.
        if (ZPDevice.isNeedBGM(TVHomeActivity.this)) {
            SoundPoolUtil.setNeedBgm(true);
            SoundPoolUtil.init(getApplicationContext());
        }
        // View metrics are initialized before the layout and the home fragment's views are built.
        TangramViewMetrics.initWith(getApplicationContext());
        setContentView(R.layout.tvvideofun_activity_home);
        setMaualUTPage(true);
        showHomeFragment();
        //注册广播
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Finishes every activity TVActivityManager tracks, except this one and those already
     * finishing; any exception is swallowed.
     */
    private void fixKillOtherActivity() {
        try {
            List<Activity> allActivities = TVActivityManager.get().getAllActivity();
            for (Activity activity : allActivities) {
                if (activity != TVHomeActivity.this  && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {}
    }


    /**
     * Reads navId, channelId (as payload) and navType (as from) from the new intent. It marks the
     * start type when "from" is "tvremote", then refreshes the fragment arguments with all extras,
     * and selects a nav only when navId is not empty. Nothing happens before the fragment exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String navId = intent.getStringExtra("navId");
        String payload = intent.getStringExtra("channelId");
        String from = intent.getStringExtra("navType");
        if (homeFragment != null) {
            try {
                if (TextUtils.equals("tvremote", intent.getStringExtra("from"))) {
                    homeFragment.setStartActivityType("tvremotecontrol");
                }
            } catch (Throwable e) {}
            homeFragment.refreshArgs(intent.getExtras());
            if (TVUtils.isNotEmpty(navId)) {
                homeFragment.selectNav(navId, payload, from);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("DDDD", this + "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DDDD", this + "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("DDDD", this + "onStop");
        // When the app is no longer in the foreground, the activity finishes on stop, unless
        // BaseConstant.appkey equals that exact literal.
        if(!TVActivityManager.get().isAppForeground() && !TextUtils.equals("APP_KEY_PLACEHOLDER", BaseConstant.appkey)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback of the current media view stops on every pause, not only when finishing.
        TVMediaController.getInstance().stop(TVMediaController.getInstance().getCrtMediaView());
        Log.i("DDDD", this + "onPause");
        // Images under flContainer are released only when the activity is really finishing, so a
        // plain pause keeps them for the next resume.
        if(isFinishing()) {
            TVUltraImageView.safeRelease(findViewById(R.id.flContainer));
        }
    }

    @Override
    protected void onDestroy() {
        // Each release step sits in one try block, so a failure (for example, in sound or cache
        // release) is only printed and super.onDestroy still runs. The receiver field is nulled so
        // it is unregistered at most once.
        try {
            if(mHomeKeyEventReceiver != null) {
                //注销广播
                unregisterReceiver(mHomeKeyEventReceiver);
                mHomeKeyEventReceiver = null;
            }
            SoundPoolUtil.get().destroy();
            MemoryCacheManager.getInstance().clearAllCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
        try {
            // Runs after super.onDestroy; any exception is logged under TAG instead of
            // propagating.
            destroy_2();
        } catch (Exception e) {
            TVLog.e(TAG, "onDestroy", e);
        }
    }

    private void destroy_2() {
        // 资源释放需要，将所有池强引用置空
        TVAbility.releasePersistent();
        // commitAllowingStateLoss is used because the activity state may already be saved at this
        // point, where a plain commit could throw.
        if (homeFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(homeFragment)
                    .commitAllowingStateLoss();
            homeFragment = null;
        }
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition for every finish path in this
        // class.
        overridePendingTransition(0, 0);
    }

    /**
     * Runs on every onCreate that passes the SDK check, including recreation, and replaces
     * whatever sits in flContainer. The extras gain homePageEnv "sdk" and the app key as
     * "channel"; TVHomeFragment.loadHomeView reads these two keys back.
     */
    private void showHomeFragment() {
        if (!CommonConstans.isGarvotraSDKInitSuccess){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        homeFragment = new TVHomeFragment();
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("homePageEnv", "sdk");
        bundle.putString("channel", BaseConstant.appkey);
        homeFragment.setArguments(bundle);
        manager.beginTransaction().replace(R.id.flContainer, homeFragment, "tvHomeFragment").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, red and yellow keys finish the activity but are still passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME ||
                event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED ||
                event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; Back and Escape are consumed and finish the
        // activity, so they never reach the views or onKeyDown.
        if(event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
