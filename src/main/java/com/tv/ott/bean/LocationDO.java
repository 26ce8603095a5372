/*
 * Serializable postal location made of state, city, district, street address and zip code, all as
 * strings.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class LocationDO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             state;

    public String             city;

    public String             district;

    public String             address;

    public String             zip;

}
