package com.yunos.seckill.bo;

import java.io.Serializable;

/**
 * The stock of one seckill item (stock2.htm): the server time, the stock of the item and of its
 * SKUs, and the key/value that the order must carry to be valid.
 */
public class SeckillItemStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private long now;
    private int stock;
    private int sku;
    private String timk;
    private String timkn;

    public long getNow() {
        return now;
    }

    public int getStock() {
        return stock;
    }

    public int getSku() {
        return sku;
    }

    public String getTimk() {
        return timk;
    }

    public String getTimkn() {
        return timkn;
    }
}
