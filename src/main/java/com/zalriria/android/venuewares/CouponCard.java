package com.zalriria.android.venuewares;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.venuewares.essence.EssenceCouponCard;

/**
 * 券卡片 (the name the venue cells extend; the view itself is EssenceCouponCard)
 */
public class CouponCard extends EssenceCouponCard {

    public CouponCard(Context context) {
        super(context);
    }

    public CouponCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
