package com.zalriria.android.tvmine.model;

import java.util.List;

/**
 * One page of hermes.proxy.mypath: footprints grouped by day (a date and the ids shown under it),
 * whether more pages follow ("true"), the end time to ask the next page from, and the page's
 * tracking report.
 */
public class GetFootMarkResponse {
    private List<Result> result;
    private String hasMore;
    private String lastEndTime;
    private String report;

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

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public static class Result {
        private String date;
        private List<String> dataList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<String> getDataList() {
            return dataList;
        }

        public void setDataList(List<String> dataList) {
            this.dataList = dataList;
        }
    }
}
