package com.zalriria.android.log.sls;

import java.util.Map;

/**
 * Set via TVLogSLSStore.setSlsReport; until then every report is dropped.
 */
public interface ISLSReport {
    /**
     * SLS数据上报
     * @param head SLS头 , 通常是自定义的LogName,方便查询
     * @param paramsMap SLS参数
     *                  Map<String, String>
     */
    void report(String head, Map<String, String> paramsMap);
}
