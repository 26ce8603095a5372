/*
 * Specifies the network operations the game needs, such as loading config entries, starting,
 * completing and querying tasks, claiming bonuses, paging floor items and awards, exchanging
 * items, drawing lotteries and coupons, and fetching addresses. An implementation is registered in
 * XycConfig, and each call reports back asynchronously through a typed RequestCallback instead of
 * returning a value.
 */
package com.garvotra.game.dreamcity.core;

import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.LoadEntryResult;
import com.garvotra.game.dreamcity.core.data.model.RequestFloorItemResult;
import com.garvotra.game.dreamcity.core.data.model.RewardListResponse;
import com.garvotra.game.dreamcity.core.data.model.TaskQueryResult;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.tvviews.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface RequestDelegate {

    /**
     * The trailing varargs let one call request several entry types together, or none.
     */
    void requestConfig(String gameId, RequestCallback<LoadEntryResult> requestCallback, EntryType ... types);

    void requestTaskResult(String taskId, ITaskItem taskItem, RequestCallback<TaskQueryResult> requestCallback);

    void requestCompleteMission(String taskId, ITaskItem taskItem, Map<String,String> extras, RequestCallback<ITaskResult> requestCallback);

    void requestReceiveBonus(String taskId, String activityId, Map<String,String> extras, RequestCallback<ITaskResult> requestCallback);

    void requestExchangeTask(String taskId, ITaskItem.IExchange iExchange, RequestCallback<IExchangeResult> requestCallback);

    void requestStartMission(String taskId, ITaskItem taskItem, Map<String, String> extras, RequestCallback<ITaskResult> requestCallback);

    /**
     * Paging is given by index and pageSize. The same pair appears in requestAwards.
     */
    void requestFloorItems(String prizeCode,int index,int pageSize,RequestCallback<RequestFloorItemResult> requestCallback);

    void requestExchangeList(String floorId, RequestCallback<List<IExchangeItem>> requestCallback);

    /**
     * The order, address and product ids are passed through to the implementation together with
     * the chosen item.
     */
    void requestExchangeItem(String floorId, IExchangeItem item, String orderId, String addressId, String productId, RequestCallback<IExchangeResult> requestCallback);

    void requestDrawLottery(String activityId, RequestCallback<ILotteryResult> requestCallback);

    void requestDrawCoupon(String activityId, String taskId, Map<String, String> map, RequestCallback<ILotteryResult> requestCallback);

    void requestPreLottery(String prizeCode, IExchangeItem iExchangeItem, RequestCallback<IExchangeResult> requestCallback);

    /**
     * Unlike the other calls, the result is delivered as a raw JSONObject rather than a model
     * type.
     */
    void requestExchangeLottery(String prizeCode, IExchangeItem iExchangeItem, RequestCallback<JSONObject> requestCallback);

    void requestAddress(RequestCallback<List<AddressPickDlg.IAddress>> callback);

    void requestAwards(String floorId, int pageIndex, int pageSize, RequestCallback<RewardListResponse> requestCallback);

    /**
     * On each request, one of two results is reported: typed data on success, or an integer code
     * and a message on error.
     */
    interface RequestCallback<T> {
        void onRequestSuccess(T data);
        void onError(int code, String msg);
    }

}
