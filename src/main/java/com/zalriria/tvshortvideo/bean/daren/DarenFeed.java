/*
 * Carries one page of feeds with the total, page number and page size as strings. Callers must
 * parse these counts themselves and must handle null or non-numeric text.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a creator's feeds; the counts come as strings.
 */
public class DarenFeed implements Serializable {

    /**
     * Null until set. Each element is one video of the creator.
     */
    private List<DarenFeeds> feeds;
    private String total;
    private String currentPage;
    private String pageSize;

    public List<DarenFeeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<DarenFeeds> feeds) {
        this.feeds = feeds;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
