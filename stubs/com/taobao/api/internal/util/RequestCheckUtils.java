// Stand-in for the TOP SDK's RequestCheckUtils (outside code that no registry may serve here).
package com.taobao.api.internal.util;

import com.taobao.api.ApiRuleException;

public class RequestCheckUtils {

    public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
        if (value == null || value instanceof String && ((String) value).trim().length() == 0)
            throw new ApiRuleException("40", "client-error:Missing required arguments:" + fieldName);
    }

    public static void checkMaxLength(String value, int maxLength, String fieldName) throws ApiRuleException {
        if (value != null && value.length() > maxLength)
            throw new ApiRuleException("41", "client-error:Invalid arguments:the string length of " + fieldName + " can not be larger than " + maxLength + ".");
    }
}
