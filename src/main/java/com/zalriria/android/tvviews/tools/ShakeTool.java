/*
 * Gives TV focus navigation a shake cue. When a D-pad press finds no next focus in its direction,
 * the focused view, or a view it names through an id tag, wobbles along that axis instead.
 * smartDispatchKeyEvent maps the key to a focus direction and narrows the focus search to a
 * container found through id tags on the focused view's ancestors. If no next focus exists, it
 * falls back to the shake. The shakeAnimator overloads build a 5 dp keyframe wobble and first
 * offer it to one static callback set by register.
 */
package com.zalriria.android.tvviews.tools;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.yunos.voice.R;

/**
 * 晃动动画工具
 */
public class ShakeTool {
    /**
     * One process-wide slot read by shakeAnimator(View, int, long), so each register call replaces
     * the previous callback.
     */
    private static OnCallback onCallback;

    public static boolean smartDispatchKeyEvent(View parent, KeyEvent event) {
        return smartDispatchKeyEvent(parent, event, null);
    }

    /**
     * Returns true only when the key press became a shake. It returns false for key-up, non-arrow
     * keys, no focused view, an existing next focus, a View stored in the shake tag, or any thrown
     * exception, so the caller should then dispatch normally.
     */
    public static boolean smartDispatchKeyEvent(View parent, KeyEvent event, OnCallback onShakeCallback) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int direction = 0;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    direction = View.FOCUS_DOWN;
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                    direction = View.FOCUS_LEFT;
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                    direction = View.FOCUS_RIGHT;
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                    direction = View.FOCUS_UP;
                }
                // The four View.FOCUS_* constants are all positive, so 0 here means the key was
                // not a D-pad arrow.
                if (direction > 0) {
                    View oldFocus = parent.findFocus();
                    if (oldFocus != null) {
                        // 获取按键对应的晃动容器
                        View searchParent = getShakeView(oldFocus, event.getKeyCode());
                        if(searchParent != null){
                            // With the shake container as search root, moving past its edge finds
                            // no next focus, so the shake triggers at the container boundary.
                            parent = searchParent;
                        }
                        // The cast throws if the root is not a ViewGroup, and the catch below
                        // turns that into a false return.
                        View newFouse = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, oldFocus, direction);
                        if (newFouse == null || newFouse == oldFocus) {
                            // A View stored under this tag skips the shake and leads to false; an
                            // Integer id stored there picks which descendant of the search root
                            // shakes instead of the focused view.
                            if (!(oldFocus.getTag(R.id.tvviews_shake_view) instanceof View)){
                                // 找到指定的晃动view，没有则使用焦点view
                                View sView = getViewByTagId(parent, oldFocus, R.id.tvviews_shake_view);
                                if(sView != null){
                                    oldFocus = sView;
                                }
                                if(onShakeCallback != null){
                                    // True from the per-call callback means it handled the shake
                                    // itself; false falls back to the default wobble, here passed
                                    // 200 ms like the default duration.
                                    if(!onShakeCallback.onShake(oldFocus, direction, 200)){
                                        ViewsUtil.shakeAnimator(oldFocus, direction);
                                    }
                                }else{
                                    ViewsUtil.shakeAnimator(oldFocus, direction);
                                }
                                return true;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取对应的晃动容器
     */
    public static View getShakeView(View oldFocus, int code) {
        // The focused view's tag for this key holds an Integer id, and the nearest ancestor with
        // that view id wins; otherwise the nearest ancestor whose own id is tvviews_shake_parent
        // is used. Returns null if neither exists, and oldFocus for non-arrow keys or on an
        // exception.
        int tag = 0;
        if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
            tag = R.id.tvviews_shake_parent_d;
        }else if(code == KeyEvent.KEYCODE_DPAD_LEFT){
            tag = R.id.tvviews_shake_parent_l;
        }else if(code == KeyEvent.KEYCODE_DPAD_RIGHT){
            tag = R.id.tvviews_shake_parent_r;
        }else if(code == KeyEvent.KEYCODE_DPAD_UP){
            tag = R.id.tvviews_shake_parent_t;
        }
        if(tag == 0){
            return oldFocus;
        }
        try {
            // The walk starts at the parent, so oldFocus is never returned as its own container.
            View shakeParent = getParentViewByTagId(oldFocus.getParent(), getIdByTag(oldFocus, tag));
            // 没有方向对应的容器时使用通用晃动容器
            if (shakeParent == null) {
                shakeParent = getParentViewByTagId(oldFocus.getParent(), R.id.tvviews_shake_parent);
            }
            return shakeParent;
        } catch (Exception e) {
            e.printStackTrace();
            return oldFocus;
        }
    }

    /**
     * 获取对应晃动的容器
     *
     * @param direction 焦点方向 View.FOCUS_*
     */
    public static View getShakeViewByDirection(View oldFocus, int direction) {
        // Maps a View.FOCUS_* direction back to its arrow key code to reuse getShakeView's tag
        // table; any other value, such as FOCUS_FORWARD, returns oldFocus unchanged.
        int code = -1;
        if (direction == View.FOCUS_DOWN) {
            code = KeyEvent.KEYCODE_DPAD_DOWN;
        }else if(direction == View.FOCUS_LEFT){
            code = KeyEvent.KEYCODE_DPAD_LEFT;
        }else if(direction == View.FOCUS_RIGHT){
            code = KeyEvent.KEYCODE_DPAD_RIGHT;
        }else if(direction == View.FOCUS_UP){
            code = KeyEvent.KEYCODE_DPAD_UP;
        }
        if (code != -1) {
            return getShakeView(oldFocus, code);
        } else {
            return oldFocus;
        }
    }

    /**
     * 直接查找父亲节点
     */
    private static View getParentViewByTagId(ViewParent parent, int id) {
        // Recursive walk up the parent chain comparing view ids, ending with null at the first
        // parent that is not a View.
        if (parent instanceof View) {
            View view = (View) parent;
            if (view.getId() == id) {
                return view;
            } else {
                return getParentViewByTagId(parent.getParent(), id);
            }
        } else {
            return null;
        }
    }

    /**
     * 通过tag关联的id值，从sParent中获取对应view
     *
     * @param sParent 查找范围
     * @param parent  携带tag的view
     * @param tag     tag的key
     */
    private static View getViewByTagId(View sParent, View parent, int tag) {
        int id = getIdByTag(parent, tag);
        // A missing, non-Integer or non-positive id gives null without searching.
        if (id > 0) {
            return sParent.findViewById(id);
        }
        return null;
    }

    /**
     * 从指定的tag获取id值
     */
    private static int getIdByTag(View sView, int idTag){
        Object tag = sView.getTag(idTag);
        int id = 0;
        if (tag instanceof Integer) {
            id = (int) tag;
        }
        return id;
    }

    /**
     * 自动转换按键并添加晃动动画
     */
    public static void shakeView(View view, KeyEvent event) {
        if(view == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN){
            return;
        }
        // Only key-down events shake; the direction comes from ViewsUtil.getDirection.
        shakeAnimator(view, ViewsUtil.getDirection(event));
    }

    /**
     * 焦点控件晃动动画
     */
    public static void shakeAnimator(View view) {
        // FOCUS_LEFT selects the horizontal wobble.
        shakeAnimator(view, View.FOCUS_LEFT);
    }

    /**
     * 焦点控件抖动动画
     *
     * @param view
     * @param forDirection  焦点方向 View.FOCUS_*
     */
    public static void shakeAnimator(View view, int forDirection) {
        shakeAnimator(view, forDirection, 200);
    }

    /**
     * 焦点控件抖动动画
     *
     * @param view
     * @param forDirection  焦点方向 View.FOCUS_*
     * @param duration      动画持续时间
     */
    public static void shakeAnimator(View view, int forDirection, long duration) {
        if (view == null) {
            return;
        }
        // A registered callback returning true replaces the built-in animation entirely.
        if(onCallback != null){
            if(onCallback.onShake(view, forDirection, duration)){
                return;
            }
        }
        view.clearAnimation();
        PropertyValuesHolder m;
        float value = ViewsUtil.dpTpx(5);
        // Left and right shake along X; every other direction value falls to Y. The view swings to
        // -value, +value, -value, +value, -value at 10, 30, 50, 70 and 90 percent of the duration,
        // then returns to 0.
        if (forDirection == View.FOCUS_LEFT || forDirection == View.FOCUS_RIGHT) {
            m = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.1f, -value),
                    Keyframe.ofFloat(0.3f, value),
                    Keyframe.ofFloat(0.5f, -value),
                    Keyframe.ofFloat(0.7f, value),
                    Keyframe.ofFloat(0.9f, -value),
                    Keyframe.ofFloat(1f, 0));
        }else {
            m = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.1f, -value),
                    Keyframe.ofFloat(0.3f, value),
                    Keyframe.ofFloat(0.5f, -value),
                    Keyframe.ofFloat(0.7f, value),
                    Keyframe.ofFloat(0.9f, -value),
                    Keyframe.ofFloat(1f, 0));
        }
        ObjectAnimator.ofPropertyValuesHolder(view, m).setDuration(duration).start();
    }

    /**
     * 注册晃动回调
     * @param onCallback
     */
    public static void register(OnCallback onCallback){
        ShakeTool.onCallback = onCallback;
    }

    /**
     * 取消回调注册
     */
    public static void unRegister(){
        onCallback = null;
    }

    public interface OnCallback{
        boolean onShake(View view, int forDirection, long duration);
    }
}
