/*
 * Declares the event-name constants and the reporting calls that the points pages use for
 * analytics. ExchangeView passes CLICK5 when a gift card is clicked, C6 or C7 from its confirm
 * dialog buttons, and E2 when that dialog is shown, each together with a string map of extra
 * fields.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;

import java.util.Map;

public interface UtDelegate {

    /**
     * 积分规则button
     */
    String C10 = "button_pointerule";
    /**
     * 积分收益button
     */
    String C9 = "button_incomedetails";
    /**
     * 积分明细button
     */
    String C8 = "button_pointdetails";
    /**
     * 积分兑换确认
     */
    String C6 = "button_confirm";
    /**
     * 积分兑换取消
     */
    String C7 = "button_cancel";

    /**
     * 积分兑换页：积分明细tab
     */
    String CLICK2 = "button_pointdetailstab";
    /**
     * 积分兑换页：积分兑换tab
     */
    String CLICK1 = "button_pointexchangetab";
    /**
     * 积分兑换页：规则页tab
     */
    String CLICK3 = "button_pointruletab";
    /**
     * 积分兑换页：红包banner
     */
    String CLICK5 = "button_exchangebanner";
    /**
     * 积分兑换页：market banner
     */
    String CLICK4 = "button_marketbanner";



    String PAGE_NAME = "page_integral";
    /**
     * 积分兑换页曝光 market banner
     */
    String E1 = "expose_marketbanner";
    /**
     * 积分兑换页曝光 积分规则
     */
    String E5 = "expose_pointerule";
    /**
     * 积分兑换页曝光 兑换确认框出现
     */
    String E2 = "expose_exchangeconfirm";
    /**
     * 积分兑换页曝光 积分明细
     */
    String E3 = "expose_pointdetails";
    /**
     * 积分兑换页曝光 积分收益
     */
    String E4 = "expose_incomedetails";

    /**
     * Reports a click event named by one of the button constants, with extra fields in the map.
     */
    void utbcContronl(String aspm, Map<String, String> map);

    /**
     * Reports an exposure event named by one of the expose constants.
     */
    void expose(String aspm, Map<String, String> map);

    void custom(String ctrlName, Map<String, String> map);

    void dynamicReport(String key, String shapeId, Context context);

    Map<String, String> getMap();
}
