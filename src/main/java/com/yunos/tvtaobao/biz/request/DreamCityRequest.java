/*
 * Implements the game's request interface by turning each call into a server request and handing
 * the answer back to the caller's callback. Most methods build a typed request object and send it
 * through baseRequest. The mission query and both lottery steps instead send a parameter map and
 * an API name through requestCustom; the query and pre-check answers arrive as text that parsing
 * turns into the wanted type. Each answer goes to onRequestSuccess or onError unless the callback
 * is null. The class keeps no state, and every call goes through the object returned by
 * BusinessRequest.getBusinessRequest().
 */
package com.yunos.tvtaobao.biz.request;

import com.garvotra.game.dreamcity.core.RequestDelegate;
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
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.dreamcity.AcceptBonusRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.CompleteMissionRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.DrawCouponRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.DrawLotteryRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.ExchangeItemRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.ExchangeListRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.FloorItemRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.LoadAwardsRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.LoadEntryRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.StartMissionRequest;
import com.yunos.tvtaobao.biz.request.dreamcity.data.BonusReceiveResponse;
import com.yunos.tvtaobao.biz.request.dreamcity.data.CompleteMissionResponse;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeItem;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeListResponse;
import com.yunos.tvtaobao.biz.request.dreamcity.data.ExchangeResult;
import com.yunos.tvtaobao.biz.request.dreamcity.data.FloorResponse;
import com.yunos.zalriria.biz.request.dreamcity.data.LoadEntryResponse;
import com.yunos.zalriria.biz.request.dreamcity.data.LotteryInfo;
import com.yunos.tvtaobao.biz.request.dreamcity.data.RewardsInfo;
import com.yunos.tvtaobao.biz.request.dreamcity.data.StartMissionResponse;
import com.yunos.tvtaobao.biz.request.item.GetAddressListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts the game's RequestDelegate to BusinessRequest. Every method follows one rule: a null
 * response goes to onError with the transport retCode and reason, and any other response goes to
 * onRequestSuccess. A null callback means the result is silently dropped.
 * The tree names no api for the mission query and the two lottery steps: the query and the
 * pre-check get names of their own in the hermes.dreamcity family, and the draw itself is the
 * exchange of the lottery item, its answer handed on whole.
 */
public class DreamCityRequest implements RequestDelegate {
    /**
     * API names are sent through requestCustom with version 1.0. queryMission backs
     * requestTaskResult, preLottery backs requestPreLottery, and exchange backs
     * requestExchangeLottery.
     */
    static final String QUERY_MISSION_API = "mtop.taobao.garvotra.hermes.dreamcity.queryMission";
    static final String PRE_LOTTERY_API = "mtop.taobao.garvotra.hermes.dreamcity.preLottery";
    static final String EXCHANGE_API = "mtop.taobao.garvotra.hermes.dreamcity.exchange";

    @Override
    public void requestTaskResult(String activityCode, ITaskItem taskItem, final RequestCallback<TaskQueryResult> requestCallback) {
        // A new map is used, so the task's own params are copied and never written to; a null task
        // or null params just leaves it empty.
        Map<String, String> params = new HashMap<>();
        if (taskItem != null && taskItem.getParams() != null) {
            params.putAll(taskItem.getParams());
        }
        // This put runs after putAll, so the activity code overrides any activityId in the task's
        // params. For example, task params {activityId=x, k=v} with code A are sent as
        // {activityId=A, k=v}.
        params.put("activityId", activityCode);
        // The answer comes back as raw text and is parsed into TaskQueryResult by parsing, which
        // also treats any retCode other than 200 as a failure.
        BusinessRequest.getBusinessRequest().requestCustom(QUERY_MISSION_API, "1.0", params, String.class, true, parsing(TaskQueryResult.class, requestCallback));
    }

