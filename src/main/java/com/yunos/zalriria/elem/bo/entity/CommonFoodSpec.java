package com.yunos.zalriria.elem.bo.entity;

import java.io.Serializable;

/**
 * A specification chosen for a food (e.g. size): its name and value.
 */
public class CommonFoodSpec implements Serializable {

    public String name;
    public String value;

    public CommonFoodSpec() {
    }

    public CommonFoodSpec(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
