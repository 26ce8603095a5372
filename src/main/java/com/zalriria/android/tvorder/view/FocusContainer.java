/*
 * FrameLayout that passes its key events and clicks to an optional ChildFocusDelegate. Each
 * constructor registers the view as its own click listener, which also makes it clickable, so
 * every click reaches handleClickAction. Key events go to the delegate first; if it returns true
 * they stop there, otherwise normal dispatch continues. With no delegate set, keys dispatch
 * normally and clicks do nothing.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FocusContainer extends FrameLayout implements View.OnClickListener {

    public void setChildFocusDelegate(ChildFocusDelegate childFocusDelegate) {
        this.childFocusDelegate = childFocusDelegate;
    }

    private ChildFocusDelegate childFocusDelegate;

    public interface ChildFocusDelegate {
        //在派发按键事件的时候调用，如果处理了返回true,否则false
        public boolean handleKeyEvent(int keyCode, int action);

        //在派发点击事件的时候调用
        public void handleClickAction();
    }

    public FocusContainer(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public FocusContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public FocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events are offered, with the key code and action passed separately so
        // the delegate can tell them apart.
        if (childFocusDelegate != null && childFocusDelegate.handleKeyEvent(event.getKeyCode(), event.getAction()))
            return true;
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View v) {
        if (childFocusDelegate != null) {
            childFocusDelegate.handleClickAction();
        }
    }
}
