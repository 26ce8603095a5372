/*
 * Gives the detail page's look for goods of type GoodsType.TMALL. Only the type and the QR code
 * icon are set here, and the rest comes from AbstractResConfig.
 */
package com.yunos.tvtaobao.activity.detail.resconfig;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.widget.oldsku.config.AbstractResConfig;

/** The detail page's look for Tmall (B shop) goods. */
public class TmallResConfig extends AbstractResConfig {

    public TmallResConfig(Context context) {
        super(context);
    }

    @Override
    public GoodsType getGoodsType() {
        return GoodsType.TMALL;
    }

    @Override
    public Drawable getQRCodeIcon() {
        // Loaded from resources through the inherited mContext on each call.
        return mContext.getResources().getDrawable(R.drawable.ytm_detail_qr_tmall);
    }
}
