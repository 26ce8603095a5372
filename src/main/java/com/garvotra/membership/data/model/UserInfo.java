/*
 * Holds a user's points, a unit label and a safe-user flag, preset to 100, the given unit string
 * and true until overwritten.
 */
package com.garvotra.membership.data.model;

public class UserInfo {
    public long points = 100;
    public String unit = "活力";
    public boolean safeUser = true;
}
