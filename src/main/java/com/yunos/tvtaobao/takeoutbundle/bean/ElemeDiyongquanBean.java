/*
 * Holds one takeout voucher as a Serializable bean: flat text fields, a nested VarietyBean for the
 * stock and a JSON object of description lines. Each field has a getter and setter whose names
 * keep the field's underscore spelling.
 */
package com.yunos.tvtaobao.takeoutbundle.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A takeout voucher of the user: its number, name, the amount it takes off, how many are left
 * (variety.stock) and its description lines.
 */
public class ElemeDiyongquanBean implements Serializable {
    private String sn;
    private String name;
    /**
     * Kept as text, so a caller that computes with the amount parses it first.
     */
    private String reduce_amount;
    /**
     * May be null when unset; getStock callers reach it through getVariety.
     */
    private VarietyBean variety;
    /**
     * A JSONObject from the fastjson library, read by key rather than mapped to fields.
     */
    private JSONObject description_map;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public void setReduce_amount(String reduce_amount) {
        this.reduce_amount = reduce_amount;
    }

    public VarietyBean getVariety() {
        return variety;
    }

    public void setVariety(VarietyBean variety) {
        this.variety = variety;
    }

    public JSONObject getDescription_map() {
        return description_map;
    }

    public void setDescription_map(JSONObject description_map) {
        this.description_map = description_map;
    }

    /**
     * Serializable like its outer class, because serializing a voucher also writes this nested
     * object.
     */
    public static class VarietyBean implements Serializable {
        /**
         * Text as well, so a count check parses it first.
         */
        private String stock;

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
