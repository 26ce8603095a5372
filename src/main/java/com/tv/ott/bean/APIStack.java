/*
 * Serializable holder for a single name and value pair of strings.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class APIStack implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String value;

}
