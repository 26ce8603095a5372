/*
 * Binds one page of brand floors through fastjson's field names and hands them to the game core
 * through RequestFloorItemResult: getResult returns items, hasNext returns the flag, and getPageNo
 * returns the pageNum field.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.RequestFloorItemResult;
import com.yunos.zalriria.biz.request.dreamcity.data.FloorItem;

import java.util.List;

/**
 * One page of the brand floors. nextPageExtraInfo is handed back with the next page's request.
 */
public class FloorResponse implements RequestFloorItemResult {
    @JSONField(name = "items")
    public List<FloorItem> items;
    @JSONField(name = "hasNext")
    public boolean hasNext;
    /**
     * The answer's key is pageNum; getPageNo just renames it.
     */
    @JSONField(name = "pageNum")
    public int pageNum;
    @JSONField(name = "nextPageExtraInfo")
    public String nextPageExtraInfo;

    @Override
    public List<FloorItem> getResult() {
        return items;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int getPageNo() {
        return pageNum;
    }
}
