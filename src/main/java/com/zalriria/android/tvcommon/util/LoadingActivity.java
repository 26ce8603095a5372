/*
 * Shows a full-screen splash image on a stored background colour while polling, every 100 ms,
 * whether AlibcTradeSDK and CommonConstans.isGarvotraSDKInitSuccess report ready. onCreate builds
 * the view, sets initTime and starts checkInitRunnable. Once both are ready and DURATION has
 * passed, doJump either hands the launching intent on or reports a cancel. If MAX_DURATION passes
 * first, the screen gives up through postFinish. The intent's xyc_taskId extra is copied onto
 * activities started from here, and pending polls are dropped when the screen finishes or is
 * destroyed.
 */
package com.zalriria.android.tvcommon.util;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvcommon.base.BaseTVActivity;
import com.zalriria.android.venueprotocol.uitl.SpHelper;
import com.yunos.voice.R;

public class LoadingActivity extends BaseTVActivity {

    /**
     * Wall-clock time when polling began; checkInitRunnable measures elapsed time from it, so it
     * must be set before the first post.
     */
    private long initTime;
    private Handler handler;
    /**
     * Minimum time in ms the splash stays up even when both checks pass early: readiness at 500 ms
     * still jumps only at the first 100 ms poll at or after 2000 ms.
     */
    private static final int DURATION = 2000;
    /**
     * Give-up time in ms. It is tested only after the ready branch fails, so the first poll past
     * 10000 ms without readiness ends the screen.
     */
    private static final int MAX_DURATION = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so every poll and jump runs on the main thread.
        handler = new Handler();
        FrameLayout parentLayout = new FrameLayout(this);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(lp);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_280),
                getResources().getDimensionPixelSize(R.dimen.values_dp_284));
        iconParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_194);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(imageView, iconParams);
        setContentView(parentLayout);
        String bgColor = SpHelper.getInstance(this).get("BG_COLOR_KEY");
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the stored
        // BG_COLOR_KEY value must be a colour string such as #RRGGBB or onCreate fails.
        parentLayout.setBackgroundColor(Color.parseColor(bgColor));
        imageView.setImageResource(R.drawable.ic_bg);
        SpHelper.setNeedToShowSplash(false);
        // Timing starts after setContentView, so DURATION counts from when the view was set, not
        // from process start.
        initTime = System.currentTimeMillis();
        handler.postDelayed(checkInitRunnable, 100);
    }

    /**
     * 轮询SDK初始化状态，完成且显示满DURATION后跳转，超过MAX_DURATION则结束
     */
    private Runnable checkInitRunnable = new Runnable() {
        @Override
        public void run() {
            long dur = System.currentTimeMillis() - initTime;
            // State 3 counts as finished alongside a successful init, so polling stops. Both cases
            // also require isGarvotraSDKInitSuccess, and doJump tells them apart.
            if (((AlibcTradeSDK.initState.isInitialized() || AlibcTradeSDK.initState.state == 3) && CommonConstans.isGarvotraSDKInitSuccess)
                    && dur >= DURATION) {
                doJump();
            } else if (dur > MAX_DURATION) {
                TVLog.i("JUMP", "LoadingActivity checkInitRunnable timeout " + AlibcTradeSDK.initState.isInitialized() + " state:" + AlibcTradeSDK.initState.state + " " + CommonConstans.isGarvotraSDKInitSuccess);
                postFinish();
            } else {
                // Neither ready long enough nor timed out, so the runnable re-posts itself;
                // polling stops only through doJump or the timeout.
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * 根据初始化结果跳转或结束
     */
    private void doJump() {
        // Success wins: with the SDK initialized, the launching intent goes to
        // GarvoTraSDKCommonUri.parseIntent before postFinish.
        if (AlibcTradeSDK.initState.isInitialized()) {
            GarvoTraSDKCommonUri.parseIntent(this, getIntent());
            postFinish();
        } else if (!AlibcTradeSDK.initState.isInitialized() && AlibcTradeSDK.initState.state == 3) {
            // State 3 without initialization reports RESULT_CANCELED to a caller that started this
            // screen for a result.
            setResult(RESULT_CANCELED);
            postFinish();
        }
    }

    /**
     * The page that the link opens gets the task ids that came with the link (a Dream City task's xyc_taskId), also
     * when the router starts it for a result (startActivity ends here too).
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Copies the extra only when present, so a link without it starts its target without it.
        if (getIntent().hasExtra("xyc_taskId")) {
            intent.putExtra("xyc_taskId", getIntent().getStringExtra("xyc_taskId"));
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling keeps running while the screen is only in the background; queued polls are
        // removed only once it is finishing.
        if (isFinishing()) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears anything still queued before teardown, so no poll or jump runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are intercepted; key-up events and all other keys go to the base
        // handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back is consumed and does nothing on this screen.
                return true;
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                postFinish();
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
