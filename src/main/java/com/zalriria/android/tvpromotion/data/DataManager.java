/*
 * Central singleton store for a promotion page: it issues requests through RequestHelper, keeps
 * the results (scene config, floors, aggregated items, award and mission state), and pushes
 * changes to one registered observer per kind. Floor loading starts with initFloors on floor "1".
 * Each successful floor then chains a request for the next id in its floorIds list, so all floors
 * arrive one by one. For each floor, rebate lookups run when rebateOn is set and patch the floor's
 * items in place. dispose drops the observers and per-session state, so callers register again
 * before the next use.
 */
package com.zalriria.android.tvpromotion.data;

import android.text.TextUtils;
import android.util.LruCache;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvpromotion.FloorData;
import com.zalriria.android.tvpromotion.activity.BenefitBean;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {

    /**
     * Comma-separated module lists for getDqbinfo, which matches them by substring; the award list
     * leaves out "activity", so the activity info and profile are not refreshed.
     */
    public static final String DQB_MODULES_ALL = "activity, award, mission, item";
    public static final String DQB_MODULES_AWARD = "award, mission, item";

    private String appkey;
    private String tvOptions;

    private boolean rebateOn = false;
    private String path;
    private int pageStayLimitInSec = 0;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DataManager instance;
    private SceneConfig config = new SceneConfig();
    private ConfigObserver configObserver;
    private FloorDataObserver dataObserver;
    private DqbStyleObserver dqbStyleObserver;
    private DqbAwardsObserver dqbAwardsObserver;

    /**
     * Award ids marked as received; empty ids are never stored, and dispose empties the set.
     */
    private HashSet<String> receivedAwards = new HashSet<String>();
    /**
     * Floors shown in load order; a render load clears it, and floors with no items are never
     * added.
     */
    private LinkedList<FloorData> floorDataList = new LinkedList<FloorData>();
    //之前所有成功楼层内容
    private CopyOnWriteArrayList<String> successFloorDataList = new CopyOnWriteArrayList<String>();

    private String activityId;
    private String dqbActivityId;
    private String showId;
    private List<FloorData> filteredList;
    private List<FloorData> originList;

    private DqbActivityInfo dqbActivityInfo;
    private MissionInfo missionInfo;
    private Awards awards;
    private DqbProfile dqbProfile;

    /**
     * All items of every loaded floor, concatenated; a render load replaces the list, later loads
     * append to it.
     */
    private ArrayList<ItemData> itemDataList;
    private DqbDataObserver dqbDataObserver;

    /**
     * Up to 30 item details, evicting the least recently used; getItemDetail answers from here
     * before making a request.
     */
    private LruCache<String, TBOpenDetailResult> detailCache = new LruCache<String, TBOpenDetailResult>(30);

    public String getTvOptions() {
        return tvOptions;
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * True only after refreshConfig has parsed a positive page-stay time; it stays false if the
     * value was missing or not a number.
     */
    public boolean isWeirdUTMode() {
        return pageStayLimitInSec > 0;
    }


    public int getPageStayLimitInSec() {
        return pageStayLimitInSec;
    }

    public void setTvOptions(String tvOptions) {
        this.tvOptions = tvOptions;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setRebateOn(boolean rebateOn) {
        this.rebateOn = rebateOn;
    }

    public boolean isRebateOn() {
        return rebateOn;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public DqbActivityInfo getDqbActivityInfo() {
        return dqbActivityInfo;
    }

    public void setDqbActivityInfo(DqbActivityInfo dqbActivityInfo) {
        this.dqbActivityInfo = dqbActivityInfo;
    }

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public void setMissionInfo(MissionInfo missionInfo) {
        this.missionInfo = missionInfo;
    }

    public Awards getAwards() {
        return awards;
    }

    public void setAwards(Awards awards) {
        this.awards = awards;
    }

    public DqbProfile getDqbProfile() {
        return dqbProfile;
    }

    public void setDqbProfile(DqbProfile dqbProfile) {
        this.dqbProfile = dqbProfile;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * Null or empty ids are ignored, so isAwardUsed can never match them.
     */
    public void setReceivedAwards(String awardId) {
        if (TextUtils.isEmpty(awardId))
            return;
        receivedAwards.add(awardId);
    }

    public boolean isAwardUsed(String awardId) {
        if (awardId == null)
            return false;
        return receivedAwards.contains(awardId);
    }

    /**
     * Each observer kind has one slot, so registering replaces the earlier observer rather than
     * adding one.
     */
    public void registerFloorObserver(FloorDataObserver observer) {
        this.dataObserver = observer;
    }

    public void registerConfigObserver(ConfigObserver observer) {
        this.configObserver = observer;
    }

    public void registerDqbStyleObserver(DqbStyleObserver observer) {
        this.dqbStyleObserver = observer;
    }

    public void registerDqbAwardsObserver(DqbAwardsObserver observer) {
        this.dqbAwardsObserver = observer;
    }

    public void registerDqbDataObserver(DqbDataObserver observer) {
        this.dqbDataObserver = observer;
    }


    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns "" rather than null when no id has been set.
     */
    public String getDqbActivityId() {
        return dqbActivityId == null ? "" : dqbActivityId;
    }

    public void setDqbActivityId(String dqbActivityId) {
        this.dqbActivityId = dqbActivityId;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static DataManager getInstance() {
        if (instance == null)
            synchronized (DataManager.class) {
                if (instance == null)
                    instance = new DataManager();
            }

        return instance;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public List<FloorData> getFiltereFloors() {
        return filteredList;
    }


    public ArrayList<ItemData> getItemDataList() {
        return itemDataList;
    }

    public List<FloorData> getFloorData() {
        return originList;
    }

    /**
     * 刷新配置信息
     */
    public void refreshConfig(final DataCallback<SceneConfig> callback, final String... entries) {
        // Merges the fetched config into the current one, limited to the given entries, then
        // reconfigures page-stay tracking. The observer receives the merged config, while the
        // callback receives the raw response body. showId is read when the request is built and is
        // cleared right after it is issued, so it goes out with this one request only.
        RequestHelper.requestPromConfig(activityId, showId, new RequestHelper.RequestCallback<SceneConfig>() {
            @Override
            public void onSuccess(SceneConfig body) {
                if (DataManager.this.config == null) {
                    DataManager.this.config = body;
                } else {
                    DataManager.this.config.copyFields(body, entries);
                }
                int limits = 0;
                try {
                    limits = Integer.parseInt(DataManager.this.config.utPageStayTime);
                } catch (Exception e) {

                }

                //开启页面停留埋点
                DataManager.this.pageStayLimitInSec = limits;

                // A positive limit is set up in milliseconds with mode 2, e.g. utPageStayTime "15"
                // gives 15000 ms; zero or an unparsable value gives 0 ms with mode 1.
                if (DataManager.this.pageStayLimitInSec > 0) {
                    MicroUt.setupUt(1000l * DataManager.this.pageStayLimitInSec, 2);
                } else {
                    MicroUt.setupUt(0L, 1);
                }

                if (configObserver != null) {
                    configObserver.onSceneConfigChanged(DataManager.this.config);
                }
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        }, entries);
        showId = null;
    }

    /**
     * 抽奖名单
     */
    public void getRewards(int pageNum, int pageSize, final DataCallback<AwardData> callback) {
        // Pass-through request for one page of the award list; nothing is cached here.
        RequestHelper.requestAwards(activityId, pageNum, pageSize, new RequestHelper.RequestCallback<AwardData>() {
            @Override
            public void onSuccess(AwardData body) {
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }


    private void addItemData(FloorData data, boolean render) {
        // A render load starts a fresh list so items from an earlier page load do not pile up; a
        // non-render load appends, creating the list on first use.
        if (render) {
            itemDataList = new ArrayList<ItemData>();
        } else {
            if (itemDataList == null) {
                itemDataList = new ArrayList<ItemData>();
            }
        }
        itemDataList.addAll(data.items);
    }

    public void getFloor(final boolean isDQB, final boolean render, final String floorNume, final DataCallback<FloorData> dataCallback) {
        // isDQB decides both the request type and which activity id is sent. A render load clears
        // floorDataList before adding. After the callback runs, the next floor is requested. Its
        // position is found by looking up the recommendEntry floor number, or else the requested
        // number, in floorIds. If that id is not the last one, loadMoreFloors requests the next.
        // Example: floorIds [1,2,3] and a request for "1" load "2", then "3", and stop. Failures
        // are only reported to the callback and stop the chain.
        RequestHelper.requestFloor(isDQB, isDQB ? dqbActivityId : activityId, floorNume, new RequestHelper.RequestCallback<FloorData>() {
            @Override
            public void onSuccess(FloorData body) {
                if (render) {
                    floorDataList.clear();
                }
                if (rebateOn) {
                    // Started before the floor is stored; results arrive later and set rebateInfo
                    // directly on these same item objects.
                    requestRebateInfo(body);
                }
                if (body.items != null && !body.items.isEmpty()) {
                    floorDataList.add(body);
                }
                //需要聚合商品
                if (body.items != null) {
                    // Items are aggregated even when the list is empty, so a render load still
                    // resets itemDataList.
                    addItemData(body, render);
                }
                if (dataCallback != null) {
                    dataCallback.onDataResult(body);
                }
                addSuccessFloor(floorNume);
                if (body.floorIds != null && body.floorIds.size() > 1) {
                    try {
                        String fnume = body.recommendEntry == null ? null : body.recommendEntry.floorNum;
                        fnume = fnume == null ? floorNume : fnume;
                        int index = body.floorIds.lastIndexOf(fnume);
                        if (index >= 0 && index < body.floorIds.size() - 1) {
                            loadMoreFloors(isDQB, body.floorIds.get(index + 1));
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (dataCallback != null) {
                    dataCallback.onFailure(code, msg, detail);
                }
            }
        });
    }

    public void requestRebateInfo(final FloorData data) {
        // Builds a JSON array of itemId and price for the items that have no rebate info yet,
        // preferring promPrice over price. Items with neither price are skipped, and so is any
        // item whose price does not parse as a long. Prices are divided by 100 and printed with
        // two decimals in the US locale, e.g. "1999" becomes "19.99". Each batch gets its own
        // request, and failures are silently ignored.
        if (data == null || data.items == null || data.items.isEmpty()) {
            return;
        }

        JSONArray array = new JSONArray();
        for (ItemData itemData : data.items) {

            if (itemData.rebateInfo() != null) {
                continue;
            }

            if (itemData.promPrice() == null && itemData.price() == null) {
                continue;
            }

            JSONObject object = new JSONObject();
            try {
                long price = Long.parseLong(itemData.promPrice() != null ? itemData.promPrice() : itemData.price());
                object.put("itemId", itemData.taobaoItemId());
                object.put("price", String.format(Locale.US, "%.2f", price/100f));
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 按每批30个分组请求，第一批为余数部分
        int queueSize = array.length() % 30;
        queueSize = queueSize == 0 ? 30 : queueSize;
        // Example with 65 entries: queueSize is 5, so the batches are indices 0-4, 5-34 and 35-64.
        // With 0 entries queueSize becomes 30 and the loop never runs, so no request is sent.
        for (int jsize = queueSize; jsize <= array.length(); jsize += 30) {
            try {
                JSONArray applyArray = new JSONArray();
                int limit = jsize == queueSize ? jsize - queueSize : jsize - 30;
                for (int i = limit; i < jsize; i++) {
                    applyArray.put(array.opt(i));
                }
                String req = applyArray.toString();
                RequestHelper.requestRebateInfo(appkey, path, tvOptions, req, new RequestHelper.RequestCallback<List<RebateBo>>() {
                    @Override
                    public void onSuccess(List<RebateBo> rebateBos) {
                        if (rebateBos == null || rebateBos.isEmpty()) {
                            return;
                        }
                        // Indexes results by item id. Items still without rebate info get the
                        // matching result, or null if no result matches.
                        Map<String, RebateBo> maps = new HashMap<>();
                        for (RebateBo bo : rebateBos) {
                            maps.put(bo.getItemId(), bo);
                        }

                        for (ItemData itemData : data.items) {

                            if (itemData.rebateInfo() != null) {
                                continue;
                            }
                            itemData.setRebateInfo(maps.get(itemData.taobaoItemId()));
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg, String detail) {
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void loadMoreFloors(boolean isDQB, String floorNum) {
        // Non-render load, so results are appended; the floor observer is told after each floor
        // arrives, and failures are dropped.
        getFloor(isDQB, false, floorNum, new DataCallback<FloorData>() {
            @Override
            public void onDataResult(FloorData body) {
                if (dataObserver != null) {
                    dataObserver.onFloorDataChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {

            }
        });
    }

    private void addSuccessFloor(String floor) {
        // Keeps each floor number once; this list is not cleared by dispose.
        if (!successFloorDataList.contains(floor)) {
            successFloorDataList.add(floor);
        }
    }

    public CopyOnWriteArrayList<String> getSuccessFloorList() {
        return successFloorDataList;
    }

    public LinkedList<FloorData> getFloorDataList() {
        return floorDataList;
    }

    public void initFloors(boolean isDQB, DataCallback<FloorData> dataCallback, FloorDataObserver observer) {
        registerFloorObserver(observer);
        getFloor(isDQB, true, "1", dataCallback);
    }

    /**
     * 中奖抽奖结果
     */
    public void drawLottery(final LotteryItem item, final DataCallback<DrawLotteryResult> callback) {
        // item must be non-null, since its ids are read before the request is issued.
        RequestHelper.requestDrawLottery(activityId, item.itemId, item.benefitid, item.benefitStockId, new RequestHelper.RequestCallback<DrawLotteryResult>() {
            @Override
            public void onSuccess(DrawLotteryResult body) {
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }


    /**
     * 获取商品详情
     */
    public void getItemDetail(final String itemId, final DataCallback<TBOpenDetailResult> callback) {

        // Without a callback nothing is requested. A null body is not cached, so the callback then
        // gets whatever the cache holds for the id, which is null unless an earlier call stored
        // it.
        if (callback == null)
            return;
        if (detailCache.get(itemId) != null) {
            callback.onDataResult(detailCache.get(itemId));
        } else {
            RequestHelper.requestItemDetail(itemId, new RequestHelper.RequestCallback<TBOpenDetailResult>() {
                @Override
                public void onSuccess(TBOpenDetailResult body) {
                    if (body != null) {
                        detailCache.put(itemId, body);
                    }
                    callback.onDataResult(detailCache.get(itemId));
                }

                @Override
                public void onFailure(int code, String msg, String detail) {
                    callback.onFailure(code, msg, detail);
                }
            });
        }
    }

    /**
     * 获取淘宝优惠券
     */
    public void getTaobaoCoupon(final DataCallback<List<BenefitBean>> callback) {
        // Pass-through request with no stored state.
        RequestHelper.requestTaobaoCoupon(new RequestHelper.RequestCallback<List<BenefitBean>>() {
            @Override
            public void onSuccess(List<BenefitBean> body) {
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }


    /**
     * 答对榜根据模块获取不同数据
     */
    public void getDqbinfo(final String activityId, final String modules, final DataCallback<DqbRootBean> callback) {
        // Only the modules named in the string update state. "mission" and "award" store those
        // parts, even as null. "activity" stores the activity info and its profile and notifies
        // the style observer. "item" hands the whole body to the data observer. For any non-null
        // body the awards observer is notified with checkPreset false, whatever the modules were.
        // The callback gets the body even when it is null.
        RequestHelper.requestDqbinfo(activityId, modules, new RequestHelper.RequestCallback<DqbRootBean>() {
            @Override
            public void onSuccess(DqbRootBean body) {
                if (body != null) {
                    if (modules.contains("mission")) {
                        DataManager.this.setMissionInfo(body.getMission());
                    }
                    if (modules.contains("award")) {
                        DataManager.this.setAwards(body.getAwards());
                    }
                    if (modules.contains("activity")) {
                        if (body.getActivity() != null) {
                            DataManager.this.setDqbActivityInfo(body.getActivity());
                            DataManager.this.setDqbProfile(body.getActivity().getProfile());
                            if (dqbStyleObserver != null) {
                                dqbStyleObserver.onStyleChangeed(getDqbProfile());
                            }
                        }
                    }
                    if (modules.contains("item")) {
                        if (dqbDataObserver != null) {
                            dqbDataObserver.onDqbDataChangeed(body);
                        }
                    }
                    if (dqbAwardsObserver != null) {
                        dqbAwardsObserver.onAwardsChangeed(body.getMission(), body.getAwards(), false);
                    }
                }
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }


    public void getCompleteMissionResult(final String activityId, final String missionId, final DataCallback<DqbRootBean> callback) {
        // State is updated only when a callback is given. Mission and awards are always replaced.
        // A benefit of type "REALISTIC" goes to the data observer when one is registered.
        // Otherwise the awards observer is called with checkPreset true.
        RequestHelper.getCompleteMissionResult(activityId, missionId, new RequestHelper.RequestCallback<DqbRootBean>() {
            @Override
            public void onSuccess(DqbRootBean body) {
                if (callback != null) {
                    if (body != null) {
                        DataManager.this.setMissionInfo(body.getMission());
                        DataManager.this.setAwards(body.getAwards());
                        if (body.getDeliverDTO() != null && "REALISTIC".equals(body.deliverDTO.benefitType)
                                && dqbDataObserver != null) {
                            dqbDataObserver.onDqbGetRealistic(body.getDeliverDTO());
                        } else if (dqbAwardsObserver != null) {
                            dqbAwardsObserver.onAwardsChangeed(body.getMission(), body.getAwards(), true);
                        }
                    }
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }

    public void getExchangeResult(String exchangeId, final DataCallback<DqbExchangeResult> callback) {
        // Pass-through request with no stored state.
        RequestHelper.getExchangeResult(exchangeId, new RequestHelper.RequestCallback<DqbExchangeResult>() {
            @Override
            public void onSuccess(DqbExchangeResult body) {
                if (callback != null) {
                    callback.onDataResult(body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (callback != null) {
                    callback.onFailure(code, msg, detail);
                }
            }
        });
    }

    public SceneConfig getConfig() {
        return config;
    }

    public interface ConfigObserver {
        void onSceneConfigChanged(SceneConfig config);
    }

    public interface FloorDataObserver {
        void onFloorDataChanged();
    }

    public interface DqbAwardsObserver {
        void onAwardsChangeed(MissionInfo missionInfo, Awards awards, boolean checkPreset);
    }

    public interface DqbStyleObserver {
        void onStyleChangeed(DqbProfile profile);
    }

    public interface DqbDataObserver {
        void onDqbDataChangeed(DqbRootBean rootBean);

        void onDqbGetRealistic(DrawLotteryResult.BenefitDeliverDTO benefit);
    }

    /**
     * Result callback used by every request method; exactly one of the two methods is called per
     * request.
     */
    public interface DataCallback<T> {
        void onDataResult(T data);

        void onFailure(int code, String msg, String detail);
    }

    public interface DisposeListener {
        void onDispose();
    }

    private DisposeListener disposeListener;


    public void dispose() {
        // Drops only these config parts and the session lists. The activity ids,
        // successFloorDataList, itemDataList and detailCache are kept across dispose.
        config.user = null;
        config.reminder = null;
        config.popupDrawDialog = null;
        config.awards = null;
        configObserver = null;
        dataObserver = null;
        dqbAwardsObserver = null;
        dqbDataObserver = null;
        dqbStyleObserver = null;
        receivedAwards.clear();
        floorDataList.clear();
        // The listener fires at most once; it is cleared so the next dispose does not call it
        // again.
        if (disposeListener != null) {
            disposeListener.onDispose();
            disposeListener = null;
        }
    }

    public void setDisposeListener(DisposeListener listener) {
        this.disposeListener = listener;
    }
}
