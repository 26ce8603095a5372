/*
 * Sends UI tracking events for the trade flow. Each helper turns a fixed key into an event ID by
 * appending "_" and UTAnalyUtils.Type. It then reports that ID with TvCommonUT.getMap(key), either
 * as an exposure hit or as a control click.
 */
package com.zalriria.android.tvtrade_half.ut;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.TvCommonUT;

import java.util.Map;

public class TvTradeHalfUT {
    public static void utAddressExpose() {
        utCustomHit("Expose_Detail_Address");
    }

    public static void utAddressSubmitOrderClick() {
        utContronlClick("button_Detail_Address_confirm");
    }

    public static void utZhifubaoViewDisuseExpose() {
        utCustomHit("Expore_Pay_Disuse");
    }

    public static void utZhifubaoViewExpose() {
        utCustomHit("Expore_Pay");
    }

    public static void utPaySuccessClick() {
        utContronlClick("button_Pay_Success");
    }

    public static void utQRPaySuccess() {
        utPayResultExpose("success");
    }

    public static void utQRPayViewFail() {
        utPayResultExpose("fail");
    }

    /**
     * Example: result "fail" adds result=fail to the map built for Expose_Pay_Result. An empty
     * result leaves that entry out, and the event ID still gets the Type suffix.
     */
    public static void utPayResultExpose(String result) {
        Map<String, String> mMap = TvCommonUT.getMap("Expose_Pay_Result");
        if (!TextUtils.isEmpty(result)) {
            mMap.put("result", result);
        }
        UTAnalyUtils.utCustomHit("Expose_Pay_Result_" + UTAnalyUtils.Type, mMap);
    }

    public static void utReDirectExpose() {
        utCustomHit("Expose_Mashangtao");
    }

    public static void utContronlClick(String key) {
        String eventID = key + "_" + UTAnalyUtils.Type;
        UTAnalyUtils.utbcContronl(eventID, TvCommonUT.getMap(key));
    }

    public static void utCustomHit(String key) {
        String eventID = key + "_" + UTAnalyUtils.Type;
        UTAnalyUtils.utExposeHit(eventID, TvCommonUT.getMap(key));
    }
}
