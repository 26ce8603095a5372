package com.yunos.tvtaobao.activity.detail.resconfig;

import android.graphics.drawable.Drawable;

/**
 * The look of the detail page by the kind of goods (Taobao or Tmall): its QR code icon, and the
 * state of the buy button.
 */
public interface IResConfig {

    enum GoodsType {
        TAOBAO, TMALL
    }

    GoodsType getGoodsType();

    Drawable getQRCodeIcon();

    /** Whether the goods can be bought at once. */
    void setCanBuy(boolean canBuy);

    /** The buy button's text decides whether it shows in the waiting (green) state. */
    void setGreenStatus(String buttonStr);
}
