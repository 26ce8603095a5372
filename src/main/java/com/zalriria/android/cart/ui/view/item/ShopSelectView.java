/*
 * A select control that inflates its icon in onFinishInflate and chooses the icon and background
 * from three flags: canCheck, checked and whether it has focus. setState redraws the view whenever
 * focus changes and after setCanCheck or setChecked. While canCheck is false, setChecked does
 * nothing and a disabled icon is shown.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rca.rc.zalriria.R;

public class ShopSelectView extends FrameLayout {
    private ImageView ivSelect;

    /**
     * Starts as false, so setChecked is ignored until setCanCheck(true) has been called.
     */
    private boolean canCheck;
    private boolean checked;

    public ShopSelectView(Context context) {
        super(context);
    }

    public ShopSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * ivSelect is assigned only here, and setState dereferences it. So setCanCheck, setChecked and
     * focus changes must come after inflation has finished.
     */
    public void initView() {
        View v = inflate(getContext(), R.layout.tvcart_full_item_select, this);
        ivSelect = v.findViewById(R.id.iv_select);
        ivSelect.setImageResource(R.drawable.tvcart_full_unfocuse_unselect);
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

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns early when checking is not allowed, and in that case the stored checked flag keeps
     * its old value. For example, after setCanCheck(false), isChecked() still returns whatever was
     * set before.
     */
    public void setChecked(boolean checked) {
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

    /**
     * When focused it uses the focused background drawable, and when not focused it uses a
     * transparent background. If checking is allowed the icon shows selected or unselected for the
     * focus state, and if not the disabled icon for the focus state is used.
     */
    private void setState() {
        if (canCheck) {
            if (hasFocus()) {
                if (checked) {
                    ivSelect.setImageResource(R.drawable.tvcart_full_focus_select);
                } else {
                    ivSelect.setImageResource(R.drawable.tvcart_full_focus_unselect);
                }
                setBackgroundResource(R.drawable.tvcart_full_bg_button_select_focuse);
            } else {
                if (checked) {
                    ivSelect.setImageResource(R.drawable.tvcart_common_unfocus_select);
                } else {
                    ivSelect.setImageResource(R.drawable.tvcart_full_unfocuse_unselect);
                }
                setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            if (hasFocus()) {
                ivSelect.setImageResource(R.drawable.tvcart_full_hint_disable_focus);
                setBackgroundResource(R.drawable.tvcart_full_bg_button_select_focuse);
            } else {
                ivSelect.setImageResource(R.drawable.tvcart_full_hint_disable);
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
