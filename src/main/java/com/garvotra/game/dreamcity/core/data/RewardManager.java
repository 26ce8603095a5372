/*
 * Holds reward and exchange data for the current activity: a paged reward list, a full exchange
 * list, and a home exchange list that ConfigManager fills from config responses. Every request
 * goes through XycConfig's request delegate with ConfigManager's activity code, and without a
 * delegate each request method returns without calling its callback. getRewardList starts a fresh
 * listing when given null and otherwise fetches the page after the given one and appends it.
 * Exchange, lottery and coupon calls forward straight to the delegate with the caller's callback.
 */
package com.garvotra.game.dreamcity.core.data;

import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.RewardListResponse;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.zalriria.android.tvviews.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换相关的数据处理
 */
public class RewardManager {
    /**
     * Last page applied, shared by the first-page and next-page paths of getRewardList and also
     * set by ConfigManager through setRewardItemList.
     */
    private RewardPageInfo pageInfo;

    private List<IRewardItem> rewardItems;
    private List<IExchangeItem> exchangeItemList;
    /**
     * Set only from config responses, separate from exchangeItemList, which getExchangeList fills.
     */
    private List<IExchangeItem> homeExchangeItemList;

    private static RewardManager instance;

    /**
     * Page size sent with every reward request. It is public and mutable, so a change applies to
     * all later requests.
     */
    public static int rewardPageSize = 20;

    /**
     * Keyed by hashCode string with weak values. Equal hash codes share a slot, and cleared
     * references stay until unregistered.
     */
    private Map<String, WeakReference<ExchangeUpdateListener>> exchangesUpdateListeners = new HashMap<>();

    public void registerExchangeUpdateListener(ExchangeUpdateListener listener) {
        if (listener != null) {
            exchangesUpdateListeners.put(listener.hashCode() + "", new WeakReference<ExchangeUpdateListener>(listener));
        }
    }

