/*
 * Pair of order id and trade id strings for a product.
 */
package com.tv.ott.bean;

public class ProductIdDO {

    public String oid;
    
    public String tid;
    
}
