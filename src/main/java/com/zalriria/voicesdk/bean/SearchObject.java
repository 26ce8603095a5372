package com.zalriria.voicesdk.bean;

import java.io.Serializable;

/**
 * A voice goods search: the keyword, the range of results to fetch and whether the answer brings
 * the tip cards (jinnang).
 */
public class SearchObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String keyword;
    public int startIndex;
    public int endIndex;
    public boolean needJinnang = true;
}
