package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;
import java.util.List;

/**
 * The order's discounts, each a title and its notice.
 */
public class FavourVO implements Serializable {
    public List<Favour> favourList;

    public static class Favour implements Serializable {
        public String title;
        public String plainNoticeText;
    }
}
