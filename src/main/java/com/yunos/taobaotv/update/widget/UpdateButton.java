package com.yunos.taobaotv.update.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of the update page (install, later, retry, exit), taking focus from the remote.
 */
public class UpdateButton extends Button {

    public UpdateButton(Context context) {
        this(context, null);
    }

    public UpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }
}
