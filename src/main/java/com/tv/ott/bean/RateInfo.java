/*
 * Serializable rating entry with a nickname, sub-information and feedback text.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class RateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nick;

    public String subInfo;

    public String feedback; //临时被隐藏的是的为null，被删除评价的为无此评论内容
}
