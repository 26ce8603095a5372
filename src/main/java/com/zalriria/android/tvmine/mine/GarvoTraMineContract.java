/*
 * Pairs a View made of display setters with a Model made of void request methods for the mine
 * page. Only getBanner takes an OnNetCallback to hand back its result.
 */
package com.zalriria.android.tvmine.mine;

import android.app.Activity;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvmine.model.BannerBo;
import com.zalriria.android.tvmine.model.TaobaoPointCheckinStatusBo;

public interface GarvoTraMineContract {
    interface View extends IView {

        void clearSubTitle();

        void initAccount();

        void setPointsCount(String pointsCountStr);

        void setBanner(BannerBo banner);

        void setSignPointsStatus(boolean isSigned,TaobaoPointCheckinStatusBo taobaoPointCheckinStatusBo);

        void showPointsSigned();

        void showErrorPointsSigned(String msg);

        void setCollectCount(String collectCountStr);

        void setOrderCount(String orderCountStr, String from);

        void setFollowCount(String followCountStr);

        /**
         * Unlike the other counts, which arrive as strings, the cart count arrives as an int.
         */
        void setCartCount(int cartCount, String from);
    }

    interface Model extends IModel{
        void getCollectAndFollowCount(int type);

        void getBanner(OnNetCallback<BannerBo> onNetCallback);

        void getPointsCount();

        void downgrade(Activity activity);

        void getSignPointsStatus(boolean showSignFunction);

        void pointsSign();

        void getOrderCount(String from);

        void getCartCount();
    }
    /**
     * Generic single-result callback, which getBanner uses with BannerBo.
     */
    interface OnNetCallback<T>{
        void onResult(T data);
    }
}
