package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observer;

/**
 * 商品规格浮层: the item float layer's answer (bound by fastjson): the item's attributes and
 * specifications, each with its choices ("true" in selected marks the chosen one), and its
 * spec foods. error is "true" when the layer could not be built.
 */
public class ItemSku implements Serializable {

    public String error;
    public Brand brand;
    public List<ElemeShopDetail.SpecFood> specFoods;

    public static class Brand implements Serializable {
        public List<Attribute> attributes;
        public List<Specification> specifications;
    }

    public static class Attribute implements Serializable {
        public String name;
        public List<Detail> details;
    }

    public static class Specification implements Serializable {
        public String name;
        public List<Detail> details;
    }

    public static class Detail implements Serializable {
        public String name;
        public String selected;
        public transient WeakReference<Observer> observer;
    }
}
