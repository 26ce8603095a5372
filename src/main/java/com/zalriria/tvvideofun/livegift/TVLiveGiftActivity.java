/*
 * Hosts a TVLiveGiftFragment as a standalone page. onCreate initialises the SDK delegate, inflates
 * the layout and places a fragment built from the launch intent's extras into the container, and a
 * TVVideoChecker closes the page if its callback reports no initialisation. Every key event goes
 * through a lazily created LongPressEventWrapper that is handed this activity. A long press of OK
 * reaches the fragment, and the Menu key opens the channel list. Both finish and onDestroy release
 * the fragment through destroy_2.
 */
package com.zalriria.tvvideofun.livegift;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.util.TVVideoChecker;
import com.zalriria.android.tvimage_loader.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.VideoFunManager;

@ImageRelease(widthRate = 0.4f , heightRate = 0.4f)
@TVActivityCount(1)
public class TVLiveGiftActivity extends BaseFragmentActivity implements ILongPressEventWrapper{
    private TVLiveGiftFragment tvLiveGiftFragment;
    private LongPressEventWrapper longPressEventWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup ends the page with finish instead of leaving a half-built
        // screen; finish also releases the fragment if it was already created.
        try {
            super.onCreate(savedInstanceState);
            VideoFunManager.initSDKDelegate(this);
            setContentView(R.layout.tvvideofun_activity_livegift);
            setMaualUTPage(true);
            showView(getIntent());
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private void showView(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        tvLiveGiftFragment = new TVLiveGiftFragment();
        // The launching intent's extras become the fragment's arguments, so the fragment reads
        // whatever the launcher put in the intent.
        tvLiveGiftFragment.setArguments(intent.getExtras());
        tvLiveGiftFragment.setAlonePage(true);
        fragmentManager.beginTransaction().replace(R.id.fl_container , tvLiveGiftFragment , "tvLiveGiftFragment").commit();
        new TVVideoChecker(this, new TVVideoChecker.OnCallback() {
            @Override
            public void onResult(boolean isInit) {
                // Only a false result closes the page; a true result leaves the fragment running.
                if(!isInit){
                    finish();
                }
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        destroy_2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy_2();
        VideoFunManager.getInstance().detach(this);
    }

    /**
     * Runs from both finish and onDestroy. Clearing the field on the first call makes the second
     * call do nothing, so onHandlerPageDestroy runs at most once per fragment.
     */
    private void destroy_2(){
        if(tvLiveGiftFragment != null){
            tvLiveGiftFragment.onHandlerPageDestroy();
            tvLiveGiftFragment = null;
        }
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The wrapper is created on the first key event and reused for every later one.
        if(longPressEventWrapper == null){
            longPressEventWrapper = new LongPressEventWrapper();
        }
        return longPressEventWrapper.dispatchKeyEvent(this , event);
    }

    @Override
    public void wrapperOnLongPress(int keyCode) {
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
            if(tvLiveGiftFragment != null){
                tvLiveGiftFragment.onLongPressOK();
            }
        }
    }

    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        // Only the Menu key-down is consumed; the matching key-up and all other keys fall through
        // to the default dispatch. Calling super rather than this activity's own dispatchKeyEvent
        // keeps the event from re-entering the wrapper.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
            if(tvLiveGiftFragment != null){
                tvLiveGiftFragment.showChannel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
