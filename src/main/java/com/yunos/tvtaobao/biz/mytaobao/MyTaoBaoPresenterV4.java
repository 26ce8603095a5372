/*
 * Loads the figures for the My Taobao screen. Each public method asks the model for one value and
 * passes a listener that pushes the result into the view, or a zero or empty default when the
 * request fails. Order counts run as a chain. A successful "all" order count fans out to sign-in
 * status, cart, points and the waitPay count. The waitPay reply then triggers the waitConfirm
 * count, and the waitConfirm total is passed on to the favourites and follows request, whose reply
 * also carries logistics. An atomic flag allows only one order-count request at a time, and a
 * boolean flag links the waitPay reply to the waitConfirm call.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.bo.BannerBo;
import com.yunos.tvtaobao.biz.request.bo.FavModule;
import com.yunos.tvtaobao.biz.request.bo.FavoriteCnt;
import com.yunos.tvtaobao.biz.request.bo.FollowCnt;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.OrderModule;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyTaoBaoPresenterV4 extends BasePresenter<MyTaoBaoContract.Model, MyTaoBaoContract.View> {

    /**
     * Tab codes for the two order counts asked for after the "all" count; the order listener
     * compares its remembered tab code against these to decide what the reply updates.
     */
    public final String ORDER_TABCODE_WAIT_PAY = "waitPay";
    public final String ORDER_TABCODE_WAIT_CONFIRM = "waitConfirm";
    private WeakReference<BaseFragmentActivity> baseActivityRef;
    /**
     * True while an order-count request is outstanding; getOrderCount's compareAndSet drops any
     * call made while it is set, and the order listener clears it on both success and error.
     */
    private AtomicBoolean requesting =new AtomicBoolean(false);
    /**
     * Set by the "all" fan-out: once its waitPay count completes, the waitConfirm count is asked.
     */
    private boolean waitConfirmAfterWaitPay;

    public MyTaoBaoPresenterV4(WeakReference<BaseFragmentActivity> baseActivityRef, MyTaoBaoContract.Model model, MyTaoBaoContract.View rootView) {
        super(model, rootView);
        this.baseActivityRef = baseActivityRef;
    }

    /**
     * Ends in view.setPointsCount, with "0" shown on error or on an empty reply.
     */
    public void getPointsCount() {
        if (mModel != null) {
            mModel.getTaobaoPointsCount(new TaobaoPointRequestListener(baseActivityRef));
        }
    }

    /**
     * The flag travels with the listener and is handed back to the view with the check-in status;
     * the "all" fan-out passes false and a successful sign passes true.
     */
    public void getSignPointsStatus(boolean isShowPonitsDialog) {
        if (mModel != null) {
            mModel.getSignPointsStatus(isShowPonitsDialog, new SignPointsStatusRequestListener(isShowPonitsDialog, baseActivityRef));
        }
    }

    /**
     * 获取购物车商品数量及随机一个商品主图
     */
    public void getCartCount() {
        if (mModel != null) {
            mModel.getCartCount(new QueryBagListener(baseActivityRef));
        }
    }

    /**
     * While another order-count request is pending, this call is silently ignored and no reply
     * ever comes for that tab code; the listener keeps tabCode so the reply can be routed.
     */
    public void getOrderCount(String tabCode) {
        if (mModel != null) {
            if(requesting.compareAndSet(false, true)) {
                ZpLogger.i("logistics", "  --getOrderCount--  ");
                mModel.getOrderCount(tabCode,new GetOrderListBusinessRequestListener(tabCode, baseActivityRef));
            }
        }
    }

    /**
     * waitConfirmCount is the waitConfirm order total, forwarded to the model together with this
     * request.
     */
    public void getCollectAndFollowCount(int waitConfirmCount) {
        if (mModel != null) {
            ZpLogger.i("logistics", "  --getCollectAndFollowCount--  ");
            mModel.getCollectAndFollowCount(waitConfirmCount,new CollectsAndFollowNumBusinessRequestListener(baseActivityRef));
        }
    }

    /**
     * 每日签到
     *
     */
    @Deprecated
    public void pointsSign() {
        if (mModel != null) {
            mModel.pointsSign(new TaobaoPointSignRequestListener(baseActivityRef));
        }
    }

    public void getBanner() {
        if (mModel != null) {
            mModel.getBanner(new BannerListener(baseActivityRef));
        }
    }

    /**
     * uid goes to the model; mailNo stays in the listener to pick the matching entry out of the
     * returned list.
     */
    public void getSingleLogisticsInfo(String uid, String mailNo) {
        if (mModel != null) {
            mModel.getSingleLogisticsInfo(uid, new GetSingleLogisticsInfoListener(mailNo, baseActivityRef));
        }
    }

    public class QueryBagListener extends BizRequestListener2<String> {
        public QueryBagListener(WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            // A failed cart query shows an empty cart: count 0 and no picture.
            if (mRootView != null) {
                mRootView.setCartCount(0,"");
            }
            return true;
        }

        @Override
        public void onSuccess(String bagData) {
            if (mRootView != null) {
                if(!TextUtils.isEmpty(bagData)){
                    // The count comes from data.allItemv2_1.fields.value, and getIntValue yields 0
                    // when the key is absent; any missing level leaves totalResults at 0 and pic
                    // at "".
                    JSONObject json = JSON.parseObject(bagData);
                    int totalResults=0;
                    String pic="";
                    if(json!=null){
                        JSONObject dataJson=json.getJSONObject("data");
                        if(dataJson!=null){
                            JSONObject allItemJson=dataJson.getJSONObject("allItemv2_1");
                            if(allItemJson!=null){
                                JSONObject fieldsJson=allItemJson.getJSONObject("fields");
                                if(fieldsJson!=null){
                                    totalResults=fieldsJson.getIntValue("value");
                                }
                            }

                            //随机获取一条商品信息
                            if(totalResults>0) {
                                List<String> listPic = new ArrayList<>();
                                Set<String> keySet=dataJson.keySet();
                                // Each entry of data tagged "itemv2" whose fields.pic is non-empty
                                // adds one picture; other entries, such as allItemv2_1, fail the
                                // tag test and are skipped.
                                for(String key:keySet){
                                    JSONObject itemv2Json=dataJson.getJSONObject(key);
                                    if((itemv2Json!=null)&&itemv2Json.containsKey("tag")&&"itemv2".equals(itemv2Json.getString("tag"))){
                                        if(itemv2Json.containsKey("fields")){
                                            JSONObject fieldsItemv2Json=itemv2Json.getJSONObject("fields");
                                            if(fieldsItemv2Json!=null){
                                                if(fieldsItemv2Json.containsKey("pic")&&!TextUtils.isEmpty(fieldsItemv2Json.getString("pic"))){
                                                    listPic.add(fieldsItemv2Json.getString("pic"));
                                                    ZpLogger.i(TAG,TAG+"listPic.size = "+listPic.size());
                                                }
                                            }
                                        }
                                    }
                                }

                                if(listPic.size()>0) {
                                    // nextInt(size) returns 0 to size-1. With 3 pictures, for
                                    // example, it picks index 0, 1 or 2, so the shown picture can
                                    // differ between loads.
                                    int itemNumber = new Random().nextInt(listPic.size());
                                    pic = listPic.get(itemNumber);
                                    ZpLogger.i(TAG, TAG + "itemNumber = " + itemNumber);
                                }

                            }
                        }
                    }
                    ZpLogger.i(TAG,TAG+"totalResults = "+totalResults);
                    ZpLogger.i(TAG,TAG+"pic = "+pic);
                    mRootView.setCartCount(totalResults,pic);
                }else{
                    mRootView.setCartCount(0,"");
                }
            }
        }


        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private class GetOrderListBusinessRequestListener extends BizRequestListener2<OrderListData> {
        private String tabCode;

        public GetOrderListBusinessRequestListener(String tabCode, WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
            this.tabCode = tabCode;
        }

        /**
         * After the waitPay count that the "all" fan-out asked for, succeeded or not, the
         * waitConfirm count is asked.
         */
        private void askWaitConfirmAfterWaitPay() {
            // Only a waitPay reply while the flag is set continues the chain. The flag is cleared
            // first, so a waitPay count requested elsewhere does not also trigger waitConfirm.
            if (ORDER_TABCODE_WAIT_PAY.equals(tabCode) && waitConfirmAfterWaitPay) {
                waitConfirmAfterWaitPay = false;
                getOrderCount(ORDER_TABCODE_WAIT_CONFIRM);
            }
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            // The flag has to be cleared before askWaitConfirmAfterWaitPay. Otherwise the nested
            // getOrderCount would fail its compareAndSet and the waitConfirm request would be
            // dropped.
            MyTaoBaoPresenterV4.this.requesting.set(false);
            askWaitConfirmAfterWaitPay();

            return true;
        }

        @Override
        public void onSuccess(OrderListData businessBaseData) {
            MyTaoBaoPresenterV4.this.requesting.set(false);
            ZpLogger.i("logistics", "  --GetOrderListBusinessRequestListener  onSuccess  tabCode:"+tabCode);
            // For the "all" reply this does nothing, because the tab is not waitPay and the flag
            // is only raised further down.
            askWaitConfirmAfterWaitPay();
            if (businessBaseData != null && mRootView != null) {
                // "all" fans out to sign status without a dialog, cart, points, and the waitPay
                // count; the waitConfirm count follows once waitPay completes. Only after that
                // does it set up the account and show the total.
                if ("all".equals(tabCode)) {
                    ZpLogger.d(TAG, "GetOrderListBusinessRequestListener tabCode ==all");
                    getSignPointsStatus(false);
                    getCartCount();
                    getPointsCount();
                    // The flag is raised before the waitPay request is made, so it is already in
                    // place whenever that request's listener runs.
                    waitConfirmAfterWaitPay = true;
                    getOrderCount(ORDER_TABCODE_WAIT_PAY);
                    mRootView.initAccount();
                    mRootView.setOrderCount(tabCode, businessBaseData.getTotal() + "");

                } else {
                    // The waitConfirm total is not shown as an order count. It is handed on to the
                    // favourites and follows request instead.
                    if (ORDER_TABCODE_WAIT_CONFIRM.equals(tabCode)) {
                        ZpLogger.i("logistics", "  --waitConfirm  data.getTotal():"+businessBaseData.getTotal());
                        getCollectAndFollowCount(businessBaseData.getTotal());
                    }else {
                        mRootView.setOrderCount(tabCode, businessBaseData.getTotal() + "");
                    }
                }
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            // Returns true, while every other listener in this class returns false here.
            return true;
        }
    }

    private class TaobaoPointRequestListener extends BizRequestListener2<String> {
        public TaobaoPointRequestListener(WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            if (mRootView != null) {
                mRootView.setPointsCount("0");
            }

            return true;
        }

        @Override
        public void onSuccess(String data) {
            if (mRootView != null) {
                // The reply string is shown as the points figure unchanged; an empty reply shows
                // "0".
                if (!TextUtils.isEmpty(data)) {
                    mRootView.setPointsCount(data);
                } else {
                    mRootView.setPointsCount("0");
                }

            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private class SignPointsStatusRequestListener extends BizRequestListener2<TaobaoPointCheckinStatusBo> {
        boolean isShowPonitsDialog;

        public SignPointsStatusRequestListener(boolean isShowPonitsDialog, WeakReference baseAcitvityRef) {
            super(baseAcitvityRef);
            this.isShowPonitsDialog = isShowPonitsDialog;
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            // Unlike the other listeners here, a failed status query returns false and leaves the
            // view untouched.
            return false;
        }

        @Override
        public void onSuccess(TaobaoPointCheckinStatusBo data) {
            if (mRootView != null) {
                mRootView.setSignPointsStatus(isShowPonitsDialog, data);
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private class TaobaoPointSignRequestListener extends BizRequestListener2<String> {
        public TaobaoPointSignRequestListener(WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            if (mRootView != null) {
                mRootView.showErrorPointsSigned(msg);
            }
            return true;
        }

        @Override
        public void onSuccess(String data) {
            // A non-empty reply reloads the sign status with its dialog, then the points count; an
            // empty reply makes the view show the day as already signed.
            if (!TextUtils.isEmpty(data)) {
                getSignPointsStatus(true);
                getPointsCount();
            } else {
                if (mRootView != null) {
                    mRootView.showPointsSigned();
                }

            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }


    private class BannerListener extends BizRequestListener2<BannerBo> {

        public BannerListener(WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            if (mRootView != null) {
                mRootView.showErrorPointsSigned(msg);
            }
            return true;
        }

        @Override
        public void onSuccess(BannerBo data) {
            // The banner is applied only when the reply is non-null; a null reply leaves whatever
            // the view already shows.
            Log.i(TAG, "got banner:" + (data != null ? data.getPic() : null));
            if (mRootView != null && data != null) {
                mRootView.setBanner(data);
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private class GetSingleLogisticsInfoListener extends BizRequestListener<List<OrderListLogistics>> {
        private String mailNo;

        public GetSingleLogisticsInfoListener(String mailNo, WeakReference baseAcitvityRef) {
            super(baseAcitvityRef);
            this.mailNo = mailNo;
        }

        @Override
        public boolean onError(int code, String msg) {
            return true;
        }

        @Override
        public void onSuccess(List<OrderListLogistics> data) {
            // The first non-null entry whose mail number equals mailNo is shown and the loop
            // stops; no match, or a null or empty list, leaves the view unchanged.
            if (mRootView != null && data != null && data.size() > 0) {
                for (OrderListLogistics ol : data) {
                    if (ol != null && mailNo.equals(ol.getMailNo())) {
                        mRootView.setSingleLogistics(ol);
                        break;
                    }
                }
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private class CollectsAndFollowNumBusinessRequestListener extends BizRequestListener2<MyTaoBaoModule> {

        public CollectsAndFollowNumBusinessRequestListener(WeakReference<BaseFragmentActivity> baseFragmentActivityRef) {
            super(baseFragmentActivityRef);
        }

        @Override
        public boolean onError(int rc, String errCode, String msg) {
            ZpLogger.i("logistics", "CollectsAndFollowNumBusinessRequestListener:onError:"+rc+"    msg:"+msg );
            if (mRootView != null) {
                mRootView.setCollectCount("0");//数据拿不到也以0显示
                mRootView.setFollowCount("0");
            }
            return true;
        }

        @Override
        public void onSuccess(MyTaoBaoModule data) {
            ZpLogger.i("logistics", "CollectsAndFollowNumBusinessRequestListener:onSuccess");
            if (mRootView != null) {
                if (data != null) {

                    // Each count is set only when its object and number are present. A missing or
                    // empty number leaves the view's previous value, unlike the null-data branch,
                    // which writes "0".
                    if(data.getFavModule()!=null){
                        FavModule favModule = data.getFavModule();
                        if (favModule.getFavoriteCnt() != null) {
                            FavoriteCnt favoriteCnt = favModule.getFavoriteCnt();
                            if (!TextUtils.isEmpty(favoriteCnt.getNum())) {
                                mRootView.setCollectCount(favoriteCnt.getNum());
                            }
                        }

                        if (favModule.getFollowCnt() != null) {
                            FollowCnt followCnt = favModule.getFollowCnt();
                            if (!TextUtils.isEmpty(followCnt.getNum())) {
                                mRootView.setFollowCount(followCnt.getNum());
                            }
                        }
                    }

                    //物流数据
                    OrderModule orderModule = data.getOrderModule();
                    // Logistics are initialised whenever data is non-null, so the view can receive
                    // a null order module.
                    mRootView.initLogistics(orderModule);


                } else {
                    mRootView.setCollectCount("0");//数据拿不到也以0显示
                    mRootView.setFollowCount("0");
                }

            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }
}
