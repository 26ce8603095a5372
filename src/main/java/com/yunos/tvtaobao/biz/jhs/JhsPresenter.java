/*
 * Pages through a JHS goods floor using two requests per page: a list request for one category,
 * then a rebate request for the items it returned, after which only items that received a rebate
 * reach the view. The presenter's fields hold the shared paging state (current category, list
 * type, next page, in-flight flag and exhausted flag), and the inner listeners update them from
 * their callbacks. A page counts as done only when the rebate callback for the still-current
 * category succeeds, which advances the page. An empty list response marks the floor exhausted,
 * and switching category resets paging.
 */
package com.yunos.tvtaobao.biz.jhs;

import android.text.TextUtils;

import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsNormalGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JhsSuperChoiceGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JhsPresenter extends BasePresenter<JhsContract.Model, JhsContract.View> {

    /** 分页页码, 默认值为1 */
    private int currentPageNum = 1;

    /**
     * Category of the floor being paged; compared with each callback's captured catId to tell
     * whether its results still belong to the current floor.
     */
    private int currentCatId;

    /**
     * List type of the last request, reused by requestContainerLoadMore.
     */
    private boolean currentIsSuperChoice;


    /**
     * Set when a list request is dispatched and cleared by an error, a dropped request, an empty
     * list or a rebate success for the current category; while set it blocks repeated requests for
     * the same category.
     */
    private boolean isRequestIng = false;

    /**
     * Set when a list response has no items and kept until the category changes, so further loads
     * for this floor are skipped.
     */
    private boolean isNoMoreData = false;

    public JhsPresenter(JhsContract.Model Model, JhsContract.View View) {
        super(Model, View);
    }

    public void requestContainerDataForFloor(int catId, boolean isSuperChoice, BaseActivity baseActivity){
        // A different catId always proceeds, even while a request for another category is still in
        // flight.
        if ((isRequestIng && currentCatId == catId) || (isNoMoreData && currentCatId == catId)){
            //相同的分区triggered不到远端. 如果加载过了最后一页,再请求也没有数据，所以不请求了
        }else{
            // Without an activity or a view nothing is sent and no state changes.
            if (baseActivity != null && mRootView != null){
                mRootView.showProgressDialog(true);
                // Example: paging floor 5 at page 3 and switching to 7 restarts at page 1 with the
                // end-of-data flag and hint cleared.
                if (currentCatId != catId){
                    mRootView.changeFloor();
                    currentPageNum = 1;
                    isNoMoreData = false;
                    mRootView.showNoMoreData(false);
                }
                currentCatId = catId;
                currentIsSuperChoice = isSuperChoice;
                // Set before dispatch so that calls for this category are dropped until a callback
                // clears it.
                isRequestIng = true;
                // Both list types request 30 items per page and pass isSuperChoice as the isSetCid
                // argument; the listener captures catId so a late callback can be matched against
                // the current floor.
                if (isSuperChoice){
                    mModel.getJhsSuperChoiceList(catId,
                            currentPageNum,
                            30,
                            isSuperChoice,
                            new JhsSuperChoiceRequestListener(catId, new WeakReference<BaseActivity>(baseActivity)));
                }else{
                    mModel.getJhsNormalList(catId,
                            currentPageNum,
                            30,
                            isSuperChoice,
                            new JhsNormalRequestListener(catId,new WeakReference<>(baseActivity)));
                }

            }
        }
    }

    /**
     * Repeats the last category and type, so the category-change branch is skipped and the request
     * uses currentPageNum as advanced by the last rebate success.
     */
    public void requestContainerLoadMore(BaseActivity baseActivity){
        requestContainerDataForFloor(currentCatId, currentIsSuperChoice, baseActivity);
    }


    /**
     * Turns a super-choice list page into a rebate request; unlike the normal listener it sends no
     * extra parameters.
     */
    private class JhsSuperChoiceRequestListener extends BizRequestListener<JhsSuperChoiceGoodsBean> {

        private WeakReference<BaseActivity> mBaseActivityRef;
        private int catId;

        public JhsSuperChoiceRequestListener(int catId, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.catId = catId;
            mBaseActivityRef = baseActivityRef;
        }


        /**
         * List listeners answer true here, while the rebate listener answers false.
         */
        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            isRequestIng = false;
            mRootView.showProgressDialog(false);
            return false;
        }

        @Override
        public void onSuccess(JhsSuperChoiceGoodsBean jhsSuperChoiceGoodsBean) {
            // A null bean, a null feed or an empty feed is read as the end of this floor.
            if (jhsSuperChoiceGoodsBean != null &&
                    jhsSuperChoiceGoodsBean.getSeaFeed() != null &&
                    jhsSuperChoiceGoodsBean.getSeaFeed().size() > 0) {

                try {
                    // Builds an {itemId, price} entry, using the activity price, for each item
                    // with a non-empty id, and keeps those same items in the same order for later
                    // matching; e.g. three items, one with an empty id, give two entries.
                    JSONArray ids = new JSONArray();
                    List<JhsGoodsBean> jhsGoodsList = new ArrayList<>();
                    for (int i = 0; i < jhsSuperChoiceGoodsBean.getSeaFeed().size(); i++) {
                        JhsGoodsBean jhsGoodsBean = jhsSuperChoiceGoodsBean.getSeaFeed().get(i);
                        String id = jhsGoodsBean.getItemId();
                        if (!TextUtils.isEmpty(id)) {
                            String activityPrice = jhsGoodsBean.getActivityPrice();
                            ZpLogger.e(JhsPresenter.this.TAG, "Rebate" + " itemId = " + id + " , activityPrice =" + activityPrice);
                            JSONObject info = new JSONObject();
                            info.put("itemId", id);
                            info.put("price", activityPrice);
                            ids.put(info);
                            jhsGoodsList.add(jhsGoodsBean);
                        }
                    }
                    // If the activity has been released, no rebate request is made and the page is
                    // dropped without advancing.
                    if (mBaseActivityRef != null && mBaseActivityRef.get() != null){
                        BaseActivity baseActivity = mBaseActivityRef.get();
                        mModel.getRebate(ids.toString(),
                                ActivityPathRecorder.getInstance().getCurrentPath(baseActivity),
                                null,
                                new GetRebateBusinessRequestListener(catId, jhsGoodsList, mBaseActivityRef));
                    }else{
                        isRequestIng = false;
                        mRootView.showProgressDialog(false);
                    }

                } catch (Exception e){
                    // Any exception while building the entries ends the request the same way,
                    // without advancing the page.
                    e.printStackTrace();
                    isRequestIng = false;
                    mRootView.showProgressDialog(false);
                }
            }else{
                isRequestIng = false;
                mRootView.showProgressDialog(false);
                isNoMoreData = true;
                mRootView.showNoMoreData(true);
            }
        }


    }

    /**
     * Follows the same flow as the super-choice listener for normal list pages, except that the
     * rebate request also carries extra device parameters.
     */
    private class JhsNormalRequestListener extends BizRequestListener<JhsNormalGoodsBean> {

        private WeakReference<BaseActivity> mBaseActivityRef;
        private int catId;

        public JhsNormalRequestListener(int catId, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.catId = catId;
            mBaseActivityRef = baseActivityRef;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            isRequestIng = false;
            mRootView.showProgressDialog(false);
            return false;
        }

        @Override
        public void onSuccess(JhsNormalGoodsBean jhsNormalGoodsBean) {
            if (jhsNormalGoodsBean != null &&
                    jhsNormalGoodsBean.getGoods() != null &&
                    jhsNormalGoodsBean.getGoods().size() > 0) {

                try {
                    JSONArray ids = new JSONArray();
                    List<JhsGoodsBean> jhsGoodsList = new ArrayList<>();
                    for (int i = 0; i < jhsNormalGoodsBean.getGoods().size(); i++) {
                        JhsGoodsBean jhsGoodsBean = jhsNormalGoodsBean.getGoods().get(i);
                        String id = jhsGoodsBean.getItemId();
                        if (!TextUtils.isEmpty(id)) {
                            String activityPrice = jhsGoodsBean.getActivityPrice();
                            ZpLogger.e(JhsPresenter.this.TAG, "Rebate" + " itemId = " + id + " , activityPrice =" + activityPrice);
                            JSONObject info = new JSONObject();
                            info.put("itemId", id);
                            info.put("price", activityPrice);
                            ids.put(info);
                            jhsGoodsList.add(jhsGoodsBean);
                        }
                    }
                    if (mBaseActivityRef != null && mBaseActivityRef.get() != null){
                        BaseActivity baseActivity = mBaseActivityRef.get();

                        //额外参数
                        JSONObject jsonObject = new JSONObject();
                        // The extra parameters are a JSON object holding the umToken, wua,
                        // simulator flag and system user agent that Config gives for this
                        // activity.
                        jsonObject.put("umToken", Config.getUmtoken(baseActivity));
                        jsonObject.put("wua", Config.getWua(baseActivity));
                        jsonObject.put("isSimulator", Config.isSimulator(baseActivity));
                        jsonObject.put("userAgent",Config.getAndroidSystem(baseActivity));

                        String extraParameters = jsonObject.toString();

                        mModel.getRebate(ids.toString(),
                                ActivityPathRecorder.getInstance().getCurrentPath(baseActivity),
                                extraParameters,
                                new GetRebateBusinessRequestListener(catId, jhsGoodsList, mBaseActivityRef));
                    }else{
                        isRequestIng = false;
                        mRootView.showProgressDialog(false);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    isRequestIng = false;
                    mRootView.showProgressDialog(false);
                }
            }else{
                isRequestIng = false;
                mRootView.showProgressDialog(false);
                isNoMoreData = true;
                mRootView.showNoMoreData(true);
            }
        }

    }

    /**
     * Matches rebate results to the listed items, advances paging and hands the matched items to
     * the view; items without a rebate are never shown.
     */
    private class GetRebateBusinessRequestListener extends BizRequestListener<List<RebateBo>> {

        private List<JhsGoodsBean> jhsGoodsList;
        private int catId;

        private WeakReference<BaseActivity> baseActivityRef;
        public GetRebateBusinessRequestListener(int catId, List<JhsGoodsBean> jhsGoodsList, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.catId = catId;
            this.jhsGoodsList = jhsGoodsList;
            this.baseActivityRef = baseActivityRef;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            // Returns false, unlike the two list listeners.
            return false;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            // A failed rebate request clears the in-flight flag without advancing the page, so a
            // later load repeats the same list page.
            isRequestIng = false;
            mRootView.showProgressDialog(false);
            return false;
        }

        @Override
        public void onSuccess(List<RebateBo> rebateList) {
            // The page advances only if the user is still on the floor this response belongs to,
            // so a stale response leaves the newer request's state alone.
            if (catId == currentCatId) {
                currentPageNum++;
                isRequestIng = false;
            }

            List<JhsGoodsBean> showJhsGoodsBeanList = new ArrayList<>();

            // For each rebate, the first item with an equal id gets it attached and is shown, so
            // the shown list follows the rebate order; e.g. items A, B, C with rebates for C and A
            // show C then A.
            if (rebateList != null && rebateList.size() > 0) {
                for (RebateBo rebate : rebateList){
                    for (JhsGoodsBean jhsGoodsBean : jhsGoodsList){
                        if (rebate != null && jhsGoodsBean != null && rebate.getItemId().equals(jhsGoodsBean.getItemId())){
                            jhsGoodsBean.setRebate(rebate);
                            showJhsGoodsBeanList.add(jhsGoodsBean);
                            break;
                        }
                    }

                }

            }
            // When no item matched, the next page is requested at once. The request goes through
            // because the in-flight flag was just cleared, and this repeats until a page matches
            // or the list comes back empty. If the activity has been released, the call does
            // nothing.
            if (showJhsGoodsBeanList.size() == 0){
                //服务端有数据，但此页数据全部都被过虑掉。自动请求下一页
                requestContainerLoadMore(baseActivityRef.get());
            }else{
                mRootView.showProgressDialog(false);
                // Results are tagged with the category they were fetched for, which may differ
                // from the current one when the response is stale.
                mRootView.setContainer(catId, showJhsGoodsBeanList);
            }
        }

    }
}
