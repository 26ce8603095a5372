package com.yunos.tvtaobao.biz.request.bo.resource.entrances;

import java.io.Serializable;

/**
 * The shop's promotion line: its content, its period, and a tag (2, 3, 4) that picks the label
 * drawn before it.
 */
public class ShopProm implements Serializable {

    private String content;
    private String period;
    private int tag;

    public String getContent() {
        return content;
    }

    public String getPeriod() {
        return period;
    }

    public int getTag() {
        return tag;
    }
}
