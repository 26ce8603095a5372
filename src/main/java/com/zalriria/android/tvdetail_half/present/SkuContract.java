/*
 * Declares the view and presenter pair for the SKU selection panel. The view exposes the buy count
 * and the orientation, and takes SKU info, price text and the item image. The presenter loads
 * images, computes prices and handles the buy button.
 */
package com.zalriria.android.tvdetail_half.present;

import android.graphics.Bitmap;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;

public interface SkuContract {

    interface ISkuView extends IView{
        int getBuyCount();
        boolean isHorizontal();
        void setSkuItem(SkuCoreBean.SkuInfo skuInfo);
        void setSkuPrice(String price);
        void setSubSkuPrice(String price);
        void setItemImage(Bitmap bitmap);
    }

    interface ISkuPresenter extends IPresenter{
        void loadImage(String url);
        void setItemPriceAndBuyCount(SkuEngine engine);
        void clickBuyButton(SkuEngine engine, int type);
    }
}
