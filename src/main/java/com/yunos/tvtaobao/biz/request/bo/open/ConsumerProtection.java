/*
 * Holds the consumer protection section of an item detail as plain public fields:
 * tradeConsumerService carries two Service groups, service and nonService, each with its own
 * title, icon and list of ServiceItem entries that have a title, description and icon.
 */
package com.yunos.tvtaobao.biz.request.bo.open;

import java.io.Serializable;
import java.util.List;

public class ConsumerProtection implements Serializable{

    public static class ServiceItem implements Serializable{
        public String title;
        public String desc;
        public String icon;
    }

    public static class Service implements Serializable{
        public String icon;
        public List<ServiceItem> items;
        public String title;

    }

    public static class TradeConsumerService implements Serializable{
        public Service service;
        public Service nonService;
    }

    public TradeConsumerService tradeConsumerService;

}
