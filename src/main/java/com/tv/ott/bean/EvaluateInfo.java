/*
 * Serializable evaluation entry with a title, score and highGap, all kept as strings.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class EvaluateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;

    public String score;

    public String highGap;

}
