/*
 * Masks a nickname to its first and last characters around "***", so "abcd" gives "a***d"; a
 * single character stays as is, and empty input gives "".
 */
package com.zalriria.android.tvcommon.util;

import mtopsdk.common.util.StringUtils;

public class NickUtil {

    public static final String format(String nick){
        String res = "";
        if (!StringUtils.isEmpty(nick)){
            if (nick.length() > 1){
                res = nick.charAt(0) + "***" + nick.charAt(nick.length() - 1);
            }else {
                res = nick;
            }
        }
        return res;
    }
}
