package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.yunos.voice.R;

/**
 * Base of the UI3 dialogs that cover the whole screen. The subclass builds its content in
 * onCreateView, which runs in the constructor so that its setters can be called before show.
 */
public abstract class FullScreenDialog extends Dialog {

    private int mWindowAnimations;

    public FullScreenDialog(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogA);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWindowAnimations = window.getAttributes().windowAnimations;
        }
    }

    public abstract View onCreateView();

    /**
     * Shows the dialog; without animation the window's enter animation is turned off.
     */
    public void show(boolean animation) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animation ? mWindowAnimations : 0);
        }
        super.show();
    }

    @Override
    public void show() {
        show(true);
    }
}
