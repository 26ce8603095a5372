/*
 * Holds one award record from an award list: its creation time as text, ids, raw promotion data
 * and a nested Promotion that describes the delivered benefit. getDate turns the creation text
 * into a Date, and isSameDate uses it to tell whether two list items fall on the same calendar
 * day. Each of Promotion's is-checks compares the benefit's type string against fixed constants,
 * so every answer depends only on deliverBenefit.benefitType.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AwardItem {

    public String gmtCreate;
    public String id;
    public Promotion promotion;
    public String promotionData;
    public String promotionId;

    /**
     * Parses gmtCreate as year-month-day hour:minute:second in the device's default time zone. On
     * a ParseException the trace is printed and null is returned, so callers must handle a null
     * date.
     */
    public Date getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(gmtCreate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Compares year, month and day of the two award dates and ignores the time. For example, 08:00
     * and 23:59 on one day give true, while 23:59 and 00:01 the next day give false. It returns
     * false when either item is null or either date fails to parse.
     */
    public static boolean isSameDate(AwardsListResponse.Item item1, AwardsListResponse.Item item2) {

        if (item1 != null && item2 != null) {
            Date date1 = item1.award.getDate();
            Date date2 = item2.award.getDate();
            if (date1 != null && date2 != null) {
                if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
                        && date1.getDate() == date2.getDate()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With no deliverBenefit, every is-check below returns false and getBenefitType returns null.
     */
    public static class Promotion {
        public String action;
        public DeliverBenefit deliverBenefit;
        public String done;
        public String id;        public String name;
        public String progress;
        public String total;

        public String getBenefitType() {
            if (deliverBenefit != null) {
                return deliverBenefit.benefitType;
            }
            return null;
        }

        public boolean isHongBao() {

            return deliverBenefit != null && "GARVOTRA_RED".equals(deliverBenefit.benefitType);
        }

        public boolean isYouHuiQuan() {

            return isShopYouHuiQuan() || isGoodYouHuiQuan();
        }

        /**
         * 商家优惠券
         * @return
         */
        public boolean isShopYouHuiQuan() {
            return deliverBenefit != null && "SHOP_COUPON".equals(deliverBenefit.benefitType);
        }

        /**
         * 商品优惠券
         * @return
         */
        public boolean isGoodYouHuiQuan() {

            return deliverBenefit != null && "ITEM_COUPON".equals(deliverBenefit.benefitType);
        }

        // 淘点 GARVOTRA_POINT
        public boolean isDianTaoJiFen() {

            return deliverBenefit != null && "GARVOTRA_POINT".equals(deliverBenefit.benefitType);
        }

        // 返利卡 CASKBACK_CARD
        public boolean isFanLiKa()  {

            return deliverBenefit != null && "CASKBACK_CARD".equals(deliverBenefit.benefitType);
        }

        public boolean isGoodItem() {
            return deliverBenefit != null && "ITEM_ID".equals(deliverBenefit.benefitType);
        }

        public boolean isGoodChance() {

            return deliverBenefit != null && "PLAYGAME_TIMES".equals(deliverBenefit.benefitType);
        }

        public static class DeliverBenefit{
            public BenefitExt benefitExt;
            public String benefitId;
            public String benefitType;
            public String benefitValue;
            public String count;
            public String lotteryId;
            public String notifition;
            public String redirectType;
            public String redirectValue;
            public String win;
        }

        public static class BenefitExt{
            public String sellerId;
            public String uuid;
        }
    }
}
