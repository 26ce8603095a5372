/*
 * String keys naming three SKU actions: add to cart, edit cart, buy.
 */
package com.yunos.tvtaobao.detailbundle.type;

public class SkuType {
	
	public static String ADD_CART = "addCart";	
	public static String EDIT_CART = "editCart"; 
	public static String BUY = "buy";
}
