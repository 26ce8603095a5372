/*
 * Implements the JHS model contract as thin pass-throughs. Each list or rebate call goes straight
 * to the inherited mBusinessRequest along with the caller's listener, so results arrive later
 * through that listener. getFloor does nothing and never invokes its listener.
 */
package com.yunos.tvtaobao.biz.jhs;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BaseModel;
import com.yunos.tvtaobao.biz.request.bo.JhsNormalGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsSuperChoiceGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;

import java.util.List;

public class JhsModel extends BaseModel implements JhsContract.Model {
    @Override
    public void getFloor(RequestListener<JhsSuperChoiceGoodsBean> requestListener) {

    }

    @Override
    public  void getJhsSuperChoiceList(int catId, int page, int size, boolean isSetCid,
                                       RequestListener<JhsSuperChoiceGoodsBean> requestListener){
        mBusinessRequest.requestSuperChoiceJhsList(catId, page, size, isSetCid, requestListener);
    }

    @Override
    public  void getJhsNormalList(int catId, int page, int size, boolean isSetCid, RequestListener<JhsNormalGoodsBean> requestListener){
        mBusinessRequest.requestNormalJhsList(catId, page, size, isSetCid, requestListener);
    }

    @Override
    public void getRebate(String items, List<String> rebateInfoPathList, String extraParameters,RequestListener<List<RebateBo>> businessRequestListener) {
        // Rebate lookups always pass the fixed flags false, false, true; items is the JSON string
        // of item entries, and extraParameters may be null.
        mBusinessRequest.requestRebateMoney(items, rebateInfoPathList, false, false, true, extraParameters, businessRequestListener);
    }
}
