/*
 * A FragmentActivity base for TV screens that keeps a main-looper Handler for deferred finishing,
 * tracks whether it has been destroyed, shows a toast on touch input when a global flag allows it,
 * and passes every key event to a sound helper before normal dispatch. onCreate creates the
 * handler. onDestroy drops its pending work and nulls it, so postFinish then falls back to the
 * decor view's queue. The touch toast state is reset only once no top activity remains.
 */
package com.zalriria.android.tvcommon.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.tvalibaselib.util.ActivityManager;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.TouchEventUnSupportToast;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class BaseTVActivity extends FragmentActivity {


    /**
     * Set in onCreate and nulled in onDestroy; postFinish treats null as having no usable handler.
     */
    private Handler mainHandler;
    private boolean isDestroy = false;
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        // Exceptions from super.onDestroy are caught so the flag and handler cleanup below still
        // run.
        try {
            super.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        isDestroy = true;
        if(mainHandler != null){
            // A null token removes every pending callback and message, so a finish posted by
            // postFinish will not run after destruction.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // Reset happens only when the activity manager reports no top activity.
        if(ActivityManager.get().getTopActivity() == null){
            TouchEventUnSupportToast.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra must be exactly the string "1", and calling equals on the literal also handles
        // a missing extra without a null check.
        if (getIntent() != null && "1".equals(getIntent().getStringExtra("fromTouch"))) {
            if(CommonConstans.toastTouchUnSupportMsg) {
                TouchEventUnSupportToast.showEnterToast(this);
            }
        }
    }

    public boolean activityIsDestroy(){
        return isDestroy;
    }

    /**
     * Defers finish to a later main-thread message instead of finishing inline; without a handler
     * it posts through the decor view, and finishes directly if that throws.
     */
    public void postFinish(){
        if(mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }else {
            try {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }catch (Exception e){
                finish();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(CommonConstans.toastTouchUnSupportMsg) {
            // Only ACTION_DOWN shows the toast, so one gesture gives one toast; the event is still
            // dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                TouchEventUnSupportToast.showTouchToast(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
