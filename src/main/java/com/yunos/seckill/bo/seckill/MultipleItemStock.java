package com.yunos.seckill.bo.seckill;

import java.io.Serializable;
import java.util.Map;

/**
 * The stock of several seckill items, by item id.
 */
public class MultipleItemStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Integer> stock;

    public Map<String, Integer> getStock() {
        return stock;
    }
}
