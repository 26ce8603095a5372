/*
 * Extends a ConstraintLayout with TV D-pad handling. A listener can veto focus search and key
 * events, rapid up/down presses are throttled, moves that leave the layout are blocked or shaken,
 * and back or upward exits are reported through OceanEventBus. dispatchKeyEvent first lets the
 * children handle the key through super, then uses whether they did to decide what to consume.
 * Optional clipping keeps children within a rect widened past the view's bounds, and the rect is
 * rebuilt when the size changes. The flags come from XML attributes or setters and change these
 * paths whenever they are updated.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.zalriria.R;

public class TVMarketConstraintLayout extends ConstraintLayout {
    private RectF rectF = new RectF();
    private boolean isClipPath;
    private ShakeTool.OnCallback onShakeCallback;
    private OnFocusSearchListener onFocusSearchListener;
    private boolean canLeftFocus = true;
    private boolean canRightFocus = true;
    private long lastKeyTimeMillis = 0L;
    /**
     * Sets the minimum gap, in milliseconds, between accepted up/down presses.
     */
    private final long KEY_TIME_DURATION = 50L;
    private boolean isMarket;
    private boolean needDispatchKeyEvent = true;
    private boolean forceLockFocusH;//方向键左右是否锁住焦点
    private boolean forceLockFocusV;//方向键上下是否锁住焦点


    public TVMarketConstraintLayout(Context context) {
        this(context, null);
    }

    public TVMarketConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When the attributes are absent, clipping defaults to off and both horizontal moves are
     * allowed.
     */
    public TVMarketConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TVMarketConstraintLayout);
        this.isClipPath = ta.getBoolean(R.styleable.TVMarketConstraintLayout_garvotra_clipPath, false);
        this.canLeftFocus = ta.getBoolean(R.styleable.TVMarketConstraintLayout_garvotra_canLeftFocus, true);
        this.canRightFocus = ta.getBoolean(R.styleable.TVMarketConstraintLayout_garvotra_canRightFocus, true);
        ta.recycle();
    }

    public void setForceLockFocusV(boolean forceLockFocusV) {
        this.forceLockFocusV = forceLockFocusV;
    }
    public void setForceLockFocusH(boolean forceLockFocusH) {
        this.forceLockFocusH = forceLockFocusH;
    }

    public void setNeedDispatchKeyEvent(boolean needDispatchKeyEvent) {
        this.needDispatchKeyEvent = needDispatchKeyEvent;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    /**
     * A listener that returns true makes the search yield null, so no view gets focus in that
     * direction.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchListener != null&&onFocusSearchListener.onFocusIntercept(focused,direction) ){
            return null;
        }else{
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The pre-dispatch hook runs before any child sees the event; returning true consumes it
        // at once.
        if (onFocusSearchListener != null&&onFocusSearchListener.onPreDispatchIntercept(event) ){
            return true;
        }
        // Children handle the key first; handle records whether they did and gates the fallbacks
        // below.
        boolean handle = super.dispatchKeyEvent(event);
        if (needDispatchKeyEvent&&event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTimeMillis = SystemClock.elapsedRealtime();
            // throttle repeated up/down key presses
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // A press within 50 ms of the last accepted one is consumed, though children have
                // already received it. lastKeyTimeMillis moves only on accepted presses, so with
                // presses at 1000, 1030 and 1060 ms the second is dropped and the third, 60 ms
                // after the first, passes.
                if (currentTimeMillis - lastKeyTimeMillis <= KEY_TIME_DURATION) {
                    return true;
                } else {
                    lastKeyTimeMillis = currentTimeMillis;
                }
            }
            if (onFocusSearchListener != null&&onFocusSearchListener.onDispatchIntercept(event) ){
                return true;
            }else if (FocusTool.smartLimitFocus(this, event, new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) && !handle) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (isMarket) {
                        OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                    } else {
                        if (onShakeCallback != null) {
                            ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                        } else {
                            ShakeTool.smartDispatchKeyEvent(this, event);
                        }
                    }
                } else {
                    if (onShakeCallback != null) {
                        ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                    } else {
                        ShakeTool.smartDispatchKeyEvent(this, event);
                    }
                }
                return true;
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !canRightFocus) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !canLeftFocus)) && !handle) {
                if (onShakeCallback != null) {
                    ShakeTool.smartDispatchKeyEvent(this, event, onShakeCallback);
                } else {
                    ShakeTool.smartDispatchKeyEvent(this, event);
                }
                return true;
            }
        }
        // Back or Escape that no child handled posts a back event and a focus-lost event, then is
        // consumed; this runs even when needDispatchKeyEvent is false.
        if (!handle && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            OceanEventBus.get().post(new OceanEvent("onActionBackMarket", getContextName(), true));
            OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
            return true;
        }

        // The force locks consume every event on a locked axis, both key down and key up, even
        // when children already handled it. Non-D-pad keys map to -1 and never match.
        if (isKeyCodeLockHFocus(getDirection(event.getKeyCode())) ||isKeyCodeLockVFocus(getDirection(event.getKeyCode()))) {
            return true;
        }
        return handle;
    }
    public boolean isKeyCodeLockHFocus(int direction) {
        return (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && forceLockFocusH;
    }
    public boolean isKeyCodeLockVFocus(int direction) {
        return (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)
                && forceLockFocusV;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped; rectF starts empty and is first filled here or by an explicit
        // buildRect call.
        if (w != 0 && h != 0) {
            buildRect(true);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (isClipPath) {
            canvas.clipRect(rectF);
        }
        super.dispatchDraw(canvas);
    }

    public void setClipPath(boolean clipPath) {
        isClipPath = clipPath;
        invalidate();
    }

    /**
     * Widens the clip rect by dp_30 on each side, and with isClip false also extends it dp_15
     * above the top. For a view 200 wide, left becomes -widthDelta and right becomes 200 +
     * widthDelta. If a dimension lookup throws, the rect falls back to the view's own bounds.
     */
    public void buildRect(boolean isClip) {
        try {
            int widthDelta = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_30);//放大宽度
            int heightDelta = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_15);//放大高度
            if (isClip) {
                rectF.set(0 - widthDelta, 0, getWidth() + widthDelta, getHeight());
            } else {
                rectF.set(0 - widthDelta, 0 - heightDelta, getWidth() + widthDelta, getHeight());
            }
        } catch (Exception e) {
            rectF.set(0, 0, getWidth(), getHeight());
            e.printStackTrace();
        }
        invalidate();
    }

    public void setOnShakeCallback(ShakeTool.OnCallback onShakeCallback) {
        this.onShakeCallback = onShakeCallback;
    }

    /**
     * Names the context class for event payloads. For an Application it uses the base context's
     * class, and it returns null when there is no context.
     */
    protected String getContextName() {
        if (getContext() == null) {
            return null;
        } else if (getContext() instanceof Application) {
            return ((Application) getContext()).getBaseContext().getClass().getName();
        } else {
            return getContext().getClass().getName();
        }
    }

    public int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
        }
        return -1;
    }

    /**
     * Declares hooks called from focusSearch and dispatchKeyEvent; each returns true to stop the
     * default handling at its point.
     */
    public interface OnFocusSearchListener {
        boolean onFocusIntercept(View focused, int direction);

        boolean onDispatchIntercept(KeyEvent event);
        boolean onPreDispatchIntercept(KeyEvent event);

    }
}
