package com.yunos.zalriria.elem.bo.entity;

import java.io.Serializable;

/**
 * A shop activity of the takeout pages (a coupon that may be exchanged or upgraded): its id,
 * name, amount, description, exchange type, upgrade rule and status ("0" to "4") as the server's
 * texts.
 */
public class ActivityItem implements Serializable {

    public String activity_id;
    public String name;
    public String amount;
    public String description;
    public String exchange_type;
    public String upgrade_rule;
    public String status;
}
