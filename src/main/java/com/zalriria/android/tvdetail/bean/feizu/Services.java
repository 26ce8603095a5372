/*
 * Mirrors a nested JSON block in three serializable levels: Services holds ServicesData, which
 * holds a list of ServicesCells, and each cell carries only a title. To read the titles, walk
 * data, then cells, then each cell, checking each level for null.
 */
package com.zalriria.android.tvdetail.bean.feizu;

import java.io.Serializable;
import java.util.List;

/**
 * The "services" block of a FeiZhu detail answer: {"data":{"cells":[{"title":...}]}}, the
 * guarantees listed under the price.
 */
public class Services implements Serializable {

    private ServicesData data;

    public ServicesData getData() {
        return data;
    }

    public void setData(ServicesData data) {
        this.data = data;
    }

    public static class ServicesData implements Serializable {
        /**
         * This is null when the JSON has no cells key, and an empty list when the array is empty.
         */
        private List<ServicesCells> cells;

        public List<ServicesCells> getCells() {
            return cells;
        }

        public void setCells(List<ServicesCells> cells) {
            this.cells = cells;
        }

        public static class ServicesCells implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
