package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * A voice command as the speech service understood it: its intent (e.g. goods_more, open_index)
 * and the result object of that intent.
 */
public class DomainResultVo implements Serializable {

    private String intent;
    private Object resultVO;

    public String getIntent() {
        return intent;
    }

    public Object getResultVO() {
        return resultVO;
    }
}
