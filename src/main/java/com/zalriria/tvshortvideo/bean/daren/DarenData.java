/*
 * Top wrapper of the creator home answer: go to result, then data, then header, and check each
 * level for null.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * Answer of maserati.darenhome.main: its result.
 */
public class DarenData implements Serializable {
    private DarenResult result;

    public DarenResult getResult() {
        return result;
    }

    public void setResult(DarenResult result) {
        this.result = result;
    }
}
