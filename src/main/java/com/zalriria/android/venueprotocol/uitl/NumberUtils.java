/*
 * Shortens counts into Chinese unit suffixes for display. formatNum scales by ten thousand up to a
 * hundred million, with one rounded decimal. The two string variants keep small values as given
 * and switch to the ten-thousand unit above a threshold, truncating instead of rounding. Strings
 * that do not parse as an int come back unchanged.
 */
package com.zalriria.android.venueprotocol.uitl;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * The default DecimalFormat rounding is half-even, while the other two formats truncate toward
     * zero.
     */
    private static final DecimalFormat numberDF = new DecimalFormat("#.#");
    private static final DecimalFormat numberDFDown = roundingDown("#.#");
    private static final DecimalFormat numberDFNoPoint = roundingDown("#");
    private static final int oneHundredThousand = 100000;
    private static final int tenThousand = 10000;
    private static final int million = 1000000;
    private static final int tenMillion = 10000000;
    private static final int hundredMillion = 100000000;

    private static DecimalFormat roundingDown(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.DOWN);
        return format;
    }

    /**
     * Empty input gives an empty string. Values beyond int range, or non-integers such as "1.5",
     * fail to parse and come back as is.
     */
    public static String formatNum(String num){
        if(TextUtils.isEmpty(num)){
            return "";
        }else {
            try {
                int num2 = Integer.parseInt(num);
                return formatNum(num2);
            }catch (NumberFormatException e){
                e.printStackTrace();
                return num;
            }
        }
    }
    /**
     * Negative numbers fall into the first branch and print as is. For example, 15000 gives 1.5万
     * and 23456789 gives 2.3千万.
     */
    public static String formatNum(int num){
        if(num < tenThousand){//一万以内正常显示
            return String.valueOf(num);
        }else if(num < million){//一万到一百万之间
            double decimalNum = ((double)num) / tenThousand;
            return numberDF.format(decimalNum) + "万";
        }else if(num < tenMillion){//一百万到一千万之间
            double decimalNum = ((double)num) / million;
            return numberDF.format(decimalNum) + "百万";
        }else if(num < hundredMillion) {//一千万到一亿之间
            double decimalNum = ((double)num) / tenMillion;
            return numberDF.format(decimalNum) + "千万";
        }else {//一亿以上（含一亿）
            double decimalNum = ((double)num) / hundredMillion;
            return numberDF.format(decimalNum) + "亿";
        }
    }


    public static String formatNumTenThousand(String num){
        if(TextUtils.isEmpty(num)){
            return "";
        }else {
            try {
                int num2 = Integer.parseInt(num);
                // Returns the raw input string, so 10000 shows as 10000 and leading zeros survive.
                // For example, 123456 gives 12.3456, truncated to 12.3万, and exactly 1000000 stays
                // in the decimal branch as 100万.
                if (num2 <= tenThousand) { //一万以内正常显示
                    return num;
                } else if (num2 > million) { //一百万以上转成万为单位显示，不保留小数
                    double decimalNum = ((double) num2) / tenThousand;
                    //数字太长会挤压view，只能向下截取
                    return numberDFNoPoint.format(decimalNum) + "万";
                } else{ //一万以上一百万以内，转成万为单位显示，保留一位小数
                    double decimalNum = ((double) num2) / tenThousand;
                    //数字太长会挤压view，只能向下截取
                    return numberDFDown.format(decimalNum) + "万";
                }
            }catch (NumberFormatException e){
                return num;
            }
        }
    }

    public static String formatNumOneHundredThousand(String num){
        if(TextUtils.isEmpty(num)){
            return "";
        }else {
            try {
                int num2 = Integer.parseInt(num);

                // Works like formatNumTenThousand but keeps plain values up to 100000, so 100000
                // stays as is and 150000 becomes 15万.
                if (num2 <= oneHundredThousand) {//十万以内正常显示
                    return num;
                } else if (num2 > million) { //一百万以上转成万为单位显示，不保留小数
                    double decimalNum = ((double) num2) / tenThousand;
                    //数字太长会挤压view，只能向下截取
                    return numberDFNoPoint.format(decimalNum) + "万";
                } else { //十万以上一百万以内，转成万为单位显示，保留一位小数
                    double decimalNum = ((double) num2) / tenThousand;
                    //数字太长会挤压view，只能向下截取
                    return numberDFDown.format(decimalNum) + "万";
                }
            }catch (NumberFormatException e){
                return num;
            }

        }
    }
}
