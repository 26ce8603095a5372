/*
 * Keeps the shared state for resource configs: the context and two flags. canBuy is set directly
 * and isGreenStatus is derived from a button label. Both flags start true until a setter changes
 * them.
 */
package com.yunos.tvtaobao.biz.widget.oldsku.config;

import android.content.Context;

import com.yunos.tvtaobao.activity.detail.resconfig.IResConfig;

public abstract class AbstractResConfig implements IResConfig {

    protected Context mContext;

    protected boolean canBuy = true;

    protected boolean isGreenStatus = true;

    public AbstractResConfig(Context context) {
        this.mContext = context;
    }

    // 是否为立即购买
    @Override
    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    @Override
    public void setGreenStatus(String buttonStr) {
        // Only the exact label 即将开始 gives true; any other label, including null, gives false.
        if ("即将开始".equals(buttonStr)) {
            isGreenStatus = true;
        } else {
            isGreenStatus = false;
        }
    }

}
