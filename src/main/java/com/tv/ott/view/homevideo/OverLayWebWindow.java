/*
 * Hosts a JavaScript-enabled WebView in its own translucent system-alert window, attached and
 * detached through WindowManager. addWebWindow and resumeWebwindow inflate the layout lazily and
 * attach it. removeWebWindow detaches it and blanks the page, while pauseWebWindow only detaches
 * and hides. The stored Schedule decides how remote-control keys are handled: with none set, Up
 * and Back go to the callback. With one set, its status picks between opening a product detail
 * page and forwarding keys to the page as synthetic keydown events. The callback must be attached
 * before keys arrive or a schedule is cleared, since those paths call it directly.
 */
package com.tv.ott.view.homevideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tv.ott.bean.home.Schedule;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.SharedPrefsUtils;

import rca.rc.zalriria.R;

public class OverLayWebWindow extends RelativeLayout {

    private static final String TAG = OverLayWebWindow.class.getSimpleName();

    private Context mContext;

    private View mRoot;

    private boolean isFullScreen;

    private boolean isShowProductDetail;

    private WebView mWebView;

    private WindowManager.LayoutParams mLayoutParams;

    private WindowManager mWindowManager;

    private ImageView operationTipsImageView;

    /**
     * Only this constructor sets up the window parameters and WindowManager, so instances used as
     * a window must be built through it.
     */
    public OverLayWebWindow(Context context) {
        super(context);
        mContext = context;
        initFloatingWindowLayout();
        initFloatWindow();
    }

    public OverLayWebWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverLayWebWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Window settings shared by every attach. TRANSLUCENT format lets the video underneath show
     * through transparent areas.
     */
    private void initFloatingWindowLayout() {
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.x = 0;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // System-alert windows draw above other apps and need the overlay permission at run time.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE is not set, so the window takes key focus and dispatchKeyEvent below
        // receives the remote-control keys.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mLayoutParams.token = null;
        mLayoutParams.windowAnimations = 0;
    }

