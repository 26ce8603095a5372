package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The half-screen pages' account button ("账号登录" / "退出账号", the text the page sets): a
 * centred label that takes focus from the remote's keys and clicks.
 */
public class LoginOutButton extends TextView {

    public LoginOutButton(Context context) {
        super(context);
        init();
    }

    public LoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginOutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }
}
