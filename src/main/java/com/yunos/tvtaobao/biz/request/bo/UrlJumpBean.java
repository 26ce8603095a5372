package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * The voice jump rules: each rule lists the spoken words that open its uri (as the intent's data
 * or action, by type), from app version since_v on.
 */
public class UrlJumpBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Rules sort newest first (highest since_v). */
    public static class DataBean implements Serializable, Comparable<DataBean> {
        private int since_v;
        private List<String> words;
        private String uri;
        private String type;

        public int getSince_v() {
            return since_v;
        }

        public List<String> getWords() {
            return words;
        }

        public String getUri() {
            return uri;
        }

        public String getType() {
            return type;
        }

        @Override
        public int compareTo(DataBean other) {
            return other.since_v < since_v ? -1 : other.since_v == since_v ? 0 : 1;
        }
    }
}
