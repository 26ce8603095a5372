package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * One guess-you-like entry: a plain item (TYPE_ITEM) or a promoted one (TYPE_ZTC).
 */
public class GuessLikeGoodsData implements Serializable {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ZTC = 1;
    private int type;
    private GuessLikeGoods guessLikeGoods;
    private KMGoods kmGoods;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GuessLikeGoods getGuessLikeGoods() {
        return guessLikeGoods;
    }

    public void setGuessLikeGoods(GuessLikeGoods guessLikeGoods) {
        this.guessLikeGoods = guessLikeGoods;
    }

    public KMGoods getKmGoods() {
        return kmGoods;
    }

    public void setKmGoods(KMGoods kmGoods) {
        this.kmGoods = kmGoods;
    }
}
