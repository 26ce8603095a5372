/*
 * Builds a grid of 36 focusable text keys in code, A to Z then 0 to 9, six to a row, so there are
 * six rows of equal height. Each key sends its click and focus events back to the keyboard. A
 * click passes the key's one-character text to the OnKeyInputListener. A focus change swaps the
 * key's background to the selector drawable once one is set; until then each key's
 * StateListDrawable shows the focus colour.
 */
package com.garvotra.lib.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The full keyboard: A to Z and 0 to 9, six keys a row. A clicked key's text goes to the
 * OnKeyInputListener.
 */
public class FullKeyboard extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int COLUMNS = 6;

    private OnKeyInputListener inputListener;
    private Drawable selector;

    public FullKeyboard(Context context) {
        this(context, null);
    }

    public FullKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // A new row starts at every sixth key (index 0, 6, 12 ...). Since index 0 opens the
            // first row, row is never null at the addView below.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView key = new TextView(context);
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setGravity(Gravity.CENTER);
            key.setTextColor(0xff99bdd5);
            key.setFocusable(true);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xff2f7fb6));
            bg.addState(new int[]{}, new ColorDrawable(0x00000000));
            // This is the default background: filled when focused, transparent otherwise. Once a
            // selector is set, onFocusChange writes the selector or null instead, so this drawable
            // is lost for that key.
            key.setBackgroundDrawable(bg);
            key.setOnClickListener(this);
            key.setOnFocusChangeListener(this);
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** The focused key shows this drawable instead of the plain focus colour. */
    public void setSelector(Drawable selector) {
        this.selector = selector;
        // Only the key that holds focus now is restyled; the other keys change at their next focus
        // change.
        View focused = findFocus();
        if (focused != null) {
            focused.setBackgroundDrawable(selector);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (selector != null) {
            v.setBackgroundDrawable(hasFocus ? selector : null);
        }
    }

    public void setKeyInputListener(OnKeyInputListener listener) {
        this.inputListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (inputListener != null && v instanceof TextView) {
            inputListener.onKeyInput(((TextView) v).getText().toString());
        }
    }
}
