/*
 * Declares the contract between a product-detail screen, its presenter and its data model. The
 * view extends the shared login view with display callbacks. The presenter extends the login
 * presenter with init and the buy and add-to-bag actions. The model fetches detail data and
 * answers through a listener. In DetailModel, the shown implementation, a request by item id
 * either delivers a resolved DetailDataCenter to onSuccess or calls onError when the payload is
 * empty.
 */
package com.zalriria.android.tvdetail.contract;

import android.content.Context;
import android.text.SpannableString;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.util.Source;

import java.util.List;

public interface DetailContract {
    /**
     * Titles and struck-through prices reach the view as SpannableString, so their styling is
     * built by the caller before any of these callbacks run.
     */
    interface IDetailView extends LoginContract.ILoginView{

        void showDetailTitle(SpannableString title, SpannableString strikeTitle);

        void showNowPriceText(String priceString);

        void showOriginalPriceTextView(SpannableString strikeString);

        void showReDirectDialog();

        boolean showApkDetailBtn();

        void showGuessLike();

        void showExtendsView();

        void setBuyText(String mobile, String tm, boolean isMoreDetail);

        void showSellOutState();

        void setDefaultBuyText(boolean isMoreDetail);

        void setVFragemntButton(int vFragmentId, int firstFmId, int secondFmId);

        void setPreSaleData(DetailDataCenter data);

        void showSalesPromotionContents(String couponPrice, String packagePrice);


        void showPreSaleView();

        void showAllPayPreSaleView();

        void setJuAndQianggou(DetailDataCenter data);

        void changeButtonState(boolean notJu);

        void setImage(List<String> imgs);

        void showCoupon(boolean canGet, String couponPrice);

        void showSkuDialog(int status);

        void showGuarantees(List<String> guarantees);

        void showWeight(String weightText);

        void showGoodsCoupons(String promotionPrice, String priceString);

        void showAuthTaoBaoPage(String mobileUrl, int requestCode, String itemId, String resultCode, int fromAuth);

        void showTax(String tax);

        void showPostage(String freight);

        void showSoldCount(String s);

        void showFeizhuMileage(String jiFenStr, String LvZhengStr, String baseJfStr);

        void showDeliverTime(String time);

        void showDetailErrorPage();

        void businessAddBag(String e, int code, String user,String itemId);
    }

    interface IDetailPresenter extends LoginContract.ILoginPresenter{
        void buyClick();
        void init(Context context, TBOpenDetailResult data, Source source);
        void addBagClick();
    }

    interface IDetailModel extends IModel{
        /**
         * The Source argument is not sent in the request; DetailModel passes it, with the payload,
         * to FeiZhuDetailV5Resolve.
         */
        void getFeiZhuData(String id, Source noPid, OnFeiZhuRequestListener listener);
    }

    /**
     * DetailModel calls exactly one of these callbacks for each response, and neither of them when
     * the listener is null.
     */
    interface OnFeiZhuRequestListener {
        void onSuccess(DetailDataCenter center);

        void onError();
    }


}
