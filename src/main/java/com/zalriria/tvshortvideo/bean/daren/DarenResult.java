package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * The result of the creator home answer: its data.
 */
public class DarenResult implements Serializable {
    private DarenResultData data;

    public DarenResultData getData() {
        return data;
    }

    public void setData(DarenResultData data) {
        this.data = data;
    }
}
