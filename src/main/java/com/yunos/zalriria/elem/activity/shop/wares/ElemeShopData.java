/*
 * Holds one shop's menu, cart and location responses for the shop screen and derives the view data
 * that screen reads from them. Setting the shop detail links every group and item to its parent
 * and indexes items by spec food id. Setting the cart response compares the new cart lines with
 * the cached ones and pushes per-item in-cart counts into the menu items, notifying their
 * observers. Category selection, in-shop search and cart or coupon operations go through
 * ElemeSession and RtEnv messages, and the instance and its callbacks are shared through a
 * ValuesHelper. The static helpers format prices, discounts, totals and checkout state using only
 * the objects passed to them and the shared price format.
 */
package com.yunos.zalriria.elem.activity.shop.wares;

import android.text.TextUtils;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGeoHashResponse;
import com.yunos.tvtaobao.elem.bo.ElemeInShopSearchHttpResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoResponse;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.zalriria.elem.bo.entity.ActivityItem;
import com.yunos.zalriria.elem.bo.entity.CartFoodOperateEntity;
import com.yunos.zalriria.elem.bo.entity.CommonFoodAttr;
import com.yunos.zalriria.elem.bo.entity.CommonFoodSpec;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call setShopInfo before setCartInfo: the cart comparison finds menu items only through the food
 * id index that setShopInfo builds, and setting the shop later does not recompute the counts.
 */
public class ElemeShopData {
    private static final String TAG = ElemeShopData.class.getSimpleName();
    /**
     * Source of the menu groups and the store header; it is null until setShopInfo, and many
     * instance methods return null or do nothing while it is null.
     */
    private ElemeShopDetail shopInfo;
    /**
     * Stored and returned as given; no logic in this class reads it.
     */
    private ElemeGeoHashResponse geoHash;
    /**
     * Latest cart response; the existence checks read its groups directly, while per-item counts
     * come from the comparison in buildCartItemsCache.
     */
    private ElemeCartClientResponse cartInfo;
    /**
     * Id used for the HTTP search and the coupon query.
     */
    String shopEId;
    /**
     * Id used for the mtop search and for cart operations.
     */
    String shopId;
    // 业务思路：屏蔽掉商铺搜索带来的差异，把搜索结果包装成一个分类组，让搜索的结果占据分类的数据结构。
    private static DecimalFormat format = new DecimalFormat("¥#.##");
    /**
     * Maps each spec food id to every menu item that carries it; buildQryCache fills it, and
     * getRelativeItems reads it to route cart lines back to menu items.
     */
    private HashMap<String, List<ElemeShopDetail.Item>> foodIdAndItemMap = new HashMap<String, List<ElemeShopDetail.Item>>();
    /**
     * Last flattened cart list, mixing ExtraItem and SubGroupItem objects in display order; it
     * stays null until the first build, which is how that first build is told apart from later
     * ones.
     */
    private List<Object> cachedCartItems;
    /**
     * Shared key-value store through which this instance, the search callback, the cached shop
     * icon URL and the cart size change marker are exchanged with other parts of the screen.
     */
    private ValuesHelper valuesHelper;

    public ElemeShopData(ValuesHelper valHelper) {
        this.valuesHelper = valHelper;
        // Must run before any get(ValuesHelper) lookup, which otherwise yields null.
        valuesHelper.set("elemeShopData", this);
        // The listener is wrapped in a Val whose onRmv detaches it from RtEnv, so removing this
        // value from the helper also stops click handling.
        valuesHelper.setVal("ShopCategoryItemClickEar", new ValuesHelper.Val(new RtBaseEnv.MsgEar() {
            {
                // The instance initializer subscribes the listener to RtEnv as soon as it is
                // created, so no separate register call is needed.
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                // Only category clicks are handled; the message data is cast to ItemGroup without
                // a type check.
                if (msg.name.equals("ShopCategoryItemClick")) {

                    ElemeShopDetail.ItemGroup group = (ElemeShopDetail.ItemGroup) msg.data;
                    selectOnCategory(group);

                }

            }

        }) {
            @Override
            public void onRmv() {
                // Unsubscribes the same listener object this Val holds, balancing the listen call
                // in the initializer.
                RtEnv.unlisten((RtBaseEnv.MsgEar) get());
            }

        });
    }

    /**
     * Returns the instance stored by the constructor, or null when the helper is null or holds no
     * such entry.
     */
    public static ElemeShopData get(ValuesHelper valHelper) {
        if (valHelper != null) {
            return (ElemeShopData) valHelper.get("elemeShopData");
        }
        return null;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopEId(String shopEId) {
        this.shopEId = shopEId;
    }

    public String getShopId() {
        return shopId;
    }

    public ElemeShopDetail getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ElemeShopDetail shopInfo) {
        this.shopInfo = shopInfo;
        // Rebuilds parent links and the food id index for the new menu; item in-cart counts are
        // recomputed only when the cart is set or a search result is added.
        buildQryCache();

    }

    public ElemeCartClientResponse getCartInfo() {
        return cartInfo;
    }

    public void setCartInfo(ElemeCartClientResponse cartInfo) {
        this.cartInfo = cartInfo;
        // Compares the new cart lines with the previous snapshot and updates item counts; this
        // needs the menu index from setShopInfo to map lines to items.
        buildCartItemsCache();

    }

    public ElemeGeoHashResponse getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(ElemeGeoHashResponse geoHash) {
        this.geoHash = geoHash;
    }

    /**
     * Shows search hits as a category. Slot 0 of the menu groups is reused when it already holds a
     * search group; otherwise a new group of type "searchResult" is inserted there, shifting the
     * real categories down by one.
     */
    public void setSearchResult(String keyWord, List<ElemeShopDetail.Item> list) {
        // An empty keyword, a null list or an empty list leaves the menu unchanged.
        if (TextUtils.isEmpty(keyWord) || list == null || !(list.size() > 0)) {
            return;
        }

        // With no shop menu loaded, the results are dropped.
        if (shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0) {
            ElemeShopDetail.ItemGroup searchResultFilterCategoryForSearchResult = shopInfo.menu.itemGroups.get(0);
            // 当searchResultFilterCategoryForSearchResult为null或者不是搜索结果分组的话，
            // 就新生成一个组，放到第一个位置上
            {
                if (searchResultFilterCategoryForSearchResult != null && "searchResult".equals(searchResultFilterCategoryForSearchResult.groupType)) {
                    // Reusing the group keeps the same object and its isSelected flag; only its
                    // items and keyword change.
                    searchResultFilterCategoryForSearchResult.items = list;
                    searchResultFilterCategoryForSearchResult.description = keyWord;
                } else {
                    searchResultFilterCategoryForSearchResult = null;
                }
                if (searchResultFilterCategoryForSearchResult == null) {
                    searchResultFilterCategoryForSearchResult = new ElemeShopDetail.ItemGroup();
                    searchResultFilterCategoryForSearchResult.items = list;
                    searchResultFilterCategoryForSearchResult.description = keyWord;
                    searchResultFilterCategoryForSearchResult.groupType = "searchResult";
                    shopInfo.menu.itemGroups.add(0, searchResultFilterCategoryForSearchResult);
                }
                // Both caches are rebuilt so the new items get parent links, join the food id
                // index and receive in-cart counts; even with an unchanged cart, the comparison
                // visits every item tied to a cart line.
                buildQryCache();
                buildCartItemsCache();
            }

        }

    }

