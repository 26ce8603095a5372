/*
 * Declares a second detail contract with the same view, presenter and model shape, but its model
 * delivers a flat FeiZhuBean instead of a DetailDataCenter. Unlike DetailContract, the model call
 * takes no Source and presenter init takes only the context and the opened result. KMDetailModel
 * implements the model side, parsing the response itself before calling onSuccess or onError.
 */
package com.zalriria.android.tvdetail.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvcommon.util.DetailSource;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.feizu.FeiZhuBean;

import java.util.List;

public interface KMDetailContract {
    interface IDetailView extends LoginContract.ILoginView {

        void showDetailTitle(String title);

        void showNowPriceText(String priceString);

        void showOriginalPriceTextView(SpannableString strikeString);

        void showReDirectDialog();

        void showSkuDialog(int status);

        void setImage(List<String> imgs);

        void showShopName(String sellerNick);

        void showShopTypeIcon(Drawable drawable);

        void showServices(List<String> services);

        void showShopCoupons(String couponPrice, String couponNum);

        void showGoodsCoupons(String promotionPrice, String jiFeng);

        void showTax(String taxValue);

        void showDeliveryFee(String deliveryFee);

        void showSoldCount(String s);

        void changeNowPriceColor(int color);

        void showSellOutState();

        void showDetailErrorPage();

        /**
         * Lets the presenter ask the view which source opened the screen, since init receives no
         * Source in this contract.
         */
        DetailSource getDetailSource();
    }

    interface IDetailPresenter extends LoginContract.ILoginPresenter {
        void buyClick();

        void init(Context context, TBOpenDetailResult data);

        void addBagClick();
    }

    interface IDetailModel extends IModel {
        void getFeiZhuData(String id, OnFeiZhuRequestListener listener);
    }

    /**
     * KMDetailModel calls onSuccess for any non-empty payload, even when parsing fell back and
     * left bean fields unset, and calls onError only for a null or empty payload.
     */
    interface OnFeiZhuRequestListener {
        public void onSuccess(FeiZhuBean bean);

        void onError();
    }

}
