/*
 * A ScrollView for remote-control use that, once an up or down key is handled, scrolls so that the
 * focused child of its content sits in the middle of the visible area. dispatchKeyEvent lets the
 * normal key handling run first; in smooth mode it then restores the old scroll offset and scrolls
 * to its own target. setNoSmoothScroll switches to instant jumps and reads the ScrollView's
 * internal scroller so that a running animation can be stopped first. On touch devices it never
 * intercepts touch events.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;

import java.lang.reflect.Field;

public class AutoScrollView extends ScrollView {
    private Rect rect = new Rect();
    private boolean mSmooth = true;
    private OverScroller overScroller;

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触屏设备上不拦截触摸事件，交给子视图处理
        if(DeviceUtil.isTouch(getContext())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Recorded before the normal handling, which may already scroll toward the new focus, so
        // smooth mode can undo that scroll.
        int oldY = getScrollY();
        boolean ret = super.dispatchKeyEvent(event);

        // 平滑模式下先恢复原滚动位置，再按焦点位置自行滚动
        if((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && mSmooth){
            this.scrollTo(0, oldY);
        }


        if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // The centering runs only for actions other than ACTION_DOWN, such as the key release,
            // by which time focus has moved.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                {
                    View view = this.findFocus();
                    if (view == null) {
                        return ret;
                    }

                    View parent = null;

                    // 找到焦点所在的、内容视图的直接子视图
                    ViewParent p = view.getParent();
                    while (p != this.getChildAt(0) && p instanceof View) {
                        view = (View) p;
                        p = p.getParent();
                    }
                    // Reaching a null parent means the focused view is not inside the content
                    // view, so no scrolling is done.
                    if (p == null) {
                        return ret;
                    }
                    parent = view;
                    rect.setEmpty();
                    try {
                        // With an empty rect, this turns rect.top into the child's top edge in the
                        // content's coordinates, without subtracting the current scroll.
                        offsetDescendantRectToMyCoords(parent, rect);
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        return ret;
                    }

                    int maxDistance = getHeight();

                    if (this.getChildAt(0).getHeight() <= maxDistance) {
                        // 内容比可见区域小的时候，不需要滚动
                        return ret;
                    }

                    // 让该子视图滚动到可见区域中间
                    int into = rect.top + (parent.getHeight() / 2);
                    // Distance from the child's center to the middle of the viewport, e.g. top
                    // 800, height 200, scrollY 300, viewport 1000: into is 900 and to is 900 - 300
                    // - 500 = 100, so the view scrolls down by 100.
                    int to = into - getScrollY() - maxDistance / 2;
                    try {
                        // Skips scrolling once scrollY plus the child's height and bottom margin
                        // reach the content height, e.g. 1500 + 200 + 20 = 1720 against 1700; if
                        // the layout params are not margin params the cast throws and the scroll
                        // goes ahead.
                        int total = getScrollY() + +parent.getHeight() + ((ViewGroup.MarginLayoutParams)parent.getLayoutParams()).bottomMargin;
                        if (total >= this.getChildAt(0).getHeight()) {
                            return ret;
                        }
                    }catch (Exception ex){}

                    if(mSmooth) {
                        smoothScrollBy(0, to);
                    }else{
                        // Stops any smooth scroll still running so the instant jump is not
                        // overridden by it.
                        if(overScroller != null) {
                            overScroller.abortAnimation();
                        }
                        scrollBy(0, to);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Reads ScrollView's private mScroller field by reflection; if that fails, overScroller stays
     * null and only the instant scrollBy is used.
     */
    public void setNoSmoothScroll(){
        mSmooth = false;
        try {
            Class<?> clazz = ScrollView.class;
            Field field = clazz.getDeclaredField("mScroller");
            field.setAccessible(true);
            overScroller = (OverScroller) field.get(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
