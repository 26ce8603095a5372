/*
 * A SurfaceView that paints only a background colour or assets image, while a platform WebView
 * created in the constructor lays out and draws the page and is added to the same parent on first
 * attach. Construction registers the view with GL2JNILib for the index that core input and video
 * events use; detach unregisters it and a later attach registers again under a new index. Inner
 * clients forward page callbacks to the K2 clients. After each load a script passes the page's
 * video elements through the k2video bridge to mVideoMgr, which must be set before the load
 * finishes for them to be taken.
 */
package com.taobao.K2WebView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.K2WebView.common.LDebug;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The render surface of a K2WebView and its core context. The surface shows the page background
 * (colour or an assets image); the page itself is laid out and drawn by a platform WebView that
 * this view places over the surface in the same K2WebView. The clients set on the K2WebView get
 * the page callbacks with the K2WebView as their view.
 */
public class GL2JNIView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "GL2JNIView";
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    /**
     * The core's video elements: once a page has loaded, each of its video elements is handed to
     * the VideoViewManager (its rect as fractions of the view, then its source) and the page's own
     * element is stopped and hidden, so the K2 video view beneath the page shows it.
     */
    private static final String PAGE_VIDEO = "k2video";
    /**
     * The script pauses and hides each element before calling add, so this happens even when no
     * manager is set. Example: an element at left 480, top 270 in a 1920x1080 window gives x 0.25
     * and y 0.25. The `||1` keeps a zero window size from dividing by zero, and an element without
     * an id is named video0, video1 and so on by position.
     */
    private static final String PAGE_VIDEO_SCRIPT = "(function(){var v=document.getElementsByTagName('video');"
            + "var w=window.innerWidth||1,h=window.innerHeight||1;for(var i=0;i<v.length;i++){var e=v[i],r=e.getBoundingClientRect();"
            + "var src=e.currentSrc||e.src||'',ap=e.autoplay;e.autoplay=false;e.pause();e.style.visibility='hidden';"
            + PAGE_VIDEO + ".add(e.id||('video'+i),r.left/w,r.top/h,r.width/w,r.height/h,src,ap,e.loop);}})();";

    /**
     * Key in GL2JNILib's table. It changes after a detach and reattach because register hands out
     * the next number each time.
     */
    public long m_coreContextIndex;
    /**
     * Set from outside and read by PageVideo.add on the JavaScript bridge thread, not the UI
     * thread.
     */
    public VideoViewManager mVideoMgr;

    private final K2WebView mWebView;
    private final WebView mPage;
    private int mBackColor = Color.BLACK;
    private Bitmap mBackImage;
    private boolean mUseScreenCache;
    private int mFpsLimit;
    private int mRenderMode = RENDERMODE_WHEN_DIRTY;
    private int mImgFreeThreshold;
    private int mIsKeyScroll = 1;
    /**
     * Set on detach so that only a reattach registers again; the first attach keeps the
     * constructor's index.
     */
    private boolean mUnregistered;
    private K2WebViewClient mClient;
    private K2WebChromeClient mChromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    public GL2JNIView(Context context, K2WebView webView) {
        super(context);
        mWebView = webView;
        // Registered first so the index is valid from construction on.
        m_coreContextIndex = GL2JNILib.register(this);
        getHolder().addCallback(this);
        mPage = new WebView(context);
        mPage.getSettings().setJavaScriptEnabled(true);
        mPage.getSettings().setDomStorageEnabled(true);
        // Transparent so the surface's colour or image shows through beneath the page.
        mPage.setBackgroundColor(Color.TRANSPARENT);
        mPage.setWebViewClient(new PageClient());
        mPage.setWebChromeClient(new ChromeClient());
        // Registered under the same name the video script calls.
        mPage.addJavascriptInterface(new PageVideo(), PAGE_VIDEO);
    }

    WebView getPage() {
        return mPage;
    }

    K2WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUnregistered) {
            m_coreContextIndex = GL2JNILib.register(this);
            mUnregistered = false;
        }
        // The page joins the parent only once, and only when this view's parent is a ViewGroup. It
        // is appended as the last child, after this view in drawing order.
        if (mPage.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(mPage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on GL2JNILib calls with the old index find no view and do nothing or return 0.
        GL2JNILib.unregister(m_coreContextIndex);
        mUnregistered = true;
        // The page is destroyed once the parent has let go of it too (K2WebView.destroy removes
        // every child).
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs after the current detach pass; a page still held by a parent is kept, not
                // destroyed.
                if (mPage.getParent() == null) {
                    mPage.destroy();
                }
            }
        });
    }

    public void setIsUseScreenCache(boolean isUseScreenCache) {
        mUseScreenCache = isUseScreenCache;
        // Hardware layer on the page when caching is on, no layer otherwise.
        mPage.setLayerType(isUseScreenCache ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void SetFpsLimit(int fpslimit) {
        mFpsLimit = fpslimit;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setImgFreeThreshold(int value) {
        mImgFreeThreshold = value;
    }

    public void setBackgroundImgFromAssets(String path) {
        try {
            InputStream in = getContext().getAssets().open(path);
            mBackImage = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            LDebug.e(TAG, "setBackgroundImgFromAssets " + path + " " + e.getMessage());
            // Any failure clears the image, so only the colour is drawn.
            mBackImage = null;
        }
        drawBackground();
    }

    public void setBackColor(int r, int g, int b, int transparent) {
        // transparent is the alpha: 0 is fully clear, 255 opaque. Example: (255, 0, 0, 128) gives
        // 0x80FF0000, half-clear red.
        mBackColor = Color.argb(transparent, r, g, b);
        drawBackground();
    }

    /**
     * Draws nothing while the surface is missing or invalid; surfaceCreated and surfaceChanged
     * redraw later, so colour or image setters called earlier still take effect.
     */
    private void drawBackground() {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(mBackColor);
        if (mBackImage != null) {
            // A null source rect takes the whole bitmap, which is stretched to fill the canvas.
            canvas.drawBitmap(mBackImage, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawBackground();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawBackground();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void loadUrl(String url) {
        mPage.loadUrl(url);
    }

    /**
     * Loads url with the given Host header (an address whose host name was resolved by the caller).
     */
    public void loadUrlWithHost(String url, String host) {
        Map<String, String> headers = new HashMap<>();
        // Host goes out only when non-empty; otherwise the headers map is empty and the load is a
        // plain one.
        if (host != null && host.length() > 0) {
            headers.put("Host", host);
        }
        mPage.loadUrl(url, headers);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mPage.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mPage.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mPage.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mPage.removeJavascriptInterface(name);
    }

    public String getUrl() {
        return mPage.getUrl();
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mPage.evaluateJavascript(script, resultCallback);
    }

    public void setIsKeyScroll(int isKeyScroll) {
        mIsKeyScroll = isKeyScroll;
    }

    public void showVScrollBar(boolean show) {
        mPage.setVerticalScrollBarEnabled(show);
    }

    public void setVScrollBarWidth(int bgwidth, int blockwidth) {
        // One size serves both track and thumb: the larger width, so 6 and 10 give 10.
        mPage.setScrollBarSize(Math.max(bgwidth, blockwidth));
    }

    public void setVScrollBarFade(boolean isfade, int fadeDuration, int fadeWait) {
        mPage.setScrollbarFadingEnabled(isfade);
        mPage.setScrollBarFadeDuration(fadeDuration);
        mPage.setScrollBarDefaultDelayBeforeFade(fadeWait);
    }

    public void setVScrollBarColor(int bg_r, int bg_g, int bg_b, int bg_a, int r, int g, int b, int a) {
        // The track and thumb drawables exist from API 29 (Q) on; on older systems the colours are
        // ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            mPage.setVerticalScrollbarTrackDrawable(new android.graphics.drawable.ColorDrawable(Color.argb(bg_a, bg_r, bg_g, bg_b)));
            mPage.setVerticalScrollbarThumbDrawable(new android.graphics.drawable.ColorDrawable(Color.argb(a, r, g, b)));
        }
    }

    public void setWebViewClient(K2WebViewClient client) {
        mClient = client;
    }

    public void setWebChromeClient(K2WebChromeClient client) {
        mChromeClient = client;
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a client this returns false, so the page loads the URL itself.
            return mClient != null && mClient.shouldOverrideUrlLoading(mWebView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mClient != null) mClient.onPageStarted(mWebView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished load, before the client's onPageFinished.
            view.evaluateJavascript(PAGE_VIDEO_SCRIPT, null);
            if (mClient != null) mClient.onPageFinished(mWebView, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (mClient != null) mClient.onLoadResource(mWebView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Null lets the WebView fetch the resource normally.
            return mClient == null ? null : mClient.shouldInterceptRequest(mWebView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) mClient.onReceivedError(mWebView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, android.view.KeyEvent event) {
            return mClient != null && mClient.shouldOverrideKeyEvent(mWebView, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, android.view.KeyEvent event) {
            if (mClient != null) mClient.onUnhandledKeyEvent(mWebView, event);
        }
    }

    private class PageVideo {
        @JavascriptInterface
        public void add(String id, float x, float y, float width, float height, String src, boolean autoPlay, boolean loop) {
            // Read once into a local so the null check and the calls use the same manager.
            VideoViewManager manager = mVideoMgr;
            if (manager == null || id == null) return;
            // The id's UTF-8 bytes are the key for each of the manager calls below.
            byte[] key = id.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            manager.AddVideoView(key, x, y, width, height);
            manager.SetLoop(key, loop);
            manager.SetAutoPlay(key, autoPlay);
            // The manager plays a source as soon as it is set, so only an autoplay element's is set now; the page
            // starts the others through its bridge (lifewebview.play).
            if (autoPlay && src != null && src.length() > 0) {
                manager.SetVideoPath(key, src);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed only when the client handled it. Returning false leaves it to
            // the platform WebView's own handling.
            if (mChromeClient != null && mChromeClient.onJsAlert(mWebView, url, message)) {
                result.confirm();
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 and is passed on unchanged.
            if (mChromeClient != null) mChromeClient.onProgressChanged(mWebView, newProgress);
        }
    }
}
