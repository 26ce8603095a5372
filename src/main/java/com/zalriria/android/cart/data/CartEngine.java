/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zalriria.android.cart.data;

public class CartEngine {
}
