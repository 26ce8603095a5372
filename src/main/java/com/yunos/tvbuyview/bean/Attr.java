package com.yunos.tvbuyview.bean;

import java.io.Serializable;

/**
 * One attribute of the advertised item (name and value), as the detail window lists it.
 */
public class Attr implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
