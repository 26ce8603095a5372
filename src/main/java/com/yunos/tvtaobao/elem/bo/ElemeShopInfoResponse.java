/*
 * Holds a shop's goods by category as nested public fields for fastjson: each category lists its
 * items, and each item lists its skus and an activity with its limits and membership flags.
 * SkuState groups the choices of one specification. Each of its details carries a transient parent
 * link and a weakly held observer, and it notifies through the same static helper ElemeShopDetail
 * uses, so a missing or collected observer is skipped.
 */
package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

/**
 * 店铺商品分类: the goods of a shop by category, as the in-shop search answers them (bound by
 * fastjson). A SkuState's details are its choices; one is selected at a time.
 */
public class ElemeShopInfoResponse implements Serializable {

    public List<ItemCategory> itemCategoryList;

    public static class ItemCategory implements Serializable {
        public String name;
        public List<Item> itemList;

        public static class Item implements Serializable {
            public String itemId;
            public String name;
            public String imageHash;
            public List<Sku> skuList;
            public Activity activity;

            public static class Sku implements Serializable {
                public String skuId;
                public String price;
                public String originalPrice;
            }

            public static class Activity implements Serializable {
                public LimitedActivity limitedActivity;
                /**
                 * Booleans default to false when the answer leaves them out.
                 */
                public boolean mustSuperVip;
                public boolean mustShopVip;
                public String newCustomerTag;
            }

            public static class LimitedActivity implements Serializable {
                public String text;
                public String conditionText;
            }

            public static class SkuState implements Serializable {
                public String name;
                public List<Detail> details;

                public static class Detail implements Serializable {
                    public String name;
                    /**
                     * Nothing here keeps only one detail selected; code that sets this flag must
                     * clear the others in the same SkuState.
                     */
                    public boolean selected;
                    public transient SkuState parent;
                    public transient WeakReference<Observer> wrObserver;

                    public void notifyObservers(Object arg) {
                        ElemeShopDetail.notifyObserver(wrObserver, arg);
                    }
                }
            }
        }
    }
}
