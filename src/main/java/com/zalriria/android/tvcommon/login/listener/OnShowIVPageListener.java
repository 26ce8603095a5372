package com.zalriria.android.tvcommon.login.listener;

import java.util.Map;

public interface OnShowIVPageListener {

    /**
     * @param params
     * @param ivToken 风控完成标示
     * @param v       type
     */
    void showIVPage(Map params, String ivToken, String v);
}
