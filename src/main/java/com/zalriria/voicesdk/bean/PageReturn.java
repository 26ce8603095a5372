package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * A page's answer to a voice command: whether it handled it, and the words spoken back.
 */
public class PageReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isHandler;
    public String feedback;
}
