/*
 * Activity response parsed by fastjson, each field bound to its JSON key through JSONField.
 * ConfigManager caches one instance per activity and, on a partial refresh, copies the activity,
 * exchanges, barrages and power fields into it one at a time. ReportMap groups the report strings
 * whose keys name mobile number and address actions.
 */
package com.garvotra.membership.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ActivityInfo {

    @JSONField(name = "activity")
    public Activity activity;
    @JSONField(name = "barrages")
    public List<String> danmuMsg;
    @JSONField(name = "exchanges")
    public List<Gift> exchangeList;
    @JSONField(name = "mobile")
    public String mobile;
    @JSONField(format = "powerCount")
    public long powerCount;
    @JSONField(name = "report")
    public String report;
    @JSONField(name = "ruleReport")
    public String ruleReport;
    @JSONField(name = "ruleBtnReport")
    public String ruleBtnReport;
    @JSONField(name = "missionBtnReport")
    public String missionBtnReport;
    @JSONField(name = "awardBtnReport")
    public String awardBtnReport;

    @JSONField(name = "reportMap")
    public ReportMap reportMap;

    /**
     * Replaced as a whole on an activity refresh; its profile key supplies the StyleConfig for the
     * page.
     */
    public static class Activity {

        @JSONField(name = "profile")
        public StyleConfig styleConfig;
        @JSONField(name = "businessStatement")
        public String businessStatement;
    }

    public static class ReportMap{
        @JSONField(name = "inputMobileReport")
        public String inputMobileReport;
        @JSONField(name = "changeMobileReport")
        public String changeMobileReport;
        @JSONField(name = "changeMobileOkReport")
        public String changeMobileOkReport;
        @JSONField(name = "changeMobileDoReport")
        public String changeMobileDoReport;
        @JSONField(name = "commitMobileReport")
        public String commitMobileReport;
        @JSONField(name = "addressReport")
        public String addressReport;

    }
}