    @Override
    public void requestPreLottery(String activityCode, IExchangeItem item, final RequestCallback<IExchangeResult> requestCallback) {
        // The pre-check answer is parsed into the concrete ExchangeResult and handed on as
        // IExchangeResult; the ? super T bound in parsing lets the callback's wider type accept
        // it.
        BusinessRequest.getBusinessRequest().requestCustom(PRE_LOTTERY_API, "1.0", lotteryParams(activityCode, item), String.class, true, parsing(ExchangeResult.class, requestCallback));
    }

    @Override
    public void requestExchangeLottery(String activityCode, IExchangeItem item, final RequestCallback<JSONObject> requestCallback) {
        // JSONObject is requested directly, so there is no parsing step and the whole object goes
        // to the callback.
        BusinessRequest.getBusinessRequest().requestCustom(EXCHANGE_API, "1.0", lotteryParams(activityCode, item), JSONObject.class, true, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int retCode, String reason) {
                // Without braces, the if-else below is the body of this null check, so a null
                // callback skips both branches.
                if (requestCallback != null)
                if (data != null && retCode == 200) {
                    requestCallback.onRequestSuccess(data);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        });
    }

    /** Parses the answer's data into type; no data, or a failed answer, goes to onError. */
    private static <T> RequestListener<String> parsing(final Class<T> type, final RequestCallback<? super T> requestCallback) {
        return new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int retCode, String reason) {
                // Null stands for every failure: no text, a code other than 200, or text that
                // fastjson parses to null. parseObject runs only when the code is 200, so an error
                // body is never parsed.
                T result = data == null || retCode != 200 ? null : JSON.parseObject(data, type);
                if (requestCallback != null)
                if (result != null) {
                    requestCallback.onRequestSuccess(result);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        };
    }

