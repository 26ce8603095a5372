/*
 * Extends the platform adapter view with its own item click listener. It also remembers the
 * focusable flags that callers asked for, so checkFocusable can apply them again later.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * The tvos lists' adapter view: Android's, with its own click listener type.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * The flags as last requested, kept apart from what the platform view ends up applying.
     */
    private boolean mDesiredFocusable;
    private boolean mDesiredFocusableInTouchMode;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // AdapterView keeps an empty list unfocusable; the wished state is applied again once items come.
    @Override
    public void setFocusable(boolean focusable) {
        mDesiredFocusable = focusable;
        super.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        mDesiredFocusableInTouchMode = focusable;
        super.setFocusableInTouchMode(focusable);
    }

    protected void checkFocusable() {
        // The touch-mode wish is read before setFocusable runs, so this stored value is the one
        // applied last.
        boolean touch = mDesiredFocusableInTouchMode;
        setFocusable(mDesiredFocusable);
        setFocusableInTouchMode(touch);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // With no listener of this type, the platform click handling runs; with one, only that
        // listener runs and the click always counts as handled.
        if (mOnItemClickListener == null) {
            return super.performItemClick(view, position, id);
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
