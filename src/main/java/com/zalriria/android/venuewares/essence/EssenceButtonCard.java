/*
 * A clickable, focusable card that inflates a layout holding a button label and exposes that
 * TextView and its ConstraintLayout container for callers to fill and style. Focus stays on the
 * card, and each focus change is forwarded to the card's dispatcher after the base class has
 * handled it.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.yunos.voice.R;

public class EssenceButtonCard extends BaseFocusFrame {

    private BaseFocusFrame.ExtFocusChangeDispatcher focusChangeDispatcher = new BaseFocusFrame.ExtFocusChangeDispatcher();
    private TextView tvButton;
    private ConstraintLayout constraintLayout;

    public EssenceButtonCard(Context context) {
        this(context, null);
    }

    public EssenceButtonCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceButtonCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        init();
    }

    public BaseFocusFrame.ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    private void init() {
        setFocusable(true);
        // Child views cannot take focus, so the button label never takes focus away from the card.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Passing this as root without an attach flag attaches the inflated views directly to the
        // card. That is why findViews can search the card itself for the ids.
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_essence_button_card, this);
        findViews();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    private void findViews() {
        constraintLayout = findViewById(R.id.constraint_layout);
        tvButton = findViewById(R.id.tv_button);
    }

    public TextView getTvButton() {
        return tvButton;
    }

    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }
}
