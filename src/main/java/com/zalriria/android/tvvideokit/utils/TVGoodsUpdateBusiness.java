/*
 * Keeps goods rows in a market list current. Each time scrolling settles, the first visible row is
 * found, and if it differs from the last checked row a verify request for it goes to the shared
 * TVGoodsVerify, while any scroll movement stops checking. The result callback parses the returned
 * card into a TVGoodInfo and rebuilds that row's data only if it still describes the same item. It
 * then carries over local view state, swaps the entry in the adapter list, refreshes a bound view
 * and posts "onUpdateLeftGoodsFinish". The constructor registers the scroll listener and destroy
 * removes it.
 */
package com.zalriria.android.tvvideokit.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.checker.TVGoodsVerify;
import com.zalriria.android.tvmeson.checker.TVGoodsVerifyReq;
import com.zalriria.android.tvvideokit.adapter.TVCompBuilder;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.model.TVGoodInfo;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.List;

public class TVGoodsUpdateBusiness {

    private static final String TAG = "TVGoodsUpdateBusiness";

    private RecyclerView recyclerView;

    /**
     * Last position sent for checking. It starts at 0, so settling at the top sends nothing, and
     * the first row is only checked by an explicit startCheck call.
     */
    private int currentShowPosition = 0;

    private TVGoodsVerify.OnCallback onCallback;

    private RecyclerView.OnScrollListener onScrollListener;

    public TVGoodsUpdateBusiness(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        onCallback = new TVGoodsVerify.OnCallback() {
            @Override
            public void onResult(TVGoodsVerifyReq req, String data) {
                // Each result carries the position it was requested for. Its "cardElementDTO"
                // string is parsed into a TVGoodInfo, and a parse failure is printed and dropped.
                if (req == null) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String cardElementDTO = jsonObject.getString("cardElementDTO");
                        TVGoodInfo info = JSON.parseObject(cardElementDTO, TVGoodInfo.class);
                        checkUpdateData(req.getPosition(), info);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        };
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any movement cancels checking, and settling re-evaluates which row comes first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIDLE();
                } else {
                    stopCheck();
                }
            }
        };
        this.recyclerView.addOnScrollListener(onScrollListener);
    }

    private void checkUpdateData(int position, TVGoodInfo info) {
        if (recyclerView == null || info == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Bounds are checked again because the list may have changed since the request was sent.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        //小卖场列表
        if (!(adapter instanceof TVMarketAdapter)) {
            return;
        }
        TVDetailGoodView.Data oldData = getViewsDataByPosition(position);
        if (oldData == null) {
            return;
        }
        //匹配原来的数据
        String reqItem = oldData.getReqItem();
        // Applied only if the result's itemSource equals the reqItem still stored at that
        // position, so a row that now holds another item ignores the stale answer.
        if (TextUtils.isEmpty(reqItem) || !reqItem.equals(info.getItemSource())) {
            return;
        }
        // Keeping reqInfo lets the next check of this row send the same request info.
        info.setReqInfo(oldData.getReqInfo());
        TVMarketAdapter tvMarketAdapter = (TVMarketAdapter) adapter;
        TVCompBuilder compBuilder = tvMarketAdapter.getCompBuilder();
        if (compBuilder == null) {
            return;
        }
        TVLog.i(TAG, "checkUpdateData " + position);
        TVDetailGoodView.Data newData = compBuilder.buildTVDetailGoodViewItem(recyclerView.getContext(), info);
        //拼装原来的数据
        newData.setPlaying(oldData.isPlaying());
        newData.setHasDataSetAfterScroll(oldData.isHasDataSetAfterScroll());
        TVMultiAtmView.Data newAtmosphereData = newData.getAtmosphereData();
        if (newAtmosphereData != null && oldData.getAtmosphereData() != null) {
            newAtmosphereData.setTinyDuckPath(oldData.getAtmosphereData().getTinyDuckPath());
        }
        newData.setTvLeftData(oldData.getTvLeftData());
        newData.setTvRightData(oldData.getTvRightData());
        // The entry is replaced without notifying the adapter; only a row currently bound to a
        // view is refreshed, through updateData.
        tvMarketAdapter.getDataList().set(position, newData);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder.itemView instanceof TVDetailGoodView) {
            ((TVDetailGoodView)viewHolder.itemView).updateData(newData);
        }
        OceanEventBus.get().post(new OceanEvent("onUpdateLeftGoodsFinish", getContextName(recyclerView.getContext()), true));
    }

    protected String getContextName(Context context) {
        if (context == null) {
            return null;
        }
        // For an Application the base context's class name is returned instead of the
        // Application's own.
        if (context instanceof Application) {
            return ((Application) context).getBaseContext().getClass().getName();
        }
        return context.getClass().getName();
    }

    private void onScrollIDLE() {
        TVLog.i(TAG, "onScrollIDLE " + currentShowPosition);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int childCount = layoutManager.getChildCount();
            if (childCount <= 0) {
                return;
            }
            //找到第一个显示的View
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Falls back to the first partly visible row when no row is fully visible (result -1).
            int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisibleItemPosition == -1) {
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
            // Scrolls that keep the same first row send no new request.
            if (currentShowPosition == firstVisibleItemPosition) {
                return;
            }
            currentShowPosition = firstVisibleItemPosition;
            startCheck(false);
        }
    }

    /**
     * 取指定位置的商品数据，不是商品数据时返回 null
     */
    public TVDetailGoodView.Data getViewsDataByPosition(int position) {
        if (recyclerView == null || position < 0) {
            return null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return null;
        }
        if (adapter instanceof TVMarketAdapter) {
            List<ViewsData> dataList = ((TVMarketAdapter) adapter).getDataList();
            if (dataList != null && position >= 0 && position < dataList.size()) {
                ViewsData viewsData = dataList.get(position);
                if (viewsData instanceof TVDetailGoodView.Data) {
                    return (TVDetailGoodView.Data) viewsData;
                }
            }
        }
        return null;
    }

    /**
     * 开始检查
     */
    public void startCheck(boolean firstCheck) {
        // Requires a goods row at currentShowPosition with both reqItem and reqInfo set; the
        // position goes into the request so the callback can find the row again.
        if (recyclerView == null || currentShowPosition < 0) {
            return;
        }
        TVDetailGoodView.Data data = getViewsDataByPosition(currentShowPosition);
        if (data == null) {
            return;
        }
        String reqItem = data.getReqItem();
        String reqInfo = data.getReqInfo();
        if (TextUtils.isEmpty(reqItem) || TextUtils.isEmpty(reqInfo)) {
            return;
        }
        TVLog.i(TAG, "startCheck " + currentShowPosition);
        TVGoodsVerifyReq verifyReq = new TVGoodsVerifyReq(reqItem, reqInfo, firstCheck);
        verifyReq.setPosition(currentShowPosition);
        TVGoodsVerify.getInstance().startCheck(verifyReq, onCallback);
    }

    public void stopCheck() {
        if (recyclerView == null) {
            return;
        }
        TVLog.i(TAG, "stopCheck " + currentShowPosition);
        // Called on the shared TVGoodsVerify instance without naming any request.
        TVGoodsVerify.getInstance().stopCheck();
    }

    public void destroy() {
        if (recyclerView == null) {
            return;
        }
        TVLog.i(TAG, "destroy " + currentShowPosition);
        // After this, recyclerView is null, so late results are dropped by checkUpdateData's null
        // check and the public methods return early.
        stopCheck();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }
        onScrollListener = null;
        recyclerView = null;
        currentShowPosition = 0;
    }
}
