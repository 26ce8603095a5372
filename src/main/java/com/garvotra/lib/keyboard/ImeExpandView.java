/*
 * Fills a horizontal row with one focusable key for the main text and one for each extension text,
 * shown in a PopupWindow that the caller owns and passes in. setParams must run before any keys
 * exist. It stores the popup and the selection listener, links the popup's dismissal to the
 * dismiss listener, rebuilds the keys and focuses the main one. A click reports the key's text and
 * then dismisses the popup; releasing BACK also dismisses it.
 */
package com.garvotra.lib.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup of a nine-key key: its main key and its extension keys in a row. Choosing one hands
 * its text to the listener and closes the popup; closing it (also by BACK) tells the dismiss
 * listener.
 */
public class ImeExpandView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public interface OnTextSelectedListener {
        void onTextSelected(String text);
    }

    public interface OnImeExpandViewDismiss {
        void onImeExpandViewDismiss();
    }

    private PopupWindow popupWindow;
    private OnTextSelectedListener textSelectedListener;
    private OnImeExpandViewDismiss dismissListener;
    private Drawable selector;

    public ImeExpandView(Context context) {
        this(context, null);
    }

    public ImeExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public void setOnImeExpandViewDismiss(OnImeExpandViewDismiss listener) {
        this.dismissListener = listener;
    }

    public void setParams(PopupWindow popup, int type, String mainKey, String[] extensionKeys, OnTextSelectedListener listener) {
        this.popupWindow = popup;
        this.textSelectedListener = listener;
        // The dismiss listener field is read when the popup closes, not now, so
        // setOnImeExpandViewDismiss may be called before or after setParams.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onImeExpandViewDismiss();
                }
            }
        });
        // Keys from an earlier call are dropped, so one view can be reused for several pad keys.
        removeAllViews();
        TextView main = addKey(mainKey);
        if (extensionKeys != null) {
            for (String key : extensionKeys) {
                addKey(key);
            }
        }
        // A null mainKey adds no key and leaves focus where it was; the extension keys are still
        // added.
        if (main != null) {
            main.requestFocus();
        }
    }

    private TextView addKey(String key) {
        if (key == null) {
            return null;
        }
        TextView view = new TextView(getContext());
        view.setText(key);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        view.setFocusable(true);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (textSelectedListener != null) {
            textSelectedListener.onTextSelected(((TextView) v).getText().toString());
        }
        hidePopWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no selector set, a focused key gets a null background and shows no focus mark.
        v.setBackgroundDrawable(hasFocus ? selector : null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of BACK closes the popup and is consumed; every other event, including
        // the BACK press itself, goes on to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hidePopWindow();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
