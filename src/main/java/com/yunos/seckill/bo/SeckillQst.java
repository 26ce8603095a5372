package com.yunos.seckill.bo;

import java.io.Serializable;

/**
 * The quiz of a seckill item: the server time, the stock and the question to answer before
 * ordering (empty when there is none).
 */
public class SeckillQst implements Serializable {

    private static final long serialVersionUID = 1L;

    private long now;
    private int stock;
    private String qst;

    public long getNow() {
        return now;
    }

    public int getStock() {
        return stock;
    }

    public String getQst() {
        return qst;
    }
}
