package com.taobao.K2WebView;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.taobao.K2WebView.common.LDebug;

import org.json.JSONObject;

/**
 * The web core's entry points. Each GL2JNIView registers one core context (its page, held in a
 * platform WebView) under an index; the calls below reach the context by that index. Key, touch
 * and scroll input go to the page; video events are fired into the page through
 * K2WebView.fireEvent("videoEvent", {"event", "id"}).
 */
public class GL2JNILib {
    private static final String TAG = "GL2JNILib";
    private static final GL2JNILib INSTANCE = new GL2JNILib();
    private static final SparseArray<GL2JNIView> CONTEXTS = new SparseArray<>();
    private static int sNextIndex = 1;
    private Context appContext;

    public static GL2JNILib getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            LDebug.i(TAG, "GL2JNILib.init");
        }
    }

    static synchronized long register(GL2JNIView view) {
        int index = sNextIndex++;
        CONTEXTS.put(index, view);
        return index;
    }

    static synchronized void unregister(long index) {
        CONTEXTS.remove((int) index);
    }

    private static synchronized WebView page(long index) {
        GL2JNIView view = CONTEXTS.get((int) index);
        return view == null ? null : view.getPage();
    }

    /**
     * @return 1 when the page used the key, 0 otherwise
     */
    public static int keydown(long index, int keyCode) {
        WebView page = page(index);
        if (page == null) return 0;
        return page.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) ? 1 : 0;
    }

    public static int keyup(long index, int keyCode) {
        WebView page = page(index);
        if (page == null) return 0;
        return page.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode)) ? 1 : 0;
    }

    public static void touchstart(long index, int x, int y) {
        touch(index, MotionEvent.ACTION_DOWN, x, y);
    }

    public static void touchmove(long index, int x, int y) {
        touch(index, MotionEvent.ACTION_MOVE, x, y);
    }

    public static void touchend(long index, int x, int y) {
        touch(index, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(long index, int action, int x, int y) {
        WebView page = page(index);
        if (page == null) return;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        page.onTouchEvent(event);
        event.recycle();
    }

    public static void scrollBy(long index, int x, int y) {
        WebView page = page(index);
        if (page != null) {
            page.scrollBy(x, y);
        }
    }

    /**
     * A video element (id, the first len bytes of the UTF-8 id) reports an event to its page.
     */
    public static void PostEvent(long index, int event, byte[] id, int len) {
        GL2JNIView view;
        synchronized (GL2JNILib.class) {
            view = CONTEXTS.get((int) index);
        }
        if (view == null || view.getWebView() == null || id == null) return;
        try {
            JSONObject data = new JSONObject();
            data.put("event", event);
            data.put("id", new String(id, 0, Math.min(len, id.length), "UTF-8"));
            view.getWebView().fireEvent("videoEvent", data.toString());
        } catch (Exception e) {
            LDebug.e(TAG, "PostEvent " + e.getMessage());
        }
    }
}