    /**
     * Makes the given group the only selected one. Groups whose flag flips are notified, and a
     * global message is sent only when the target was not selected before. A group that is not in
     * the menu deselects every group without a broadcast.
     */
    public void selectOnCategory(ElemeShopDetail.ItemGroup group) {
        if (shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null && group != null) {
            boolean onCateChanged = false; // 选中的分类有没有变化，变化的话就发一个全局消息
            for (int i = 0; i < shopInfo.menu.itemGroups.size(); i++) {
                ElemeShopDetail.ItemGroup groupItem = shopInfo.menu.itemGroups.get(i);
                // Reference equality is used, so a copy of a group with equal fields does not
                // count as the same category.
                if (group == groupItem) {
                    if (!groupItem.isSelected) {
                        onCateChanged = true;
                        groupItem.isSelected = true;
                        groupItem.notifyObservers(null);
                    }

                } else {
                    if (groupItem.isSelected) {
                        groupItem.isSelected = false;
                        groupItem.notifyObservers(null);
                    }

                }

            }
            if (onCateChanged) {
                // Sent after all flags are settled, so listeners read a consistent selection.
                RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemSelectChange", null));
            }

        }

    }

    /**
     * Starts a keyword search in the shop. Online mode calls the HTTP endpoint with shopEId and
     * the current user id; otherwise the mtop endpoint is called with shopId. An empty keyword
     * sends no request and is reported as an error to the "searchCallback" stored in the helper.
     */
    public void searchInShop(String keyWord, boolean isOnline) {
        if (isOnline) {
            if (!TextUtils.isEmpty(keyWord)) {
                ElemeSession.getInstance().httpInShopSearch(shopEId, ElemeSession.getInstance().getElemeUserId(), keyWord, new ICallBack<ElemeInShopSearchHttpResponse>() {
                    // Looked up when the anonymous callback is created, so a searchCallback stored
                    // after this call is not used for this request.
                    ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");

                    @Override
                    public void onSuccess(ElemeInShopSearchHttpResponse obj) {
                        if (obj != null && obj.itemList != null && !obj.itemList.isEmpty()) {
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // Errors reach the screen only if a searchCallback was registered;
                        // otherwise they are dropped.
                        if (callBack != null) {
                            callBack.onError(throwable);
                        }
                    }
                });

            } else {

                ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                if (callBack != null) {
                    callBack.onError(new RuntimeException("未能识别搜索词"));
                }
            }
        } else {

            if (!TextUtils.isEmpty(keyWord)) {
                ElemeSession.getInstance().mtopInShopSearch(shopId, keyWord, new ICallBack<List<ElemeShopInfoResponse.ItemCategory.Item>>() {
                    ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");

                    @Override
                    public void onSuccess(List<ElemeShopInfoResponse.ItemCategory.Item> obj) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        if (callBack != null) {
                            callBack.onError(throwable);
                        }
                    }
                });
            } else {
                ICallBack callBack = (ICallBack) valuesHelper.get("searchCallback");
                if (callBack != null) {
                    callBack.onError(new RuntimeException("未能识别搜索词"));
                }
            }
        }
    }

    /**
     * Returns the first group only when it is a search result group, since setSearchResult places
     * that group at index 0.
     */
    public ElemeShopDetail.ItemGroup getSearchResultCategory() {
        if (shopInfo != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0) {
            ElemeShopDetail.ItemGroup group = shopInfo.menu.itemGroups.get(0);
            if (group != null && "searchResult".equals(group.groupType)) {
                return group;
            }
        }
        return null;

    }

    /**
     * Same slot 0 check as getSearchResultCategory but for groupType "4"; a search group in front
     * keeps this check from finding it.
     */
    public ElemeShopDetail.ItemGroup getMustSelectCategory() {
        if (shopInfo != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0) {
            ElemeShopDetail.ItemGroup group = shopInfo.menu.itemGroups.get(0);
            if (group != null && "4".equals(group.groupType)) {
                return group;
            }
        }
        return null;

    }

