/*
 * Groups the item's special sale forms into five optional parts bound from JSON: jhs, presale,
 * qianggou, supermarket and inter. Three of them, jhs, presale and qianggou, share a status with
 * start and end times as text, and presale adds display texts for its tip, its deposit and the
 * ordered amount. supermarket carries only a weight, and inter reaches its tariff value through a
 * nested TariffBean. Each part can be null, so check the part before reading its fields, and for
 * inter check tariff as well.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * The item's special sale forms in the detail answer ("verticals"): Juhuasuan, pre-sale, flash
 * sale, supermarket and cross-border (its tariff). Each part stays null when the item has none.
 */
public class VerticalBean implements Serializable {
    private JhsBean jhs;
    private PresaleBean presale;
    private QianggouBean qianggou;
    private SupermarketBean supermarket;
    private InterBean inter;

    public JhsBean getJhs() {
        return jhs;
    }

    public void setJhs(JhsBean jhs) {
        this.jhs = jhs;
    }

    public PresaleBean getPresale() {
        return presale;
    }

    public void setPresale(PresaleBean presale) {
        this.presale = presale;
    }

    public QianggouBean getQianggou() {
        return qianggou;
    }

    public void setQianggou(QianggouBean qianggou) {
        this.qianggou = qianggou;
    }

    public SupermarketBean getSupermarket() {
        return supermarket;
    }

    public void setSupermarket(SupermarketBean supermarket) {
        this.supermarket = supermarket;
    }

    public InterBean getInter() {
        return inter;
    }

    public void setInter(InterBean inter) {
        this.inter = inter;
    }

    public static class JhsBean implements Serializable {
        private String status;
        /**
         * Times are plain strings as sent and are never parsed here, so comparing them with the
         * clock, or with each other, needs a parse first. A missing time stays null.
         */
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * This is the widest part: besides status and its two times, it holds five display strings,
     * and any of them can be null on its own.
     */
    public static class PresaleBean implements Serializable {
        private String status;
        private String startTime;
        private String endTime;
        private String text;
        private String tip;
        private String extraText;
        /**
         * Like every field here, this is text. DetailPanelData has depositText and
         * orderedItemAmount fields with the same names and types, so values can be copied across
         * unchanged.
         */
        private String depositText;
        private String orderedItemAmount;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getExtraText() {
            return extraText;
        }

        public void setExtraText(String extraText) {
            this.extraText = extraText;
        }

        public String getDepositText() {
            return depositText;
        }

        public void setDepositText(String depositText) {
            this.depositText = depositText;
        }

        public String getOrderedItemAmount() {
            return orderedItemAmount;
        }

        public void setOrderedItemAmount(String orderedItemAmount) {
            this.orderedItemAmount = orderedItemAmount;
        }
    }

    /**
     * This has the same three fields as JhsBean but is its own type, so code that handles both
     * must read each one separately.
     */
    public static class QianggouBean implements Serializable {
        private String status;
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    public static class SupermarketBean implements Serializable {
        /**
         * The weight is text, not a number.
         */
        private String weight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * This is a separate nested type rather than a plain field, so the JSON value sits one level
     * deeper, under tariff.
     */
    public static class TariffBean implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Reading the tariff value takes two null checks, first inter and then tariff, before
     * getValue.
     */
    public static class InterBean implements Serializable {
        private TariffBean tariff;

        public TariffBean getTariff() {
            return tariff;
        }

        public void setTariff(TariffBean tariff) {
            this.tariff = tariff;
        }
    }
}
