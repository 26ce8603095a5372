/*
 * Shows a shop's check state as one image plus a focus background. The image depends on three
 * inputs: whether checking is allowed, whether it is checked, and whether the view has focus. The
 * image view is inflated in onFinishInflate, and setCanCheck, setChecked and focus changes each
 * redraw through setState.
 */
package com.zalriria.cart.page.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rca.rc.zalriria.R;

public class ShopSelectView extends LinearLayout {
    private ImageView ivSelect;
    private boolean canCheck;
    private boolean checked;

    public ShopSelectView(Context context) {
        super(context);
    }

    public ShopSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void initView() {
        // With this view passed as root the layout is attached as children, so v is this view
        // itself and the lookup below searches the new children.
        View v = inflate(getContext(), R.layout.tvcartpage_layout_shop_select, this);
        ivSelect = (ImageView) v.findViewById(R.id.iv_select);
        ivSelect.setImageResource(R.drawable.tvcartpage_unfocuse_unselect);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setState();
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
        setState();
    }

    public void setChecked(boolean checked) {
        // While canCheck is false the call is ignored and the stored flag keeps its old value, so
        // callers must set canCheck before the checked state.
        if (!canCheck) {
            return;
        }
        this.checked = checked;
        setState();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    private void setState() {
        // For example, canCheck true, focused and checked gives the focused-selected icon over the
        // focus background; every unfocused case clears the background to fully transparent, and
        // with canCheck false the checked flag is ignored and only the disabled icons appear.
        if (canCheck) {
            if (hasFocus()) {
                if (checked) {
                    ivSelect.setImageResource(R.drawable.tvcartpage_focus_select);
                } else {
                    ivSelect.setImageResource(R.drawable.tvcartpage_focus_unselect);
                }
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_focuse);
            } else {
                if (checked) {
                    ivSelect.setImageResource(R.drawable.tvcart_common_unfocus_select);
                } else {
                    ivSelect.setImageResource(R.drawable.tvcartpage_unfocuse_unselect);
                }
                setBackgroundColor(0x00000000);
            }
        } else {
            if (hasFocus()) {
                ivSelect.setImageResource(R.drawable.tvcartpage_hint_disable_focus);
                setBackgroundResource(R.drawable.tvcartpage_bg_button_select_focuse);
            } else {
                ivSelect.setImageResource(R.drawable.tvcartpage_hint_disable);
                setBackgroundColor(0x00000000);
            }
        }
    }
}
