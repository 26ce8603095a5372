package com.zalriria.android.tvmeson.puppet;

import java.io.Serializable;

/**
 * The answer of the plugin list request: result is the JSON text of the plugin list.
 */
public class TVPuppetResult implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
