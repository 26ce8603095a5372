/*
 * Declares an empty public class with no members.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

public class GoodsDetailTitleView {
}
