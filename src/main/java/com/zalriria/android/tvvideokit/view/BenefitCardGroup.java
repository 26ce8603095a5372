/*
 * Focusable frame that holds a cash card and a goods card. Each setter always stores its card but
 * attaches it as a child only when isInited is true, and it swallows any failure from addView.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.widget.FrameLayout;

public class BenefitCardGroup extends FrameLayout {

    private TVCashCardView cashCardView;
    private TVGoodsDisplayCard goodsCardView;

    public BenefitCardGroup(Context context) {
        super(context);
        setFocusable(true);
        // Children get focus first, and the group takes focus itself only when none of them wants
        // it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setCashCardView(TVCashCardView cashCardView, boolean isInited) {
        this.cashCardView = cashCardView;
        if (isInited) {
            try {
                addView(cashCardView);
            } catch (Throwable e) {
            }
        }
    }

    public void setGoodsCardView(TVGoodsDisplayCard goodsCardView, boolean isInited) {
        this.goodsCardView = goodsCardView;
        if (isInited) {
            try {
                addView(goodsCardView);
            } catch (Throwable e) {
            }
        }
    }
}
