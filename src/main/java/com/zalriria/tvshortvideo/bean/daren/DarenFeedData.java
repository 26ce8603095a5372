/*
 * Top wrapper of the feed answer: result, then its data, gives one DarenFeed page; each level may
 * be null.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * Answer of maserati.darenhome.feed: its result.
 */
public class DarenFeedData implements Serializable {

    private DarenFeedResult result;

    public DarenFeedResult getResult() {
        return result;
    }

    public void setResult(DarenFeedResult result) {
        this.result = result;
    }
}
