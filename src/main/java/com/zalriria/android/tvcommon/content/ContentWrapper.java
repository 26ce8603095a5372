/*
 * Hosts one screen's content views and works out when they close, over a ContentViewManager that
 * init builds. switchToShow posts switches to the main thread. dispatchKeyEvent keeps focus on the
 * current content, restarts an idle timer that closes content through dispatchBackPress, and
 * swallows keys for three seconds after a message is shown. Back presses pop content through the
 * manager until one entry is left, and then call disappear. Until init has run, most methods
 * return null, false or do nothing. onDestroy runs the registered IDestroyWrapper callbacks,
 * destroys the manager and removes this instance from ContentWrapperManager.
 */
package com.zalriria.android.tvcommon.content;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvcommon.listener.GarvoTraUIListener;
import com.zalriria.android.tvcommon.listener.GarvoTraUIStatusListener;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentWrapper implements ContentViewGroup.OnContentEventLister {
    private static final String TAG = ContentWrapper.class.getSimpleName();

    protected Context mContext;
    protected Handler mHandler;
    protected ContentViewManager mContentViewManager;
    protected GarvoTraUIListener onUIStatusListener;
    /**
     * Callbacks run and then cleared in onDestroy; addDestroyWrapper keeps the first value stored
     * under a key and ignores later ones.
     */
    private Map<String, IDestroyWrapper> destroyWrapperMap = new HashMap<>();

    public long getAutoDisMissTimeDuration() {
        return autoDisMissTimeDuration;
    }

    /**
     * 上次按键的时间，自动关闭用
     */
    private long lastTimeKeyEventInput = SystemClock.elapsedRealtime();
    /**
     * Idle milliseconds before autoCloseBundle may close the current content; the setter raises
     * any value below 2000 to 2000.
     */
    private long autoDisMissTimeDuration = 15000;

    /**
     * Starts 5000 ms in the past so the 3000 ms key block in dispatchKeyEvent is not active right
     * after construction.
     */
    private long mLastShowMessageTime = SystemClock.elapsedRealtime() - 5000;

    public ContentWrapper(Context context){
        // Bound to the main looper, so posted switches and the auto-close runnable run on the UI
        // thread whoever calls.
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    private boolean isInit = false;
    protected boolean mBlockKeyEvent = false;
    protected boolean isShowInView;
    protected boolean isDisappear = false;

    /**
     * Sets the config's screen size to the larger of the display-metrics width and, for an
     * Activity, the decor view width (metrics 1280 and decor 1920 give 1920), with the height from
     * the metrics. It then builds a new ContentViewManager, replacing any earlier one, and copies
     * the orientation into BaseConstant.isHorizontal.
     */
    public void init(ContentConfig config) {
        isInit = true;
        isDisappear = false;
        if(mContext != null){
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            if (mContext instanceof Activity) {
                if(((Activity)mContext).getWindow()!=null){
                    if (((Activity) mContext).getWindow().getDecorView()!=null) {
                        // A decor view that is not yet laid out reports width 0, so in that case
                        // the metrics width is kept.
                        int new_width = ((Activity) mContext).getWindow().getDecorView().getWidth();
                        if(new_width > width){
                            width = new_width;
                        }
                    }
                }
            }
            config.setScreenSize(width,displayMetrics.heightPixels);
        }
        mContentViewManager = new ContentViewManager(mContext, config, this);
        BaseConstant.isHorizontal = config.isHorizontalLayout();
    }

    public void addDestroyWrapper(String key, IDestroyWrapper value) {
        if (!destroyWrapperMap.containsKey(key)) {
            destroyWrapperMap.put(key, value);
        }
    }

    public void reInit() {
        // Unlike most methods here it does not check for a null manager, so init must have run
        // first.
        getContentViewManager().reInit();
    }
    public boolean isInit() {
        return isInit;
    }


    public ContentView getCurrentContentView() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getCurrentShowContentView();
    }

    public GarvoTraUIListener getOnUIStatusListener() {
        return onUIStatusListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ContentViewManager getContentViewManager() {
        return mContentViewManager;
    }

    public void setDisappearStatus(boolean isDisappear){
        this.isDisappear = isDisappear;
    }
    public boolean isDisappear(){
        return isDisappear;
    }

    public View getRootView() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getRootViewGroup();
    }

    public View getContentViewGroup() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getContentViewGroup();
    }

    public View getCurrentContentRootView() {
        if (getCurrentContentView() == null)
            return null;
        return getCurrentContentView().getContentRootView();
    }

    public ContentConfig getContentConfig() {
        if (mContentViewManager == null) {
            return null;
        }
        return mContentViewManager.getContentConfig();
    }

    /**
     * Before init this performs the full init; afterwards the config only goes to the manager,
     * without recomputing screen size or BaseConstant.isHorizontal.
     */
    public void setContentConfig(ContentConfig config) {
        if (mContentViewManager == null) {
            init(config);
            return;
        }
        mContentViewManager.setContentConfig(config);
    }

    public void registerUIStatusListener(GarvoTraUIListener listener) {
        onUIStatusListener = listener;
    }

    public void unRegisterUIStatusListener() {
        onUIStatusListener = null;
    }

    public void setAutoDisMissTimeDuration(long autoDisMissTimeDuration) {
        // For example, 500 becomes 2000, while 30000 is kept.
        this.autoDisMissTimeDuration = Math.max(autoDisMissTimeDuration, 2000);
    }


    public void hideLoading() {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.hideLoading();
    }

    public void showLoading(int timeout) {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.showLoading(timeout);
    }

    public void attachToView(ViewGroup fatherView) {
        if (mContentViewManager == null) {
            return;
        }
        mContentViewManager.attachToView(fatherView);
    }

    public boolean isShowing() {
        // isShowInView is set by the posted part of switchToShow and cleared in disappear.
        return getCurrentContentView() != null && isShowInView;
    }

    public void showMessage(int type, CharSequence message, CharSequence acthon) {
        if (mContentViewManager == null) {
            return;
        }
        // The returned time drives the key block: key downs within 3000 ms of it are swallowed by
        // dispatchKeyEvent.
        mLastShowMessageTime = mContentViewManager.showMessage(type, message, acthon);
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Posted by dispatchKeyEvent after each key down; it checks idle time again because key ups
     * also refresh lastTimeKeyEventInput. Closing goes through dispatchBackPress(false), so it may
     * pop one content or make the whole wrapper disappear.
     */
    private Runnable autoCloseBundle = new Runnable() {
        //自动关闭Bundle
        @Override
        public void run() {
            if (mContentViewManager != null && SystemClock.elapsedRealtime() - lastTimeKeyEventInput > autoDisMissTimeDuration) {
                //超过设定时长无按键操作，且当前内容允许时自动关闭
                ContentView curContent = getCurrentContentView();
                if (curContent != null && curContent.needAutoClose()) {
                    dispatchBackPress(false);
                    TvBuyLog.i(TAG, "autoCloseBundle suc ");
                }
            }
        }
    };

    public void switchToShow(final ContentView contentView) {
        switchToShow(contentView, LaunchMode.STANDARD, false);
    }

    public void switchToShow(final ContentView contentView, LaunchMode launchMode) {
        switchToShow(contentView, launchMode, false);
    }

    public void switchToShow(final ContentView contentView, boolean isNeedHide) {
        switchToShow(contentView, LaunchMode.STANDARD, isNeedHide);
    }

    /**
     * The statistics mod is set at once from the config orientation, and the rest is posted to the
     * main handler. So a null contentView throws there, on the UI thread, not in the caller.
     * Showing the content that is already current does nothing.
     */
    public void switchToShow(final ContentView contentView, final LaunchMode launchMode, final boolean isNeedHide) {
        if (mContentViewManager == null) {
            return;
        }
        //设置横竖屏ut的mod参数
        if (mContentViewManager.getContentConfig().isHorizontalLayout()) {
            TvCommonUT.setMod("hengping");
        } else {
            TvCommonUT.setMod("shuping");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (contentView == null) {
                    throw new RuntimeException("switch fragment null");
                }
                if (contentView == getCurrentContentView()) {
                    //当前显示的和跳转的一样，不处理
                    TvBuyLog.e(TAG, "current item is what you want");
                    return;
                }
                // A null event moves focus into the current content group and restarts the
                // auto-close timer before the switch.
                dispatchKeyEvent(null);
                mContentViewManager.switchToShow(contentView, launchMode, isNeedHide);
                isShowInView = true;
                if (onUIStatusListener != null) {
                    TvBuyLog.i(TAG, "sdk view is show");
                    // The listener learns of the show only after the manager has switched.
                    onUIStatusListener.onShow(contentView.getContentType());
                }
            }
        });

    }

    @Override
    public boolean dispatchBackPress(boolean isBackKey) {
        if (mContentViewManager == null) {
            return false;
        }
        List<ContentView> data = mContentViewManager.getContentViewList();
        TvBuyLog.i(TAG, "com.yunos.tvbuyview.ZalriRiaImp.dispatchBackPress   \nisBackPress:" + isBackKey);
        if (data != null && data.size() <= 1) {
            //当前就一个bundle不用排队了直接关闭
            if (onUIStatusListener instanceof GarvoTraUIStatusListener) {
                ContentView currentContentView = getCurrentContentView();
                int type = -1;
                if (currentContentView != null) {
                    type = currentContentView.getContentType();
                }
                ((GarvoTraUIStatusListener) onUIStatusListener).onClosed(type, null);
            }
            disappear(isBackKey);
            return true;
        }
        return mContentViewManager.dispatchBackPress();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key up goes only to the loading view. It skips the timer handling, clears the
        // block, and the result of hideLoading is returned.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mContentViewManager != null) {
            //返回键抬起时交由加载框处理
            mBlockKeyEvent = false;
            return mContentViewManager.hideLoading();
        }
        //让内容View获取焦点
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getCurrentContentView() != null && getCurrentContentView().getContentViewGroup() != null && getCurrentContentView().getContentViewGroup().getContentGroup() != null) {
                FrameLayout contentGroup = getCurrentContentView().getContentViewGroup().getContentGroup();
                if (!contentGroup.hasFocus()) {
                    contentGroup.requestFocus();
                }
            }
        }
        // Every event that gets past the back-key-up case refreshes the idle time, including key
        // ups and the null event from switchToShow.
        lastTimeKeyEventInput = SystemClock.elapsedRealtime();
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(autoCloseBundle);
            // The extra 500 ms means the check in autoCloseBundle passes: with 15000 it runs 15500
            // ms after the last key down, and 15500 > 15000 unless a later key up reset the time.
            mHandler.postDelayed(autoCloseBundle, autoDisMissTimeDuration + 500);
        }
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (SystemClock.elapsedRealtime() - mLastShowMessageTime < 3000) {
                //消息显示后三秒之内屏蔽按键
                mBlockKeyEvent = true;
            }
        }
        // Once set, the block consumes every event, the clearing key up included, until a key up
        // or a back key up clears it. A key down inside the 3000 ms window sets it again.
        if (mBlockKeyEvent) {
            //拦截所有按键事件不往下层传递
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                mBlockKeyEvent = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels and drops the auto-close runnable and every pending handler message, runs each
     * non-null destroy callback, releases the listener and manager, and removes this wrapper from
     * the shared cache by its context.
     */
    public void onDestroy() {
        if (autoCloseBundle != null) {
            mHandler.removeCallbacks(autoCloseBundle);
            autoCloseBundle = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (destroyWrapperMap.size() > 0) {
            for (Map.Entry<String, IDestroyWrapper> entry : destroyWrapperMap.entrySet()) {
                IDestroyWrapper value = entry.getValue();
                if (value != null) {
                    value.onDestroyWrapper();
                }
            }
            destroyWrapperMap.clear();
        }

        if (onUIStatusListener != null) {
            onUIStatusListener = null;
        }
        if (mContentViewManager != null) {
            mContentViewManager.destroy();
            mContentViewManager = null;
        }
        ContentWrapperManager.getInstance().destroy(mContext, this);
    }

    /**
     * 消失时清除所有消息，通知监听者，并让ContentViewManager消失
     *
     * @param isBackPress
     */
    public void disappear(boolean isBackPress) {
        // The content type is read before the manager disappears so the listener gets the type
        // that was shown.
        TvBuyLog.i(TAG, "disappear isBackPress=" + isBackPress);
        int type = -1;
        ContentView currentContentView = getCurrentContentView();
        if (null != currentContentView) type = currentContentView.getContentType();
        isDisappear = true;
        if (mHandler != null) {
            // Drops every pending post, including switches not yet run and the auto-close check.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (onUIStatusListener != null) {
            TvBuyLog.i(TAG, "sdk view is dismiss isBackPress=" + isBackPress);
            onUIStatusListener.onDismiss(type, isBackPress);
            isShowInView = false;
        }
        if (mContentViewManager != null) {
            mContentViewManager.disappear();
        }
    }
}
