/*
 * Wraps a FrameLayout so key handling and focus movement on a TV screen can be steered.
 * dispatchKeyEvent first offers each event to an optional OnFocusSearchListener, then lets
 * children handle it, then applies its own rules for D-pad and back keys. Up/down presses closer
 * than KEY_TIME_DURATION apart are swallowed. Presses that FocusTool.smartLimitFocus flags, or
 * that hit a disabled side, become a ShakeTool shake or a bus event, and an unhandled back or
 * escape posts events on OceanEventBus. Force-lock flags can mark whole axes as consumed, and
 * drawing can be clipped to rectF, which onSizeChanged rebuilds from the view size.
 */
package com.zalriria.android.tvvideokit.view;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

public class TVMarketFrameLayout extends FrameLayout {

    /**
     * Clip bounds for dispatchDraw; it stays at 0,0,0,0 until a non-zero onSizeChanged or an
     * explicit buildRect call, so turning clipping on before that hides every child.
     */
    private RectF rectF = new RectF();
    /**
     * When set, every left/right (H) or up/down (V) key event, down and up actions alike, is
     * reported as consumed at the end of dispatchKeyEvent, even when needDispatchKeyEvent is
     * false.
     */
    private boolean forceLockFocusV;
    private boolean forceLockFocusH;
    /**
     * When true, an unhandled up press that smartLimitFocus flags posts onFocusNeedLostMarket
     * instead of shaking.
     */
    private boolean isMarket;
    /**
     * Set only from the garvotra_canLeftFocus and garvotra_canRightFocus XML attributes,
     * defaulting to true; no setter changes them afterwards.
     */
    private boolean canLeftFocus = true;
    private boolean canRightFocus = true;
    /**
     * Elapsed-realtime stamp of the last up/down press that got past the throttle; it starts at 0
     * and is updated only by presses that pass.
     */
    private long lastKeyTimeMillis = 0;
    private final long KEY_TIME_DURATION = 50;

    public void setForceLockFocusV(boolean forceLockFocusV) {
        this.forceLockFocusV = forceLockFocusV;
    }

    public void setForceLockFocusH(boolean forceLockFocusH) {
        this.forceLockFocusH = forceLockFocusH;
    }

    public void setNeedDispatchKeyEvent(boolean needDispatchKeyEvent) {
        this.needDispatchKeyEvent = needDispatchKeyEvent;
    }

    private boolean needDispatchKeyEvent = true;//是否需要自己接管按键事件

    /**
     * Hooks into three stages: onPreDispatchIntercept before children see the event,
     * onDispatchIntercept for down presses after the throttle when needDispatchKeyEvent is set,
     * and onFocusIntercept inside focusSearch; returning true from any of them ends that stage.
     */
    public static interface OnFocusSearchListener {
        public boolean onPreDispatchIntercept(KeyEvent event);

        public boolean onDispatchIntercept(KeyEvent event);

        public boolean onFocusIntercept(View focused, int direction);
    }

    private OnFocusSearchListener onFocusSearchListener;

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    public TVMarketFrameLayout(Context context) {
        this(context, null);
    }