    private void initFloatWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    private View makeControllerView() {
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_web_layout,this);
        initControllerView(mRoot);
        return mRoot;
    }

    private void initControllerView(View v) {
        mWebView = v.findViewById(R.id.v_web_view);
        operationTipsImageView = v.findViewById(R.id.operation_tips_img);
        webViewInit();

    }

    /**
     * 关闭操作提示
     */
    public void closeOperationTips(){
        // Persisting the flag means showOperationTips stays silent on later calls and launches,
        // until the preference is cleared.
        SharedPrefsUtils.setBooleanPreference(getContext(),"closeOperationKey",true);
        operationTipsImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示操作提示
     */
    public void showOperationTips(){
        // Defaults to false, so the tip shows until closeOperationTips has run once.
        boolean tips = SharedPrefsUtils.getBooleanPreference(getContext(),"closeOperationKey",false);
        if (!tips)
        operationTipsImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Used without null checks by setSchedule, showProductDetailWebView, closeProductDetailWebView
     * and dispatchKeyEvent.
     */
    private WebviewCallBack mWebviewCallBack;

    /**
     * 注册回调方法
     * @param mWebviewCallBack
     */
    public void attachWebViewCallBack(WebviewCallBack mWebviewCallBack) {
        this.mWebviewCallBack = mWebviewCallBack;
    }

    public interface WebviewCallBack{
        void onHideWebView();
        void onScaleVideoView();
        void scheduleStatus(int status);
    }

    /**
     * Scales pages against a 1280-pixel-wide design: a 1920-pixel display gives 1920 / 1280 * 100
     * = 150 percent, and a 1280-pixel display gives 100.
     */
    private void webViewInit() {
        DisplayMetrics dm = new DisplayMetrics();

        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mWebView.setInitialScale((int) (dm.widthPixels / 1280f * 100));

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The page cannot take key focus itself, so remote keys are handled by this layout and
        // passed to the page as script events.
        mWebView.setFocusable(false);

        mWebView.setBackgroundColor(Color.TRANSPARENT);//设置透明色
        mWebView.setWebChromeClient(new WebChromeClient());
        //设置js回调
        AndroidVideoForJS androidVideoForJS = AndroidVideoForJS.getInstance();
        // Page scripts reach the object from AndroidVideoForJS.getInstance() under the name
        // IxravanWebView.
        mWebView.addJavascriptInterface(androidVideoForJS, "IxravanWebView");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyLog.Logd(TAG,"onPageFinished"+url);
                // Zeroes the background alpha after every load so the transparent WebView stays
                // see-through over the video.
                if (mWebView.getBackground() != null) {
                    mWebView.getBackground().setAlpha(0);
                }
                // about:blank is the cleared state set by the close and remove paths, so finishing
                // it must not reveal the WebView.
                if (!"about:blank".equals(url)) {
                    mWebView.setVisibility(View.VISIBLE);
                }

                // Clearing history once the product page has loaded makes it the first entry, so
                // Back there finds canGoBack false and closes the view.
                if (isShowProductDetail){
                    mWebView.clearHistory();
                    isShowProductDetail = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed sub-resources such as images are ignored; only a failed main page is
                // replaced by the bundled error page.
                if (!request.isForMainFrame()) {
                    return;
                }
                mWebView.loadUrl("file:///android_asset/html/error_page.html");

                if (isShowProductDetail){
                    mWebView.clearHistory();
                    isShowProductDetail = false;
                }
            }
        });
    }

    /**
     * One-shot flag set from outside: when true, the next Back in schedule status 2 goes to the
     * page as keydown 8 instead of navigating, then it resets.
     */
    private boolean isgoBackFormJS ;

    public void setIsgoBackFormJS(boolean isgoBackFormJS) {
        this.isgoBackFormJS = isgoBackFormJS;
    }

    /**
     * Visibility is not changed here; onPageFinished shows the WebView once a non-blank page
     * finishes.
     */
    public void setWebUrl(String url) {
        MyLog.Logd(TAG,url);
        mWebView.loadUrl(url);

    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }


    public void addWebWindow(){
        // Inflates only on the first attach; later calls reuse the same view.
        if (mRoot == null) {
            mRoot = makeControllerView();
        }
        // The parent check keeps a second call from adding an already attached view, which
        // WindowManager rejects.
        if (mRoot.getParent() == null)
        {
            mWindowManager.addView(mRoot, mLayoutParams);
        }
        requestFocus();
    }

    public void removeWebWindow(){
        // No-op when not attached. Otherwise setSchedule(null) reports status 100 to the callback
        // and the page is blanked, unlike pauseWebWindow.
        if (mRoot != null && mRoot.getParent() != null) {
            mWindowManager.removeView(mRoot);
            setSchedule(null);
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            clearFocus();
        }
    }


    /**
     * 暂停webview
     */
    public void pauseWebWindow() {
        // Keeps the loaded page and schedule so resumeWebwindow can show the same content again.
        if (mRoot != null && mRoot.getParent() != null) {
            mWindowManager.removeView(mRoot);
            mWebView.setVisibility(View.INVISIBLE);
            clearFocus();
        }
    }

    public void resumeWebwindow(){
        if (mRoot == null) {
            mRoot = makeControllerView();
        }
        if (mRoot.getParent() == null)
        {
            mWindowManager.addView(mRoot, mLayoutParams);
        }
        // Unlike addWebWindow, makes the WebView visible at once instead of waiting for a page to
        // finish.
        mWebView.setVisibility(VISIBLE);
        requestFocus();
    }

    //展示商品详情WebView
    public void showProductDetailWebView(String itemId) {
        // Set before loading so the onPageFinished or onReceivedError of this load clears the
        // history behind the detail page.
        isShowProductDetail = true;
        String url = CreateTvUrl.getProductDetailUrl(itemId,getContext());
        mWebView.loadUrl(url);
        // Reports status 2 to the callback right after the load is issued.
        mWebviewCallBack.scheduleStatus(2);
    }

    //关闭商品详情WebView
    public void closeProductDetailWebView() {
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.loadUrl("about:blank");
        // History is cleared one second after the blank page is requested rather than at once.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        },1000);

        // Reports status 100 but keeps mSchedule, unlike isShowWebview(false).
        mWebviewCallBack.scheduleStatus(100);
    }

    //显示或隐藏WebView
    public void isShowWebview(boolean isShow) {
        if (isShow){
            mWebView.setVisibility(View.VISIBLE);
        }else {
            // Hiding also clears the schedule, firing scheduleStatus(100), so later keys take the
            // no-schedule branch.
            setSchedule(null);
            mWebView.loadUrl("about:blank");
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    private Schedule mSchedule;

    public void setSchedule(Schedule schedule) {
        // Only clearing reports a status; storing a non-null schedule notifies nothing.
        if (schedule == null)mWebviewCallBack.scheduleStatus(100);
        this.mSchedule = schedule;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a schedule every key-up is consumed: Up hides the WebView, Back scales the
        // video, other keys do nothing. Key-downs fall through to normal dispatch.
        if (mSchedule == null){
            if (event.getAction() == KeyEvent.ACTION_UP){
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                    mWebviewCallBack.onHideWebView();
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    mWebviewCallBack.onScaleVideoView();
                }
                return true;
            }
        }else {
            if (event.getAction() == KeyEvent.ACTION_UP){
                // In status 2 an Up key fails this test and reaches the last branch, so it is
                // forwarded to the page as keyCode 38.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mSchedule.getStatus() == 1){
                    mWebviewCallBack.onHideWebView();
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    if (mSchedule.getStatus() == 1){
                        mWebviewCallBack.onScaleVideoView();
                    }else if (mSchedule.getStatus() == 2){
                        // When the page asked to handle Back itself, it gets keydown 8 and the
                        // WebView's own history is not used.
                        if (isgoBackFormJS){
                            MyLog.Logd(TAG,""+isgoBackFormJS);
                            isgoBackFormJS = false;
                            int key = getKeyCode(event.getKeyCode());
                            mWebView.loadUrl(keyEventJs(key));
                            return true;
                        }
                        String url = mWebView.getUrl();
                        // A URL carrying _step=0 closes the view at once; otherwise Back walks the
                        // WebView history and closes only when none is left.
                        if (url.contains("_step=0")){
                            isShowWebview(false);
                        }else {
                            if (mWebView.canGoBack()){
                                mWebView.goBack();
                                return true;
                            }
                            isShowWebview(false);
                        }
                    }
                } else {
                    // Status 1 opens the product detail for the schedule's episode id and still
                    // passes the key on; status 2 forwards keyCode 13 and consumes it.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                        if (mSchedule.getStatus() == 1){
                            showProductDetailWebView(mSchedule.getEpisodeScheduleId());
                        }else if (mSchedule.getStatus() == 2){
                            int key = getKeyCode(event.getKeyCode());
                            mWebView.loadUrl(keyEventJs(key));
                            return true;
                        }
                    }else {
                        // Any other key-up is consumed; only in status 2 is it also sent to the
                        // page.
                        if (mSchedule.getStatus() == 2) {
                            int key = getKeyCode(event.getKeyCode());
                            mWebView.loadUrl(keyEventJs(key));
                        }
                        return true;
                    }
                }
            }
        }
        // Reached by key-downs, by key-ups no branch consumed, and by Back when the page is closed
        // rather than navigated.
        return super.dispatchKeyEvent(event);
    }

    /**
     * WebView点击事件
     * @param key
     */
    public static String keyEventJs(int key) {
        // Builds a javascript: URL that, loaded into the WebView, dispatches a bubbling,
        // cancelable keydown on document with keyCode and which set to key, e.g. key 13 for Enter.
        return "javascript:(function(){" +
                "var customEvent = document.createEvent(\"HTMLEvents\");" +
                "customEvent.initEvent(\"keydown\", true, true);" +
                "customEvent.eventName = \"keydown\";" +
                "customEvent.keyCode = customEvent.which = " + key + ";" +
                "document.dispatchEvent(customEvent);" +
                "})();";
    }

    /**
     * Maps Android key codes to the keyCode values page scripts compare against; digits map to 48
     * to 57, e.g. KEYCODE_5 gives 53. Unmapped keys give 0.
     */
    private int getKeyCode(int keycode) {
        int key = 0;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                //左
                key = 37;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                //上
                key = 38;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                //右
                key = 39;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                //下
                key = 40;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                key = 13;//确定
                break;
            case KeyEvent.KEYCODE_BACK:
                //返回
                key = 8;
                break;
            case KeyEvent.KEYCODE_0:
                key = 48;
                break;
            case KeyEvent.KEYCODE_1:
                key = 49;
                break;
            case KeyEvent.KEYCODE_2:
                key = 50;
                break;
            case KeyEvent.KEYCODE_3:
                key = 51;
                break;
            case KeyEvent.KEYCODE_4:
                key = 52;
                break;
            case KeyEvent.KEYCODE_5:
                key = 53;
                break;
            case KeyEvent.KEYCODE_6:
                key = 54;
                break;
            case KeyEvent.KEYCODE_7:
                key = 55;
                break;
            case KeyEvent.KEYCODE_8:
                key = 56;
                break;
            case KeyEvent.KEYCODE_9:
                key = 57;
                break;
        }
        return key;

    }

}
