/*
 * Holds the shop detail answer as plain public fields that fastjson fills, from the store head
 * with its business hours and promotions down to the menu's groups, items and spec foods. Parent
 * links and observers are transient, so Java serialization leaves them out and they must be set
 * again on a restored object. notifyObservers on an item or a group passes its argument to that
 * one observer through the shared static helper at the end of the class. The observer is held
 * weakly, so a collected view is simply skipped.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.zalriria.elem.bo.entity.CommonFoodAttr;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

/**
 * 店铺详情: the shop info request's answer, bound by fastjson (the store head, its promotions and
 * the menu). Item and ItemGroup tell the one view holder that shows them of a change through
 * wrObserver; parent links are set by the page after binding.
 */
public class ElemeShopDetail implements Serializable {

    public StoreHead storeHead;
    public Menu menu;

    public static class StoreHead implements Serializable {
        public StoreInfo storeInfo;
        public StorePromotionInfo storePromotionInfo;
    }

    public static class StoreInfo implements Serializable {
        public String storeId;
        public String name;
        public String storeLogo;
        public StoreBusiness storeBusiness;
    }

    public static class StoreBusiness implements Serializable {
        public String businessStatus;
        public String nextOpenTime;
        public List<String> servingTime;
    }

    public static class StorePromotionInfo implements Serializable {
        public List<StoreActivityTag> storeActivityTags;
        public List<StoreCouponInfo> storeCouponInfos;
    }

    public static class StoreActivityTag implements Serializable {
        public String text;
        public String desc;
    }

    public static class StoreCouponInfo implements Serializable {
        public String type;
    }

    public static class Menu implements Serializable {
        public List<ItemGroup> itemGroups;
    }

    public static class ItemGroup implements Serializable {
        public String name;
        public String description;
        public String groupType;
        public List<Item> items;
        public boolean isSelected;
        /**
         * Back link to the owning detail; being transient, it is lost when the group is serialized
         * and must be set again afterwards.
         */
        public transient ElemeShopDetail parent;
        /**
         * Held weakly so the data does not keep a view alive; null by default, in which case
         * notifications do nothing.
         */
        public transient WeakReference<Observer> wrObserver;

        public void notifyObservers(Object arg) {
            notifyObserver(wrObserver, arg);
        }
    }

    public static class Item implements Serializable {
        public String itemId;
        public String storeId;
        public String name;
        public String description;
        public String imageHash;
        /**
         * Prices are kept as the server's strings; no arithmetic is done on them here.
         */
        public String price;
        public String pricePostfix;
        public String floorType;
        public List<String> tipTextList;
        public List<SpecFood> specFoods;
        public PurchaseButton purchaseButton;
        /**
         * An int, so it is 0 when the answer leaves it out.
         */
        public int inCartCount;
        /**
         * Transient link to the group that holds this item; it is null until the page sets it.
         */
        public transient ItemGroup parent;
        public transient WeakReference<Observer> wrObserver;

        public void notifyObservers(Object arg) {
            notifyObserver(wrObserver, arg);
        }
    }

    public static class PurchaseButton implements Serializable {
        public String soldOut;
        public String needMultiSpecs;
        public CommodityDict commodityDict;
    }

    public static class CommodityDict implements Serializable {
        public String step;
        public List<CommonFoodAttr> attrs;
    }

    public static class SpecFood implements Serializable {
        public String foodId;
        public String skuId;
        public String price;
        public String originalPrice;
        public String stock;
        public List<Spec> specs;
    }

    public static class Spec implements Serializable {
        public String name;
        public String value;
    }

    /**
     * The observer is read once into a local so it cannot turn null between the check and the
     * call; a missing reference or a collected observer means no call. update always gets a null
     * Observable, so observers must not rely on its first argument.
     */
    static void notifyObserver(WeakReference<Observer> wrObserver, Object arg) {
        Observer observer = wrObserver != null ? wrObserver.get() : null;
        if (observer != null) {
            observer.update(null, arg);
        }
    }
}
