/*
 * Lays out twelve TextView keys in a three-column grid, in the order of ORDER, so they form four
 * rows: 1 2 3, 4 5 6, 7 8 9, clear 0 del. Each key's click passes its InputKey to the single
 * listener set with setInputListener. Until one is set, clicks do nothing.
 */
package com.zalriria.android.loginverify;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.yunos.voice.R;

/**
 * The remote-control numpad of the verify screens: 1-9, then clear, 0 and delete, each a
 * focusable key that reports itself to the input listener when clicked.
 */
public class VerifyNumpad extends GridLayout {

    /**
     * Digit constants are named "key_" plus the digit; label and VerifyLayout read the digit by
     * cutting off the first four chars.
     */
    public enum InputKey {
        key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_clear, key_del
    }

    public interface InputListener {
        void onInput(InputKey key);
    }

    /**
     * Row-major order of the grid, three per row; its order, not the enum's, decides where each
     * key sits.
     */
    private static final InputKey[] ORDER = {InputKey.key_1, InputKey.key_2, InputKey.key_3,
            InputKey.key_4, InputKey.key_5, InputKey.key_6, InputKey.key_7, InputKey.key_8,
            InputKey.key_9, InputKey.key_clear, InputKey.key_0, InputKey.key_del};

    private InputListener inputListener;

    public VerifyNumpad(Context context) {
        this(context, null);
    }

    public VerifyNumpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final InputKey key : ORDER) {
            TextView keyView = new TextView(context);
            keyView.setText(label(key));
            keyView.setTextColor(Color.WHITE);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundResource(R.drawable.ui3wares_button_bg);
            keyView.setFocusable(true);
            // A minimum of 72 x 48 dp turned into pixels, e.g. 144 x 96 at density 2.
            keyView.setMinWidth((int) (72 * getResources().getDisplayMetrics().density));
            keyView.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            // key is final, so each listener keeps the key of its own loop pass.
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputListener != null) {
                        inputListener.onInput(key);
                    }
                }
            });
            addView(keyView);
        }
    }

    private static String label(InputKey key) {
        if (key == InputKey.key_clear) {
            return "清空";
        }
        if (key == InputKey.key_del) {
            return "删除";
        }
        // Digits show as their number, e.g. key_5 becomes "5".
        return key.name().substring(4);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