    /**
     * 处理从shopInfoResponse 得到的数据
     */
    private void buildQryCache() {
        // Walks groups, items and specs in one pass. It keeps the first selected group as the only
        // selected one, sets group.parent to the shop and item.parent to its group, and appends
        // each item to the index list of every spec food id it carries. An id can collect several
        // items when the same food id appears under more than one group.
        if (shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null) {
            ElemeShopDetail.ItemGroup onCategory = null;
            for (int ii = 0; ii < shopInfo.menu.itemGroups.size(); ++ii) {
                ElemeShopDetail.ItemGroup group = shopInfo.menu.itemGroups.get(ii);
                // Null groups are skipped but stay in the list, so index-based lookups still see
                // them.
                if (group == null) {
                    continue;
                }
                if (group.isSelected && onCategory == null) {
                    onCategory = group;
                }
                // 只保留第一个选中的分类
                if (onCategory != null && onCategory != group && group.isSelected) {
                    group.isSelected = false;

                }
                // The item-to-group link set below is what applyChanges uses to notify a group
                // when one of its item counts changes.
                group.parent = shopInfo;
                if (group.items != null) {
                    for (int jj = 0; jj < group.items.size(); ++jj) {
                        ElemeShopDetail.Item item = group.items.get(jj);
                        if (item != null) {
                            item.parent = group;
                        }
                        if (item != null && item.specFoods != null) {
                            for (int dd = 0; dd < item.specFoods.size(); ++dd) {
                                ElemeShopDetail.SpecFood specFood = item.specFoods.get(dd);
                                if (specFood != null) {
                                    final String key = specFood.foodId;
                                    Object objChild = foodIdAndItemMap.get(key);
                                    // A food id seen before extends its list and a new one starts
                                    // a list, so one cart line can later update several items.
                                    if (objChild instanceof List) {
                                        ((List) objChild).add(item);

                                    } else {
                                        objChild = new ArrayList<ElemeShopDetail.Item>();
                                        ((List) objChild).add(item);
                                        foodIdAndItemMap.put(key, (List<ElemeShopDetail.Item>) objChild);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Recomputes inCartCount for every menu item tied to a cart line in either snapshot, so items
     * that left the cart drop to zero and new ones rise. An item's count is the sum of the
     * quantities of after-lines whose id matches any of its spec food ids.
     */
    private void applyChanges(List<ElemeCartClientResponse.Cart.SubGroupItem> before, List<ElemeCartClientResponse.Cart.SubGroupItem> after) {
        // If either list is null the update is skipped; buildCartItemsCache always passes non-null
        // lists.
        if (before == null || after == null) {
            return;
        }
        // Used as a set, so each affected item is visited once even when several lines point to
        // it.
        Map<ElemeShopDetail.Item, ElemeShopDetail.Item> effectedSet = new HashMap<ElemeShopDetail.Item, ElemeShopDetail.Item>();
        for (int ii = 0; ii < before.size(); ii++) {
            ElemeCartClientResponse.Cart.SubGroupItem curr = before.get(ii);
            if (curr != null) {
                List<ElemeShopDetail.Item> items = getRelativeItems(curr.id);
                for (int jj = 0; items != null && jj < items.size(); ++jj) {
                    ElemeShopDetail.Item currItem = items.get(jj);
                    effectedSet.put(currItem, currItem);
                }

            }

        }

        for (int ii = 0; ii < after.size(); ii++) {
            ElemeCartClientResponse.Cart.SubGroupItem curr = after.get(ii);
            if (curr != null) {
                List<ElemeShopDetail.Item> items = getRelativeItems(curr.id);
                for (int jj = 0; items != null && jj < items.size(); ++jj) {
                    ElemeShopDetail.Item currItem = items.get(jj);
                    effectedSet.put(currItem, currItem);
                }

            }

        }

        for (Map.Entry<ElemeShopDetail.Item, ElemeShopDetail.Item> currItemEntry : effectedSet.entrySet()) {
            int countInShoppingCart = 0;
            ElemeShopDetail.Item currItem = currItemEntry.getKey();
            if (currItem != null && currItem.specFoods != null) {
                for (int dd = 0; dd < currItem.specFoods.size(); ++dd) {
                    ElemeShopDetail.SpecFood spec = currItem.specFoods.get(dd);
                    // 累计购物车中该规格的数量
                    if (spec != null) {
                        for (int ii = 0; ii < after.size(); ii++) {
                            ElemeCartClientResponse.Cart.SubGroupItem curr = after.get(ii);
                            if (curr != null && (("") + spec.foodId).equals(curr.id)) {
                                countInShoppingCart += curr.quantity;
                            }

                        }

                    }

                }

            }
            // Observers fire only on a real change, so unchanged items get no notification.
            if (currItem.inCartCount != countInShoppingCart) {
                currItem.inCartCount = countInShoppingCart;
                currItem.notifyObservers(null);
                // The group is notified too, because the total that getSelectCount sums over its
                // items has changed.
                if (currItem.parent != null) {
                    currItem.parent.notifyObservers(null);
                }
            }

        }

    }

    /**
     * 处理从 cartInfoResponse 得到的数据，并把购物车的变化同步到商品的数量上
     */
    private void buildCartItemsCache() {
        // Flattens the cart into cachedCartItems and compares its lines with the previous
        // snapshot. It then records in "cartItemCountChange" whether the flattened list grew,
        // shrank or kept its size.
        final List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupsClone = new ArrayList<ElemeCartClientResponse.Cart.SubGroupItem>();
        final List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupsOldCachedClon = new ArrayList<ElemeCartClientResponse.Cart.SubGroupItem>();
        // Only the SubGroupItem entries of the old list take part in the comparison; extras are
        // ignored.
        for (int ii = 0; cachedCartItems != null && ii < cachedCartItems.size(); ++ii) {
            Object item = cachedCartItems.get(ii);
            if (item instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                subGroupsOldCachedClon.add((ElemeCartClientResponse.Cart.SubGroupItem) item);
            }
        }
        final List<Object> allItems = new ArrayList<Object>();

        // Extras are taken only when groupObjs is present, so a cart without groups yields an
        // empty list.
        if (cartInfo != null && cartInfo.cart != null && cartInfo.cart.groupObjs != null) {
            ArrayList<ElemeCartClientResponse.Cart.ExtraItem> extraIngoreFieldsItem = cartInfo.cart.extra;
            for (int jj = 0; extraIngoreFieldsItem != null && jj < extraIngoreFieldsItem.size(); ++jj) {
                ElemeCartClientResponse.Cart.ExtraItem currSubItem = extraIngoreFieldsItem.get(jj);
                if (currSubItem != null) {
                    allItems.add(currSubItem);
                }
            }
            if (cartInfo.cart.groupObjs != null) {
                List<List<ElemeCartClientResponse.Cart.SubGroupItem>> groupObjs = cartInfo.cart.groupObjs;
                for (int ii = 0; ii < groupObjs.size(); ++ii) {
                    List<ElemeCartClientResponse.Cart.SubGroupItem> currGroupObj = groupObjs.get(ii);
                    if (currGroupObj != null) {
                        for (int jj = 0; jj < currGroupObj.size(); ++jj) {
                            ElemeCartClientResponse.Cart.SubGroupItem currSubItem = currGroupObj.get(jj);
                            subGroupsClone.add(currSubItem);
                        }
                    }

                }

                // Lines follow the extras until the reversal below.
                allItems.addAll(subGroupsClone);
            }
        }

        // Runs before cachedCartItems is replaced, while the old snapshot is still available.
        applyChanges(subGroupsOldCachedClon, subGroupsClone);
        // Reversal puts the last cart line first and the extras at the end: extras E1 and lines
        // L1, L2 become L2, L1, E1.
        Collections.reverse(allItems);
        if (cachedCartItems != null) {
            // The sizes include extras, so a change in extras alone also counts as add or reduce.
            if (cachedCartItems.size() > allItems.size()) {
                valuesHelper.set("cartItemCountChange", "reduce");
            } else if (cachedCartItems.size() < allItems.size()) {
                valuesHelper.set("cartItemCountChange", "add");
            } else {
                valuesHelper.set("cartItemCountChange", "-");
            }

        } else {
            if (cachedCartItems == null) {
                // The first build is reported as add, even for an empty cart.
                valuesHelper.set("cartItemCountChange", "add");
            }

        }
        cachedCartItems = allItems;

    }

    /**
     * Reads the URL cached in the helper first; otherwise it builds a 300 by 300 URL from the
     * store logo hash and caches it, so later menu changes do not alter the returned icon. Returns
     * null when neither source is available.
     */
    public String getShopIconUrl() {
        String shopIconUtl = null;
        Object oo = valuesHelper.get("shopIconUrl");
        if (oo instanceof String) {
            shopIconUtl = (String) oo;
        } else if (shopInfo != null && shopInfo.storeHead != null && shopInfo.storeHead.storeInfo != null) {
            shopIconUtl = ImgHash.buildUrlFromHash(shopInfo.storeHead.storeInfo.storeLogo, 300, 300);
            valuesHelper.set("shopIconUrl", shopIconUtl);
        }

        return shopIconUtl;
    }

    /**
     * Returns the live menu list itself, so changes a caller makes to it change the menu; an empty
     * list is reported as null.
     */
    public List<ElemeShopDetail.ItemGroup> getShopCategoryList() {
        if (shopInfo != null && shopInfo.menu != null && shopInfo.menu.itemGroups != null && shopInfo.menu.itemGroups.size() > 0) {
            return shopInfo.menu.itemGroups;
        }
        return null;
    }

    /**
     * The first selected group wins; with none selected, the first group is returned, which may be
     * the search group.
     */
    public ElemeShopDetail.ItemGroup getCurrSelectedCategory() {
        List<ElemeShopDetail.ItemGroup> category = getShopCategoryList();
        if (category != null) {
            for (int ii = 0; ii < category.size(); ii++) {
                ElemeShopDetail.ItemGroup currItemGroup = category.get(ii);
                if (currItemGroup != null && currItemGroup.isSelected) {
                    return currItemGroup;
                }

            }
            if (category.size() > 0) {
                return category.get(0);
            }
        }
        return null;

    }

    /**
     * Returns the element after the current group by identity, or null when the current group is
     * last or no menu is loaded.
     */
    public ElemeShopDetail.ItemGroup getNextSelectedCategory() {
        ElemeShopDetail.ItemGroup toReturn = null;
        ElemeShopDetail.ItemGroup currSelectedCategory = getCurrSelectedCategory();
        List<ElemeShopDetail.ItemGroup> lsCategory = getShopCategoryList();
        if (currSelectedCategory != null && lsCategory != null) {
            boolean foundCheck = false;
            for (int ii = 0; ii < lsCategory.size(); ii++) {
                ElemeShopDetail.ItemGroup currItemGroup = lsCategory.get(ii);
                if (currItemGroup == currSelectedCategory) {
                    foundCheck = true;
                } else if (foundCheck) {
                    toReturn = currItemGroup;
                    break;
                }
            }

        }
        return toReturn;
    }

    /**
     * Index of the given group by identity, or -1 when it is null, absent or there is no menu.
     */
    public int getCategoryPos(ElemeShopDetail.ItemGroup currSelectedCategory) {
        int toReturn = -1;
        List<ElemeShopDetail.ItemGroup> lsCategory = getShopCategoryList();
        if (currSelectedCategory != null && lsCategory != null) {
            for (int ii = 0; ii < lsCategory.size(); ii++) {
                ElemeShopDetail.ItemGroup currItemGroup = lsCategory.get(ii);
                if (currItemGroup == currSelectedCategory) {
                    return ii;

                }
            }

        }
        return toReturn;
    }

    /**
     * Mirror of getNextSelectedCategory that walks backwards; null when the current group is
     * first.
     */
    public ElemeShopDetail.ItemGroup getPrevSelectedCategory() {
        ElemeShopDetail.ItemGroup toReturn = null;
        ElemeShopDetail.ItemGroup currSelectedCategory = getCurrSelectedCategory();
        List<ElemeShopDetail.ItemGroup> lsCategory = getShopCategoryList();
        if (currSelectedCategory != null && lsCategory != null) {
            boolean foundCheck = false;
            for (int ii = lsCategory.size() - 1; ii >= 0; ii--) {
                ElemeShopDetail.ItemGroup currItemGroup = lsCategory.get(ii);
                if (currItemGroup == currSelectedCategory) {
                    foundCheck = true;
                } else if (foundCheck) {
                    toReturn = currItemGroup;
                    break;
                }
            }

        }
        return toReturn;
    }

    /**
     * Unlike getCategoryPos, this falls back to 0 when nothing is selected, matching the fallback
     * in getCurrSelectedCategory.
     */
    public int getCurrSelectedCategoryPos() {
        int toReturn = 0;
        List<ElemeShopDetail.ItemGroup> lsCategory = getShopCategoryList();
        if (lsCategory != null) {
            for (int ii = 0; ii < lsCategory.size(); ii++) {
                ElemeShopDetail.ItemGroup currItemGroup = lsCategory.get(ii);
                if (currItemGroup != null && currItemGroup.isSelected) {
                    return ii;
                }

            }

        }
        return toReturn;
    }

    /**
     * Builds the list for the goods pane. The shop detail comes first, then the group's items
     * except those with floorType "0", then an end marker string when the group is the last
     * category. Without a category, an empty list is returned.
     */
    public List<Object> getCurrSelectCategoryGoodsList() {
        ElemeShopDetail.ItemGroup category = getCurrSelectedCategory();
        if (category != null) {
            List<Object> toReturn = new ArrayList<Object>();
            toReturn.add(this.shopInfo);
            for (ElemeShopDetail.Item currItem : category.items) {
                if (!"0".equals(currItem.floorType)) {

                    toReturn.add(currItem);
                }

            }
            // Compares by position, so the marker is added only for the last group of the menu.
            if (getShopCategoryList() != null && getCategoryPos(category) == getShopCategoryList().size() - 1) {
                toReturn.add("没有更多商品啦...");
            }

            return toReturn;
        }
        return new ArrayList<Object>();

    }

    /**
     * Returns the shared index list, or null for an unknown id.
     */
    public List<ElemeShopDetail.Item> getRelativeItems(String goodIndexFoodId) {
        return foodIdAndItemMap.get(goodIndexFoodId);
    }

    /**
     * The lazy build covers callers that ask before any cart was set; that build also marks the
     * change as add.
     */
    public List<Object> getCartItemList() {
        if (cachedCartItems == null) {
            buildCartItemsCache();
        }

        return cachedCartItems;
    }

    /**
     * Uses the cart line id as a food id to find candidate items, then returns the first one with
     * a spec whose skuId equals the line's skuId; null when none matches.
     */
    public ElemeShopDetail.Item findRelativeGoodItem(ElemeCartClientResponse.Cart.SubGroupItem cartItem) {
        if (cartItem != null) {
            List<ElemeShopDetail.Item> items = getRelativeItems(cartItem.id);
            for (int ii = 0; items != null && ii < items.size(); ii++) {
                ElemeShopDetail.Item currItem = items.get(ii);
                if (currItem != null && currItem.specFoods != null) {
                    for (int jj = 0; jj < currItem.specFoods.size(); jj++) {
                        ElemeShopDetail.SpecFood currSpecFood = currItem.specFoods.get(jj);
                        if (currSpecFood != null && currSpecFood.skuId != null && currSpecFood.skuId.equals(cartItem.skuId)) {
                            return currItem;
                        }

                    }

                }

            }

        }
        return null;

    }

    /**
     * Repeats the skuId match on the item that findRelativeGoodItem found, to return the spec
     * itself.
     */
    public ElemeShopDetail.SpecFood findRelativeSku(ElemeCartClientResponse.Cart.SubGroupItem cartItem) {
        if (cartItem != null) {
            ElemeShopDetail.Item currGood = findRelativeGoodItem(cartItem);
            if (currGood != null && currGood.specFoods != null) {
                for (int jj = 0; jj < currGood.specFoods.size(); jj++) {
                    ElemeShopDetail.SpecFood currSpecFood = currGood.specFoods.get(jj);
                    if (currSpecFood != null && currSpecFood.skuId != null && currSpecFood.skuId.equals(cartItem.skuId)) {
                        return currSpecFood;
                    }

                }

            }

        }
        return null;

    }

    public String getCartFoodIds() {
        List<Object> cartItems = getCartItemList();
        StringBuffer sb = new StringBuffer();
        if (cartItems != null) {
            for (int ii = 0; ii < cartItems.size(); ii++) {
                Object currItem = cartItems.get(ii);
                if (currItem instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                    sb.append(((ElemeCartClientResponse.Cart.SubGroupItem) currItem).id);
                    sb.append(",");
                }
            }
        }
        return sb.toString();

    }

    /**
     * Lists the values of the line's specs, then of its attrs, separated by commas: spec large and
     * attr spicy give "large,spicy". A null line or no values gives an empty string, and a null
     * value is appended as the text null.
     */
    public String getSkuStr(ElemeCartClientResponse.Cart.SubGroupItem cartItem) {
        if (cartItem != null) {
            List<String> skuLs = new ArrayList<String>();
            if (cartItem.newSpecs != null) {
                for (int ii = 0; ii < cartItem.newSpecs.size(); ii++) {
                    CommonFoodSpec currSpecProp = cartItem.newSpecs.get(ii);
                    if (currSpecProp != null) {
                        skuLs.add(currSpecProp.value);
                    }

                }

            }
            if (cartItem.attrs != null) {
                for (int ii = 0; ii < cartItem.attrs.size(); ii++) {
                    CommonFoodAttr currSpecProp = cartItem.attrs.get(ii);
                    if (currSpecProp != null) {
                        skuLs.add(currSpecProp.value);
                    }

                }

            }
            if (!skuLs.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (int ii = 0; ii < skuLs.size(); ii++) {
                    String currSkuStr = skuLs.get(ii);
                    sb.append(currSkuStr);
                    if (ii != skuLs.size() - 1) {
                        sb.append(",");
                    }

                }
                return sb.toString();

            }

        }
        return "";
    }

    /**
     * True when the store's coupon list holds at least one non-null entry; false when the header,
     * promotion info or list is missing.
     */
    public boolean isCouponActivityExist() {
        if (shopInfo != null && shopInfo.storeHead != null && shopInfo.storeHead.storePromotionInfo != null && shopInfo.storeHead.storePromotionInfo.storeCouponInfos != null) {
            for (int ii = 0; ii < shopInfo.storeHead.storePromotionInfo.storeCouponInfos.size(); ii++) {
                ElemeShopDetail.StoreCouponInfo currCoupon = shopInfo.storeHead.storePromotionInfo.storeCouponInfos.get(ii);
                if (currCoupon != null) {
                    if ("401".equals(currCoupon.type)) {
                        return true;
                    } else {
                        return true;
                    }
                }

            }

        }
        return false;

    }

    /**
     * Quick delete is allowed only when exactly one cart line matches one of the item's skuIds;
     * the Result then holds code 0 and that line. No match, several matches or no cart yet give
     * code -1 and null.
     */
    public Result<ElemeCartClientResponse.Cart.SubGroupItem> isOkToFastDelete(ElemeShopDetail.Item item) {
        if (this.cachedCartItems != null) {
            ElemeCartClientResponse.Cart.SubGroupItem desnationCartItem = null;
            int foundNum = 0;
            for (int ii = 0; ii < this.cachedCartItems.size(); ii++) {
                Object currItem = cachedCartItems.get(ii);
                if (currItem instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                    ElemeCartClientResponse.Cart.SubGroupItem cast = (ElemeCartClientResponse.Cart.SubGroupItem) currItem;
                    for (int jj = 0; item.specFoods != null && jj < item.specFoods.size(); ++jj) {
                        ElemeShopDetail.SpecFood currSpecFoods = item.specFoods.get(jj);
                        // Each matching spec counts, so a line whose skuId is carried by two specs
                        // of the item counts twice.
                        if (currSpecFoods != null && currSpecFoods.skuId != null && currSpecFoods.skuId.equals(cast.skuId)) {

                            desnationCartItem = cast;
                            ++foundNum;
                        }
                    }

                }

            }

            if (foundNum == 1) {
                return new Result<ElemeCartClientResponse.Cart.SubGroupItem>(0, desnationCartItem);
            } else {

                return new Result<ElemeCartClientResponse.Cart.SubGroupItem>(-1, null);
            }
        }
        return new Result<ElemeCartClientResponse.Cart.SubGroupItem>(-1, null);

    }

    /**
     * Builds the request entity for the item and the chosen sku, then looks in every cart group
     * for a line with the same id; cartOperate passes this result to operateCart.
     */
    public boolean isAddingGoodItemExistInCart(ElemeShopDetail.Item item, final ItemSku selectedSku) {
        if (item != null && cartInfo != null) {

            // If the entity cannot be built, the method returns false.
            CartFoodOperateEntity entity = CartFoodOperateEntity.from(item, selectedSku, null);
            if (cartInfo.cart != null && cartInfo.cart.groupObjs != null && entity != null) {

                for (int ii = 0; ii < cartInfo.cart.groupObjs.size(); ii++) {
                    List<ElemeCartClientResponse.Cart.SubGroupItem> group = cartInfo.cart.groupObjs.get(ii);
                    if (group != null) {
                        for (int jj = 0; jj < group.size(); jj++) {
                            ElemeCartClientResponse.Cart.SubGroupItem currCartItem = group.get(jj);
                            if (currCartItem != null && currCartItem.id.equals(entity.id)) {
                                return true;
                            }

                        }

                    }

                }

            }

        }

        return false;

    }

    /**
     * Same check as isAddingGoodItemExistInCart, with only the sku given to the entity.
     */
    public boolean isAddingSkuExistInCart(final ItemSku selectedSku) {
        if (selectedSku != null && cartInfo != null) {

            CartFoodOperateEntity entity = CartFoodOperateEntity.from(null, selectedSku, null);
            if (cartInfo.cart != null && cartInfo.cart.groupObjs != null && entity != null) {
                for (int ii = 0; ii < cartInfo.cart.groupObjs.size(); ii++) {
                    List<ElemeCartClientResponse.Cart.SubGroupItem> group = cartInfo.cart.groupObjs.get(ii);
                    if (group != null) {
                        for (int jj = 0; jj < group.size(); jj++) {
                            ElemeCartClientResponse.Cart.SubGroupItem currCartItem = group.get(jj);
                            if (currCartItem != null && currCartItem.id.equals(entity.id)) {
                                return true;
                            }

                        }

                    }

                }

            }

        }

        return false;

    }

    /**
     * Sold out means the matched spec's stock parses to exactly 0. An unparseable stock, a missing
     * spec or any other kind of object gives false. Cart lines are matched to their spec through
     * findRelativeSku.
     */
    public boolean isSaleOut(Object dataObj) {
        try {
            if (dataObj instanceof ElemeShopDetail.Item) {
                ElemeShopDetail.Item curr = (ElemeShopDetail.Item) dataObj;
                ElemeShopDetail.SpecFood currSpecialOffer = findSelectSku(curr);
                if (currSpecialOffer != null) {
                    try {
                        if (Integer.parseInt(currSpecialOffer.stock) == 0) {
                            return true;
                        }
                    } catch (Throwable ttt) {

                    }

                }

            } else if (dataObj instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                ElemeCartClientResponse.Cart.SubGroupItem curr = (ElemeCartClientResponse.Cart.SubGroupItem) dataObj;
                ElemeShopDetail.SpecFood currSpecialOffer = findRelativeSku(curr);
                if (currSpecialOffer == null) {
                    return false;
                }

                try {
                    if (Integer.parseInt(currSpecialOffer.stock) == 0) {
                        return true;
                    }
                } catch (Throwable ttt) {

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isShowSkuPromotionStockTip(Object sku) {
        return false;

    }

    /**
     * Sends the cart operation with shopId and the current user, and tells the session whether the
     * line already exists; the caller's callback gets the raw response or error. With no shop
     * detail loaded, only a log line is written and the callback is not called.
     */
    public void cartOperate(ElemeCartClientRequest.OperateType operateType, final ElemeShopDetail.Item good, ItemSku selectedSku, ElemeCartClientResponse.Cart.SubGroupItem cartItem, final ICallBack<ElemeCartClientResponse> iCallBack) {
        if (shopInfo != null) {

            ElemeSession.getInstance().operateCart(shopId, ElemeSession.getInstance().getElemeUserId(), operateType, good, selectedSku, cartItem, isAddingGoodItemExistInCart(good, selectedSku), new ICallBack<ElemeCartClientResponse>() {
                @Override
                public void onSuccess(ElemeCartClientResponse obj) {
                    ZpLogger.i(TAG, "购物车操作成功");
                    if (iCallBack != null) {
                        iCallBack.onSuccess(obj);
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    ZpLogger.i(TAG, throwable.getMessage());
                    if (iCallBack != null) {
                        iCallBack.onError(throwable);
                    }

                }
            });
        } else {
            ZpLogger.i(TAG, "cartOperate didn\'t run cause geoHash is nulll");
        }

    }

    /**
     * The coupon query uses shopEId and runs only once shop detail is loaded; otherwise the
     * callback is not called.
     */
    public void qrtShopCoupon(ICallBack iCallBack) {
        if (shopInfo != null) {
            ElemeSession.getInstance().qryShopCoupon(shopEId, iCallBack);
        }

    }

    /**
     * Receives a coupon using the store id from the shop header; skipped when no shop detail is
     * loaded.
     */
    public void receiptShopCoupon(ActivityItem toQry, ICallBack callBack) {
        if (shopInfo != null) {
            ElemeSession.getInstance().receiptCoupon(toQry, shopInfo.storeHead.storeInfo.storeId, callBack);
        }

    }

    /**
     * Builds a 300 by 300 image URL from the item's image hash; null for a null item.
     */
    public static String getGoodImgUrl(ElemeShopDetail.Item item) {
        if (item != null) {
            return ImgHash.buildUrlFromHash(item.imageHash != null ? item.imageHash : null, 300, 300);
        }

        return null;

    }

    public ElemeShopDetail.SpecFood findSelectSku(ElemeShopDetail.Item item) {
        return null;
    }

    /**
     * Returns the spec's price text unchanged; without a spec, fenToYuan cannot parse its input
     * and yields "--".
     */
    public static String getSelectSkuPrice(ElemeShopDetail.SpecFood selectItemSku) {
        if (selectItemSku != null) {
            return selectItemSku.price;
        }
        return fenToYuan("--");
    }

    /**
     * Converts a price in fen to yuan text: "1250" becomes 12.5 and prints as "¥ 12.50"; any input
     * that is not an integer returns "--".
     */
    public static String fenToYuan(String priceStrInFen) {
        String toReturn = "--";
        try {
            int priceVal = Integer.parseInt(priceStrInFen);
            float toSet = priceVal * 1.0f / 100;
            toReturn = String.format("¥ %.2f", toSet);
        } catch (Throwable tt) {

        }
        return toReturn;
    }

    /**
     * Checkout button text: the button's own text when the action is checkout, the forbidden
     * reason when it is forbidden, otherwise an empty string.
     */
    public static String getActionBtnTxt(ElemeCartClientResponse obj) {
        if (obj != null && obj.checkoutButtonV2 != null) {
            if ("checkout".equals(obj.checkoutButtonV2.action)) {
                return obj.checkoutButtonV2.text;
            } else if ("forbidden".equals(obj.checkoutButtonV2.action)) {
                if (obj.checkoutButtonV2.forbiddenReason != null) {
                    return obj.checkoutButtonV2.forbiddenReason.content;
                }
            }
        }

        return "";
    }

    /**
     * True only for the checkout action; a null response or button gives false.
     */
    public static boolean isOkToCheckOut(ElemeCartClientResponse obj) {
        if (obj != null && obj.checkoutButtonV2 != null) {
            return "checkout".equals(obj.checkoutButtonV2.action);
        }
        return false;
    }

    public static String getCheckOutForbiddenReason(ElemeCartClientResponse obj) {
        if (obj != null && obj.checkoutButtonV2 != null && obj.checkoutButtonV2.forbiddenReason != null) {
            return obj.checkoutButtonV2.forbiddenReason.content;
        }
        return "";
    }

    /*
     * 没有下次营业时间时，根据配送时间段给出预定提示
     */
    public static String getBookTime(ElemeShopDetail bonus) {
        // Prefers the store's next open time. When that is empty, it picks the first serving time
        // later than now, comparing "HH:mm" strings as text: at 14:30, the list 11:00, 17:00 gives
        // 17:00. If none is later, the first entry is offered for tomorrow. Returns null when
        // neither kind of data exists.
        String toReturn = null;
        toReturn = bonus.storeHead.storeInfo != null && bonus.storeHead.storeInfo.storeBusiness != null ? bonus.storeHead.storeInfo.storeBusiness.nextOpenTime : null;
        final boolean useNextOpenTime = !TextUtils.isEmpty(toReturn);
        if (!useNextOpenTime) {
            if (bonus.storeHead.storeInfo != null && bonus.storeHead.storeInfo.storeBusiness != null && bonus.storeHead.storeInfo.storeBusiness.servingTime != null && bonus.storeHead.storeInfo.storeBusiness.servingTime.size() > 0) {
                try {
                    SimpleDateFormat disFmt = new SimpleDateFormat("HH:mm");
                    String currTime = disFmt.format(new Date());
                    String startTime = null;
                    for (int ii = 0; ii < bonus.storeHead.storeInfo.storeBusiness.servingTime.size(); ii++) {

                        String currBlock = bonus.storeHead.storeInfo.storeBusiness.servingTime.get(ii);
                        // Text comparison gives time order only for zero-padded entries that start
                        // with HH:mm.
                        int disCmp = currBlock.compareTo(currTime);
                        if (disCmp > 0) {
                            startTime = currBlock;
                        }
                        if (startTime != null) {
                            break;
                        }
                    }
                    if (startTime != null) {
                        toReturn = "接受预定，预计" + startTime + "开始配送";
                    } else {

                        toReturn = "接受预定，预计" + "明天" + bonus.storeHead.storeInfo.storeBusiness.servingTime.get(0) + "开始配送";
                    }

                } catch (Throwable tt) {
                    tt.printStackTrace();
                }
            }

        }

        return toReturn;
    }

    /**
     * True when any forbidden reason type equals "2" once turned into text, so a numeric 2 and the
     * string "2" both match.
     */
    public static boolean isQueShaoBiXuan(ElemeCartClientResponse withForbiddenInfo) {
        boolean toReturn = false;
        do {
            if (withForbiddenInfo != null && withForbiddenInfo.checkoutButtonV2 != null && withForbiddenInfo.checkoutButtonV2.forbiddenReason != null && withForbiddenInfo.checkoutButtonV2.forbiddenReason.types != null) {
                for (int ii = 0; ii < withForbiddenInfo.checkoutButtonV2.forbiddenReason.types.size(); ii++) {
                    String typeCode = "" + withForbiddenInfo.checkoutButtonV2.forbiddenReason.types.get(ii);
                    if (typeCode.equals("2")) {
                        return true;
                    }

                }

            }

        } while (false);
        return toReturn;
    }

    /**
     * Empty means a null response, no groups, or a first group that is null or empty; only the
     * first group is inspected.
     */
    public static boolean isCartEmpty(ElemeCartClientResponse currCart) {

        boolean toReturn = false;
        do {
            if (currCart == null) {
                toReturn = true;
                break;
            }
            if (currCart != null && currCart.cart != null && currCart.cart.groupObjs != null && currCart.cart.groupObjs instanceof List && currCart.cart.groupObjs.size() > 0) {
                List<ElemeCartClientResponse.Cart.SubGroupItem> firstGroup = currCart.cart.groupObjs.get(0);
                if (firstGroup == null || !(firstGroup instanceof List && firstGroup.size() > 0)) {
                    toReturn = true;
                    break;
                }

            } else {
                toReturn = true;
            }

        } while (false);
        return toReturn;
    }

    /**
     * Sums inCartCount over the group's items, the values that applyChanges keeps current; a null
     * group or null items give 0.
     */
    public static int getSelectCount(ElemeShopDetail.ItemGroup group) {
        int toReturn = 0;
        do {
            if (group == null || group.items == null) {
                break;
            }
            for (int ii = 0; ii < group.items.size(); ii++) {
                ElemeShopDetail.Item curr = group.items.get(ii);
                if (curr != null) {
                    toReturn += curr.inCartCount;
                }

            }

        } while (false);

        return toReturn;
    }

    /**
     * Multiple specs are signalled by the purchase button flag "1", not by counting specFoods.
     */
    public static boolean hasMultipleSpecFoods(final ElemeShopDetail.Item item) {
        if (item == null || item.purchaseButton == null) {
            return false;
        }
        return "1".equals(item.purchaseButton.needMultiSpecs);

    }

    /**
     * Shows the lowest spec price, with " 起" appended when more than one spec has a price: prices
     * 12.5 and 10 give "¥10 起", and a single 8 gives "¥8". No priced spec gives an empty string,
     * and a price that is not a number throws NumberFormatException from Double.valueOf.
     */
    public static String getPriceStr(final ElemeShopDetail.Item appsContainer) {
        if (appsContainer == null || appsContainer.specFoods == null) {
            return "";
        }

        // -1 marks that no price has been seen yet.
        Double basePrice = -1.0d;
        boolean multipleSpec = false;
        for (int ii = 0; ii < appsContainer.specFoods.size(); ii++) {
            ElemeShopDetail.SpecFood currSpecial = appsContainer.specFoods.get(ii);
            if (currSpecial != null && currSpecial.price != null && basePrice == -1) {
                basePrice = Double.valueOf(currSpecial.price);
            } else {
                if (currSpecial != null && currSpecial.price != null) {

                    Double tryGetPrice = Double.valueOf(currSpecial.price);
                    if (basePrice > tryGetPrice) {
                        basePrice = tryGetPrice;
                    }

                    multipleSpec = true;
                }
            }
        }
        if (basePrice >= 0) {
            String toReturn = format.format(basePrice);
            if (multipleSpec) {
                return toReturn + " 起";
            } else {
                return toReturn;
            }
        } else {
            return "";
        }

    }

    /**
     * Lowest original price over all specs, formatted like getPriceStr but without the suffix;
     * empty when no original price is set.
     */
    public static String getOriPriceStr(ElemeShopDetail.Item item) {
        if (item == null || item.specFoods == null) {
            return "";
        }
        Double price = -1d;
        for (int ii = 0; ii < item.specFoods.size(); ++ii) {
            ElemeShopDetail.SpecFood curr = item.specFoods.get(ii);
            if (curr != null && curr.originalPrice != null) {
                Double currParse = Double.valueOf(curr.originalPrice);
                if (price == -1 || price > currParse) {
                    price = currParse;
                }

            }

        }
        if (price >= 0) {
            return format.format(price);
        } else {
            return "";
        }

    }

    /**
     * The discount is expressed on a scale of ten: price 800 against original 1000 gives 8.0,
     * which is trimmed to "8折". With several discounted skus, the lowest rate is shown with "折起".
     * Skus priced at their original price give no candidate.
     */
    public static String getPriceOffStr(final ElemeShopInfoResponse.ItemCategory.Item item) {
        if (item == null || item.skuList == null) {
            return "";
        }
        List<Float> candidateNums = new ArrayList<Float>();

        // A parse failure ends the loop and keeps the rates gathered before it.
        try {
            for (int ii = 0; ii < item.skuList.size(); ++ii) {
                ElemeShopInfoResponse.ItemCategory.Item.Sku sku = item.skuList.get(ii);
                if (sku == null) {
                    continue;
                }
                String originalPrice = sku.originalPrice;
                String price = sku.price;
                int originalPriceParse = Integer.parseInt(originalPrice);
                int priceParse = Integer.parseInt(price);
                if (originalPriceParse != priceParse) {
                    // Rate is sale price times ten over original price, so a lower number means a
                    // bigger discount.
                    candidateNums.add(priceParse * 10.0f / originalPriceParse);
                }

            }

        } catch (Throwable tt) {

        }
        if (candidateNums.size() == 1) {
            return nicePriceStr(String.format("%.1f", candidateNums.get(0))) + "折";
        } else {
            // With no candidates, 100 is left unchanged and an empty string is returned.
            float toCmp = 100;
            for (int ii = 0; ii < candidateNums.size(); ++ii) {
                if (candidateNums.get(ii) < toCmp) {
                    toCmp = candidateNums.get(ii);
                }

            }
            if (toCmp != 100) {
                return nicePriceStr(String.format("%.1f", toCmp)) + "折起";

            }

        }
        return "";

    }

    /**
     * Picks one label in priority order: limited activity text, super member, shop member, then
     * the new customer tag.
     */
    public static String getActivityTxt(final ElemeShopInfoResponse.ItemCategory.Item item) {
        if (item != null && item.activity != null) {
            if (item.activity.limitedActivity != null && !TextUtils.isEmpty(item.activity.limitedActivity.text)) {
                return item.activity.limitedActivity.text;
            } else if (item.activity.mustSuperVip) {
                return "超级会员专享";
            } else if (item.activity.mustShopVip) {
                return "店铺会员专享";
            } else if (!TextUtils.isEmpty(item.activity.newCustomerTag)) {
                return item.activity.newCustomerTag;
            }

        }
        return "";
    }

    /**
     * Only the limited activity condition text is returned; empty otherwise.
     */
    public static String getActivityConditionTxt(ElemeShopInfoResponse.ItemCategory.Item item) {
        if (item != null && item.activity != null && item.activity.limitedActivity != null) {
            if (!TextUtils.isEmpty(item.activity.limitedActivity.conditionText)) {
                return item.activity.limitedActivity.conditionText;
            }

        }
        return "";
    }

    /**
     * Prefers the line's total over its unit price, then trims trailing zeros: total 12.50 gives
     * "¥ 12.5". With neither set, nicePriceStr gets null and null is returned.
     */
    public static String getTotalPriceStr(ElemeCartClientResponse.Cart.SubGroupItem curr) {
        String toRet = null;
        if (curr != null) {
            if (curr.totalPrice != null) {
                toRet = "¥ " + curr.totalPrice;
            } else if (curr.price != null) {
                toRet = "¥ " + curr.price;
            }
            return nicePriceStr(toRet);
        }

        return null;
    }

    /**
     * Adds totalDiscountAmount to totalPrice: 20 and 5 give "¥ 25". A missing or unparseable
     * amount returns null.
     */
    public static String getTotalPriceStrAfterDiscount(ElemeCartClientResponse.Cart.SubGroupItem curr) {
        if (curr != null && !TextUtils.isEmpty(curr.totalDiscountAmount)) {
            try {
                final float total = Float.parseFloat(curr.totalDiscountAmount);
                final float discountTotal = total + Float.parseFloat(curr.totalPrice);
                return nicePriceStr(String.format("¥ %.2f", discountTotal));

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Trims up to two trailing zeros and then a trailing dot, only when the text contains a dot:
     * "¥ 12.50" becomes "¥ 12.5" and "¥ 12.00" becomes "¥ 12", while "¥ 100" is left alone. Null
     * passes through.
     */
    public static String nicePriceStr(String raw) {
        try {

            if (raw != null && raw.contains(".")) {
                if (raw.endsWith("0")) {
                    raw = raw.substring(0, raw.length() - 1);
                }
                if (raw.endsWith("0")) {
                    raw = raw.substring(0, raw.length() - 1);
                }
                if (raw.endsWith(".")) {
                    raw = raw.substring(0, raw.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw;
    }

    /**
     * Makes the given detail the only selected one among its siblings, compared by identity, and
     * notifies every non-null sibling, passing that sibling as the argument.
     */
    public static void selectSpec(final ElemeShopInfoResponse.ItemCategory.Item.SkuState.Detail detailToSelect) {
        if (detailToSelect != null && detailToSelect.parent != null && detailToSelect.parent.details != null) {

            final ElemeShopInfoResponse.ItemCategory.Item.SkuState stateItems = detailToSelect.parent;
            for (int ii = 0; ii < stateItems.details.size(); ii++) {
                ElemeShopInfoResponse.ItemCategory.Item.SkuState.Detail currItemShop = stateItems.details.get(ii);

                if (currItemShop == null) {
                    continue;
                }
                if (currItemShop == detailToSelect) {
                    currItemShop.selected = true;
                } else {
                    currItemShop.selected = false;
                }

                currItemShop.notifyObservers(currItemShop);
            }

        }

    }

    public static void selectAttr(final ItemSku.Detail itemAttrToSelect) {

    }

    /**
     * Cart total with a yuan sign: a negative total is shown as 0, an unparseable one as it is,
     * and a null cart gives "¥ " alone.
     */
    public static String getCartTotal(ElemeCartClientResponse currCart) {
        String total;
        if (currCart != null) {
            total = currCart.cart.total;
            try {
                // Parsing only serves to clamp negatives; otherwise the original text is kept, so
                // "12.50" is later trimmed to "¥ 12.5".
                if (Float.parseFloat(total) < 0.0f) {
                    total = "0";
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            total = "";
        }

        return nicePriceStr("¥ " + total);
    }

    /**
     * Same as getCartTotal for the original total; it also accepts a null cart object.
     */
    public static String getCartOriginTotal(ElemeCartClientResponse currCart) {
        String total;
        if (currCart != null && currCart.cart != null) {
            total = currCart.cart.originalTotal;
            try {
                if (Float.parseFloat(total) < 0.0f) {
                    total = "0";
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            total = "";
        }

        return nicePriceStr("¥ " + total);
    }

    /**
     * Returns a new list, never null, that also drops null entries.
     */
    public static List<ActivityItem> filterInvalid(List<ActivityItem> couponItem) {
        final List<ActivityItem> toReturn = new ArrayList<ActivityItem>();
        if (couponItem != null) {
            for (int ii = 0; ii < couponItem.size(); ++ii) {
                final ActivityItem currCouponItem = couponItem.get(ii);
                if (currCouponItem != null) {

                    // 跳过状态为 "3" 和 "4" 的券
                    if ("3".equals(currCouponItem.status) || "4".equals(currCouponItem.status)) {

                    } else {
                        toReturn.add(currCouponItem);
                    }
                }

            }

        }
        return toReturn;
    }

    public static String getActivityAddCartToast(final ElemeShopDetail.Item item) {
        return "";
    }

    /**
     * Return code plus payload; code 0 means success, which isOkToFastDelete pairs with the
     * matched cart line.
     */
    public static class Result<T> {
        public int rtnCode = 0;
        public T rtnObj = null;

        public boolean isOk() {
            return rtnCode == 0;
        }

        public Result(int rtnCode, T rtnObj) {
            super();
            this.rtnCode = rtnCode;
            this.rtnObj = rtnObj;
        }

    }

}
