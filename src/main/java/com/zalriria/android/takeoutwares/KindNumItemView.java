/*
 * Draws one category row as a FrameLayout, with the name text filling the width and a round count
 * badge laid over its right end. The row itself is focusable, so focus changes reach
 * onFocusChanged. That method swaps the name's background and color, then tells the optional focus
 * listener. Clicks go through the row's own click listener to the optional name listener. hint()
 * only paints, so it has to come after focus has left, because losing focus clears the look again.
 */
package com.zalriria.android.takeoutwares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One row of the takeout shop's category list: the category name and, at its right, how many of
 * its goods are in the cart (hidden at 0). Focused, the row shows the focus look; the selected
 * row that lost focus shows the hint look (hint()).
 */
public class KindNumItemView extends FrameLayout {

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    public interface OnKindNameClickListener {
        void onClick();
    }

    private static final int NORMAL_CLR = Color.parseColor("#ccffffff");
    private static final int FOCUS_CLR = Color.WHITE;
    private static final int HINT_CLR = Color.parseColor("#ff6000");

    private final TextView kindName;
    private final TextView kindNum;
    /**
     * Both backgrounds are made once per row and reused on every focus change.
     */
    private final Drawable focusBg = new ColorDrawable(Color.parseColor("#ff6000"));
    private final Drawable hintBg = new ColorDrawable(Color.parseColor("#33ffffff"));
    private FocusChangeListener focusChangeListener;
    private OnKindNameClickListener onKindNameClickListener;

    public KindNumItemView(Context context) {
        this(context, null);
    }

    public KindNumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        kindName = new TextView(context);
        kindName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        kindName.setTextColor(NORMAL_CLR);
        kindName.setGravity(Gravity.CENTER_VERTICAL);
        kindName.setSingleLine(true);
        int pad = dp(12);
        // The 40 dp right padding keeps the name clear of the badge, which takes 24 dp plus an 8
        // dp margin at the right.
        kindName.setPadding(pad, pad, dp(40), pad);
        addView(kindName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        kindNum = new TextView(context);
        kindNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        kindNum.setTextColor(Color.WHITE);
        kindNum.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.parseColor("#e60012"));
        kindNum.setBackgroundDrawable(badge);
        // The badge stays GONE until setKindNum gets a count above 0.
        kindNum.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(24), dp(24), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp.rightMargin = dp(8);
        addView(kindNum, lp);

        // The listener field is read at click time, so a listener set after construction still
        // gets the click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onKindNameClickListener != null) {
                    onKindNameClickListener.onClick();
                }
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus replaces any hint look. Losing focus clears the background even on the
        // selected row, so a caller that wants the hint look calls hint() afterwards.
        if (gainFocus) {
            kindName.setBackgroundDrawable(focusBg);
            kindName.setTextColor(FOCUS_CLR);
        } else {
            kindName.setBackgroundDrawable(null);
            kindName.setTextColor(NORMAL_CLR);
        }
        // The listener runs after the look has changed, so calling hint() from it on a focus loss
        // keeps the hint look.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(gainFocus);
        }
    }

    /** The look of the selected category while the focus is elsewhere. */
    public void hint() {
        kindName.setBackgroundDrawable(hintBg);
        kindName.setTextColor(HINT_CLR);
    }

    public void setKindName(String name) {
        kindName.setText(name);
    }

    public TextView getKindName() {
        return kindName;
    }

    /** The count badge; 0 or less hides it, more than 99 shows 99+. */
    public void setKindNum(int num) {
        // Example: 0 or -3 hide the badge, 7 shows "7" and 120 shows "99+". The text is set only
        // when the badge is shown, so a hidden badge keeps its old text.
        if (num <= 0) {
            kindNum.setVisibility(GONE);
        } else {
            kindNum.setText(num > 99 ? "99+" : String.valueOf(num));
            kindNum.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the same static color the name gets whenever it loses focus.
     */
    public int getNormalClr() {
        return NORMAL_CLR;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnKindNameClickListener(OnKindNameClickListener listener) {
        this.onKindNameClickListener = listener;
    }
}
