/*
 * Charge option that keeps its face amount as text, next to a numeric coupon value.
 */
package com.tv.ott.bean;

public class ChargeItem {

    public String face;
    public double     coupon;

    public int getFace() {
        // Throws NumberFormatException when face is null or is not an integer.
        return Integer.valueOf(face);
    }

    public ChargeItem() {
    }

    public ChargeItem(int number) {
        face = number + "";
        coupon = 0.00;
    }
}
