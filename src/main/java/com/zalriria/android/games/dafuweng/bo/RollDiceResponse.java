/*
 * Holds the result of one dice roll: the pips value, the landing cell, an optional award with its
 * display details, and updated user data. fastjson fills the fields from the roll response.
 * GoodItem.getPrice trims trailing zeros from a decimal price string before returning it.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;
import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.games.dafuweng.bo.entity.User;

public class RollDiceResponse {

    public String pips; //随机点数
    public CellItem cell; //落点格子信息
    public AwardItem award;// 可能空，有奖品才有
    public User userInfo; //用户信息
    public AwardVO awardVO;//奖品具体信息

    public static class AwardVO {

        public String id; //奖品ID
        public String title; //标题
        public String btnText; //奖品按钮文案（第一按钮）
        public String btn2Text; //奖品第二按钮文案
        public String tips; //提示语
        public String benefitType;//权益类型
        public String promotionId;//促销id
        public String value;//面额值
        public String caption;//奖品描述
        public String unit;//单位
        public String typeIcon;//权益类型图标
        public String typeIconCode;//权益图标码值
        public String bgCode;//背景图码值
        public String symbol;//奖品明细价格尺寸描述
        public String bg;//奖品图
        public String targetUrl;//目标跳转 URL
        public GoodItem item;//商品信息

        public static class GoodItem {
            public String id;//id
            public String sellerId;//卖家id
            public String shopId;//店铺id
            public String title;//标题
            public String price;
            public String pic;
            public String discountPrice;
            public String salesText;

            //去除小数点后面的无意义的0。15.00->15.0->15
            public String getPrice(){
                if (price != null && price.contains(".")) {
                    try {
                        while (price.endsWith("0")) {
                            price = price.substring(0, price.length() - 1);
                        }
                        if (price.endsWith(".")) {
                            price = price.substring(0, price.length() - 1);
                        }
                    } catch (Throwable e) {
                    }
                }
                return price;
            }
        }
    }
}
