package com.yunos.tvbuyview.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods the TV-buy overlay advertises for the programme on screen: its id, how long (ms) the
 * advert stays, and the item (id, picture and the attributes the detail window lists).
 */
public class TvBuyGoodItemInfo implements Serializable {

    private String id;
    private int expire;
    private ItemInfo itemInfo;

    public String getId() {
        return id;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public static class ItemInfo implements Serializable {
        private String tid;
        private String itemImageURL;
        private List<Attr> attrs;

        public String getTid() {
            return tid;
        }

        public String getItemImageURL() {
            return itemImageURL;
        }

        public List<Attr> getAttrs() {
            return attrs;
        }
    }
}
