package com.zalriria.android.trade_lib.bean;

/**
 * The product-tag answer read before a half-screen buy: its tag carries the outPreferentialId that
 * goes into the order's GarvoTraEx sub-order.
 */
public class OutPreferent {
    private Tag tag;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public static class Tag {
        private String outPreferentialId;

        public String getOutPreferentialId() {
            return outPreferentialId;
        }

        public void setOutPreferentialId(String outPreferentialId) {
            this.outPreferentialId = outPreferentialId;
        }
    }
}
