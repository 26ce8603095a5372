package com.zalriria.android.cart.data.bean;

/**
 * One filter tab of the cart: the name it shows and the code that filters the list (none for
 * "all").
 */
public class CustomTag {
    public String tagName;
    public String tagCode;
}
