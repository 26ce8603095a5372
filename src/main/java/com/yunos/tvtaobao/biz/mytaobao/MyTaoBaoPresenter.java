/*
 * Presenter for an account screen that fetches cart, order, points, sign-in, favourite, follow,
 * banner and logistics data through the model and pushes each result into the view. Each public
 * method does nothing when mModel is null; otherwise it starts one model request with a dedicated
 * inner listener that writes the outcome into mRootView. Requests chain through the order-count
 * listener: a successful "all" count fires the sign-status, cart, points, waitPay and waitConfirm
 * requests, and the waitConfirm total triggers the favourite and follow request, whose result also
 * initialises logistics. Every listener receives the same weak activity reference held here.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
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

public class MyTaoBaoPresenter extends BasePresenter<MyTaoBaoContract.Model, MyTaoBaoContract.View> {
    /**
     * These tab codes go to getOrderCount and are matched again in
     * GetOrderListBusinessRequestListener to choose how the returned total is used.
     */
    public final String ORDER_TABCODE_WAIT_PAY = "waitPay";
    /**
     * 待确认
     */
    public final String ORDER_TABCODE_WAIT_CONFIRM = "waitConfirm";

    /**
     * Handed to every listener this presenter creates; as a WeakReference it does not by itself
     * keep the activity reachable.
     */
    private WeakReference<BaseActivity> baseActivityRef;

    public MyTaoBaoPresenter(WeakReference<BaseActivity> baseActivityRef, MyTaoBaoContract.Model model,
            MyTaoBaoContract.View rootView) {
        super(model, rootView);
        this.baseActivityRef = baseActivityRef;
    }

    /**
     * Shows the points value as the view's text, falling back to "0" on error or on an empty
     * response.
     */
    public void getPointsCount() {
        if (mModel != null) {
            mModel.getTaobaoPointsCount(new TaobaoPointRequestListener(baseActivityRef));
        }
    }

    //得到用户签到状态
    public void getSignPointsStatus(boolean isShowPonitsDialog) {

        if (mModel != null) {
            mModel.getSignPointsStatus(isShowPonitsDialog, new SignPointsStatusRequestListener(isShowPonitsDialog, baseActivityRef));
        }
    }


    /**
     * 获取购物车数量
     */
    public void getCartCount() {
        if (mModel != null) {
            mModel.getCartCount(new QueryBagListener(baseActivityRef));
        }
    }

    /**
     * 获取订单数量
     *
     * @param tabCode
     */
    public void getOrderCount(String tabCode) {
        if (mModel != null) {
            ZpLogger.i("logistics", "  --getOrderCount--  ");
            mModel.getOrderCount(tabCode, new GetOrderListBusinessRequestListener(tabCode, baseActivityRef));
        }
    }

    /**
     * 获取收藏和关注数量
     *
     * @param total
     */
    public void getCollectAndFollowCount(int total) {
        if (mModel != null) {
            ZpLogger.i("logistics", "  --getCollectAndFollowCount--  ");
            mModel.getCollectAndFollowCount(total, new CollectsAndFollowNumBusinessRequestListener(baseActivityRef));
        }
    }

    /**
     * 签到 增加积分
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
     * 获取单个物流信息
     *
     * @param carrierCode
     * @param mailNo
     */
    public void getSingleLogisticsInfo(String carrierCode, String mailNo) {
        // Only carrierCode goes to the model; mailNo is kept in the listener so the matching entry
        // can be picked out of the returned list.
        if (mModel != null) {
            mModel.getSingleLogisticsInfo(carrierCode, new GetSingleLogisticsInfoListener(mailNo, baseActivityRef));
        }
    }


    /**
     * 购物车列表数据
     */
    public class QueryBagListener extends BizRequestListener<String> {

        public QueryBagListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String description) {
            if (mRootView != null) {
                mRootView.setCartCount(0,"");
            }
            return true;
        }

        @Override
        public void onSuccess(String result) {
            if (mRootView != null) {
                if (!TextUtils.isEmpty(result)) {
                    int totalResults = 0;
                    JSONObject rootJson = JSON.parseObject(result);
                    JSONObject dataJson = null;
                    String pic = "";
                    if (rootJson != null) {
                        dataJson = rootJson.getJSONObject("data");
                        if (dataJson != null) {
                            JSONObject allItemv2_1Json = dataJson.getJSONObject("allItemv2_1");
                            if (allItemv2_1Json != null) {
                                JSONObject fieldsJson = allItemv2_1Json.getJSONObject("fields");
                                if (fieldsJson != null) {
                                    // getIntValue yields 0 when "value" is absent, which keeps
                                    // totalResults at 0 and skips the picture scan.
                                    totalResults = fieldsJson.getIntValue("value");
                                }
                            }
                            if (totalResults > 0) {
                                List<String> listPic = new ArrayList<>();
                                // Every key under data is visited; only objects whose tag is
                                // "itemv2" count, and the allItemv2_1 summary is excluded unless
                                // its tag matches that value.
                                Set<String> keys = dataJson.keySet();
                                for (String key : keys) {
                                    JSONObject anItemJson = dataJson.getJSONObject(key);
                                    if (anItemJson != null && anItemJson.containsKey("tag") && "itemv2".equals(anItemJson.getString("tag"))) {
                                        if (anItemJson.containsKey("fields")) {
                                            JSONObject anItemFieldsJson = anItemJson.getJSONObject("fields");
                                            if (anItemFieldsJson != null && anItemFieldsJson.containsKey("pic")
                                                    && !TextUtils.isEmpty(anItemFieldsJson.getString("pic"))) {
                                                listPic.add(anItemFieldsJson.getString("pic"));
                                                ZpLogger.i(MyTaoBaoPresenter.this.TAG, MyTaoBaoPresenter.this.TAG + "listPic.size = " + listPic.size());
                                            }
                                        }
                                    }
                                }
                                if (listPic != null && listPic.size() > 0) {
                                    // The size check above guarantees a positive bound, so the
                                    // index always falls in [0, size).
                                    int itemNum = new Random().nextInt(listPic.size());
                                    pic = listPic.get(itemNum);
                                    ZpLogger.i(MyTaoBaoPresenter.this.TAG, MyTaoBaoPresenter.this.TAG + "itemNumber = " + itemNum);
                                }

                            }
                        }
                    }
                    ZpLogger.i(MyTaoBaoPresenter.this.TAG, MyTaoBaoPresenter.this.TAG + "totalResults = " + totalResults);
                    ZpLogger.i(MyTaoBaoPresenter.this.TAG, MyTaoBaoPresenter.this.TAG + "pic = " + pic);
                    mRootView.setCartCount(totalResults,pic);
                } else {
                    mRootView.setCartCount(0,"");
                }
            }
        }
    }

    private class GetOrderListBusinessRequestListener extends BizRequestListener<OrderListData> {
        private String tabCode;


        public GetOrderListBusinessRequestListener(String tabCode, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.tabCode = tabCode;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int status, String description) {
            return true;
        }

        @Override
        public void onSuccess(OrderListData result) {
            ZpLogger.i("logistics", "  --GetOrderListBusinessRequestListener  onSuccess  tabCode:" + tabCode);
            if (result == null) {
                return;
            }
            if (mRootView != null) {
                // The "all" tab acts as the entry point: after its total arrives, the other screen
                // requests are started, the account area is initialised and the total is shown.
                // For example, a total of 5 sets the "all" count to "5" and starts five more
                // requests.
                if ("all".equals(tabCode)) {//全部
                    ZpLogger.d(MyTaoBaoPresenter.this.TAG, "GetOrderListBusinessRequestListener tabCode ==all");
                    getSignPointsStatus(false); //获取签到状态
                    getCartCount();//获取购物车数量
                    getPointsCount();//获取淘宝积分
                    getOrderCount(ORDER_TABCODE_WAIT_PAY);//获取待付款数量
                    getOrderCount(ORDER_TABCODE_WAIT_CONFIRM);//获取待收货数量
                    mRootView.initAccount();
                    mRootView.setOrderCount(tabCode, result.getTotal() + "");
                } else if (ORDER_TABCODE_WAIT_CONFIRM.equals(tabCode)) {//待确认
                    ZpLogger.i("logistics", "  --" + ORDER_TABCODE_WAIT_CONFIRM + "  data.getTotal():" + result.getTotal());
                    getCollectAndFollowCount(result.getTotal());
                } else {
                    // Any other code, including waitPay, shows its total directly as a string.
                    mRootView.setOrderCount(tabCode, result.getTotal() + "");
                }
            }
        }
    }

    private class TaobaoPointRequestListener extends BizRequestListener2<String> {

        public TaobaoPointRequestListener(WeakReference baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String code, String description) {
            if (mRootView != null) {
                mRootView.setPointsCount("0");
            }
            return true;
        }

        @Override
        public void onSuccess(String result) {
            // The result string is shown as received; only an empty string is replaced by "0".
            if (mRootView != null) {
                if (!TextUtils.isEmpty(result)) {
                    mRootView.setPointsCount(result);
                } else {
                    mRootView.setPointsCount("0");
                }
            }
        }
    }

    private class TaobaoPointSignRequestListener extends BizRequestListener2<String> {

        public TaobaoPointSignRequestListener(WeakReference baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String code, String description) {
            if (mRootView != null) {
                mRootView.showErrorPointsSigned(description);
            }
            return true;
        }

        @Override
        public void onSuccess(String result) {
            // A non-empty result means signing in succeeded, so status and points are both
            // refreshed; the status refresh passes true so the view can show its points dialog.
            if (!TextUtils.isEmpty(result)) {
                //签到成功 刷新签到状态
                getSignPointsStatus(true);
                getPointsCount();
            } else if (mRootView != null) {
                mRootView.showPointsSigned();
            }

        }
    }

    private class BannerListener extends BizRequestListener2<BannerBo> {

        public BannerListener(WeakReference baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        /**
         * Banner failures are reported through the same view method used for sign-in errors, with
         * the server description.
         */
        @Override
        public boolean onError(int status, String code, String description) {
            if (mRootView != null) {
                mRootView.showErrorPointsSigned(description);
            }
            return true;
        }

        @Override
        public void onSuccess(BannerBo banner) {
            Log.i(MyTaoBaoPresenter.this.TAG, "got banner:" + (banner != null ? banner.getPic() : null));
            // A null banner is only logged and leaves the view unchanged.
            if (mRootView != null && banner != null) {
                mRootView.setBanner(banner);
            }
        }
    }

    private class CollectsAndFollowNumBusinessRequestListener extends BizRequestListener<MyTaoBaoModule>{

        public CollectsAndFollowNumBusinessRequestListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String description) {
            ZpLogger.i("logistics", "CollectsAndFollowNumBusinessRequestListener:onError:" + status + "    msg:" + description);
            if (mRootView != null) {
                mRootView.setCollectCount("0");
                mRootView.setFollowCount("0");
            }
            return true;
        }

        @Override
        public void onSuccess(MyTaoBaoModule result) {
            ZpLogger.i("logistics", "CollectsAndFollowNumBusinessRequestListener:onSuccess");
            if (mRootView != null) {
                if (result != null) {
                    if(result.getFavModule() != null){
                        FavModule favModule = result.getFavModule();
                        if(favModule.getFavoriteCnt() != null){
                            FavoriteCnt favoriteCnt = favModule.getFavoriteCnt();
                            if(!TextUtils.isEmpty(favoriteCnt.getNum())){
                                mRootView.setCollectCount(favoriteCnt.getNum());
                            }
                        }
                        if(favModule.getFollowCnt() != null){
                            FollowCnt followCnt = favModule.getFollowCnt();
                            if(!TextUtils.isEmpty(followCnt.getNum())){
                                mRootView.setFollowCount(followCnt.getNum());
                            }
                        }
                    }
                    OrderModule orderModule = result.getOrderModule();
                    mRootView.initLogistics(orderModule);

                } else {
                    mRootView.setCollectCount("0");
                    mRootView.setFollowCount("0");
                }
            }
        }
    }

    private class GetSingleLogisticsInfoListener extends BizRequestListener<List<OrderListLogistics>> {

        private String mailNo;

        public GetSingleLogisticsInfoListener(String mailNo, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.mailNo = mailNo;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String description) {
            return true;
        }

        @Override
        public void onSuccess(List<OrderListLogistics> result) {
            if (mRootView != null) {
                if (result != null && result.size() > 0) {
                    for (OrderListLogistics item : result) {
                        if (item != null && mailNo.equals(item.getMailNo())) {
                            mRootView.setSingleLogistics(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    private class SignPointsStatusRequestListener extends BizRequestListener2<TaobaoPointCheckinStatusBo> {
        boolean isShowPonitsDialog;
        public SignPointsStatusRequestListener(boolean isShowPonitsDialog, WeakReference baseActivityRef) {
            super(baseActivityRef);
            this.isShowPonitsDialog = isShowPonitsDialog;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int status, String code, String description) {
            return false;
        }

        @Override
        public void onSuccess(TaobaoPointCheckinStatusBo result) {
            if (mRootView != null) {
                mRootView.setSignPointsStatus(isShowPonitsDialog, result);
            }
        }
    }

}
