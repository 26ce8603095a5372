/*
 * Serializable guarantee entry; it carries only a title string.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class GuaranteeInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    //这里只先考虑title;
    public String title;
}
