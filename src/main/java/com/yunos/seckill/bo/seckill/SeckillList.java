package com.yunos.seckill.bo.seckill;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The seckill list: its display config and its items.
 */
public class SeckillList implements Serializable {

    private static final long serialVersionUID = 1L;

    private SeckillListConfig config;
    private ArrayList<SeckillItem> items;

    public SeckillListConfig getConfig() {
        return config;
    }

    public ArrayList<SeckillItem> getItems() {
        return items;
    }
}
