/*
 * Wraps one guess-you-like entry. Its type says which holder applies: guessLikeGoods for
 * TYPE_ITEM, and kmGoods for TYPE_ZTC.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * One guess-you-like entry: a plain item (TYPE_ITEM) or a promoted one (TYPE_ZTC).
 */
public class GuessLikeGoodsData implements Serializable {

    public static final String TYPE_ITEM = "ITEM";
    public static final String TYPE_ZTC = "ZTC";
    /**
     * Nothing here ties type to which holder is set, so a reader should check its holder for null.
     */
    private String type;
    private GuessLikeGoods guessLikeGoods;
    private KMGoods kmGoods;

    public String getType() {
        return type;
    }

    public void setType(String type) {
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
