/*
 * Holds the item's price block as five parts, each bound from a JSON key of the same name: one
 * current price, one subPrice, a list of extra prices, one deposit and a list of shop promotions.
 * Every price part carries its value as display text (priceText) beside a label (priceTitle), so
 * nothing here does arithmetic. The deposit adds a priceDesc line. Any part the answer lacks stays
 * null.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The "itemPrice" block: current price, presale total (subPrice), struck-out prices (extraPrices; lineThrough is
 * "true" when the first one is shown crossed out), the deposit text and the shop promotions.
 */
public class ItemPrice implements Serializable {

    private PriceBean price;
    private SubPriceBean subPrice;
    /**
     * The list keeps the order of the JSON array and may be null or empty, so check its size
     * before reading index 0.
     */
    private List<ExtraPricesBean> extraPrices;
    private DepositPriceBean depositPrice;
    /**
     * There is one entry per promotion, and each has a short iconText label and its lines of
     * content.
     */
    private List<ShopPromBean> shopProm;

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public SubPriceBean getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(SubPriceBean subPrice) {
        this.subPrice = subPrice;
    }

    public List<ExtraPricesBean> getExtraPrices() {
        return extraPrices;
    }

    public void setExtraPrices(List<ExtraPricesBean> extraPrices) {
        this.extraPrices = extraPrices;
    }

    public DepositPriceBean getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(DepositPriceBean depositPrice) {
        this.depositPrice = depositPrice;
    }

    public List<ShopPromBean> getShopProm() {
        return shopProm;
    }

    public void setShopProm(List<ShopPromBean> shopProm) {
        this.shopProm = shopProm;
    }

    public static class PriceBean implements Serializable {
        private String priceText;
        private String priceTitle;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }
    }

    /**
     * This has the same two fields as PriceBean but is a separate type, so the two cannot be
     * assigned to each other, and a change to one does not reach the other.
     */
    public static class SubPriceBean implements Serializable {
        private String priceText;
        private String priceTitle;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }
    }

    public static class ExtraPricesBean implements Serializable {
        private String priceText;
        private String priceTitle;
        /**
         * The flag is text, not a boolean, so compare it with "true" as a string. A missing flag
         * is null, not false.
         */
        private String lineThrough;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

        public String getLineThrough() {
            return lineThrough;
        }

        public void setLineThrough(String lineThrough) {
            this.lineThrough = lineThrough;
        }
    }

    public static class DepositPriceBean implements Serializable {
        private String priceText;
        private String priceTitle;
        /**
         * A third line of text for the deposit, alongside its text and title.
         */
        private String priceDesc;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }
    }

    public static class ShopPromBean implements Serializable {
        private String iconText;
        /**
         * This is a list, so one promotion can show several lines under a single iconText.
         */
        private List<String> content;

        public String getIconText() {
            return iconText;
        }

        public void setIconText(String iconText) {
            this.iconText = iconText;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }
}
