/*
 * Decides whether a plugin is rolled out to this device. Both the current user id and the device
 * cloud UUID must match the bean's comma-separated gray lists.
 */
package com.yunos.tvtaobao.biz.dynamic;

import android.text.TextUtils;

import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.common.User;

import java.util.Arrays;

public class GrayStrategy {

    public static boolean match(PluginBean pluginBean) {
        String userIds = pluginBean.getGrayUserIds();
        boolean checkUserIds = matchRules(User.getUserId(), userIds);
        return checkUserIds && matchRules(CloudUUIDWrapper.getCloudUUID(), pluginBean.getGrayDevices());
    }

    private static boolean matchRules(String value, String rules) {
        // An empty list matches nobody, while a lone "*" matches everyone, even when there is no
        // user id or UUID.
        if (TextUtils.isEmpty(rules)) {
            return false;
        } else if ("*".equals(rules)) {
            return true;
        }

        // For example, rules "12*,7" with user "1234" give ["12*","7"], and the user matches the
        // prefix pattern.
        String[] rulesArray = rules.split(",");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return DynamicUtil.getInstance().matchStrArray(value, Arrays.asList(rulesArray));
    }
}
