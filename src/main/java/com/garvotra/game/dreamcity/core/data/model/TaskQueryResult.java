/*
 * Holds a response's code, message and data, with data kept as unparsed text.
 */
package com.garvotra.game.dreamcity.core.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskQueryResult {

    public String code;

    public String msg;

    @JSONField(name = "data")
    public String data;

}
