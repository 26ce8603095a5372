/*
 * Forwards each SLS report as a custom UT hit on the page that is current at call time, passing
 * eventId and params unchanged.
 */
package com.yunos.tvtaobao.delegate;

import com.zalriria.android.log.sls.ISLSReport;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

public class APKSLSReportImpl implements ISLSReport {

    @Override
    public void report(String eventId, Map<String, String> params) {
        Utils.utCustomHit(Utils.utGetCurrentPage(), eventId, params);
    }
}
