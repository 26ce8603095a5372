/*
 * A CouponCardV4Cell variant that sets isCouponCardFv to false in its constructor and supplies the
 * v4 sv layout through getLayoutRes; everything else is inherited.
 */
package com.zalriria.android.venueprotocol.view.couponCard;

import android.content.Context;
import android.view.View;

import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class CouponCardSvCell extends CouponCardV4Cell implements ITangramViewLifeCycle, View.OnClickListener {


    public CouponCardSvCell(Context context) {
        super(context);
        isCouponCardFv = false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.venuewares_coupon_card_v4_sv;
    }
}
