/*
 * Holds a footprint page as a list of days, each a date with its goods, plus the paging state.
 * merge folds the next page into this one: it takes over that page's paging state and appends its
 * days. A day is joined onto the held last day when the dates match, so a day split across a page
 * boundary appears only once.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of hermes.proxy.mypath as the APK footprint page reads it: the days, each with its
 * goods, whether more pages follow ("true") and the end time to ask the next page from. Later
 * pages are merged into the first.
 */
public class GetFootMarkResponse {
    private List<Result> result;
    private String hasMore;
    private String lastEndTime;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public String getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(String lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    /** Appends the next page: a day already held takes the page's goods of that day. */
    public void merge(GetFootMarkResponse next) {
        // The paging state is replaced even when the next page has no days, so the following
        // request starts from the new end time.
        hasMore = next.hasMore;
        lastEndTime = next.lastEndTime;
        if (next.result == null) return;
        if (result == null) result = new ArrayList<>();
        for (Result day : next.result) {
            // Recomputed on each pass, so a day just appended can absorb later days of the same
            // date from the same page.
            Result last = result.isEmpty() ? null : result.get(result.size() - 1);
            // Only the last held day is compared, so a date matching an earlier day is added again
            // as a new day. A same-date day with a null list is appended too. Example: held [A
            // with 3 goods] and next [A with 2, B with 1] give [A with 5, B with 1].
            if (last != null && last.date != null && last.date.equals(day.date) && day.dataList != null) {
                // The held day may have no list when its page sent none, so one is created before
                // the goods are added.
                if (last.dataList == null) last.dataList = new ArrayList<>();
                last.dataList.addAll(day.dataList);
            } else {
                result.add(day);
            }
        }
    }

    public static class Result {
        private String date;
        private List<DataItem> dataList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<DataItem> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataItem> dataList) {
            this.dataList = dataList;
        }
    }

    public static class DataItem {
        private String id;
        private String pic;
        private String reason;
        private String umpPrice;
        private int position;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getUmpPrice() {
            return umpPrice;
        }

        public void setUmpPrice(String umpPrice) {
            this.umpPrice = umpPrice;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
