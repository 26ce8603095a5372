/*
 * Holds the cart page's shared data state and sends the cart requests, routing each response
 * through one wrapper. Query, next-page, sku, quantity, delete and check requests all get their
 * callback from wrapCallback. Its processResponse updates the parsed global, toast, free-DM
 * components and kept check status, and, for query requests, the cached hasMore flag. It then
 * rebuilds the bundle list from the component tree before the caller's own processResponse runs.
 * The request classes receive this instance, and the delete-queryParams flag kept here is read by
 * CartSubmitModule.
 */
package com.zalriria.android.cart.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.cart.data.model.CartGlobal;
import com.zalriria.android.cart.data.performance.DeleteQueryParamsState;
import com.zalriria.android.cart.data.request.AbsRequest;
import com.zalriria.android.cart.data.request.AbsRequestCallback;
import com.zalriria.android.cart.data.request.ChangeQuantityRequest;
import com.zalriria.android.cart.data.request.CheckItemRequest;
import com.zalriria.android.cart.data.request.DeleteItemRequest;
import com.zalriria.android.cart.data.request.IRequestCallback;
import com.zalriria.android.cart.data.request.QueryCartRequest;
import com.zalriria.android.cart.data.request.QueryNextPageRequest;
import com.zalriria.android.cart.data.request.UpdateSkuRequest;
import com.zalriria.android.cart.util.CheckHoldManager;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.cart.util.GlobalUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.ultron.UltronDataContext;
import com.zalriria.android.ultron.data.impl.Component;
import com.zalriria.android.ultron.data.impl.Event;
import com.zalriria.android.ultron.data.model.IComponent;
import com.zalriria.android.ultron.data.model.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DataManager {
    private final CartPresenter mPresenter;
    private final Context mContext;
    private boolean isMainFilterSubmitChecked;
    private CartGlobal mCartGlobal;
    /**
     * Last known hasMore per root component key; written only after query responses and read
     * through getHasMoreByRootKey.
     */
    private final Map<String, Boolean> mHasMoreMap = new HashMap<>();
    /**
     * Set by visit when a submit node is found; refreshBundleList does not clear it.
     */
    private Component mSubmitComponent;
    /**
     * Bundle components in tree order, rebuilt in place by refreshBundleList, so once created the
     * list returned by getShopBundleList stays the same object.
     */
    private List<Component> mBundleList;
    private final String mUUID;

    private String currentTabFilterItem; //当前选择的tab
    private String currentQueryParamsWhenQuerying; //当前请求在发送时的queryParams

    //是否正在发送请求
    private boolean isQuerySendingRequest;
    private UltronDataContext mDataContext;
    //提交时是否需要删除common中的queryParams
    private boolean needDeleteQueryParams;

    public DataManager(CartPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException("CartPresenter can not be null");
        }
        // A random UUID with its hyphens removed, leaving 32 hex characters, fixed for the life of
        // this instance.
        mUUID = UUID.randomUUID().toString().replace("-", "");
        mPresenter = presenter;
        mContext = presenter.getContext();
        // Starts with a fresh context made here; setDataContext can replace it later.
        mDataContext = new UltronDataContext(true);
    }

    public CartPresenter getCartPresenter() {
        return mPresenter;
    }

    public String getInstanceId() {
        return mUUID;
    }

    /**
     * Sends the first-page cart query as a query request, so the wrapper also updates the hasMore
     * cache.
     */
    public void queryBagRequest(IRequestCallback callback) {
        QueryCartRequest request = new QueryCartRequest(this);
        request.setFirstPage(true);
        request.sendRequest(wrapCallback(true, new IRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                if (currentHasMore() && ComponentBizUtils.getValidItemCount(getDataContext()) <= 20) {
                    callback.onSuccess(data);
                } else {
                    callback.onSuccess(data);
                    return;
                }
            }

            @Override
            public void onError(int errorID, String errorMsg, String errorBindData) {
                if (callback != null) {
                    callback.onError(errorID, errorMsg, errorBindData);
                }
            }

            // Returns the response as is, so the wrapped result is the raw JSON.
            @Override
            public Object processResponse(JSONObject data) {
                return data;
            }
        }));
    }

    public void queryBagPageRequest(IRequestCallback callback) {
        QueryNextPageRequest request = new QueryNextPageRequest(this);
        // Marked as a query request, so the next page also refreshes the hasMore cache for the
        // root key.
        request.sendRequest(wrapCallback(true, callback));
    }

    public void updateBagRequest(AbsRequest request, IRequestCallback callback) {

    }

    /**
     * Rebuilds mBundleList from the root component; with no context or root, or a root that is not
     * a Component, the list ends up empty.
     */
    private void refreshBundleList() {
        if (mBundleList == null) {
            mBundleList = new ArrayList<>();
        } else {
            mBundleList.clear();
        }
        if (mDataContext != null && mDataContext.getRootComponent() != null) {
            //递归遍历组件树并组装shopBundle
            IComponent rootComponent = mDataContext.getRootComponent();
            if (rootComponent instanceof Component) {
                visit((Component) rootComponent, mBundleList, null);
            }
        }
    }

    public List<Component> getShopBundleList() {
        return mBundleList;
    }

    public Component getSubmitComponent() {
        return mSubmitComponent;
    }

    /**
     * Walks the tree depth first, with shopBundle as the nearest enclosing bundle, or null above
     * any bundle. Headers, bottom promotions and items are attached to that bundle's ext map under
     * title, shopActivity and items. Nodes with those tags found outside any bundle are not
     * recorded.
     */
    private void visit(Component component, List<Component> bundles, Component shopBundle) {
        if ("submit".equals(component.getTag())) {
            // Returns here, so children of the submit node are not walked.
            mSubmitComponent = component;
            return;
        }
        if ("bundle".equals(component.getTag())) {
            bundles.add(component);
            // Children are walked with this bundle as their owner, so the items inside it land in
            // its list.
            List<IComponent> list = component.getChildren();
            for (IComponent item : list) {
                if (item instanceof Component) {
                    visit((Component) item, bundles, component);
                }
            }
        }
        if ("bottomPromotion".equals(component.getTag())) {
            if (shopBundle != null) {
                shopBundle.getExtMap().put("shopActivity", component);
            }
            return;
        }
        if ("bundleHeader".equals(component.getTag())) {
            if (shopBundle != null) {
                shopBundle.getExtMap().put("title", component);
            }
            return;
        }
        if ("item".equals(component.getTag()) || "invalidItem".equals(component.getTag())) {
            //有效商品或失效商品
            //将有效商品和失效商品放置于同一个列表中(取决于原始数据位置)
            if (shopBundle != null) {
                // The items list is created on a bundle's first item, and valid and invalid items
                // share it in tree order. Example: item, invalidItem, item under one bundle give a
                // three-entry list in that order.
                List<Component> items = (List<Component>) shopBundle.getExtMap().get("items");
                if (items == null) {
                    items = new ArrayList<>();
                    shopBundle.getExtMap().put("items", items);
                }
                items.add(component);
            }
            return;
        }

        //遍历子组件
        List<IComponent> children = component.getChildren();
        // A leaf of any other tag ends the walk on that branch.
        if (children == null || children.size() <= 0) {
            return;
        }
        for (IComponent item : children) {
            if (item instanceof Component) {
                // Containers that are not bundles pass the current bundle down unchanged, so items
                // nested inside a wrapper still join their bundle.
                visit((Component) item, bundles, shopBundle);
            }
        }
    }

    public void sendRequest(AbsRequest request, IRequestCallback callback) {
        if (request == null) {
            throw new IllegalArgumentException("AbsRequest can not be null");
        }
    }

    public void sendRespondRequest(IComponent component, Event event, boolean isInstant, IRequestCallback callback, Object data) {

    }

    public UltronDataContext getDataContext() {
        return mDataContext;
    }

    public void setDataContext(UltronDataContext dataContext) {
        mDataContext = dataContext;
    }

    public boolean isMainFilterSubmitChecked() {
        return isMainFilterSubmitChecked;
    }

    public void setMainFilterSubmitChecked(boolean mainFilterCheckedStatus) {
        this.isMainFilterSubmitChecked = mainFilterCheckedStatus;
    }

    public CartGlobal getCartGlobal() {
        return mCartGlobal;
    }

    public String getCurrentFilterItem() {
        return currentTabFilterItem;
    }

    public String getCurrentTabFilterItem() {
        return currentTabFilterItem;
    }

    public void setCurrentTabFilterItem(String filterBy) {
        this.currentTabFilterItem = filterBy;
    }

    public boolean currentHasMore() {
        return hasMore();
    }

    public boolean hasMore() {
        // With no context or no root this reports true; otherwise it asks ComponentBizUtils
        // against the live context instead of reading mHasMoreMap.
        if (getDataContext() != null && getDataContext().getRootComponent() != null) {
            String key = getDataContext().getRootComponent().getKey();
            return ComponentBizUtils.hasMore(mDataContext, key);
        }
        return true;
    }

    public void setCurrentNextRenderRoot(String currentNextRenderRoot) {

    }

    public boolean isMainFiltering() {
        // True when no tab filter is selected, that is, when the current filter item is null or
        // empty.
        return TextUtils.isEmpty(getCurrentFilterItem());
    }

    /**
     * Linear search over getComponents that returns the first component whose tag equals the
     * argument, or null for a null tag, a null list or no match.
     */
    public IComponent findComponentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        List<IComponent> components = mDataContext.getComponents();
        if (components == null) {
            return null;
        }
        for (IComponent component : components) {
            if (component.getTag().equals(tag)) {
                return component;
            }
        }
        return null;
    }

    public void updateItem(Component itemComponent, String skuId, int quantity, final IRequestCallback callback) {
        if (itemComponent == null) {
            return;
        }

        final IEvent skuEvent = itemComponent.getEventByType("cartShowSku");
        // The instanceof test also rejects null, so an item without a cartShowSku event is left as
        // is and callback is never called.
        if (!(skuEvent instanceof Event)) {
            return;
        }

        boolean isChangeSku = false;
        boolean isChangeQuantity = false;
        //检查sku是否发生大变化
        if (skuEvent != null && skuEvent.getFields() != null) {
            // TextUtils.equals treats two nulls as equal, so a null skuId matches an event that
            // has no skuId field.
            isChangeSku = !TextUtils.equals(skuEvent.getFields().getString("skuId"), skuId);
        }
        //检查数量是否发生变化
        isChangeQuantity = itemComponent.getFields().getIntValue("quantity") != quantity;

        // Example: event skuId A, requested A, field quantity 2, requested 3 takes the last branch
        // and sends only a quantity change. With neither value changed, no request is sent and
        // callback is not called.
        if (!isChangeSku && !isChangeQuantity) {
            //sku和数量都没有变化
        } else if (isChangeSku && !isChangeQuantity) {
            //sku发生变化，数量没有变化
            updateSku(itemComponent, (Event) skuEvent, skuId, callback);
        } else if (isChangeSku) {
            //sku发生变化，数量也发生了变化：先更新sku，再更新数量
            updateSku(itemComponent, (Event) skuEvent, skuId, new AbsRequestCallback() {
                @Override
                public void onSuccess(JSONObject responseData) {
                    // replace is true because the sku response may have put a new component under
                    // the same key in the context.
                    updateNum(itemComponent, quantity, callback,true);
                }

                @Override
                public void onError(int errorID, String errorMsg, String errorBindData) {
                    // After a failed sku update the quantity is sent against the component passed
                    // in, without looking up a replacement.
                    updateNum(itemComponent, quantity, callback,false);
                }
            });
        } else if (isChangeQuantity) {
            //sku没有变化，数量发生了变化
            updateNum(itemComponent, quantity, callback,false);
        }

    }

    private void updateSku(Component itemComponent, Event skuEvent, String skuId, IRequestCallback callback) {
        if (itemComponent == null) {
            return;
        }

        UpdateSkuRequest request = new UpdateSkuRequest(this, itemComponent, skuId, skuEvent);
        // Sent as a non-query request, so the hasMore cache is not touched.
        request.sendRequest(wrapCallback(false, callback));
    }

    private void updateNum(Component itemComponent, int quantity, IRequestCallback callback, boolean replace) {
        if (itemComponent == null) {
            return;
        }

        IEvent numEvent = itemComponent.getEventByType("changeQuantity");
        // With no changeQuantity event, no request is sent and callback is not called.
        if (numEvent == null) {
            return;
        }

        // Looks up the component now in the context under the same key and copies over only the
        // old fields it lacks, so the new values win on shared keys. numEvent is taken from the
        // new component when it has one.
        if(replace) {
            // Looked up by the old component's key; when the lookup finds nothing or the same
            // object, the old component and event are used.
            IComponent newComponent = getDataContext().getComponentByName(itemComponent.getKey());
            if (newComponent instanceof Component && newComponent != itemComponent) {
                JSONObject newFields = newComponent.getFields();
                for (Map.Entry<String, Object> entry : itemComponent.getFields().entrySet()) {
                    if (!newFields.containsKey(entry.getKey())) {
                        newFields.put(entry.getKey(), entry.getValue());
                    }
                }
                itemComponent = (Component) newComponent;
                IEvent newNumEvent = itemComponent.getEventByType("changeQuantity");
                if (newNumEvent != null) {
                    numEvent = newNumEvent;
                }
            }
        }

        ChangeQuantityRequest request = new ChangeQuantityRequest(this, itemComponent, numEvent, quantity);
        request.sendRequest(wrapCallback(false, callback));
    }

    public boolean isQuerySendingRequest() {
        return isQuerySendingRequest;
    }

    public void setQuerySendingRequest(boolean querySendingRequest) {
        isQuerySendingRequest = querySendingRequest;
    }

    public String getCurrentQueryParamsWhenQuerying() {
        return currentQueryParamsWhenQuerying;
    }

    public void setCurrentQueryParamsWhenQuerying(String currentQueryParamsWhenQuerying) {
        this.currentQueryParamsWhenQuerying = currentQueryParamsWhenQuerying;
    }

    public boolean isNeedDeleteQueryParams() {
        return needDeleteQueryParams;
    }

    public void setNeedDeleteQueryParams(boolean needDeleteQueryParams) {
        this.needDeleteQueryParams = needDeleteQueryParams;
    }

    public void deleteItem(Component itemComponent, IEvent event, IRequestCallback callback) {
        DeleteItemRequest request = new DeleteItemRequest(this, itemComponent, event);
        request.sendRequest(wrapCallback(false, callback));
    }

    /**
     * Wraps callback so every response goes through the shared processing; queryRequest only
     * decides whether processGlobal updates the hasMore cache. A null callback is allowed, and
     * then the raw response is the result.
     */
    private IRequestCallback wrapCallback(final boolean queryRequest, final IRequestCallback callback) {
        return new IRequestCallback() {

            @Override
            public void onError(int errorID, String errorMsg, String errorBindData) {
                if (callback != null) {
                    callback.onError(errorID, errorMsg, errorBindData);
                }
            }

            @Override
            public Object processResponse(JSONObject data) {
                Object result = data;
                if (data != null) {
                    processGlobal(queryRequest, data);
                }
                //刷新bundle列表
                refreshBundleList();
                if (callback != null) {
                    // The caller sees data only after the shared state has been refreshed, and its
                    // return value replaces the raw response.
                    result = callback.processResponse(data);
                }
                return result;
            }

            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        };
    }

    /**
     * Applies a response to shared state in a fixed order: global and delete-queryParams state,
     * toast, sending flag, free-DM components, kept checks, then hasMore.
     */
    private void processGlobal(boolean updateHasMore, JSONObject data) {

        //更新global
        JSONObject protocol = mDataContext.getFullProtocolData();
        // Falls back to the engine's original JSON when the context has no full protocol data;
        // global is read from whichever one is used.
        if (protocol == null) {
            protocol = mDataContext.getEngine().getOriginJson();
        }
        JSONObject global = protocol.getJSONObject("global");
        if (global != null) {
            updateCartGlobal(global);
            // Both the parsed CartGlobal and the delete-queryParams state are skipped when the
            // protocol has no global object.
            DeleteQueryParamsState.updateStateWhenResponse(mDataContext, global);
        }

        //处理toast
        String toastMessage = GlobalUtil.getToastMessage(this);
        // Shown only for non-empty text.
        if (!TextUtils.isEmpty(toastMessage)) {
            UI3Toast.makeToast(mContext, toastMessage).show();
        }

        //设置queryRequest发送状态
        setQuerySendingRequest(false);

        //创建免单组件
        DataParse.createFreeDMComponent(mDataContext);

        //维持选中，按cartId
        if (mDataContext != null) {
            List<IComponent> components = mDataContext.getAllComponents();
            if (components != null) {
                //这次已选中的可结算商品
                Set<String> itemKeyList = new HashSet<>();
                //这次已选中的复购商品
                Set<String> purchaseItemKeyList = new HashSet<>();
                // Collects the cartIds of item components that are both checked and checkable;
                // other tags, items without fields and items with an empty cartId are skipped.
                for (int i = 0; i < components.size(); i++) {
                    IComponent item = components.get(i);
                    if (!"item".equals(item.getTag())) {
                        continue;
                    }
                    if (!ComponentBizUtils.isChecked(item)
                            || !ComponentBizUtils.canCheck(item)) {
                        continue;
                    }
                    JSONObject itemFields = item.getFields();
                    if (itemFields == null) {
                        continue;
                    }
                    String cartId = itemFields.getString("cartId");
                    if (TextUtils.isEmpty(cartId)) {
                        continue;
                    }
                    // Repeat-buy items go into their own set, so the two kinds stay apart when
                    // passed on. Example: checked items with cartIds 11 and 12, where 12 has
                    // isRepeatBuy true, give itemKeyList {11} and purchaseItemKeyList {12}.
                    if (itemFields.getBooleanValue("isRepeatBuy")) {
                        purchaseItemKeyList.add(cartId);
                    } else {
                        itemKeyList.add(cartId);
                    }

                }
                // Both sets are passed even when they are empty.
                CheckHoldManager.getInstance().keepCheckStatusWithActionType(
                        2, itemKeyList, purchaseItemKeyList, true);
            }
        }

        if (updateHasMore) {
            // Reads the root key directly, so a query response must leave a root component in the
            // context.
            updateHasMore(mDataContext, mDataContext.getRootComponent().getKey());
        }
    }

    private void updateCartGlobal(JSONObject global) {
        mCartGlobal = CartGlobal.parseCartGlobal(global);
    }

    private void updateHasMore(UltronDataContext dataContext, String rootKey) {
        if (!TextUtils.isEmpty(rootKey)) {
            // An empty root key is not cached.
            mHasMoreMap.put(rootKey, ComponentBizUtils.hasMore(dataContext, rootKey));
        }
    }

    public boolean getHasMoreByRootKey(String rootKey) {
        // A key that was never cached reads as false, unlike hasMore, which defaults to true.
        return mHasMoreMap.get(rootKey) != null && mHasMoreMap.get(rootKey);
    }

    public void resetCheckedItems(UltronDataContext context) {
        CheckHoldManager.getInstance().resetCheckedItems(ComponentBizUtils.getCheckedItemFields(context));
    }

    public void addOrRemoveCheckedItem(Component itemComponent, boolean isAdd) {
        if (itemComponent == null) {
            return;
        }
        JSONObject fields = itemComponent.getFields();
        CheckHoldManager.getInstance().addOrRemoveCheckedItem(fields, isAdd);
    }

    public void selectItem(Component itemComponent, IEvent checkEvent,
                           boolean checkStatus, IRequestCallback callback) {

        // Sends the check or uncheck as a non-query request through the shared wrapper.
        CheckItemRequest request = new CheckItemRequest(this, itemComponent, checkStatus, checkEvent);
        request.sendRequest(wrapCallback(false, callback));
    }

    public List<JSONObject> getFilterTabs() {
        IComponent tabCard = findComponentByTag("tabCard");
        if (tabCard == null) {
            return null;
        }
        JSONObject tabCardFields = tabCard.getFields();
        // getFields is used without a null check, so the tabCard component must carry fields.
        JSONArray tabs = tabCardFields.getJSONArray("tabs");
        if (tabs == null) {
            return null;
        }
        List<JSONObject> result = new ArrayList<>();
        // Copies each tab object in order; null comes back only when the component or the array is
        // missing, and an empty array gives an empty list.
        for (int i = 0; i < tabs.size(); i++) {
            JSONObject json = tabs.getJSONObject(i);
            result.add(json);
        }
        return result;
    }

}
