/*
 * Formats an amount counted in hundredths as a yuan string with trailing zero decimals dropped,
 * and checks whether a string is null or empty.
 */
package com.de.aligame.core.api;

public class StringUtils {

    public static String convertBaodian2Yuan(long accountBalance) {
        long yuan;
        long jiao;
        long fen;
        String strYuan = null;
        boolean isNegative = false;

        isNegative = (accountBalance < 0) ? true : false;
        if (isNegative) {
            accountBalance = -accountBalance;
        }

        // Worked values: 1205 gives yuan 12, jiao 0, fen 5 and prints "12.05". 1250 prints "12.5",
        // 1200 prints "12", and -305 prints "- 3.05", with a space after the sign.
        yuan = accountBalance / 100;
        jiao = (accountBalance - yuan * 100) / 10;
        fen = accountBalance - yuan * 100 - jiao * 10;

        if (jiao == 0 && fen == 0) {
            strYuan = yuan + "";
        } else if (fen == 0) {
            strYuan = String.format("%d.%d", yuan, jiao);
        } else {
            strYuan = String.format("%d.%d%d", yuan, jiao, fen);
        }

        if (isNegative) {
            strYuan = "- " + strYuan;
        }

        return strYuan;
    }

    public static boolean isEmpty(String text) {
        return (text == null || text.length() == 0);
    }
}
