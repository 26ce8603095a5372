package com.yunos.zalriria.elem.bo.entity;

import java.io.Serializable;

/**
 * An attribute chosen for a food (e.g. sweetness): its name and value.
 */
public class CommonFoodAttr implements Serializable {

    public String name;
    public String value;
}
