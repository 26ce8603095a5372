/*
 * Describes one line of a parcel, with getters only; quantity is text, so parse it before any
 * arithmetic.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/** One of the goods in a parcel. */
public class PackageItem implements Serializable {

    private String title;
    private String itemPic;
    private String quantity;

    public String getTitle() {
        return title;
    }

    public String getItemPic() {
        return itemPic;
    }

    public String getQuantity() {
        return quantity;
    }
}
