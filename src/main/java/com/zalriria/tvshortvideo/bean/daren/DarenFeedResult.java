package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * The result of the creator feed answer: one page of feeds.
 */
public class DarenFeedResult implements Serializable {

    private DarenFeed data;

    public DarenFeed getData() {
        return data;
    }

    public void setData(DarenFeed data) {
        this.data = data;
    }
}
