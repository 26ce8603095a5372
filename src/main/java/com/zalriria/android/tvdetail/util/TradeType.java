/*
 * String constants for three trade actions: buy, add to cart and edit cart.
 */
package com.zalriria.android.tvdetail.util;

public class TradeType {
    public final static String BUY = "buy";
    public final static String ADD_CART= "addCart";
    public final static String EDIT_CART = "editCart";
}
