/*
 * Builds a row of three TextViews: reduce, count and add. Taps on the two buttons go to one click
 * listener. Focus changes on either button are merged into one focus state for the whole stepper.
 * That state is reported to every added listener only when it actually changes. setStyle chooses
 * which views show by reading the style's name one character at a time. apply runs a caller's
 * focus task only once a button can take focus.
 */
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The takeout cart stepper: reduce button (l), count (m) and add button (r). The style names
 * which of the three show: ___ none, __r only add, _m_ only the count, lmr all three.
 */
public class AddAndReduceView extends LinearLayout {

    /**
     * setStyle reads the three characters by position, so a new constant needs exactly three
     * characters, with 'l', 'm' or 'r' only in the first, second or third place.
     */
    public enum Style {
        ___, __r, _m_, lmr
    }

    public interface AARVBtnClickListener {
        void onAddClick();

        void onReduceClick();
    }

    public interface AARVFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private final TextView reduce;
    /**
     * The count view is not focusable, so only the two buttons feed the focus state.
     */
    private final TextView count;
    private final TextView add;
    private AARVBtnClickListener btnClickListener;
    private final List<AARVFocusChangeListener> focusChangeListeners = new ArrayList<AARVFocusChangeListener>();
    /**
     * Starts false, so the first gain of focus is reported.
     */
    private boolean lastHasFocus;

    public AddAndReduceView(Context context) {
        this(context, null);
    }

    public AddAndReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        reduce = button("-");
        count = new TextView(context);
        count.setTextColor(Color.WHITE);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        count.setGravity(Gravity.CENTER);
        add = button("+");
        // The buttons are 36 by 36 dp and the count is 40 dp wide. The order of addView gives the
        // left-to-right order.
        addView(reduce, new LayoutParams(dp(36), dp(36)));
        addView(count, new LayoutParams(dp(40), dp(36)));
        addView(add, new LayoutParams(dp(36), dp(36)));
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onReduceClick();
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onAddClick();
                }
            }
        });
        OnFocusChangeListener childFocus = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checked after the move, so going from one button to the other tells nothing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // hasFocus() is true when any descendant is focused. Entering the stepper
                        // moves false to true and reports once. Moving from reduce to add runs
                        // twice, but both runs see true and report nothing.
                        boolean now = hasFocus();
                        if (now != lastHasFocus) {
                            lastHasFocus = now;
                            // Iterating over a copy lets a listener add listeners during dispatch
                            // without a ConcurrentModificationException.
                            for (AARVFocusChangeListener l : new ArrayList<AARVFocusChangeListener>(focusChangeListeners)) {
                                l.onFocusChange(now);
                            }
                        }
                    }
                });
            }
        };
        reduce.setOnFocusChangeListener(childFocus);
        add.setOnFocusChangeListener(childFocus);
        // By default only the add button shows.
        setStyle(Style.__r);
    }

    private TextView button(String text) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        b.setGravity(Gravity.CENTER);
        b.setFocusable(true);
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty set matches
        // everything, so the focused state must come first.
        bg.addState(new int[]{android.R.attr.state_focused}, circle(Color.parseColor("#ff6000")));
        bg.addState(new int[]{}, circle(Color.parseColor("#666666")));
        b.setBackgroundDrawable(bg);
        return b;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel; at density 2.625, 36 dp gives 94.5 + 0.5, which is 95.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setStyle(Style style) {
        // A null style throws here.
        String s = style.name();
        reduce.setVisibility(s.charAt(0) == 'l' ? VISIBLE : GONE);
        count.setVisibility(s.charAt(1) == 'm' ? VISIBLE : GONE);
        add.setVisibility(s.charAt(2) == 'r' ? VISIBLE : GONE);
    }

    public void setCountValue(int value) {
        count.setText(String.valueOf(value));
    }

    public void setAARVBtnClickListener(AARVBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    public void addFocusChangeListener(AARVFocusChangeListener listener) {
        // contains() compares with equals, so equal listeners are added only once.
        if (listener != null && !focusChangeListeners.contains(listener)) {
            focusChangeListeners.add(listener);
        }
    }

    /**
     * Runs a focus task once the stepper is laid out with a button to take the focus; false (the
     * task not run) before that, so the caller tries again later.
     */
    public boolean apply(Runnable task) {
        // A width of 0 means no layout yet. Styles _m_ and ___ never count as ready, because the
        // count view cannot take focus.
        boolean ready = getWidth() > 0 && (add.getVisibility() == VISIBLE || reduce.getVisibility() == VISIBLE);
        if (ready) {
            task.run();
        }
        return ready;
    }
}
