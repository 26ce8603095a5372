package com.zalriria.android.tvmeson.tracker;

import java.util.Map;

/**
 * Host-side hook that TVTracker forwards to. While none is registered, reports are dropped,
 * asyncDecryptStr returns its input unchanged and getCurrentPage yields "".
 */
public interface ITrackerReport {

    /**
     * 接入埋点需要实现的 {@link ITrackerReport#onReport(String, String, String, Map)} 业务实现
     *
     * @param type
     * @param page
     * @param args1
     * @param map
     */
    void onReport(String type, String page, String args1, Map<String, String> map);

    /**
     * 广告服务器上报
     * @param type
     * @param args1
     * @param report
     */
    void onReportForServer(String type, String args1, String report);

    /**
     * 解密上报参数
     * @param str
     * @return
     */
    String asyncDecryptStr(String str);

    /**
     * 动态获取上报参数
     * @param eventType
     * @param report
     * @return
     */
    Map<String, String> getParamsFromReportData(final String eventType, final String report);

    /**
     * 更新页面参数
     * @param page
     * @param map
     */
    void onUpdatePageProperties(String page, Map<String, String> map);

    /**
     * 获取当前页面名
     * @return
     */
    String getCurrentPage();

    /**
     * 下个页面名
     * @param name
     */
    void onUpdateNextPageProperties(String name);
}
