/*
 * Empty data type with no fields or methods.
 */
package com.zalriria.android.tvdetail_half.data;

public class ItemDetail {

}
