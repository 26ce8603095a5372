// Stand-in for the item detail domain's PriceUnit (outside code that no registry may serve here): one
// price of an item, bound from the detail answer's JSON.
package com.taobao.detail.domain.base;

import java.util.List;

public class PriceUnit implements java.io.Serializable {

    public static class Tip implements java.io.Serializable {
        public String txt;
    }

    public String name;
    public String price;
    public String rangePrice;
    public String prePayPrice;
    public String display;
    public List<Tip> tips;
    public List<Tip> tips2;
}
