package com.yunos.seckill.bo.seckill;

import java.io.Serializable;

/**
 * One item of the seckill list. The stock is kept as the server's text and handed on as such to
 * the detail page.
 */
public class SeckillItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String img;
    private String stock;
    private String startTime;
    private String goodsList;
    private boolean paimai;
    private boolean soldOut;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getStock() {
        return stock;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public boolean isPaimai() {
        return paimai;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }
}
