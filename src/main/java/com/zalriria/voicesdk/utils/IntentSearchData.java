/*
 * A process-wide singleton with three independent slots, one per kind of voice search result
 * (combined, goods, takeout). A setter overwrites its slot and a getter returns the held object
 * without copying or clearing it, so the result stays reachable until clear runs.
 */
package com.zalriria.voicesdk.utils;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchResultVO;

/**
 * Hands a voice search result to the page that shows it (the results are too big for an intent).
 * The page takes it in onCreate and clears it.
 */
public class IntentSearchData {

    private static final IntentSearchData INSTANCE = new IntentSearchData();

    /**
     * Each slot holds at most one result: a second set before the page reads it replaces the
     * first.
     */
    private SearchIntegrationResultVO searchIntegrationResultVO;
    private SearchItemResultVO searchItemResultVO;
    private TakeoutSearchResultVO takeoutSearchResultVO;

    public static IntentSearchData getIntence() {
        return INSTANCE;
    }

    public SearchIntegrationResultVO getSearchIntegrationResultVO() {
        return searchIntegrationResultVO;
    }

    public void setSearchIntegrationResultVO(SearchIntegrationResultVO searchIntegrationResultVO) {
        this.searchIntegrationResultVO = searchIntegrationResultVO;
    }

    public SearchItemResultVO getSearchItemResultVO() {
        return searchItemResultVO;
    }

    public void setSearchItemResultVO(SearchItemResultVO searchItemResultVO) {
        this.searchItemResultVO = searchItemResultVO;
    }

    public TakeoutSearchResultVO getTakeoutSearchResultVO() {
        return takeoutSearchResultVO;
    }

    public void setTakeoutSearchResultVO(TakeoutSearchResultVO takeoutSearchResultVO) {
        this.takeoutSearchResultVO = takeoutSearchResultVO;
    }

    /**
     * Empties all three slots at once, so a page that reads one kind and then clears also drops
     * any other kind left from an earlier search.
     */
    public void clear() {
        searchIntegrationResultVO = null;
        searchItemResultVO = null;
        takeoutSearchResultVO = null;
    }
}
