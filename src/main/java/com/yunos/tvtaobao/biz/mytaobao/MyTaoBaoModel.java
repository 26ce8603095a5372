/*
 * Fetches the data for the "My Taobao" page by passing each request straight to a BusinessRequest
 * call together with the caller's listener. This covers the points balance, check-in status and
 * check-in, cart count, collection and follow counts, order counts, one order's logistics, and the
 * banner. Every method is void, so results reach the caller only through those listeners. Seven of
 * the eight calls go through the mBusinessRequest field inherited from BaseModel, while getBanner
 * uses BusinessRequest.getBusinessRequest() instead.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.content.Context;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BaseModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.QueryBagRequestBo;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.item.GetMyBanner;

import java.util.List;

public class MyTaoBaoModel extends BaseModel implements MyTaoBaoContract.Model{
    /**
     * Set only by the Context constructor and left null by the no-argument one.
     */
    Context context;

    public MyTaoBaoModel() {

    }

    public MyTaoBaoModel(Context context) {

        this.context = context;
    }


    @Override
    public void getTaobaoPointsCount(BizRequestListener2<String> requestListener) {
        // 积分
        mBusinessRequest.requestTaobaoPoint(requestListener);
    }

    @Override
    public void getSignPointsStatus(boolean isReturnFromSignPage, BizRequestListener2<TaobaoPointCheckinStatusBo> requestListener) {
        // 获取签到状态
        mBusinessRequest.requestTaobaoPointCheckinStatus(requestListener);
    }

    @Override
    public void pointsSign(BizRequestListener2<String> requestListener) {
         // 签到
        mBusinessRequest.requestTaobaoPointSign(requestListener);
    }

    @Override
    public void getCartCount(RequestListener<String> listener) {
        QueryBagRequestBo queryBagRequestBo = new QueryBagRequestBo();
        // setCountOnly(true) marks this as a count request, and the listener receives the result
        // as a String.
        queryBagRequestBo.setPage(true);
        queryBagRequestBo.setCountOnly(true);
        mBusinessRequest.queryBag(queryBagRequestBo, listener);
    }

    @Override
    public void getCollectAndFollowCount(int listType, RequestListener<MyTaoBaoModule> listener) {
        // listType is forwarded unchanged; this method adds no checks or defaults.
        mBusinessRequest.getCollectsAndFollowNum(listType, listener);
    }

    /**
     * 获取订单的数量.
     *
     * @param action
     * @param parameters
     */
    @Override
    public void getOrderCount(String action,RequestListener<OrderListData> parameters) {
        // action is forwarded unchanged, so the caller decides which order count is requested.
        mBusinessRequest.requestGetOrderCount(action,parameters);
    }

    /**
     * 查询物流
     *
     * @param orderId
     * @param listener
     */
    @Override
    public void getSingleLogisticsInfo(String orderId, RequestListener<List<OrderListLogistics>> listener) {
        // orderId is forwarded without checks, and the listener receives a list of
        // OrderListLogistics.
        mBusinessRequest.requestSingleLogisticsInfo(orderId,listener);
    }

    /**
     * 获取我的淘宝banner图
     * @param listener
     */
    @Override
    public void getBanner(BizRequestListener2<BannerBo> listener) {
        // A new GetMyBanner request is built on every call rather than reused.
        BusinessRequest.getBusinessRequest().baseRequest(new GetMyBanner(), listener, false);
    }
}
