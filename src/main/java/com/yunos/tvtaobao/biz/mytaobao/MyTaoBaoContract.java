/*
 * Declares the contract between a screen and its data source. Model methods start requests and
 * report results only through listener callbacks, never as return values. View methods take the
 * values pulled out of those results. Most calls pair up, such as getCartCount with setCartCount
 * and getBanner with setBanner.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.base.IView;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;

import java.util.List;

public interface MyTaoBaoContract {
    /**
     * Display side. Most counts arrive as strings, and setCartCount also receives a state code
     * alongside its count.
     */
    interface View extends IView {
        void setBanner(BannerBo result);

        void setOrderCount(String index, String count);

        void initAccount();

        void setCartCount(int stateCode, String count);

        void setFollowCount(String totalNum);

        void setCollectCount(String totalNum);

        void initLogistics(OrderModule data);

        void setSingleLogistics(OrderListLogistics data);

        void setSignPointsStatus(boolean isShowPonitsDialog, TaobaoPointCheckinStatusBo mTaobaoPointCheckinStatusBo);

        void setPointsCount(String pointCount);

        void showPointsSigned();

        void showErrorPointsSigned(String errorCode);
    }

    /**
     * Data side. Two callback types are in use, BizRequestListener2 and RequestListener, and each
     * method names which one it expects.
     */
    interface Model extends IModel {
        void getTaobaoPointsCount(final BizRequestListener2<String> listener);

        void getSignPointsStatus(boolean isShowPonitsDialog, BizRequestListener2<TaobaoPointCheckinStatusBo> listener);

        @Deprecated
        void pointsSign(BizRequestListener2<String> listener);

        void getCartCount(final RequestListener<String> listener);

        void getCollectAndFollowCount(int waitReceiveOrderCnt,RequestListener<MyTaoBaoModule> listener);

        void getOrderCount(String request, RequestListener<OrderListData> callback);

        /**
         * Delivers a list of OrderListLogistics, whereas View.setSingleLogistics accepts a single
         * entry.
         */
        void getSingleLogisticsInfo(String stringid, RequestListener<List<OrderListLogistics>> callback);

        void getBanner(BizRequestListener2<BannerBo> listener);
    }
}
