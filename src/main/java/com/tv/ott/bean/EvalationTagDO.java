/*
 * Serializable evaluation tag with a title, count, attribute and score, all kept as strings.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class EvalationTagDO implements Serializable{

    private static final long serialVersionUID = 1L;

    public String title;
    public String count;
    public String attribute;
    public String score;//hight or low
}
