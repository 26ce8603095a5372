/*
 * Serializable name and value string pair with public fields and no behaviour.
 */
package com.zalriria.android.tvdetail.bean;

import java.io.Serializable;

public class Enity implements Serializable {
    public String name;
    public String value;
}
