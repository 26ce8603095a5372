// Stand-in for the smart link SDK's ALSLLogUtil (outside code that no registry may serve here).
package com.alibaba.alibclinkpartner.smartlink.util;

public class ALSLLogUtil {
    public static volatile boolean isLog;
}