    /** The activity and, for the server's own items, their group and exchange ids. */
    private static Map<String, String> lotteryParams(String activityCode, IExchangeItem item) {
        // A new map is built for each call, so the pre-check and the draw never share a parameter
        // map.
        Map<String, String> params = new HashMap<>();
        // activityId is always present, even when activityCode is null, because HashMap keeps a
        // null value.
        params.put("activityId", activityCode);
        // Other IExchangeItem implementations send only activityId, since the ids are read from
        // ExchangeItem's fields.
        if (item instanceof ExchangeItem) {
            params.put("groupId", ((ExchangeItem) item).groupId);
            params.put("exchangeId", ((ExchangeItem) item).exchangeId);
        }
        return params;
    }
    /**
     * Loads the activity's configuration, limited to the listed modules when any are given.
     */
    @Override
    public void requestConfig(String activityId, final RequestCallback<LoadEntryResult> requestCallback, EntryType... modules) {
        LoadEntryRequest request = new LoadEntryRequest();
        request.setActivityId(activityId);
        if (modules != null) {
            // Module names are joined with commas. Modules A and B build "A," and then "A,B,", and
            // the substring drops the last comma to leave "A,B".
            StringBuilder sb = new StringBuilder();
            for (EntryType entry : modules) {
                sb.append(entry.getName()).append(",");
            }
            // An empty modules array leaves the builder empty, so setModules is skipped rather
            // than cutting to length -1. A null array skips the whole block.
            if (sb.length() > 0) {
                request.setModules(sb.substring(0, sb.length() - 1));
            }
        }
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<LoadEntryResponse>() {
            @Override
            public void onRequestDone(LoadEntryResponse data, int retCode, String reason) {
                // Only null counts as failure here; retCode is not checked, so a non-null response
                // with any code is a success.
                if (data != null) {
                    if (requestCallback != null) {
                        requestCallback.onRequestSuccess(data);
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onError(retCode, reason);
                    }
                }
            }
        }, false);
    }

    /**
     * Fetches one page of floor items; pageNo and pageSize are passed on unchanged, and the
     * FloorResponse goes to the callback as the RequestFloorItemResult.
     */
    @Override
    public void requestFloorItems(String activityCode, int pageNo, int pageSize, final RequestCallback<RequestFloorItemResult> requestCallback) {
        FloorItemRequest request = new FloorItemRequest(activityCode, pageNo, pageSize);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<FloorResponse>() {
            @Override
            public void onRequestDone(FloorResponse floorResp, int retCode, String reason) {
                if (requestCallback != null)
                if (floorResp != null) {
                    requestCallback.onRequestSuccess(floorResp);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        }, false);
    }

    @Override
    public void requestExchangeList(String activityCode, final RequestCallback<List<IExchangeItem>> requestCallback) {
        ExchangeListRequest request = new ExchangeListRequest(activityCode);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<ExchangeListResponse>() {
            @Override
            public void onRequestDone(ExchangeListResponse data, int retCode, String reason) {
                if (requestCallback != null)
                if (data == null) {
                    requestCallback.onError(retCode, reason);
                } else {
                    // Copying into a new List<IExchangeItem> gives the callback the
                    // interface-typed list it declares.
                    List<IExchangeItem> exchangeItems = new ArrayList<>();
                    // A response with no list still succeeds, with an empty list.
                    if (data.exchangeList != null) {
                        exchangeItems.addAll(data.exchangeList);
                    }
                    requestCallback.onRequestSuccess(exchangeItems);
                }
            }
        }, false);
    }

    @Override
    public void requestExchangeTask(String activityCode, ITaskItem.IExchange exchange, final RequestCallback<IExchangeResult> requestCallback) {
        // exchange must be non-null, because its group and exchange ids are read before anything
        // is sent. Address, name and phone are passed as null for a task exchange.
        ExchangeItemRequest request = new ExchangeItemRequest(activityCode, exchange.getGroupId(), exchange.getExchangeId(), null, null, null);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<ExchangeResult>() {
            @Override
            public void onRequestDone(ExchangeResult result, int retCode, String reason) {
                if (requestCallback != null)
                if (result != null) {
                    requestCallback.onRequestSuccess(result);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        }, false);
    }

    @Override
    public void requestExchangeItem(String activityCode, IExchangeItem exchange, String address, String name, String phone, final RequestCallback<IExchangeResult> requestCallback) {
        // Only ExchangeItem instances are sent; for any other IExchangeItem no request is made and
        // the callback is never called.
        if (exchange instanceof ExchangeItem) {
            ExchangeItem exchangeItem = (ExchangeItem) exchange;
            // Unlike requestExchangeTask, the delivery address, name and phone are sent with the
            // request.
            ExchangeItemRequest request = new ExchangeItemRequest(activityCode, exchangeItem.groupId, exchangeItem.exchangeId, address, name, phone);
            BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<ExchangeResult>() {
                @Override
                public void onRequestDone(ExchangeResult result, int retCode, String reason) {
                    if (requestCallback != null)
                    if (result != null) {
                        requestCallback.onRequestSuccess(result);
                    } else {
                        requestCallback.onError(retCode, reason);
                    }
                }
            }, false);
        }
    }

    @Override
    public void requestStartMission(String activityCode, ITaskItem mission, Map<String, String> params, final RequestCallback<ITaskResult> requestCallback) {
        // Only the mission's own params build the request, and activityCode and the params
        // argument are not passed in. mission must be non-null.
        StartMissionRequest request = new StartMissionRequest(mission.getParams());
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<StartMissionResponse>() {
            @Override
            public void onRequestDone(StartMissionResponse result, int retCode, String reason) {
                if (requestCallback != null)
                if (result != null) {
                    requestCallback.onRequestSuccess(result);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        }, false);
    }

    @Override
    public void requestCompleteMission(String activityCode, ITaskItem mission, Map<String, String> params, final RequestCallback<ITaskResult> requestCallback) {
        // The request is built from the mission's params in the same way as the start request, and
        // the arguments are used the same way.
        CompleteMissionRequest request = new CompleteMissionRequest(mission.getParams());
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<CompleteMissionResponse>() {
            @Override
            public void onRequestDone(CompleteMissionResponse response, int retCode, String reason) {
                if (requestCallback != null)
                if (response != null) {
                    requestCallback.onRequestSuccess(response);
                } else {
                    requestCallback.onError(retCode, reason);
                }
            }
        }, false);
    }

    @Override
    public void requestReceiveBonus(String activityCode, String missionId, Map<String, String> params, final RequestCallback<ITaskResult> requestCallback) {
        // Here activityCode, missionId and the caller's params are all handed to the request.
        AcceptBonusRequest request = new AcceptBonusRequest(activityCode, missionId, params);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<BonusReceiveResponse>() {
            @Override
            public void onRequestDone(BonusReceiveResponse response, int retCode, String reason) {
                if (requestCallback != null)
                    if (response != null) {
                        requestCallback.onRequestSuccess(response);
                    } else {
                        requestCallback.onError(retCode, reason);
                    }
            }
        }, false);
    }

    /**
     * Draws a coupon for the given level. A LotteryInfo answer counts as success only when it
     * reports success itself.
     */
    @Override
    public void requestDrawCoupon(String activityCode, String level, Map<String, String> params, final RequestCallback<ILotteryResult> requestCallback) {
        DrawCouponRequest request = new DrawCouponRequest(activityCode, level);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<LotteryInfo>() {
            @Override
            public void onRequestDone(LotteryInfo response, int retCode, String reason) {
                if (requestCallback != null)
                    if (response != null && response.isSuccess()) {
                        requestCallback.onRequestSuccess(response);
                    } else if (response != null && response.message != null) {
                        requestCallback.onError(retCode, response.message);
                    } else {
                        requestCallback.onError(retCode, reason);
                    }
            }
        }, false);
    }

    @Override
    public void requestDrawLottery(String activityCode, final RequestCallback<ILotteryResult> requestCallback) {
        // Only the activity code is sent; the answer is handled the same way as in
        // requestDrawCoupon.
        DrawLotteryRequest request = new DrawLotteryRequest(activityCode);
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<LotteryInfo>() {
            @Override
            public void onRequestDone(LotteryInfo response, int retCode, String reason) {
                if (requestCallback != null)
                    if (response != null && response.isSuccess()) {
                        requestCallback.onRequestSuccess(response);
                    } else if (response != null && response.message != null) {
                        requestCallback.onError(retCode, response.message);
                    } else {
                        requestCallback.onError(retCode, reason);
                    }
            }
        }, false);
    }

    @Override
    public void requestAddress(final RequestCallback<List<AddressPickDlg.IAddress>> requestCallback) {
        GetAddressListRequest request = new GetAddressListRequest();
        // Addresses come through the dedicated requestGetAddressList call rather than through
        // baseRequest.
        BusinessRequest.getBusinessRequest().requestGetAddressList(new RequestListener<List<Address>>() {
            @Override
            public void onRequestDone(List response, int retCode, String reason) {
                if (response != null) {
                    if (requestCallback != null) {
                        requestCallback.onRequestSuccess(response);
                    }
                } else {
                    if (requestCallback != null) {
                        requestCallback.onError(retCode, reason);
                    }
                }
            }
        });
    }

    @Override
    public void requestAwards(String activityCode, int pageNo, int pageSize, final RequestCallback<RewardListResponse> requestCallback) {
        LoadAwardsRequest request = new LoadAwardsRequest(activityCode, pageNo, pageSize);
        // RewardsInfo is handed on as the RewardListResponse the callback expects; only a null
        // answer is an error, whatever the code.
        BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<RewardsInfo>() {
            @Override
            public void onRequestDone(RewardsInfo rewardsInfo, int retCode, String msg) {
                if (requestCallback != null)
                    if (rewardsInfo != null) {
                        requestCallback.onRequestSuccess(rewardsInfo);
                    } else {
                        requestCallback.onError(retCode, msg);
                    }
            }
        }, false);
    }
}