    public TVMarketFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVMarketFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read once here; clipping can later be changed through setClipPath, while
        // the left/right flags stay as read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TVMarketFrameLayout);
        isClipPath = ta.getBoolean(R.styleable.TVMarketFrameLayout_garvotra_clipPath, false);
        canLeftFocus = ta.getBoolean(R.styleable.TVMarketFrameLayout_garvotra_canLeftFocus, true);
        canRightFocus = ta.getBoolean(R.styleable.TVMarketFrameLayout_garvotra_canRightFocus, true);
        ta.recycle();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A null result means there is no next view, so a listener returning true keeps focus
        // where it is for that direction.
        if (onFocusSearchListener != null && onFocusSearchListener.onFocusIntercept(focused, direction)) {
            return null;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning true here keeps the event from the children and from every later rule,
        // including back handling and the axis locks.
        if (onFocusSearchListener != null && onFocusSearchListener.onPreDispatchIntercept(event)) {
            return true;
        }

        // Children receive the event before any rule below, so the rules only decide the return
        // value and side effects; most of them act only when no child consumed it.
        boolean dispatchKeyEvent = super.dispatchKeyEvent(event);

        if (needDispatchKeyEvent) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long lastKeyTime = SystemClock.elapsedRealtime();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Throttle example: an up press at 1000 ms passes and stores 1000; a down
                    // press at 1040 (40 ≤ 50) returns true without updating the stamp; one at 1060
                    // (60 > 50) passes and stores 1060. Children have already received a throttled
                    // press.
                    if (lastKeyTime - lastKeyTimeMillis <= KEY_TIME_DURATION) {
                        return true;
                    }
                    lastKeyTimeMillis = lastKeyTime;
                }
                if (onFocusSearchListener != null && onFocusSearchListener.onDispatchIntercept(event)) {
                    return true;
                }
                // Only up and down are passed to smartLimitFocus; when it returns true and no
                // child consumed the press, the press ends here with a shake or, for up in market
                // mode, a bus event, and true is returned.
                if (FocusTool.smartLimitFocus(this, event, new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN})) {
                    if (!dispatchKeyEvent) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (isMarket) {
                                OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                            } else if (onShakeCallback != null) {
                                ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                            } else {
                                ShakeTool.smartDispatchKeyEvent(this, event);
                            }
                        } else if (onShakeCallback != null) {
                            ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                        } else {
                            ShakeTool.smartDispatchKeyEvent(this, event);
                        }
                        return true;
                    }
                } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !canRightFocus)
                        || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !canLeftFocus)) {
                    // Left/right keys disabled by garvotra_canLeftFocus or garvotra_canRightFocus shake
                    // instead of leaving, again only when no child handled them.
                    if (!dispatchKeyEvent) {
                        if (onShakeCallback != null) {
                            ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                        } else {
                            ShakeTool.smartDispatchKeyEvent(this, event);
                        }
                        return true;
                    }
                }
            }

        }

        // Runs whether or not needDispatchKeyEvent is set; both events go out in this order, and
        // true is returned so the back press goes no further.
        if (!dispatchKeyEvent && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                OceanEventBus.get().post(new OceanEvent("onActionBackMarket", getContextName(), true));
                OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                return true;
            }
        }

        // getDirection returns -1 for keys other than the four D-pad directions, which matches
        // neither lock, so only arrow keys can be forced to true here.
        if (isKeyCodeLockHFocus(getDirection(event.getKeyCode())) || isKeyCodeLockVFocus(getDirection(event.getKeyCode()))) {
            return true;
        }

        return dispatchKeyEvent;
    }

    /**
     * Expects a View.FOCUS_* direction, as passed from getDirection, rather than a KeyEvent key
     * code.
     */
    public boolean isKeyCodeLockHFocus(int keyCode) {
        return (keyCode == FOCUS_LEFT || keyCode == FOCUS_RIGHT) && forceLockFocusH;
    }

    public boolean isKeyCodeLockVFocus(int keyCode) {
        return (keyCode == View.FOCUS_UP || keyCode == View.FOCUS_DOWN) && forceLockFocusV;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped so the rectangle is never built from an unlaid-out view; from
        // here the top edge always starts at 0.
        if (w != 0 && h != 0)
            buildRect(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip limits only what super.dispatchDraw draws, that is the children; the view's own
        // background is drawn before this method runs.
        if (isClipPath) {
            canvas.clipRect(rectF);
        }
        super.dispatchDraw(canvas);
    }

    private boolean isClipPath;

    public void setClipPath(boolean clipPath) {
        isClipPath = clipPath;
        // invalidate makes the new clipping setting take effect on the next frame.
        invalidate();
    }

    /**
     * Widens the clip by shadowRadius on the left and right and, when top is false, raises the top
     * edge by offsetY, so child shadows near those edges are not cut. Example: width 400, height
     * 200, shadowRadius 30, offsetY 15 give (-30, 0, 430, 200) for top true and (-30, -15, 430,
     * 200) for top false. If reading either dimension throws, the clip falls back to the view's
     * own bounds.
     */
    public void buildRect(boolean top) {
        try {
            int shadowRadius = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_30);
            int offsetY = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_15);
            rectF.set(-shadowRadius, top ? 0 : -offsetY, getWidth() + shadowRadius, getHeight());
        } catch (Exception e) {
            rectF.set(0, 0, getWidth(), getHeight());
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Optional callback handed to each ShakeTool.smartDispatchKeyEvent call in dispatchKeyEvent;
     * when it is null, the overload without a callback is used.
     */
    private ShakeTool.OnCallback onShakeCallback;

    public void setOnShakeCallback(ShakeTool.OnCallback onShakeCallback) {
        this.onShakeCallback = onShakeCallback;
    }

    /**
     * Names the sender in bus events: the class of the base context when the view's context is an
     * Application, otherwise the class of the view's own context, or null when there is no
     * context.
     */
    protected String getContextName() {
        if (getContext() == null) return null;
        if (getContext() instanceof Application) {
            return ((Application) getContext()).getBaseContext().getClass().getName();
        }
        return getContext().getClass().getName();
    }

    /**
     * Maps D-pad key codes to View.FOCUS_* directions for the lock checks; every other key yields
     * -1.
     */
    public int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                return -1;
        }
    }
}
