/*
 * Fills the related-items block of the detail screen. onInitDetailRelevantView collects the
 * RelevantItemFramelayout children of the container, hides them and attaches click handling.
 * onInitRelevantData then asks SeckillBusinessRequest for related items through a listener that
 * holds only weak references. requestRelevantDataHandler binds up to six items to the collected
 * tiles and reports the list and the shown count to OnRelevantDataListener. The view setup has to
 * run before a response arrives, because the handler reads the ViewHolder fields it fills.
 * onDestory tears the tiles down and drops every reference.
 */
package com.yunos.seckill.detail.logic;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.yunos.seckill.R;
import com.yunos.seckill.activity.DetailActivity;
import com.yunos.seckill.request.SeckillBusinessRequest;
import com.yunos.seckill.view.RelevantFocusedRelativeLayout;
import com.yunos.seckill.view.RelevantItemFramelayout;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.Goods;
import com.yunos.tvtaobao.biz.request.bo.RelatedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailRelevantLogic {

    private String TAG = "Detail";
    /**
     * Most tiles shown at once; data is bound to tiles only when exactly this many tiles were
     * collected.
     */
    private final int DEFAULT_PAGE_SIZE = 6;
    private final int DEFAULT_PAGE_INDEX = 1;
    private int totalResults = 0;
    private String mItemID;
    private DetailActivity mActivity;
    private SeckillBusinessRequest seckillBusinessRequest;
    private OnRelevantDataListener relevantDataListener;
    private Goods[] relevantGoods;
    /**
     * Filled in child order by onInitDetailRelevantView, so list position i receives data item i.
     */
    private List<RelevantItemFramelayout> relevantItemFramelayouts = new ArrayList<RelevantItemFramelayout>();

    public DetailRelevantLogic(DetailActivity ma) {
        mActivity = ma;
        seckillBusinessRequest = SeckillBusinessRequest.getBusinessRequest();
        viewHolder = new ViewHolder();
    }

    public void setOnRelevantDataListener(OnRelevantDataListener rDataListener) {
        relevantDataListener = rDataListener;
    }

    public void onRelevantBlkFocusChange(boolean gainFocus) {

    }

    public interface OnRelevantDataListener {
        public void preLoadData();

        public void finishLoadData(List<RelatedItem> mDatas, int showItemsCount);
    }

    /**
     * preLoadData fires before the request is sent; finishLoadData follows only on a successful,
     * non-empty answer.
     */
    public void getRelevantDataList(String itemId, String sellerId) {
        if (relevantDataListener != null) {
            relevantDataListener.preLoadData();
        }
        // The listener's declared type List<RelatedItem> is what getWapRelatedItems reads by
        // reflection to let Gson build RelatedItem objects; weak references keep a pending request
        // from holding the activity or this object.
        seckillBusinessRequest.getWapRelatedItems(itemId, sellerId,
                new RequestWapRelatedItemsListener(new WeakReference<BaseActivity>(mActivity), this));
    }

    /**
     * Static, so it holds no implicit reference to the outer instance; the only link back is the
     * weak reference.
     */
    private static class RequestWapRelatedItemsListener extends BizRequestListener<List<RelatedItem>> {
        private WeakReference<DetailRelevantLogic> mDetailRelevantLogicRef;

        public RequestWapRelatedItemsListener(WeakReference<BaseActivity> activity, DetailRelevantLogic logic) {
            super(activity);
            this.mDetailRelevantLogicRef = new WeakReference<DetailRelevantLogic>(logic);
        }

        @Override
        public void onSuccess(List<RelatedItem> data) {
            // If this logic object has already been collected, the response is dropped.
            DetailRelevantLogic logic = this.mDetailRelevantLogicRef.get();
            if (logic != null) {
                logic.requestRelevantDataHandler(data);
            }
        }

        /**
         * Nothing reaches relevantDataListener on error, so a preLoadData call is not followed by
         * finishLoadData.
         */
        @Override
        public boolean onError(int errCode, String errDesc) {
            return true;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    public void requestRelevantDataHandler(List<RelatedItem> mDatas) {
        // A null or empty list skips everything, including the finishLoadData callback.
        if (mDatas != null && (mDatas == null || !mDatas.isEmpty())) {
            totalResults = mDatas.size();
            // Caps the count at the page size: 9 items give 6, 3 items give 3.
            int showItemsCount = Math.max(0, Math.min(DEFAULT_PAGE_SIZE, totalResults));
            if (showItemsCount > 0) {

                // If the layout held a different number of tiles, nothing is bound, yet the block
                // below is still made visible.
                if (relevantItemFramelayouts.size() == DEFAULT_PAGE_SIZE) {
                    viewHolder.relevantFocusedRelativeLayout.setVisibility(View.VISIBLE);
                    viewHolder.relevantFocusedRelativeLayout.setmTileSize(showItemsCount);
                    for (int i = 0; i < showItemsCount; i++) {
                        RelevantItemFramelayout t = relevantItemFramelayouts.get(i);
                        t.setGoodsItemData(mDatas.get(i));
                        t.setVisibility(View.VISIBLE);
                        t.setFocusable(true);
                    }
                    // With 3 items, tiles 3 to 5 stay INVISIBLE from setup and lose focusability,
                    // so focus cannot move onto empty slots.
                    for (int i = showItemsCount; i < DEFAULT_PAGE_SIZE; i++) {
                        RelevantItemFramelayout t = relevantItemFramelayouts.get(i);
                        t.setFocusable(false);
                    }
                }

                // Same view as viewHolder.bolckLayout, looked up again by id.
                mActivity.findViewById(R.id.block_part_2).setVisibility(View.VISIBLE);
            } else {
                viewHolder.bolckLayout.setVisibility(View.GONE);
            }

            if (relevantDataListener != null) {
                relevantDataListener.finishLoadData(mDatas, showItemsCount);
            }

        }
    }

    /**
     * 初始化相关推荐数据
     * 
     * @param itemId
     * @param sellerId
     */
    public void onInitRelevantData(String itemId, String sellerId) {
        mItemID = itemId;
        getRelevantDataList(itemId, sellerId);
    }

    public void onInitDetailRelevantView() {
        viewHolder.relevantFocusedRelativeLayout = (RelevantFocusedRelativeLayout) mActivity
                .findViewById(R.id.id_frl_container);
        viewHolder.bolckLayout = mActivity.findViewById(R.id.block_part_2);
        // The container and every tile stay hidden until data arrives.
        viewHolder.relevantFocusedRelativeLayout.setVisibility(View.INVISIBLE);
        int index = viewHolder.relevantFocusedRelativeLayout.getChildCount();
        for (int i = 0; i < index; i++) {
            View ycv = viewHolder.relevantFocusedRelativeLayout.getChildAt(i);
            if (ycv instanceof RelevantItemFramelayout) {
                RelevantItemFramelayout dfl = (RelevantItemFramelayout) viewHolder.relevantFocusedRelativeLayout
                        .getChildAt(i);
                dfl.setFocusable(true);
                dfl.setVisibility(View.INVISIBLE);
                // The tag is the index among all children of the container, so it differs from the
                // list position if non-tile children come first.
                dfl.setTag(i);
                relevantItemFramelayouts.add(dfl);
                // Each click records a control-click statistics event with the page name and then
                // hands off to the tile's own onItemClickInvoke.
                dfl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        RelevantItemFramelayout dfl = (RelevantItemFramelayout) v;
                        //UT
                        String ctrlName = Utils.getControlName(mActivity.getFullPageName(), "P", null, "Relevant");
                        Map<String, String> map = Utils.getProperties();
                        map.put("name", mActivity.getString(R.string.ytsk_detail_relevant_name));
                        TBS.Adv.ctrlClicked(CT.Button, ctrlName, Utils.getKvs(map));
                        dfl.onItemClickInvoke(mActivity);
                    }

                });
            }

        }
    }

    /**
     * This is the final call: mActivity and viewHolder become null, so a response handled
     * afterwards would have no views to bind.
     */
    public void onDestory() {
        if (relevantItemFramelayouts != null) {
            for (RelevantItemFramelayout dfl : relevantItemFramelayouts) {
                dfl.onDestory();
            }
            relevantItemFramelayouts.clear();
        }
        mActivity = null;
        relevantDataListener = null;
        relevantGoods = null;
        seckillBusinessRequest = null;
        viewHolder = null;

    }

    /**
     * Caches the container and the block view found in onInitDetailRelevantView for use by the
     * response handler.
     */
    private class ViewHolder {
        private RelevantFocusedRelativeLayout relevantFocusedRelativeLayout;
        private View bolckLayout;
    }

    private ViewHolder viewHolder;
}
