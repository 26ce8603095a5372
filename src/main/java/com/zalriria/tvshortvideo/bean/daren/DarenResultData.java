package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * The data of the creator home answer: the creator's header (profile).
 */
public class DarenResultData implements Serializable {
    private DarenHeader header;

    public DarenHeader getHeader() {
        return header;
    }

    public void setHeader(DarenHeader header) {
        this.header = header;
    }
}
