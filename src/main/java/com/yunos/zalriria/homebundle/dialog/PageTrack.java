package com.yunos.zalriria.homebundle.dialog;

import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;

/**
 * What a page that shows guess-you-like goods reports: its name (which tells promoted goods from
 * plain ones), entering and leaving it, and each goods card selected or shown.
 */
public interface PageTrack {

    String getPageName();

    boolean isKm();

    void pageEnter();

    void pageLeave();

    void kmEnter(GuessLikeGoodsData data);

    void goodsSelected(int pos, GuessLikeGoodsData data);

    void goodDetailDisplayed(int pos, GuessLikeGoodsData data);
}