    public void unRegisterExchangeUpdateListener(ExchangeUpdateListener listener) {
        if (listener != null) {
            exchangesUpdateListeners.remove(listener.hashCode() + "");
        }
    }

    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }

        return instance;
    }

    public interface RewardPageInfo {
        int getPageNum();

        int getPageSize();

        int getTotalNum();

        boolean hasNextPage();
    }

    public interface ExchangeListCallback {
        void onExchangeListCallback(boolean success, List<IExchangeItem> rewards);
    }

    public interface RewardListCallback {
        void onRewardListCallback(boolean success, List<IRewardItem> rewards, RewardPageInfo info);
    }

    /**
     * A null pageInfo requests page 1 and replaces the stored list. Otherwise it requests the page
     * after pageInfo and appends it, so a caller at page 2 gets page 3.
     */
    public void getRewardList(RewardPageInfo pageInfo, final RewardListCallback callback) {
        if (XycConfig.getRequestDelegate() != null) {
            if (pageInfo == null) {
                // Cleared before the request, so until the first page arrives the duplicate check
                // in the next-page path compares against nothing.
                this.pageInfo = null;
                XycConfig.getRequestDelegate().requestAwards(ConfigManager.getInstance().getActivityCode(), 1, rewardPageSize, new RequestDelegate.RequestCallback<RewardListResponse>() {

                    @Override
                    public void onRequestSuccess(RewardListResponse data) {
                        if (data != null) {
                            setRewardItemList(data.getPageInfo(), data.getRewardList());
                            if (callback != null) {
                                callback.onRewardListCallback(true, data.getRewardList(), data.getPageInfo());
                            }
                        } else {
                            if (callback != null) {
                                callback.onRewardListCallback(false, null, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onRewardListCallback(false, null, null);
                        }
                    }
                });
            } else {
                // On the last page it returns without calling the callback, so callers cannot wait
                // on a reply here.
                if (!pageInfo.hasNextPage()) {
                    return;
                }
                XycConfig.getRequestDelegate().requestAwards(ConfigManager.getInstance().getActivityCode(), pageInfo.getPageNum() + 1, rewardPageSize, new RequestDelegate.RequestCallback<RewardListResponse>() {

                    @Override
                    public void onRequestSuccess(RewardListResponse data) {
                        if (data != null && data.getPageInfo() != null) {
                            // skip a page that has already been applied
                            if (RewardManager.this.pageInfo != null && RewardManager.this.pageInfo.getPageNum() == data.getPageInfo().getPageNum()) {
                                return;
                            }
                            setRewardPageInfo(data.getPageInfo());
                            // Appends only if a list already exists, so a next-page result that
                            // arrives before any first page is recorded in the page info but its
                            // items are dropped.
                            addRewardItems(data.getRewardList());
                            if (callback != null) {
                                callback.onRewardListCallback(true, data.getRewardList(), data.getPageInfo());
                            }
                        } else {
                            if (callback != null) {
                                callback.onRewardListCallback(false, null, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onRewardListCallback(false, null, null);
                        }
                    }
                });
            }
        }
    }

    public void getExchangeList(final ExchangeListCallback callback) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestExchangeList(ConfigManager.getInstance().getActivityCode(), new RequestDelegate.RequestCallback<List<IExchangeItem>>() {


                @Override
                public void onRequestSuccess(List<IExchangeItem> data) {
                    // Stores the list as received, then calls the caller's callback before
                    // notifying this class's exchange listeners.
                    exchangeItemList = data;
                    if (callback != null) {
                        callback.onExchangeListCallback(true, data);
                    }
                    // The only place that notifies the listeners registered on this class.
                    if (exchangesUpdateListeners != null) {
                        for (WeakReference<ExchangeUpdateListener> listener : exchangesUpdateListeners.values()) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onExchangeUpdated();
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onExchangeListCallback(false, null);
                    }
                }
            });
        }
    }

    /**
     * Passes the item and the optional sku, address and days values unchanged. The result goes
     * only to the caller's callback and does not update the stored exchange lists.
     */
    public  <T extends IExchangeItem> void exchangeItem(T item, String skuId, String addressId, String days, RequestDelegate.RequestCallback<IExchangeResult> callback) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestExchangeItem(ConfigManager.getInstance().getActivityCode(), item, skuId, addressId, days, callback);
        }
    }

    public <T extends IExchangeItem> void preLottery(T item, RequestDelegate.RequestCallback<IExchangeResult> callback) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestPreLottery(ConfigManager.getInstance().getActivityCode(), item, callback);
        }
    }

    public <T extends IExchangeItem> void doLottery(T item, RequestDelegate.RequestCallback<JSONObject> callback) {
        if ( XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestExchangeLottery(ConfigManager.getInstance().getActivityCode(), item, callback);
        }
    }

    /**
     * The coupon must not be null, since its index is read and turned into a string before the
     * request.
     */
    public void drawCoupon(UserInfo.LevelCoupon coupon, RequestDelegate.RequestCallback<ILotteryResult> callback) {
        if (XycConfig.getRequestDelegate() != null) {
            XycConfig.getRequestDelegate().requestDrawCoupon(ConfigManager.getInstance().getActivityCode(), coupon.index + "", null, callback);
        }
    }



   public void setRewardPageInfo(RewardPageInfo pageInfo){
        this.pageInfo = pageInfo;
   }

    public void setRewardItems(List<IRewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    /**
     * Does nothing when either list is null. It adds to the stored list itself, so callers holding
     * getRewardItems see the new items.
     */
    public void addRewardItems(List<IRewardItem> rewardItems) {
        if (this.rewardItems != null && rewardItems != null) {
            this.rewardItems.addAll(rewardItems);
        }
    }

    public void setHomeExchangeItemList(List<IExchangeItem> exchangeItems) {
        homeExchangeItemList = exchangeItems;
    }

   public  List<IExchangeItem> getHomeExchangeItemList() {
        return homeExchangeItemList;
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the stored one. The
     * list must not be null, because the ArrayList copy constructor rejects null.
     */
    public void setRewardItemList(RewardPageInfo rewardPageInfo, List<? extends IRewardItem> list) {
        rewardItems =  new ArrayList<>(list);
        pageInfo = rewardPageInfo;
    }

    public RewardPageInfo getRewardPageInfo() {
        return pageInfo;
    }

    public List<IExchangeItem> getExchangeItemList() {
        return exchangeItemList;
    }

    public List<IRewardItem> getRewardItems() {
        return rewardItems;
    }

    public interface ExchangeUpdateListener {
        void onExchangeUpdated();
    }
}
