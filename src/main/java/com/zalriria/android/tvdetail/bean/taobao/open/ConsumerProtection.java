/*
 * Models consumer-protection data as a small tree: tradeConsumerService splits into a service
 * group and a nonService group, and each group is a titled, iconed Service holding a list of
 * ServiceItem entries with icon, title and description.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

public class ConsumerProtection implements Serializable {
    public TradeConsumerService tradeConsumerService;

    public static class TradeConsumerService implements Serializable {
        public Service service;
        public Service nonService;
    }


    public static class Service implements Serializable {
        public String title;
        public String icon;
        public List<ServiceItem> items;
    }

    public static class ServiceItem implements Serializable {
        public String icon;
        public String title;
        public String desc;
    }
}
