/*
 * Plain data holder pairing an exchange id with a group id.
 */
package com.zalriria.android.component.helper;

public class Gift {
    public String exchangeId;
    public String groupId;
}
