package com.zalriria.android.cart.data.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer's "global" part as the cart reads it; "controlParas" holds the ordering routes by
 * the items' "exclude" value ("orderByH5Urls", "orderByNative": exclude to URL) and the limits.
 */
public class CartGlobal {

    private final JSONObject global;
    private ControlParas controlParas;

    private CartGlobal(JSONObject global) {
        this.global = global;
        JSONObject paras = global.getJSONObject("controlParas");
        if (paras != null) {
            controlParas = new ControlParas(paras);
        }
    }

    public static CartGlobal parseCartGlobal(JSONObject global) {
        return global == null ? null : new CartGlobal(global);
    }

    public JSONObject getGlobal() {
        return global;
    }

    public ControlParas getControlParas() {
        return controlParas;
    }

    public static class ControlParas {
        private final JSONObject paras;

        ControlParas(JSONObject paras) {
            this.paras = paras;
        }

        public JSONObject getOrderByH5Urls() {
            return paras.getJSONObject("orderByH5Urls");
        }

        public JSONObject getOrderByNative() {
            return paras.getJSONObject("orderByNative");
        }

        public JSONObject getParas() {
            return paras;
        }
    }
}
