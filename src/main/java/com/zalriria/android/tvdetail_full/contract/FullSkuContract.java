package com.zalriria.android.tvdetail_full.contract;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuBaseBean;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail_full.widget.SkuItemLayout;

import java.util.List;

/**
 * The old full-screen SKU picker: the model adds to the cart, the presenter walks the item's props
 * and skus, the view shows them.
 */
public interface FullSkuContract {

    interface RequestAddCartListener {
        void onSuccess(String data);

        void onError(String error);
    }

    interface IFullSkuModel extends IModel {
        void addCart(RequestAddCartListener listener, String itemId, int quantity, String skuId, String sellerId);
    }

    interface IFullSkuView extends IView {
        void initSkuView(List<SkuBaseBean.PropsBean> props);

        void initTitle(String title);

        void updateImage(String imageUrl);

        /** Stock and price before a sku is chosen; hasSku when the item has several skus. */
        void initSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku);

        void updateSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo);

        void resetSkuKuCunAndPrice(SkuCoreBean.SkuInfo skuInfo, boolean hasSku);

        void updateValueViewStatus(long propId, long valueId, SkuItemLayout.VALUE_VIEW_STATUS status);

        void showUnitBuy(int unitBuyNum);

        void onPromptDialog(int icon, String info);

        void onDialogDismiss();

        void onShowError(String error);
    }

    interface IFullSkuPresenter extends IPresenter {
        void doDetailData(TBOpenDetailResult tbDetailResult);

        void setDefaultSku(String skuId);
    }
}
